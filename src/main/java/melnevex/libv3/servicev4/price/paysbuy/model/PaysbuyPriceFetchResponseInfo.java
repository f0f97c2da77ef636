/*
 * Holds one priced item that Gson fills from a response: product and purchase codes, a numeric
 * price, its display text and a currency code. The class only offers getters.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

public class PaysbuyPriceFetchResponseInfo {

    @SerializedName(value = "productCode")
    private String productCode;

    @SerializedName(value = "purchaseCode")
    private String purchaseCode;

    /**
     * Because this is a primitive int, a response without this key leaves the price at zero
     * instead of null.
     */
    @SerializedName(value = "price")
    private int price;

    @SerializedName(value = "priceText")
    private String priceText;


    @SerializedName(value = "currencyCode")
    private String currencyCode;

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
