/*
 * One Gson-mapped section of a freemium listing. It holds a title, a display type as both a number
 * and a name, a sort link URL, a flag, and the section's WidgetFreemiumInfo widgets.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreemiumInfo {

    /**
     * Null when the section's JSON has no "widgets" array, because the field has no initial value.
     */
    @SerializedName("widgets")
    private List<WidgetFreemiumInfo> widgets;

    @SerializedName("sortLinkUrl")
    private String sortLinkUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("displayType")
    private int displayType;

    @SerializedName("displayTypeName")
    private String displayTypeName;

    /**
     * The JSON key starts with a capital W, unlike the other keys. Gson matches it exactly, so any
     * other casing leaves the flag false.
     */
    @SerializedName("WidgetsIncluded")
    private boolean widgetsIncluded;

    public int getDisplayType() {
        return displayType;
    }

    public String getDisplayTypeName() {
        return displayTypeName;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<WidgetFreemiumInfo> getWidgets() {
        return widgets;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }
}
