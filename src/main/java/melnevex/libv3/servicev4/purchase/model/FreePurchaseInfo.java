/*
 * Holds one free purchase option that Gson reads from JSON. It carries the code that identifies
 * the purchase, a display title, an image URL and the issue amount, and every value is read-only
 * through getters.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreePurchaseInfo implements Serializable {
    @SerializedName(value = "purchaseCode")
    private String purchaseCode;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "issueAmount")
    private int issueAmount;
    @SerializedName(value = "imageUrl")
    private String imageUrl;

    public String getPurchaseCode() {
        return purchaseCode;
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
