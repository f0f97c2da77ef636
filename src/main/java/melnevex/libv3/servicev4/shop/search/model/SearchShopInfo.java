/*
 * Holds a shop search total and its widgets as read by Gson; the widget list starts empty, so it
 * is not null when the JSON omits widgets.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchShopInfo {

    @SerializedName("total")
    private int total;
    @SerializedName("widgets")
    private List<SearchShopWidgetInfo> widgets = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<SearchShopWidgetInfo> getWidgets() {
        return widgets;
    }
}
