/*
 * Top-chart response model: TopchartWidgetJson binds ApiResponse to the payload
 * TopchartWidgetListInfo, which holds a list of TopchartWidgetInfo entries. Each entry carries the
 * same store product ids, payment methods, flags, product, URLs and navigation hint as
 * SearchShopWidgetInfo, plus a rating, and offers a setter for every field. Gson fills all fields
 * directly by their SerializedName keys, and the setters let code build or adjust entries by hand.
 * Unlike SearchShopWidgetInfo, the nested classes do not implement Serializable and have no
 * conversion to a widget item.
 */
package melnevex.libv3.servicev4.shop.topchart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.search.model.WidgetProductInfo;

/**
 * Adds no members; it only fixes ApiResponse's type argument to TopchartWidgetListInfo.
 */
public class TopchartWidgetJson extends ApiResponse<TopchartWidgetJson.TopchartWidgetListInfo> {

    /**
     * Static, so it can be created without an enclosing TopchartWidgetJson instance; the same
     * holds for TopchartWidgetInfo inside it.
     */
    public static class TopchartWidgetListInfo {
        @SerializedName("widgets")
        private List<TopchartWidgetInfo> widgets = new ArrayList<>();

        public List<TopchartWidgetInfo> getWidgets() {
            return widgets;
        }

        public void setWidgets(List<TopchartWidgetInfo> widgets) {
            this.widgets = widgets;
        }

        public static class TopchartWidgetInfo {
            /**
             * Unlike the matching fields of SearchShopWidgetInfo, these are final and there is no
             * magazine-issue value. Newspapers again share the magazine string, so the two kinds
             * cannot be told apart by hint.
             */
            public static final String TYPE_NAVIGATION_BOOK = "book";
            public static final String TYPE_NAVIGATION_MAGAZINE = "magazine";
            public static final String TYPE_NAVIGATION_NEWSPAPER = TYPE_NAVIGATION_MAGAZINE;
            public static final String TYPE_NAVIGATION_AUDIO = "audio";
            public static final String TYPE_NAVIGATION_DISNEY = "disney";
            public static final String TYPE_NAVIGATION_SKILLLANE = "skilllane";

            @SerializedName("googlePlayProductId")
            private String googlePlayProductId;
            @SerializedName("googlePlayOnePriceProductId")
            private String googlePlayOnePriceProductId;
            @SerializedName("appStoreProductId")
            private String appStoreProductId;
            @SerializedName("appStoreOnePriceProductId")
            private String appStoreOnePriceProductId;
            /**
             * Starts empty so it is non-null when the key is absent, but setOtherPaymentMethods
             * may store null.
             */
            @SerializedName("otherPaymentMethods")
            private List<OtherPaymentMethodInfo> otherPaymentMethods = new ArrayList<>();
            /**
             * Boolean flags default to false when their keys are missing.
             */
            @SerializedName("isFree")
            private boolean isFree;
            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            @SerializedName("isHighlighted")
            private boolean isHighlighted;
            @SerializedName("highlightedColor")
            private String highlightedColor;
            @SerializedName("highlightedText")
            private String highlightedText;
            @SerializedName("isMatureContent")
            private boolean isMatureContent;
            @SerializedName("isGetSample")
            private boolean isGetSample;
            /**
             * Null when the JSON has no product object.
             */
            @SerializedName("product")
            private WidgetProductInfo product;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("linkUrl")
            private String linkUrl;
            /**
             * Stored as sent and compared nowhere in this class, unlike SearchShopWidgetInfo,
             * which picks its item type from this value.
             */
            @SerializedName("navigationHint")
            private String navigationHint;
            /**
             * Float rating that is 0.0 when the key is absent, so a zero cannot be told apart from
             * a missing rating.
             */
            @SerializedName("rating")
            private float rating;

            public String getGooglePlayProductId() {
                return googlePlayProductId;
            }

            public String getGooglePlayOnePriceProductId() {
                return googlePlayOnePriceProductId;
            }

            public String getAppStoreProductId() {
                return appStoreProductId;
            }

            public String getAppStoreOnePriceProductId() {
                return appStoreOnePriceProductId;
            }

            public List<OtherPaymentMethodInfo> getOtherPaymentMethods() {
                return otherPaymentMethods;
            }

            public boolean isFree() {
                return isFree;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public boolean isHighlighted() {
                return isHighlighted;
            }

            public String getHighlightedColor() {
                return highlightedColor;
            }

            public String getHighlightedText() {
                return highlightedText;
            }

            public boolean isMatureContent() {
                return isMatureContent;
            }

            public boolean isGetSample() {
                return isGetSample;
            }

            public WidgetProductInfo getProduct() {
                return product;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getNavigationHint() {
                return navigationHint;
            }

            /**
             * Gson writes fields directly, so these setters are used only by code that builds or
             * edits entries; each simply overwrites its field without validation.
             */
            public void setGooglePlayProductId(String googlePlayProductId) {
                this.googlePlayProductId = googlePlayProductId;
            }

            public void setGooglePlayOnePriceProductId(String googlePlayOnePriceProductId) {
                this.googlePlayOnePriceProductId = googlePlayOnePriceProductId;
            }

            public void setAppStoreProductId(String appStoreProductId) {
                this.appStoreProductId = appStoreProductId;
            }

            public void setAppStoreOnePriceProductId(String appStoreOnePriceProductId) {
                this.appStoreOnePriceProductId = appStoreOnePriceProductId;
            }

            public void setOtherPaymentMethods(List<OtherPaymentMethodInfo> otherPaymentMethods) {
                this.otherPaymentMethods = otherPaymentMethods;
            }

            /**
             * Naming follows the boolean getter: setFree writes isFree, and likewise
             * setHighlighted, setMatureContent and setGetSample write their is-prefixed fields.
             */
            public void setFree(boolean free) {
                isFree = free;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setHighlighted(boolean highlighted) {
                isHighlighted = highlighted;
            }

            public void setHighlightedColor(String highlightedColor) {
                this.highlightedColor = highlightedColor;
            }

            public void setHighlightedText(String highlightedText) {
                this.highlightedText = highlightedText;
            }

            public void setMatureContent(boolean matureContent) {
                isMatureContent = matureContent;
            }

            public void setGetSample(boolean getSample) {
                isGetSample = getSample;
            }

            public void setProduct(WidgetProductInfo product) {
                this.product = product;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public void setNavigationHint(String navigationHint) {
                this.navigationHint = navigationHint;
            }

            /**
             * setRating and getRating sit after the other accessors but work the same way; any
             * float, including negative or NaN, is accepted.
             */
            public void setRating(float rating) {
                this.rating = rating;
            }

            public float getRating() {
                return rating;
            }
        }
    }
}
