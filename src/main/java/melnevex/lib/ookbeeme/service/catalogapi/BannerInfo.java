/*
 * Gson model of one banner: a name, an image URL and a link URL, plus four flags that say which
 * user plan tiers may see it. Getters expose every field. Only the two URLs can be changed after
 * parsing, so callers can change where the banner points or which image it shows.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {

    @SerializedName(value = "bannerName")
    private String _bannerName;

    @SerializedName(value = "imageUrl")
    private String _imageUrl;

    @SerializedName(value = "linkUrl")
    private String _linkUrl;

    @SerializedName(value = "visibleToFreeUser")
    private boolean _visibleToFreeUser;

    @SerializedName(value = "visibleToBackIssuesPlanUser")
    private boolean _visibleToBackIssuesPlanUser;

    @SerializedName(value = "visibleToFullPlanUser")
    private boolean _visibleToFullPlanUser;

    /**
     * The JSON key says premium plan, while the field and getter drop the word plan;
     * isVisibleToPremiumUser reads this value.
     */
    @SerializedName(value = "visibleToPremiumPlanUser")
    private boolean _visibleToPremiumUser;

    public String getbannerName() {
        return _bannerName;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getLinkUrl() {
        return _linkUrl;
    }

    public boolean isVisibleToFreeUser() {
        return _visibleToFreeUser;
    }

    public boolean isVisibleToBackIssuesPlanUser() {
        return _visibleToBackIssuesPlanUser;
    }

    /**
     * Reads the visibleToFullPlanUser field despite the shorter method name.
     */
    public boolean isVisibleToFullUser() {
        return _visibleToFullPlanUser;
    }

    public boolean isVisibleToPremiumUser() {
        return _visibleToPremiumUser;
    }

    public void setLinkUrl(String linkUrl){
        this._linkUrl = linkUrl;
    }

    public void setImageUrl(String imageUrl){
        this._imageUrl = imageUrl;
    }
}
