/*
 * Holds one audio catalog entry as Gson reads it from JSON, and converts it into the MagazineInfo
 * model. The getters only return stored fields. toMagazineInfo copies those fields across and
 * turns the numeric audio id into the item code. It also reuses the subtitle for both issue names
 * and builds a link from the configured scheme when the response has none.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.config.MelnevexConfig;

public class MetaAudioInfo {

    @SerializedName("code")
    private String code;

    @SerializedName("audioId")
    private int audioId;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("coverImageUrl")
    private String imageUrl;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("rating")
    private int rating;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("audioSampleUrl")
    private String audioSampleUrl;

    public String getCode() {
        return code;
    }

    public int getAudioId() {
        return audioId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getRating() {
        return rating;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public MagazineInfo toMagazineInfo() {
        MagazineInfo info = new MagazineInfo();
        info.setAudioId(getAudioId());
        info.setTitle(getTitle());
        info.setSubTitle(getSubtitle());
        info.set_permissionLevel(getPermissionLevel());
        // The code comes from audioId, not from the code field, so audioId 42 gives the code "42".
        info.setCode(getAudioId() + "");
        info.setImageUrl(getImageUrl());
        info.setMatureContent(isMatureContent());
        info.setRating(getRating());

        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            info.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://au/" + getAudioId());
        else
            info.setLinkUrl(getLinkUrl());

        // The audio subtitle stands in for both issue names, and the cover image also serves as
        // the back-issue image.
        info.setLatestBackIssueName(getSubtitle());
        info.setLatestIssueName(getSubtitle());
        info.setLatestBackIssueImageUrl(getImageUrl());

        info.setAudioSampleUrl(getAudioSampleUrl());

        return info;
    }
}
