package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price of a store item for one payment method (e.g. "WEB_TH", "AIS", "FREE", "paysbuy"):
 * the amount, its display text and currency index (0 THB, 1 USD, 2 EUR, 3 VND, 4 PHP), the
 * purchase code, and whether it is a price for test users only.
 */
public class PriceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Code")
    private String _code;
    @SerializedName("Currency")
    private int _currency;
    @SerializedName("Id")
    private String _id;
    @SerializedName("InappId")
    private String _inappId;
    @SerializedName("IsTest")
    private boolean _isTest;
    @SerializedName("Method")
    private String _method;
    @SerializedName("Price")
    private double _price;
    @SerializedName("PriceText")
    private String _priceText;
    @SerializedName("PurchaseCode")
    private String _purchaseCode;
    @SerializedName("Discount")
    private int _discount;

    public PriceInfo(String code, int currency, String id, String inappId, boolean isTest, String method,
                     double price, String priceText, String purchaseCode, int discount) {
        _code = code;
        _currency = currency;
        _id = id;
        _inappId = inappId;
        _isTest = isTest;
        _method = method;
        _price = price;
        _priceText = priceText;
        _purchaseCode = purchaseCode;
        _discount = discount;
    }

    public String getCode() {
        return _code;
    }

    public int getCurrency() {
        return _currency;
    }

    public String getId() {
        return _id;
    }

    public String getInappId() {
        return _inappId;
    }

    public boolean getIsTest() {
        return _isTest;
    }

    public String getMethod() {
        return _method;
    }

    public double getPrice() {
        return _price;
    }

    public String getPriceText() {
        return _priceText;
    }

    public String getPurchaseCode() {
        return _purchaseCode;
    }

    public int getDiscount() {
        return _discount;
    }

    /**
     * The same price in the older form audio books keep (melnevex.lib.data.PriceInfo).
     */
    public melnevex.lib.data.PriceInfo parseToolderPrice() {
        melnevex.lib.data.PriceInfo old = new melnevex.lib.data.PriceInfo();
        old.setCode(_code);
        old.setPrice(_price);
        old.setPriceText(_priceText);
        old.setCurrency(_currency);
        old.setPurchaseCode(_purchaseCode);
        return old;
    }
}
