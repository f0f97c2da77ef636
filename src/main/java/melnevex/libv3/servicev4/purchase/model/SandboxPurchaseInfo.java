/*
 * Holds a sandbox purchase option parsed by Gson. It has the same purchase code, title, issue
 * amount and image URL as the free option, plus a promotion text, and all fields are read-only
 * after parsing.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SandboxPurchaseInfo implements Serializable {
    @SerializedName(value = "purchaseCode")
    private String purchaseCode;
    @SerializedName(value = "promotionText")
    private String promotionText;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "issueAmount")
    private int issueAmount;
    @SerializedName(value = "imageUrl")
    private String imageUrl;

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTitle() {
        return title;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
