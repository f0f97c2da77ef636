/*
 * Holds SkillLane explore widgets from the widgets key and turns each one into an ExploreItems
 * tile, either as a plain list or wrapped in a magazine group titled Explore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListSkillLaneExplore {

    @SerializedName(value = "widgets")
    private List<SkillLaneExplore> widgets;

    public List<SkillLaneExplore> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<SkillLaneExplore> widgets) {
        this.widgets = widgets;
    }

    /**
     * Builds a new list in widget order with one tile per widget; widgets has no initial value, so
     * it must be parsed or set before this is called.
     */
    public MagazineGroupInfo toMagazineGroupInfo() {
        MagazineGroupInfo magazineGroupInfo = new MagazineGroupInfo();
        List<ExploreItems> list = new ArrayList<>();

        for(int i = 0; i < getWidgets().size(); i++) {
            list.add(getWidgets().get(i).toExploreItem());
        }

        magazineGroupInfo.setList(list);
        magazineGroupInfo.setDisplayText("Explore");

        return magazineGroupInfo;
    }

    /**
     * Same conversion as toMagazineGroupInfo without the group; each call builds a fresh list.
     */
    public List<ExploreItems> getList(){
        List<ExploreItems> list = new ArrayList<>();
        for(int i = 0; i < getWidgets().size(); i++) {
            list.add(getWidgets().get(i).toExploreItem());
        }
        return list;
    }
}
