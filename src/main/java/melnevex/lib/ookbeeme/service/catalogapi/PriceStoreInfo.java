/*
 * Gson model of one store price entry, filled from the JSON keys in the annotations. Its plain
 * getters and setters also let callers build or change an entry by hand.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * A store (Google Play) price of a package: the package's product id, the Play SKU, the price and
 * its currency and display text.
 */
public class PriceStoreInfo {

    @SerializedName("productId")
    private String productId;

    @SerializedName("skuFromGoogle")
    private String skuFromGoogle;

    /**
     * A double, so a fractional amount such as 35.99 is kept; it is 0 when the key is missing.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("priceCurrency")
    private String priceCurrency;

    /**
     * Stored as given; nothing here builds it from price and priceCurrency, so the two can
     * disagree if set separately.
     */
    @SerializedName("priceDisplayText")
    private String priceDisplayText;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuFromGoogle() {
        return skuFromGoogle;
    }

    public void setSkuFromGoogle(String skuFromGoogle) {
        this.skuFromGoogle = skuFromGoogle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceDisplayText() {
        return priceDisplayText;
    }

    public void setPriceDisplayText(String priceDisplayText) {
        this.priceDisplayText = priceDisplayText;
    }
}
