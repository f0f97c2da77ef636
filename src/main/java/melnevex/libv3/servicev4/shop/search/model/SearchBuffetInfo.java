/*
 * Holds the book entries of a buffet search from the JSON key items, starting as an empty list.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchBuffetInfo {

    @SerializedName("items") private List<SearchBuffetItemInfo> items = new ArrayList<>();

    public List<SearchBuffetItemInfo> getItems() {
        return items;
    }
}
