/*
 * Top-level Gson wrapper for a widgets array.
 */
package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryWidgetList {

    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets = new ArrayList<>();

    public List<CategoryWidgetInfo> getWidgets() {
        return widgets;
    }
}
