/*
 * Models a store widget as Gson reads it: a row and its items share this one class, nested through
 * SubListSubwidgets, so a whole tree comes back from one response. Gson fills the fields by key.
 * Three setters let callers change the link, follow and mature flags after parsing.
 * getIdFromLinkURL reads an id out of the link, and getSubListSubwidgets never returns null.
 */
package melnevex.libv3.service.shop;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One widget of the store service: a row (type 1 banner, 2 banner group, 3 normal row) whose
 * SubListSubwidgets are its items, or one item itself (book, magazine, audio ...) with its cover,
 * price and link.
 */
public class WidgetInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Type")
    private int type;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("ItemCode")
    private String itemCode;
    /**
     * Starts as "", so getIdFromLinkURL returns null without parsing when the key is absent. An
     * explicit JSON null reaches the same check.
     */
    @SerializedName("LinkUrl")
    private String linkUrl = "";
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("HeadImageUrl")
    private String headImageUrl;
    @SerializedName("CoverUrl")
    private String coverUrl;
    /**
     * Price and Save are kept as the strings sent; nothing here does arithmetic on them.
     */
    @SerializedName("Price")
    private String price;
    @SerializedName("Save")
    private String save;
    /**
     * A double that stays 0.0 when the JSON has no Rate.
     */
    @SerializedName("Rate")
    private double rate;
    @SerializedName("HighLightColor")
    private String highLightColor;
    @SerializedName("HightLightText")
    private String hightLightText;
    @SerializedName("IsFollow")
    private boolean isFollow;
    @SerializedName("IsGetSample")
    private boolean isGetSample;
    @SerializedName("IsMatureContent")
    private boolean isMatureContent;
    @SerializedName("DefaultSort")
    private String defaultSort;
    @SerializedName("SubListSubwidgets")
    private List<WidgetInfo> subListSubwidgets = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * The "id" query parameter of the link, e.g. "abc" for "app://widget/magazine/list?id=abc";
     * null when the link has none.
     */
    public String getIdFromLinkURL() {
        // Empty and null links both return early, so Uri.parse never sees them.
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        // Android's Uri returns null for a missing parameter, but throws
        // UnsupportedOperationException on opaque, non-hierarchical links. Percent-escapes in the
        // value come back decoded.
        return Uri.parse(linkUrl).getQueryParameter("id");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getSave() {
        return save;
    }

    public double getRate() {
        return rate;
    }

    public String getHighLightColor() {
        return highLightColor;
    }

    public String getHightLightText() {
        return hightLightText;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean getIsGetSample() {
        return isGetSample;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    /**
     * Name of the sort the widget's items come in (e.g. "Date").
     */
    public String getDefaultSort() {
        return defaultSort;
    }

    public List<WidgetInfo> getSubListSubwidgets() {
        // Gson sets the field to null when the JSON holds "SubListSubwidgets": null, overriding
        // the initializer. Replacing it here lets callers iterate or add without checks, and later
        // calls return that same list.
        if (subListSubwidgets == null) {
            subListSubwidgets = new ArrayList<>();
        }
        return subListSubwidgets;
    }
}
