package melnevex.lib.data;

import java.io.Serializable;

/**
 * One line of a payment: what is bought (purchase code, kind of product, how many issues), its
 * price and title, and the issue it is for.
 */
public class PayItemInfo implements Serializable {
    private final String purchaseCode;
    private final int issueCount;
    private final String productType;
    private final float price;
    private final String title;
    private final String issueCode;

    public PayItemInfo(String purchaseCode, int issueCount, String productType, float price, String title, String issueCode) {
        this.purchaseCode = purchaseCode;
        this.issueCount = issueCount;
        this.productType = productType;
        this.price = price;
        this.title = title;
        this.issueCode = issueCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public int getIssueCount() {
        return issueCount;
    }

    public String getProductType() {
        return productType;
    }

    public float getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getIssueCode() {
        return issueCode;
    }
}
