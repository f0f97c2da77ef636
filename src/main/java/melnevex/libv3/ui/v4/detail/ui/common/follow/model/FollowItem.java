package melnevex.libv3.ui.v4.detail.ui.common.follow.model;

/**
 * Something on a detail page the user can follow: its publisher (type 1), an author (2), or its
 * primary (3) or secondary (4) category.
 */
public class FollowItem {

    public static final int STATUS_NOT_FOLLOWING = 0;

    private final int id;
    private final String name;
    private final String linkSortUrl;
    private final String imageUrl;
    private final int type;

    public FollowItem(int id, String name, String linkSortUrl, String imageUrl, int type) {
        this.id = id;
        this.name = name;
        this.linkSortUrl = linkSortUrl;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The detail reply does not say whether the user follows the item, so it starts as not
     * followed; the follow button keeps the state from then on.
     */
    public int getFollowStatus() {
        return STATUS_NOT_FOLLOWING;
    }
}
