/*
 * Wraps the list of priced items that Gson reads from the "items" key.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaysbuyPriceFetchResponseListInfo {

    @SerializedName(value = "items")
    private List<PaysbuyPriceFetchResponseInfo> items = new ArrayList<>();

    public List<PaysbuyPriceFetchResponseInfo> getItems() {
        return items;
    }
}
