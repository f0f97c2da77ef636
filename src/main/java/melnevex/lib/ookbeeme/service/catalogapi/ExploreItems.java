/*
 * Explore tile that can be parsed from JSON or built in code: an id, a name, icon and image URLs
 * and a subcategory count, plus an image resource id and a link URL that callers set. It
 * implements DisplayItem so it can be listed alongside other display items.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.analytic.DisplayItem;

public class ExploreItems implements DisplayItem {

    @SerializedName(value = "iconUrl")
    private String mIconUrl;

    @SerializedName(value = "id")
    private int mId;

    @SerializedName(value = "imageUrl")
    private String mImageUrl;

    @SerializedName(value = "name")
    private String mName;

    @SerializedName(value = "subcategoryCount")
    private int mSubcategoryCount;


    /**
     * Image resource id set through setImageRes; it stays 0 until set.
     */
    private int mImageRes;
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Gson uses this constructor, so the three strings start empty and stay empty, not null, when
     * their keys are missing.
     */
    public ExploreItems(){
        mIconUrl = "";
        mImageUrl = "";
        mName = "";
    }

    public int getImageRes() {
        return mImageRes;
    }

    public void setImageRes(int imageRes) {
        this.mImageRes = imageRes;
    }

    public void setIconUrl(String iconUrl){
        mIconUrl = iconUrl;
    }

    public void setId(int id){
        mId = id;
    }

    public void setImageUrl(String imageUrl){
        mImageUrl = imageUrl;
    }

    public void setName(String name){
        mName = name;
    }

    public int getmSubcategoryCount() {
        return mSubcategoryCount;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public int getmId() {
        return mId;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    @Override
    public String getDisplayText() {
        return "title";
    }
}
