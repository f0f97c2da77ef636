package melnevex.lib.data;

import java.io.Serializable;

/**
 * A price as shown for an item: its code and purchase code, the amount, the text to show and the
 * currency.
 */
public class PriceInfo implements Serializable {
    private String code;
    private String purchaseCode;
    private double price;
    private String priceText;
    private int currency;

    public PriceInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }
}
