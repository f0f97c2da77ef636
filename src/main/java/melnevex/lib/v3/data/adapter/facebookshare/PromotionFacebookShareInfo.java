/*
 * Copies the title, detail, cover URL and share link out of a ShareableItem once, at construction,
 * into final fields that Facebook sharing code reads back through the getters. Later changes to
 * the item are not seen here.
 */
package melnevex.lib.v3.data.adapter.facebookshare;

import melnevex.lib.ookbeeme.service.userapi.ShareableItem;

/**
 * A promotion as it is shared on Facebook: name, description, picture and link of the item.
 */
public class PromotionFacebookShareInfo {
    private final String name;
    private final String description;
    private final String pictureURL;
    private final String shareLink;

    /**
     * The item must not be null. Each getter returns exactly what the matching item getter gave at
     * this moment, null included.
     */
    public PromotionFacebookShareInfo(ShareableItem item) {
        this.name = item.getTitle();
        this.description = item.getDetail();
        this.pictureURL = item.getCoverUrl();
        this.shareLink = item.getShareLink();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public String getShareLink() {
        return shareLink;
    }
}
