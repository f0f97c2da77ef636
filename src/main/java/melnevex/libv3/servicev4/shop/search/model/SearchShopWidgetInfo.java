/*
 * Gson-mapped, Serializable model of one shop search widget. It holds Google Play and App Store
 * product ids (regular and one-price), other payment methods, and free, highlight, mature and
 * sample flags. It also carries a nested WidgetProductInfo, image and link URLs and a navigation
 * hint. Fields are filled from JSON by their SerializedName keys and read back through getters.
 * toFeatureItemInfo is the single step that turns the parsed data into a UI widget item, choosing
 * the item type from navigationHint.
 */
package melnevex.libv3.servicev4.shop.search.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.feature.model.AudioWidgetItem;
import melnevex.libv3.ui.feature.model.DefaultWidgetItem;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class SearchShopWidgetInfo implements Serializable {
    /**
     * Known navigationHint values; only TYPE_NAVIGATION_AUDIO is consulted inside this class, by
     * toFeatureItemInfo.
     */
    public static String TYPE_NAVIGATION_BOOK = "book";
    public static String TYPE_NAVIGATION_MAGAZINE = "magazine";
    public static String TYPE_NAVIGATION_MAGAZINEISSUE = "magazineissue";
    /**
     * Newspapers reuse the magazine value, so a hint of "magazine" covers both and cannot tell
     * them apart.
     */
    public static String TYPE_NAVIGATION_NEWSPAPER = TYPE_NAVIGATION_MAGAZINE;
    public static String TYPE_NAVIGATION_AUDIO = "audio";
    public static String TYPE_NAVIGATION_DISNEY = "disney";
    public static String TYPE_NAVIGATION_SKILLLANE = "skilllane";

    @SerializedName("googlePlayProductId")
    private String googlePlayProductId;
    @SerializedName("googlePlayOnePriceProductId")
    private String googlePlayOnePriceProductId;
    @SerializedName("appStoreProductId")
    private String appStoreProductId;
    @SerializedName("appStoreOnePriceProductId")
    private String appStoreOnePriceProductId;
    @SerializedName("otherPaymentMethods")
    private List<OtherPaymentMethodInfo> otherPaymentMethods = new ArrayList<>();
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
    @SerializedName("product")
    private WidgetProductInfo product;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("navigationHint")
    private String navigationHint;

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
     * TextUtils.equals is null-aware and case-sensitive. A hint of "audio" yields an
     * AudioWidgetItem wrapping this object, while "book", "Audio" or a null hint all fall through
     * to DefaultWidgetItem.
     */
    public ExtendedWidgetItem toFeatureItemInfo() {
        if (TextUtils.equals(navigationHint, TYPE_NAVIGATION_AUDIO)) {
            return new AudioWidgetItem(this);
        }
        return new DefaultWidgetItem(this);
    }
}
