/*
 * Describes one shop widget as Gson reads it from JSON keys: display fields, store product ids,
 * article and publisher data, and nested child widgets of the same type. Gson parsing uses the
 * no-argument constructor. Two other constructors build a widget from a SkillLaneWidgetInfo or a
 * WidgetFreemiumInfo by copying its title, link and image. The class offers setters only for
 * linkUrl and recycleViewType; every other value comes from JSON or from those constructors.
 */
package melnevex.libv3.servicev4.shop.widget.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneWidgetInfo;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.search.model.WidgetProductInfo;

public class WidgetInfoServiceV4 implements Serializable {

    @SerializedName("title")
    protected String title;
    /**
     * The JSON key is "Id" with a capital I, unlike most other keys here.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("sortLinkUrl")
    private String sortLinkUrl;
    @SerializedName("navigationHint")
    private String navigationHint;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("coverUrl")
    protected String coverUrl;
    @SerializedName("highlightedColor")
    private String highlightedColor;
    @SerializedName("appStoreProductId")
    private String appStoreProductId;
    @SerializedName("appStoreOnePriceProductId")
    private String appStoreOnePriceProductId;
    @SerializedName("googlePlayProductId")
    private String googlePlayProductId;
    /**
     * Kept as the raw JSON string rather than a boolean, so callers must read its text themselves.
     */
    @SerializedName("isHighlighted")
    private String isHighlighted;
    @SerializedName("highlightedText")
    private String highlightedText;
    @SerializedName("otherPaymentMethods")
    private List<OtherPaymentMethodInfo> otherPaymentMethodInfos;
    /**
     * The JSON key starts with a capital letter, "OrderWidget".
     */
    @SerializedName("OrderWidget")
    private int orderWidget;
    @SerializedName("type")
    private int type;
    @SerializedName("product")
    private WidgetProductInfo product;

    @SerializedName("articleId")
    private String articleId;
    @SerializedName("publisherId")
    private String publisherId;
    @SerializedName("publisherName")
    private String publisherName;
    @SerializedName("primaryCategoryId")
    private String primaryCategoryId;
    @SerializedName("primaryCategoryName")
    private String primaryCategoryName;
    @SerializedName("description")
    private String description;
    /**
     * Starts as an empty list, so when Gson builds the object through the no-argument constructor,
     * JSON without a "widgets" key still yields a non-null list.
     */
    @SerializedName("widgets")
    private List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    private int recycleViewType = -1;

    @SerializedName("isMatureContent")
    protected boolean isMatureContent;

    @SerializedName("isFree")
    private boolean isFree;

    public WidgetInfoServiceV4() {
    }

    /**
     * Builds a widget from a SkillLane item. The int argument is ignored, type is always 1 and
     * mature content is always off.
     */
    public WidgetInfoServiceV4(SkillLaneWidgetInfo skillLaneWidgetInfo, int i) {
        isMatureContent = false;
        imageUrl = skillLaneWidgetInfo.getImageUrl();
        title = skillLaneWidgetInfo.getTitle();
        linkUrl = skillLaneWidgetInfo.getLinkUrl();
        type = 1;
    }

    /**
     * Builds a widget from a freemium item and takes type from the int argument. The freemium
     * cover URL goes into imageUrl, so getCoverUrl returns null for a widget built this way.
     */
    public WidgetInfoServiceV4(WidgetFreemiumInfo widgetFreemiumInfo, int i) {
        isMatureContent = widgetFreemiumInfo.isMatureContent();
        imageUrl = widgetFreemiumInfo.getCoverUrl();
        title = widgetFreemiumInfo.getTitle();
        linkUrl = widgetFreemiumInfo.getLinkUrl();
        type = i;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPrimaryCategoryId() {
        return primaryCategoryId;
    }

    public String getPrimaryCategoryName() {
        return primaryCategoryName;
    }

    public int getRecycleViewType() {
        return recycleViewType;
    }

    public void setRecycleViewType(int recycleViewType) {
        this.recycleViewType = recycleViewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this widget's
     * children.
     */
    public List<WidgetInfoServiceV4> getSubWidgetList() {
        return widgets;
    }

    public String getHighlightedColor() {
        return highlightedColor;
    }

    public String getNavigationHint() {
        return navigationHint;
    }

    public String getAppStoreProductId() {
        return appStoreProductId;
    }

    public String getAppStoreOnePriceProductId() {
        return appStoreOnePriceProductId;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getGooglePlayProductId() {
        return googlePlayProductId;
    }

    public String getIsHighlighted() {
        return isHighlighted;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getDescription() {
        return description;
    }

    public int getOrderWidget() {
        return orderWidget;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public WidgetProductInfo getProduct() {
        return product;
    }

    public List<OtherPaymentMethodInfo> getOtherPaymentMethods() {
        return otherPaymentMethodInfos;
    }

    /**
     * Replaces the link that came from JSON or from a source item in a constructor.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
