/*
 * Serializable Gson model of a promotion banner: package ids, SKU, purchase id, promotion text,
 * image URL, subscription string, descriptions and an active flag.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.catalogapi.meta.PromotionDescription;

public class BannerPromotionInfo implements Serializable {

    @SerializedName(value = "packageId")
    private String packageId;

    @SerializedName(value = "packageIdForTrack")
    private String packageIdForTrack;

    @SerializedName(value = "isPromoActive")
    private boolean isPromoActive;

    @SerializedName(value = "sku")
    private String sku;

    @SerializedName(value = "canPurchaseId")
    private String canPurchaseId;

    @SerializedName(value = "promotionText")
    private String promotionText;

    @SerializedName(value = "imageUrl")
    private String imageUrl;

    /**
     * The JSON key is spelled subscribtion, so changing this string would stop Gson from filling
     * the field.
     */
    @SerializedName(value = "subscribtion")
    private String subscribtion;

    @SerializedName(value = "descriptions")
    private PromotionDescription descriptions;

    /**
     * A null package-for-track id comes back as an empty string, as do the package id and SKU
     * below, so callers can compare or concatenate without null checks; the other getters return
     * null when their key was absent.
     */
    public String getPackageIdForTrack() {
        if(packageIdForTrack == null)
            return "";
        else
            return packageIdForTrack;
    }

    public String getPackageId() {
        if(packageId == null)
            return "";
        else
            return packageId;
    }

    public String getSku() {
        if(sku == null)
            return "";
        else
            return sku;
    }

    public String getCanPurchaseId() {
        return canPurchaseId;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubscribtion() {
        return subscribtion;
    }

    /**
     * Returns the object parsed from the descriptions key, or null if that key was absent.
     */
    public PromotionDescription getDesctiption() {
        return descriptions;
    }

    public boolean isPromoActive() {
        return isPromoActive;
    }

}
