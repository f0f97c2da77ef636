/*
 * Holds one magazine record as Gson reads it, with its latest issue and latest back issue details
 * and the formats each supports. toMagazineInfo copies a subset of these fields into a catalog
 * MagazineInfo, and toFeatureItemInfo wraps the record in a MetaMagazineFeatureItem for display.
 * Most fields come only from JSON; a few, such as the link, the latest issue code, the mature flag
 * and isDisney, also have setters.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.ui.feature.item.MetaMagazineFeatureItem;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class MetaMagazineInfo {

    @SerializedName("code") private String _code;
    @SerializedName("country") private String _country;
    @SerializedName("title") private String _title;
    /**
     * Permission level, rank and rating are ints that stay 0 when the JSON omits them.
     */
    @SerializedName("permissionLevel") private int _permissionLevel;
    @SerializedName("coverImageUrl") private String _coverImageUrl;
    @SerializedName("rank") private int _rank;
    @SerializedName("rating") private int _rating;
    @SerializedName("latestIssueName") private String _latestIssueName;
    @SerializedName("latestIssueDate") private String _latestIssueDate;
    @SerializedName("latestBackIssueName") private String _latestBackIssueName;
    @SerializedName("latestBackIssueCode") private String _latestBackIssueCode;
    /**
     * The JSON key latestBackIssueCoverImageUrl lands here and is read through
     * getLatestBackIssueImageUrl.
     */
    @SerializedName("latestBackIssueCoverImageUrl") private String _latestBackIssueImageUrl;
    @SerializedName("latestIssueCode") private String latestIssueCode;
    @SerializedName("linkUrl") private String linkUrl;
    @SerializedName("countryOfOriginCode") private String countryOfOriginCode;
    @SerializedName("categoryIds") private List<String> categoryIdsList;
    @SerializedName("isMatureContent") private boolean isMatureContent;
    @SerializedName("latestIssueSupportsPdf") private boolean latestIssueSupportsPdf;
    @SerializedName("latestIssueSupportsEpub") private boolean latestIssueSupportsEpub;
    @SerializedName("latestIssueSupportsGreelane") private boolean latestIssueSupportsGreelane;
    @SerializedName("latestBackIssueSupportsPdf") private boolean latestBackIssueSupportsPdf;
    @SerializedName("latestBackIssueSupportsEpub") private boolean latestBackIssueSupportsEpub;
    @SerializedName("latestBackIssueSupportsGreelane") private boolean latestBackIssueSupportsGreelane;
    /**
     * Has no SerializedName; setIsDisney is its only setter, and toMagazineInfo does not copy it.
     */
    private boolean isDisney;

    public List<String> getCategoryIdsList() {
        return categoryIdsList;
    }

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
        return this._title;
    }

    /**
     * Returns the url of the cover image of this magazine.
     */
    public String getCoverImageUrl() {
        return this._coverImageUrl;
    }

    public int getPermissionLevel() {
        return this._permissionLevel;
    }

    public int getRank() {
        return this._rank;
    }

    public int getRating() {
        return _rating;
    }

    public String getLatestIssueName() {
        return this._latestIssueName;
    }

    public String getLatestIssueDate() {
        return this._latestIssueDate;
    }

    public String getLatestBackIssueName() {
        return this._latestBackIssueName;
    }

    public String getLatestBackIssueCode() {
        return this._latestBackIssueCode;
    }

    public String getLatestBackIssueImageUrl() {
        return this._latestBackIssueImageUrl;
    }

    public String getCountry() {
        return this._country;
    }

    public String getCode() {
        return this._code;
    }

    public String getLatestIssueCode() {
        return latestIssueCode;
    }

    public void setLatestIssueCode(String latestIssueCode) {
        this.latestIssueCode = latestIssueCode;
    }

    /**
     * Builds a new MagazineInfo on each call. The latest issue name is used twice, as both the
     * subtitle and the latest issue name. Only the latest issue format flags are copied, not the
     * back issue ones, and the country, category ids and back issue code are left out.
     */
    public MagazineInfo toMagazineInfo() {
        final MagazineInfo info = new MagazineInfo();
        info.setTitle(getTitle());
        info.setSubTitle(getLatestIssueName());
        info.set_permissionLevel(getPermissionLevel());
        info.setCode(getCode());
        info.setImageUrl(getCoverImageUrl());
        info.setMatureContent(isMatureContent());
        info.setRating(getRating());
        if (getLinkUrl() == null || getLinkUrl().isEmpty()) {
            info.setLinkUrl(MelnevexConfig.getInstance().getDeepLinkScheme()+"://mi/" + getLatestIssueCode());
        } else {
            info.setLinkUrl(getLinkUrl());
        }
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
     * The three is...Format methods report the latest issue formats; the isLatestBackIssueSupports
     * methods report the back issue ones.
     */
    public boolean isEpubFormat() {
        return latestIssueSupportsEpub;
    }

    public boolean isPDFFormat() {
        return  latestIssueSupportsPdf;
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

    /**
     * Passes this record itself, not a copy, to a new MetaMagazineFeatureItem on each call.
     */
    public ExtendedWidgetItem toFeatureItemInfo() {
        return new MetaMagazineFeatureItem(this);
    }
}
