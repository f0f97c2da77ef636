/*
 * Gson wrapper that maps a JSON "widgets" array to a list of FreemiumInfo sections.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FreemiumInfoList {

    /**
     * Starts as an empty ArrayList, so getItems returns an empty list, not null, when the key is
     * missing from the JSON.
     */
    @SerializedName("widgets")
    private List<FreemiumInfo> items = new ArrayList<>();

    public List<FreemiumInfo> getItems() {
        return items;
    }
}
