/*
 * Holds one magazine title entry as Gson reads it from JSON, with details of its latest issue and
 * latest back issue, and converts it into the MagazineInfo model. toMagazineInfo copies the
 * title-level fields and uses the latest issue name as the subtitle. It takes format flags from
 * the latest issue only, and builds a missing link from the configured scheme and the latest issue
 * code. Back-issue format flags, country data and category ids stay on this object and are read
 * through their own getters.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.config.MelnevexConfig;

public class MetaMagazineInfo {

    @SerializedName("code")
    private String _code;
    @SerializedName("title")
    private String _title;
    @SerializedName("coverImageUrl")
    private String _coverImageUrl;
    @SerializedName("isMatureContent")
    private boolean isMatureContent;
    @SerializedName("permissionLevel")
    private int _permissionLevel;
    @SerializedName("country")
    private String _country;
    @SerializedName("countryOfOriginCode")
    private String countryOfOriginCode;
    @SerializedName("rank")
    private int _rank;
    /**
     * Unlike the book and audio entries, the rating here is a float, and it goes to setRating as
     * read.
     */
    @SerializedName("rating")
    private float _rating;
    @SerializedName("latestIssueName")
    private String _latestIssueName;
    /**
     * Used by toMagazineInfo for the fallback link path; setLatestIssueCode can change it before
     * conversion.
     */
    @SerializedName("latestIssueCode")
    private String latestIssueCode;
    @SerializedName("latestIssueDate")
    private String _latestIssueDate;
    @SerializedName("latestBackIssueName")
    private String _latestBackIssueName;
    @SerializedName("latestBackIssueCode")
    private String _latestBackIssueCode;
    /**
     * Read from the JSON key latestBackIssueCoverImageUrl.
     */
    @SerializedName("latestBackIssueCoverImageUrl")
    private String _latestBackIssueImageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;

    /**
     * The three latestIssue format flags feed toMagazineInfo through isPDFFormat, isEpubFormat and
     * isGreelaneFormat.
     */
    @SerializedName("latestIssueSupportsPdf")
    private boolean latestIssueSupportsPdf;

    @SerializedName("latestIssueSupportsEpub")
    private boolean latestIssueSupportsEpub;

    @SerializedName("latestIssueSupportsGreelane")
    private boolean latestIssueSupportsGreelane;

    /**
     * The back-issue format flags are reachable only through their own getters, and toMagazineInfo
     * does not copy them.
     */
    @SerializedName("latestBackIssueSupportsPdf")
    private boolean latestBackIssueSupportsPdf;

    @SerializedName("latestBackIssueSupportsEpub")
    private boolean latestBackIssueSupportsEpub;

    @SerializedName("latestBackIssueSupportsGreelane")
    private boolean latestBackIssueSupportsGreelane;

    /**
     * Category ids as strings. The field is null when the JSON has no categoryIds key, because no
     * default list is set.
     */
    @SerializedName("categoryIds")
    private List<String> categoryIdsList;

    /**
     * Has no SerializedName annotation. It is set through setIsDisney, and toMagazineInfo does not
     * copy it.
     */
    private boolean isDisney;

    public List<String> getCategoryIdsList() {
        return categoryIdsList;
    }

    /**
     * A non-empty value set here stops toMagazineInfo from building the fallback link.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public String getTitle() {
        return _title;
    }

    public String getCoverImageUrl() {
        return _coverImageUrl;
    }

    public int getPermissionLevel() {
        return _permissionLevel;
    }

    public int getRank() {
        return _rank;
    }

    public float getRating() {
        return _rating;
    }

    public String getLatestIssueName() {
        return _latestIssueName;
    }

    public String getLatestIssueDate() {
        return _latestIssueDate;
    }

    public String getLatestBackIssueName() {
        return _latestBackIssueName;
    }

    public String getLatestBackIssueCode() {
        return _latestBackIssueCode;
    }

    public String getLatestBackIssueImageUrl() {
        return _latestBackIssueImageUrl;
    }

    public String getCountry() {
        return _country;
    }

    public String getCode() {
        return _code;
    }

    public String getLatestIssueCode() {
        return latestIssueCode;
    }

    public void setLatestIssueCode(String latestIssueCode) {
        this.latestIssueCode = latestIssueCode;
    }

    /**
     * Builds a MagazineInfo from this entry. The latest issue name fills both the subtitle and the
     * latest-issue name, and rank and latest-issue date carry over.
     */
    public MagazineInfo toMagazineInfo() {
        MagazineInfo info = new MagazineInfo();
        info.setTitle(getTitle());
        info.setSubTitle(getLatestIssueName());
        info.set_permissionLevel(getPermissionLevel());
        info.setCode(getCode());
        info.setImageUrl(getCoverImageUrl());
        info.setMatureContent(isMatureContent());
        info.setRating(getRating());

        if(getLinkUrl() == null || getLinkUrl().isEmpty())
            info.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://mi/" + getLatestIssueCode());

        info.setLatestBackIssueName(getLatestBackIssueName());
        info.setLatestIssueName(getLatestIssueName());
        info.setLatestBackIssueImageUrl(getLatestBackIssueImageUrl());

        info.setRank(getRank());
        info.setLatestIssueDate(getLatestIssueDate());

        info.setisSupportsEpub(isEpubFormat());
        info.setisSupportsPdf(isPDFFormat());
        info.setisSupportsGreelane(isGreelaneFormat());
        return info;
    }

    public String getCountryOfOriginCode() {
        return countryOfOriginCode;
    }

    /**
     * Reports the latest issue's EPUB flag, not the back issue's.
     */
    public boolean isEpubFormat() {
        return latestIssueSupportsEpub;
    }

    public boolean isPDFFormat() {
        return latestIssueSupportsPdf;
    }

    public boolean isGreelaneFormat() {
        return latestIssueSupportsGreelane;
    }

    public boolean isLatestBackIssueSupportsEpub() {
        return latestBackIssueSupportsEpub;
    }

    public boolean isLatestBackIssueSupportsPdf() {
        return latestBackIssueSupportsPdf;
    }

    public boolean isLatestBackIssueSupportsGreelane() {
        return latestBackIssueSupportsGreelane;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }
}
