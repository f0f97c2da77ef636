package melnevex.libv3.ui.v4.dialog.price.option;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;

/**
 * An option the backend offers at no charge (its "free" entry). Its method is FREE, so the
 * purchase flow adds the item to the library instead of taking payment; the backend still decides
 * whether the user may have it.
 */
public class PaidPurchaseOption extends BasePurchaseOption {

    public static final String METHOD_FREE = "FREE";

    private final FreePurchaseInfo info;

    public PaidPurchaseOption(String author, FreePurchaseInfo info, String issueCode, boolean subscriptionIssues,
                              ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.FREE;
    }

    @Override
    public String getTextPromotion() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public int getIssueCount() {
        return info.getIssueAmount();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return "Free";
    }

    @Override
    public String getPurchaseCode() {
        return info.getPurchaseCode();
    }

    @Override
    public String getPurchaseMethod() {
        return METHOD_FREE;
    }
}
