package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * One SkillLane explore widget (a course category).
 */
public class SkillLaneExplore {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "imageUrl")
    private String imageUrl;

    @SerializedName(value = "linkUrl")
    private String linkUrl;

    /** The widget as an explore row item: id, name, image and link. */
    public ExploreItems toExploreItem() {
        ExploreItems item = new ExploreItems();
        item.setId(id);
        item.setName(title);
        item.setImageUrl(imageUrl);
        item.setLinkUrl(linkUrl);
        return item;
    }
}
