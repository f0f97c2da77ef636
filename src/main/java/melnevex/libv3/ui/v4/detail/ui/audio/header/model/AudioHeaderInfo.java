/*
 * Adapts the audiobook detail reply to HeaderInfo, reading the wrapped model on each call; a null
 * model makes every getter throw.
 */
package melnevex.libv3.ui.v4.detail.ui.audio.header.model;

import android.text.TextUtils;

import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.ui.v4.detail.ui.common.header.model.HeaderInfo;

/**
 * The descriptive block of an audiobook: its description and facts, plus the narrator and the
 * running time.
 */
public class AudioHeaderInfo implements HeaderInfo {

    private final AudioDetailJson.AudioDetailInfo info;

    public AudioHeaderInfo(AudioDetailJson.AudioDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getSummary() {
        return info.getDescription();
    }

    @Override
    public String getLanguage() {
        // Always null, so the facts line never has a Language part for an audiobook.
        return null;
    }

    @Override
    public String getCountry() {
        return info.getCountry();
    }

    @Override
    public String getIsbn() {
        return info.getIsbn();
    }

    @Override
    public String getReleaseDate() {
        // The publish date wins; when it is null or empty the sale date is used, e.g. publish ""
        // and sale "2020-05-01" gives "2020-05-01".
        return !TextUtils.isEmpty(info.getPublishDate()) ? info.getPublishDate() : info.getSaleDate();
    }

    /**
     * Outside HeaderInfo; AudioHeaderFragment reads this and getDuration for its narration line.
     */
    public String getNarrator() {
        return info.getNarrator();
    }

    public String getDuration() {
        return info.getDuration();
    }
}
