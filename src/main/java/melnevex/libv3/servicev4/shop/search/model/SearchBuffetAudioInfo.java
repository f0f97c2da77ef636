/*
 * Holds the audio entries of a buffet search under the JSON key items, defaulting to an empty list
 * when that key is absent.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchBuffetAudioInfo {

    @SerializedName("items") private List<SearchBuffetAudioItemInfo> items = new ArrayList<>();

    public List<SearchBuffetAudioItemInfo> getItems() {
        return items;
    }
}
