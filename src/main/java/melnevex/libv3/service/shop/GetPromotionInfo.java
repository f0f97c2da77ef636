/*
 * Holds one promotion entry read from JSON through Gson SerializedName keys. It carries texts, an
 * image URL with its pixel width and height, link URLs, order and promotion ids, creation and
 * expiry dates, and a set of Spacial-prefixed caption, centre text, side image and link values.
 * Each getter returns its field as is, with no null handling or parsing, so an absent string key
 * comes back as null and an absent number as 0.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPromotionInfo implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting instances written earlier.
     */
    private static final long serialVersionUID = -1071727463689924607L;

    @SerializedName(value = "AppCode")
    private String _appcode;
    /**
     * The key must keep the spelling CreatDate exactly as written for the mapping to work; the
     * field and getter names have no effect on it.
     */
    @SerializedName(value = "CreatDate")
    private String _creatdate;
    @SerializedName(value = "Detail")
    private String _detail;
    /**
     * The creation and expiry dates stay as unparsed strings; this class never compares or
     * converts them.
     */
    @SerializedName(value = "ExpiredDate")
    private String _expireddate;
    /**
     * The pixel size paired with ImageUrl; both values stay 0 when the JSON omits them.
     */
    @SerializedName(value = "ImageHeight")
    private int _imageheight;
    @SerializedName(value = "ImageUrl")
    private String _imageurl;
    @SerializedName(value = "ImageWidth")
    private int _imagewidth;
    @SerializedName(value = "LinkUrl")
    private String _linkurl;
    /**
     * OrderId and PromotionId are plain ints and default to 0 when the keys are missing.
     */
    @SerializedName(value = "OrderId")
    private int _orderid;
    @SerializedName(value = "PromotionId")
    private int _promotionid;
    /**
     * The Spacial keys must match that exact spelling in the JSON; the getters keep the same
     * spelling.
     */
    @SerializedName(value = "SpacialCaption")
    private String _spacialcaption;
    @SerializedName(value = "SpacialCenterSmallText")
    private String _spacialcentersmalltext;
    @SerializedName(value = "SpacialCenterText")
    private String _spacialcentertext;
    @SerializedName(value = "SpacialLeftImageUrl")
    private String _spacialleftimageurl;
    @SerializedName(value = "SpacialLinkUrl")
    private String _spaciallinkurl;
    @SerializedName(value = "SpacialRightImageUrl")
    private String _spacialrightimageurl;
    @SerializedName(value = "Subject")
    private String _subject;
    @SerializedName(value = "SubTitle")
    private String _subtitle;
    @SerializedName(value = "Title")
    private String _title;

    public String getAppcode() {
        return _appcode;
    }

    public String getCreatDate() {
        return _creatdate;
    }

    public String getDetail() {
        return _detail;
    }

    public String getExpiredDate() {
        return _expireddate;
    }

    public int getImageHeight() {
        return _imageheight;
    }

    public String getImageUrl() {
        return _imageurl;
    }

    public int getImageWidth() {
        return _imagewidth;
    }

    public String getLinkUrl() {
        return _linkurl;
    }

    public int getOrderId() {
        return _orderid;
    }

    public int getPromotionId() {
        return _promotionid;
    }

    public String getSpacialCaption() {
        return _spacialcaption;
    }

    public String getSpacialCenterSmallText() {
        return _spacialcentersmalltext;
    }

    public String getSpacialCenterText() {
        return _spacialcentertext;
    }

    public String getSpacialLeftImageUrl() {
        return _spacialleftimageurl;
    }

    public String getSpacialLinkUrl() {
        return _spaciallinkurl;
    }

    public String getSpacialRightImageUrl() {
        return _spacialrightimageurl;
    }

    public String getSubject() {
        return _subject;
    }

    public String getSubTitle() {
        return _subtitle;
    }

    public String getTitle() {
        return _title;
    }

}
