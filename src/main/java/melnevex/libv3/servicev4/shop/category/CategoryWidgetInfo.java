/*
 * One category widget parsed by Gson, with display text, image and link URLs, and a nested list of
 * the same type. Categories can therefore form a tree of any depth.
 */
package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWidgetInfo {
    @SerializedName("iconImageUrl")
    private String iconImageUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("title")
    private String title;
    /**
     * Read from the JSON as its own flag; the shown code does not tie it to whether the widgets
     * list is null or empty.
     */
    @SerializedName("widgetsIncluded")
    private boolean widgetsIncluded;
    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets;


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

    /**
     * Returns the JSON widgets list under a different name; it is null when the key is absent, so
     * recursive walks must check for null.
     */
    public List<CategoryWidgetInfo> getSubWidgets() {
        return widgets;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }

}
