/*
 * Adapts an AudioBookInfo to PurchasableItem as audio content, copying most values into fields at
 * construction.
 */
package melnevex.libv3.ui.v4.purchase.item;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;

public class AudioApiItem implements PurchasableItem {

    private AudioBookInfo audioItem;

    String coverUrl;

    String title;

    String author;

    String issueCode;

    String headCode;

    /**
     * Captures the values once: the author field takes the title, the issue code takes the id
     * parsed from the link URL, and the head code takes the author name.
     */
    public AudioApiItem(AudioBookInfo audioItem) {
        this.audioItem = audioItem;

        coverUrl = audioItem.getImageUrl();
        title = audioItem.getTitle();
        author = audioItem.getTitle();
        issueCode = audioItem.getAudioIdFromLinkUrl();
        headCode = audioItem.getAuthorName();
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Unlike the other getters, reads the author name live from the wrapped info.
     */
    @Override
    public String getAuthor() {
        return audioItem.getAuthorName();
    }

    /**
     * Returns the author field, which holds the title captured in the constructor.
     */
    @Override
    public String getIssueName() {
        return author;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    @Override
    public String getHeadCode() {
        return headCode;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public boolean isMarker() {
        return false;
    }

    @Override
    public boolean isDisney() {
        return false;
    }
}
