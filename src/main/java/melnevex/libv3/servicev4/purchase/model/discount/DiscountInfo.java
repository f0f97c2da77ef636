/*
 * Models the result of pricing a purchase with discount codes, parsed by Gson from JSON. It holds
 * a success flag and message, the original, discount and final prices with their currency code,
 * and two lists. The lists split the items into priced purchase items and exception items. Fields
 * are only read through getters after parsing.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountInfo {

    /**
     * Maps to the JSON key isSuccess through the annotation, so renaming the Java field leaves
     * parsing unchanged.
     */
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("message")
    private String message;
    @SerializedName("originalPrice")
    private double originalPrice;
    @SerializedName("discountPrice")
    private double discountPrice;
    @SerializedName("price")
    private double price;
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * The Java name differs from the JSON key purchaseItems; a response without that key leaves
     * this list null.
     */
    @SerializedName("purchaseItems")
    private List<DiscountPurchaseItemInfo> purchaseItemsInfoList;
    /**
     * Filled from the JSON key exceptionItems; it is null when the key is absent, so callers
     * iterating it need a null check.
     */
    @SerializedName("exceptionItems")
    private List<DiscountExceptionItemInfo> discountExceptionItemInfoList;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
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

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<DiscountPurchaseItemInfo> getPurchaseItemsInfoList() {
        return purchaseItemsInfoList;
    }

    public List<DiscountExceptionItemInfo> getDiscountExceptionItemInfoList() {
        return discountExceptionItemInfoList;
    }
}
