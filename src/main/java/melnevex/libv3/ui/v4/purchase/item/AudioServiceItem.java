/*
 * Wraps an AudioBook as a PurchasableItem of audio content, reading each value from it on every
 * call and reporting no parent code.
 */
package melnevex.libv3.ui.v4.purchase.item;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioBook;

public class AudioServiceItem implements PurchasableItem {

    private AudioBook audio;

    public AudioServiceItem(AudioBook audio) {
        this.audio = audio;
    }

    @Override
    public String getCoverUrl() {
        return audio.getCoverUrl();
    }

    @Override
    public String getTitle() {
        return audio.getTitle();
    }

    @Override
    public String getAuthor() {
        return audio.getAuthor();
    }

    /**
     * The title doubles as the issue name.
     */
    @Override
    public String getIssueName() {
        return audio.getTitle();
    }

    /**
     * The numeric audio id becomes its decimal string, which PurchaseFlow2 sends as the issue code
     * for audio detail lookups.
     */
    @Override
    public String getIssueCode() {
        return String.valueOf(audio.getAudioId());
    }

    /**
     * The author doubles as the head code.
     */
    @Override
    public String getHeadCode() {
        return audio.getAuthor();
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
