package melnevex.libv3.ui.v4.explore.model;

/**
 * One entry of an explore list (a category, publisher or series): its name, icon, link, and whether
 * the user follows it.
 */
public interface ExploreItemModel {

    String getName();

    String getImageUrl();

    String getLinkUrl();

    boolean isFollowed();

    /**
     * 1 when followed.
     */
    int getFollowState();
}
