/*
 * Holds one priced product as Gson reads it: product and purchase codes, a numeric price with a
 * currency code, a subscription length, a payment URL, and display strings for the promotional,
 * full and discounted prices. All fields are private and have only getters, so values arrive only
 * through deserialization. Implementing Serializable lets instances travel as serialized Java
 * objects.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchasableItem implements Serializable {

    private static final long SERIAL_VERSION_ID = -8536408572588435756L;

    @SerializedName("productCode")
    private String productCode;
    @SerializedName("purchaseCode")
    private String purchaseCode;
    /**
     * A double, so an amount like 99.5 keeps its fraction. Display formatting comes from the
     * separate text fields, not from this value.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("description")
    private String description;
    /**
     * Zero when the key is absent, since an int field keeps its default.
     */
    @SerializedName("subscriptionLength")
    private int subscriptionLength;
    @SerializedName("paymentUrl")
    private String paymentUrl;
    /**
     * False when the key is absent. The texts below are strings supplied as they are; none of them
     * is derived from price in this class.
     */
    @SerializedName("isPromotionPrice")
    private boolean isPromotionPrice;
    @SerializedName("promotionTextStrike")
    private String promotionTextStrike;
    @SerializedName("promotionText")
    private String promotionText;
    @SerializedName("priceText")
    private String priceText;
    @SerializedName("fullPriceText")
    private String fullPriceText;
    @SerializedName("discountPriceText")
    private String discountPriceText;

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public int getSubscriptionLength() {
        return subscriptionLength;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public boolean isPromotionPrice() {
        return isPromotionPrice;
    }

    public String getPromotionTextStrike() {
        return promotionTextStrike;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getFullPriceText() {
        return fullPriceText;
    }

    public String getDiscountPriceText() {
        return discountPriceText;
    }
}
