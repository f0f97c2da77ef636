/*
 * Holds the items array of subscriptions; the list starts empty, so getItems returns it unless the
 * JSON supplies null.
 */
package melnevex.libv3.service.userdata.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionList {
    @SerializedName("items")
    private List<MagazineSubscription> items = new ArrayList<>();

    public List<MagazineSubscription> getItems() {
        return items;
    }
}
