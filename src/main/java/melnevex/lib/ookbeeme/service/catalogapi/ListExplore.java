/*
 * Holds explore tiles from the items key and can wrap them in a magazine group titled Explore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListExplore implements ListHolder<ExploreItems> {

    @SerializedName(value = "items")
    private List<ExploreItems> exploreitems;

    public ListExplore(){
        exploreitems = new ArrayList<>();
    }

    @Override
    public void setList(List<ExploreItems> list) {
        exploreitems = list;
    }

    @Override
    public List<ExploreItems> getList() {
        return exploreitems;
    }

    /**
     * Copies the tiles into a new list before giving it to the group, so later changes to this
     * holder's list leave the group's list alone; the tile objects themselves are shared.
     */
    public MagazineGroupInfo toMagazineGroupInfo() {
        MagazineGroupInfo magazineGroupInfo = new MagazineGroupInfo();
        List<ExploreItems> list = new ArrayList<>();
        list.addAll(getList());

        magazineGroupInfo.setList(list);
        magazineGroupInfo.setDisplayText("Explore");

        return magazineGroupInfo;
    }
}
