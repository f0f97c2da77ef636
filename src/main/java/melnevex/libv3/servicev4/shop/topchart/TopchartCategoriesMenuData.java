/*
 * Gson model of a top-chart category menu with a title, an image URL and a list of
 * TopchartPaymentMenuData entries, all replaceable through setters.
 */
package melnevex.libv3.servicev4.shop.topchart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopchartCategoriesMenuData {
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Empty by default, so an absent widgets key yields an empty list; setWidgets can still put
     * null here.
     */
    @SerializedName("widgets")
    private List<TopchartPaymentMenuData> widgets = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<TopchartPaymentMenuData> getWidgets() {
        return widgets;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWidgets(List<TopchartPaymentMenuData> widgets) {
        this.widgets = widgets;
    }

}
