/*
 * Holds a buffet search count and its list of SearchBuffetSkillLaneItemInfo widgets as read by
 * Gson.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchBuffetSkillLaneInfo {

    @SerializedName("total")
    private int total;
    /**
     * Has no default list, so getWidgets returns null when the JSON omits widgets.
     */
    @SerializedName("widgets")
    private List<SearchBuffetSkillLaneItemInfo> widgets;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SearchBuffetSkillLaneItemInfo> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<SearchBuffetSkillLaneItemInfo> widgets) {
        this.widgets = widgets;
    }

}
