/*
 * Describes one item in a discount pricing exchange, sent as input and also parsed back as a
 * result. The three-argument constructor sets only the purchase code, type and payment method that
 * identify the item. Product id, currency, the three prices and the item message are filled only
 * when Gson parses a response.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountPurchaseItemInfo {

    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseCode")
    private String purchaseCode;
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @SerializedName("type")
    private String type;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("originalPrice")
    private double originalPrice;
    @SerializedName("discountPrice")
    private double discountPrice;
    @SerializedName("price")
    private double price;
    @SerializedName("itemMessage")
    private String itemMessage;

    /**
     * Prices stay at 0.0 and product id, currency and message stay null until a parsed response
     * fills them. The argument order is code, type, method, not the order of the fields.
     */
    public DiscountPurchaseItemInfo(String purchaseCode, String type, String paymentMethod) {
        this.purchaseCode = purchaseCode;
        this.type = type;
        this.paymentMethod = paymentMethod;
    }

    /**
     * No-argument constructor that Gson can use to build instances while parsing a response.
     */
    public DiscountPurchaseItemInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getType() {
        return type;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getItemMessage() {
        return itemMessage;
    }
}
