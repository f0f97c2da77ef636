/*
 * Holds one entry of the "others" purchase list, parsed by Gson, with what is needed to show and
 * charge it: a numeric price with its display text and currency code, the purchase code and
 * method, promotion text, title, issue amount and image. It also carries the local payment
 * channels and the tax-inclusion details as nested models. Every field is read-only once parsed.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;

public class OthersPurchaseInfo implements Serializable {
    /**
     * The numeric price and priceText arrive as separate keys. Nothing here derives one from the
     * other, so the text is shown exactly as the server formatted it.
     */
    @SerializedName(value = "price")
    private float price;
    @SerializedName(value = "priceText")
    private String priceText;
    @SerializedName(value = "currencyCode")
    private String currencyCode;
    @SerializedName(value = "purchaseCode")
    private String purchaseCode;
    @SerializedName(value = "method")
    private String method;
    @SerializedName(value = "promotionText")
    private String promotionText;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "issueAmount")
    private int issueAmount;
    @SerializedName(value = "imageUrl")
    private String imageUrl;
    @SerializedName(value = "channel")
    private List<OthersLocalPaymentChannelInfo> channel;
    @SerializedName(value = "taxInclude")
    private taxIncludeInfo taxInclude;

    public float getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getMethod() {
        return method;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTitle() {
        return title;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<OthersLocalPaymentChannelInfo> getChannel() {
        return channel;
    }

    public taxIncludeInfo getTaxInclude() {
        return taxInclude;
    }

}
