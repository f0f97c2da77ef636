/*
 * Serializable, Gson-mapped summary of one catalog title, used as a MagazineItem in lists and as
 * the base class of MagazineDetail. Most members are accessors, but a few derive values when read.
 * The code falls back to the audio id and caches it once built. The issue code falls back to one
 * derived from the link URL. The image URL and the link never come back null. The permission
 * constants name permission levels, and the level field defaults to PERMISSION_UNKNOW.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.adapter.magazine.MagazineItem;

public class MagazineInfo implements Serializable , MagazineItem {
    /**
     * Permission level values; PERMISSION_UNKNOW matches the default of the level field below.
     */
    public static final int PERMISSION_BACKISSUE = 1;
    public static final int PERMISSION_BASIC = 2;
    public static final int PERMISSION_DISNEY = 5;
    public static final int PERMISSION_FREE = 0;
    public static final int PERMISSION_PREMIUM = 3;
    public static final int PERMISSION_UNKNOW = -1;
    /**
     * Declared explicitly so the serialization stream identifier does not follow the computed
     * default when members change. Changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 8309681475400531379L;
    @SerializedName(value = "audioId")
    private int audioId;
    @SerializedName(value = "audioSampleUrl")
    private String audioSampleUrl;
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "hasPdfSample")
    private boolean hasPdfSample;
    @SerializedName(value = "imageUrl")
    private String imageUrl;
    private boolean isActivePlaySample;
    @SerializedName(value = "isDisney")
    private boolean isDisney;
    @SerializedName(value = "isFree")
    private boolean isFree;
    @SerializedName(value = "isMatureContent")
    private boolean isMatureContent;
    private String issueCode;
    private String latestIssueDate;
    @SerializedName(value = "linkUrl")
    private String linkUrl;
    private String mLatestBackIssueImageUrl;
    private String mLatestBackIssueName;
    private String mLatestIssueName;
    private String mNarrator;
    private int mRank;

    private String navigationHint;
    @SerializedName(value = "pdfSample")
    private PdfSample pdfSample;
    @SerializedName(value = "rating")
    private double rating;
    @SerializedName(value = "subtitle")
    private String subtitle;
    @SerializedName(value = "supportsEpub")
    private boolean supportsEpub;
    /**
     * The JSON key supportsGreelane maps to this field. isSupportsGreelane reads it and
     * setisSupportsGreelane writes it.
     */
    @SerializedName(value = "supportsGreelane")
    private boolean supportsGilan;
    @SerializedName(value = "supportsPdf")
    private boolean supportsPdf;
    @SerializedName(value = "title")
    private String title;
    /**
     * Gson creates instances through the implicit no-argument constructor, so this initializer
     * runs and -1 remains when the JSON has no permissionLevel.
     */
    @SerializedName(value = "permissionLevel")
    private int _permissionLevel = -1;

    public boolean isFree() {
        return this.isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public String getNavigationHint() {
        return navigationHint;
    }

    public void setNavigationHint(String navigationHint) {
        this.navigationHint = navigationHint;
    }

    /**
     * A non-empty issueCode wins. When both fields are empty, issueCode is returned as is, which
     * may be null or "". Only an empty issueCode with a non-empty linkUrl derives the code through
     * AppUtils.stripCategoryPrefix. That result is not stored, so it is recomputed on each call
     * and follows later setLinkUrl changes.
     */
    public String getIssueCode() {
        if (!TextUtils.isEmpty(this.issueCode) || TextUtils.isEmpty(this.linkUrl)) {
            return this.issueCode;
        }
        return AppUtils.stripCategoryPrefix(this.linkUrl);
    }

    public void setIssueCode(String _issueCode) {
        this.issueCode = _issueCode;
    }

    public String getNarrator() {
        return this.mNarrator;
    }

    public void setNarrator(String narrator) {
        this.mNarrator = narrator;
    }

    public void setAudioSampleUrl(String url) {
        this.audioSampleUrl = url;
    }

    public int getRank() {
        return this.mRank;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public String getLatestIssueDate() {
        return this.latestIssueDate;
    }

    public void setLatestIssueDate(String latestIssueDate) {
        this.latestIssueDate = latestIssueDate;
    }

    public String getLatestIssueName() {
        return this.mLatestIssueName;
    }

    public void setLatestIssueName(String latestIssueName) {
        this.mLatestIssueName = latestIssueName;
    }

    public String getLatestBackIssueName() {
        return this.mLatestBackIssueName;
    }

    public void setLatestBackIssueName(String latestBackIssueName) {
        this.mLatestBackIssueName = latestBackIssueName;
    }

    public String getLatestBackIssueImageUrl() {
        return this.mLatestBackIssueImageUrl;
    }

    public void setLatestBackIssueImageUrl(String latestBackIssueImageUrl) {
        this.mLatestBackIssueImageUrl = latestBackIssueImageUrl;
    }

    public void setAudioId(int _audioId) {
        this.audioId = _audioId;
    }

    public String getAudioSampleUrl() {
        return this.audioSampleUrl;
    }

    public boolean isActivePlaySample() {
        return this.isActivePlaySample;
    }

    public void setIsActivePlaySample(boolean isActivePlaySample) {
        this.isActivePlaySample = isActivePlaySample;
    }

    public int getAudioId() {
        return this.audioId;
    }

    public void setImageUrl(String urlImage) {
        this.imageUrl = urlImage;
    }

    public void setRating(double _rating) {
        this.rating = _rating;
    }

    public void setLinkUrl(String _linkUrl) {
        this.linkUrl = _linkUrl;
    }

    public boolean isMatureContent() {
        return this.isMatureContent;
    }

    public void setMatureContent(boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    public void set_permissionLevel(int permission) {
        this._permissionLevel = permission;
    }

    public void setTitle(String _title) {
        this.title = _title;
    }

    // Falls back to the audio id when no code was supplied
    @Override
    public String getMagazineCode() {
        // The fallback is written into code, so it is computed only once. For example, audioId
        // 4521 gives "4521", and a later setAudioId no longer changes the result. An audioId of 0
        // counts as missing and leaves null.
        if (code == null) {
            if (this.audioId != 0) {
                code = this.audioId + "";
            }
        }
        return this.code;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * setSubTitle and setSubtitle both write the same field.
     */
    public void setSubTitle(String subTitle) {
        subtitle = subTitle;
    }

    public void setSubtitle(String subTitle) {
        subtitle = subTitle;
    }

    public String getSubTitle() {
        return this.subtitle;
    }

    /**
     * Replaces a null imageUrl with "" in the field itself, whereas getLink returns "" without
     * storing it.
     */
    public String getImageUrl() {
        if (imageUrl == null) {
            this.imageUrl = "";
        }
        return this.imageUrl;
    }

    public String getLink() {
        if (this.linkUrl == null) {
            return "";
        }
        return this.linkUrl;
    }

    public double getRate() {
        return this.rating;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Same audio-id fallback as getMagazineCode, writing the same field, so whichever of the two
     * is called first fixes the value for both.
     */
    public String getCode() {
        if (code == null) {
            if (audioId != 0)
                code = audioId + "";
        }
        return this.code;
    }

    /**
     * Returns -1 (PERMISSION_UNKNOW) unless JSON or set_permissionLevel supplied a value. Nothing
     * here checks the value against the constants above.
     */
    public int getPermissionLevel() {
        return this._permissionLevel;
    }

    public boolean isSupportsPdf() {
        return this.supportsPdf;
    }

    public boolean isSupportsEpub() {
        return this.supportsEpub;
    }

    public boolean isSupportsGreelane() {
        return this.supportsGilan;
    }

    public void setisSupportsPdf(boolean _isSupportsPdf) {
        this.supportsPdf = _isSupportsPdf;
    }

    public void setisSupportsEpub(boolean _isSupportsEpub) {
        this.supportsEpub = _isSupportsEpub;
    }

    public void setisSupportsGreelane(boolean _isSupportsGilan) {
        this.supportsGilan = _isSupportsGilan;
    }

    public boolean hasPdfSample() {
        return this.hasPdfSample;
    }

    public PdfSample getPdfSample() {
        return this.pdfSample;
    }

    public void setPdfSample(PdfSample pdfSample) {
        this.pdfSample = pdfSample;
    }

    public boolean isDisney() {
        return this.isDisney;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
