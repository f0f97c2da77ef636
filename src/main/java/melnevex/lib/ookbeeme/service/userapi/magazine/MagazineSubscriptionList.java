/*
 * Holds the ListHolder list of subscribed magazines. Gson fills it from the "items" key, or the
 * JSONArray constructor builds it by hand. The field starts as an empty ArrayList, so getList
 * returns an empty list when nothing is added.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

import org.json.JSONArray;

public class MagazineSubscriptionList implements ListHolder<SubscribedMagazine> {

    @SerializedName("items")
    private List<SubscribedMagazine> magazines = new ArrayList<>();

    public MagazineSubscriptionList() {
    }

    /**
     * Walks the array in order, so list index x matches array index x. Every element is expected
     * to be a JSON object.
     */
    public MagazineSubscriptionList(JSONArray magazines) {
        for (int x = 0; x < magazines.length(); x++) {
            SubscribedMagazine thisMagazine = new SubscribedMagazine(magazines.optJSONObject(x));
            this.magazines.add(thisMagazine);
        }
    }

    @Override
    public void setList(List<SubscribedMagazine> newsItems) {
        this.magazines = newsItems;
    }

    @Override
    public List<SubscribedMagazine> getList() {
        return magazines;
    }

}
