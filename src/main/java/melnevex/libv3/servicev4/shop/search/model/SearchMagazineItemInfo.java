/*
 * Describes one magazine or audio search entry bound by Jackson, and serves it to lists through
 * the MagazineItem interface and to feature widgets through toFeatureItemInfo. Some getters fill
 * gaps instead of returning raw fields: the code falls back to the audio id, the issue code to a
 * value derived from the link, and the image URL and link to empty strings. Fields without a
 * JsonProperty, such as the narrator, the rank, the latest issue details and the play sample flag,
 * are filled by callers through setters.
 */
package melnevex.libv3.servicev4.shop.search.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;
import melnevex.lib.ui.adapter.magazine.MagazineItem;
import melnevex.libv3.ui.feature.item.SearchMagazineFeatureItem;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class SearchMagazineItemInfo implements Serializable, MagazineItem {
    /**
     * Permission levels to compare with getPermissionLevel; there is no constant for 4, and
     * PERMISSION_UNKNOW marks a level the JSON did not supply.
     */
    public static final int PERMISSION_FREE = 0;
    public static final int PERMISSION_BACKISSUE = 1;
    public static final int PERMISSION_BASIC = 2;
    public static final int PERMISSION_PREMIUM = 3;
    public static final int PERMISSION_DISNEY = 5;
    public static final int PERMISSION_UNKNOW = -1;
    /**
     * Fixes the Java serialization id so that stored or passed instances still load after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 8309681475400531379L;
    @JsonProperty("code")
    private String code;
    @JsonProperty("audioId")
    private int audioId;
    @JsonProperty("audioSampleUrl")
    private String audioSampleUrl;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    @JsonProperty("rating")
    private double rating;
    /**
     * Starts at -1, the PERMISSION_UNKNOW value, so an entry whose JSON lacks permissionLevel
     * reads as unknown rather than free.
     */
    @JsonProperty("permissionLevel")
    private int _permissionLevel = -1;
    @JsonProperty("imageUrl")
    private String imageUrl;
    private String mNarrator;
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("supportsPdf")
    private boolean supportsPdf;
    @JsonProperty("supportsEpub")
    private boolean supportsEpub;
    /**
     * Bound to the JSON key supportsGreelane and exposed through isSupportsGreelane and
     * setisSupportsGreelane.
     */
    @JsonProperty("supportsGreelane")
    private boolean supportsGilan;
    @JsonProperty("isMatureContent")
    private boolean isMatureContent;
    private int mRank;
    private String mLatestIssueName;
    private String mLatestBackIssueName;
    private String mLatestBackIssueImageUrl;
    private String latestIssueDate;
    private boolean isActivePlaySample;

    @JsonProperty("hasPdfSample")
    private boolean hasPdfSample;
    @JsonProperty("pdfSample")
    private PdfSample pdfSample;

    /**
     * isDisney has a getter but no setter in this class.
     */
    private boolean isDisney;
    private String issueCode;

    public String getIssueCode() {
        // An explicit issue code wins. Only when it is null or empty and a link exists is the code
        // taken from the link through AppUtils.stripCategoryPrefix. The derived value is not
        // stored, so it is recomputed on each call and follows later setLinkUrl changes.
        if(TextUtils.isEmpty(issueCode) && !TextUtils.isEmpty(linkUrl)) {
            return AppUtils.stripCategoryPrefix(linkUrl);
        } else {
            return issueCode;
        }
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getNarrator() {
        return mNarrator;
    }

    public void setNarrator(String narrator) {
        mNarrator = narrator;
    }

    public void setAudioSampleUrl(String audioSampleUrl) {
        this.audioSampleUrl = audioSampleUrl;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public String getLatestIssueDate() {
        return latestIssueDate;
    }

    public void setLatestIssueDate(String latestIssueDate) {
        this.latestIssueDate = latestIssueDate;
    }

    public String getLatestIssueName() {
        return mLatestIssueName;
    }

    public void setLatestIssueName(String latestIssueName) {
        mLatestIssueName = latestIssueName;
    }

    public String getLatestBackIssueName() {
        return mLatestBackIssueName;
    }

    public void setLatestBackIssueName(String latestBackIssueName) {
        mLatestBackIssueName = latestBackIssueName;
    }

    public String getLatestBackIssueImageUrl() {
        return mLatestBackIssueImageUrl;
    }

    public void setLatestBackIssueImageUrl(String latestBackIssueImageUrl) {
        mLatestBackIssueImageUrl = latestBackIssueImageUrl;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public boolean isActivePlaySample() {
        return isActivePlaySample;
    }
    public void setIsActivePlaySample(boolean isPlaySample) {
        isActivePlaySample = isPlaySample;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }


    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public void set_permissionLevel(int _permissionLevel) {
        this._permissionLevel = _permissionLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public String getMagazineCode() {
        // Lazily uses the audio id as the code: with a null code and audioId 42, the code becomes
        // the string 42 and is stored, so a later setAudioId no longer changes it. An empty code
        // is kept as it is, and an audio id of 0 leaves a null code null.
        if(code == null && audioId != 0) {
            code = audioId + "";
        }
        return code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * setSubTitle and setSubtitle write the same field, so either spelling works.
     */
    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getImageUrl() {
        // Replaces a null URL with an empty string and stores it, so callers never get null from
        // here.
        if(imageUrl == null) {
            imageUrl = "";
        }
        return imageUrl;
    }

    public String getLink() {
        // Returns an empty string for a null link without storing it, unlike getImageUrl.
        if(linkUrl == null) {
            return "";
        } else {
            return linkUrl;
        }
    }

    public double getRate() {
        return rating;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        // Uses the same lazy audio id fallback as getMagazineCode, so the two return the same
        // value.
        if(code == null && audioId != 0) {
            code = audioId + "";
        }
        return code;
    }

    public int getPermissionLevel() {
        return _permissionLevel;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportsGreelane() {
        return supportsGilan;
    }

    public void setisSupportsPdf(boolean isSupportsPdf) {
        this.supportsPdf = isSupportsPdf;
    }

    public void setisSupportsEpub(boolean isSupportsEpub) {
        this.supportsEpub = isSupportsEpub;
    }

    public void setisSupportsGreelane(boolean isSupportsGreelane) {
        this.supportsGilan = isSupportsGreelane;
    }

    public boolean hasPdfSample() {
        return hasPdfSample;
    }

    public PdfSample getPdfSample() {
        return pdfSample;
    }
    public void setPdfSample(PdfSample pdfSample) {
        this.pdfSample = pdfSample;
    }

    public boolean isDisney() {
        return isDisney;
    }

    /**
     * Passes this entry itself to a new SearchMagazineFeatureItem on each call.
     */
    public ExtendedWidgetItem toFeatureItemInfo() {
        return new SearchMagazineFeatureItem(this);
    }
}
