/*
 * Gson model of one top-chart menu entry with icon, image and link URLs and a title. Its widgets
 * list holds more entries of the same type, so menus can nest to any depth.
 */
package melnevex.libv3.servicev4.shop.topchart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopchartPaymentMenuData {
    @SerializedName("iconImageUrl")
    private String iconImageUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("widgetsIncluded")
    private boolean widgetsIncluded;
    /**
     * No initializer, so this is null when the key is absent, which also ends the nesting at a
     * leaf.
     */
    @SerializedName("widgets")
    private List<TopchartPaymentMenuData> widgets;

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<TopchartPaymentMenuData> getWidgets() {
        return widgets;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }

    public void setWidgets(List<TopchartPaymentMenuData> widgets) {
        this.widgets = widgets;
    }
}
