package melnevex.libv3.ui.v4.dialog.price.option;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.SandboxPurchaseInfo;

/**
 * A test option, listed only in sandbox mode or for test users. It goes through the cart like the
 * local channels, with the "SANDBOX" method, so the backend settles it.
 */
public class SandboxPurchaseOption extends BasePurchaseOption {

    public static final String METHOD_SANDBOX = "SANDBOX";

    private final SandboxPurchaseInfo info;

    public SandboxPurchaseOption(String author, SandboxPurchaseInfo info, String issueCode, boolean subscriptionIssues,
                                 ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.SANDBOX;
    }

    @Override
    public String getTextPromotion() {
        return info.getPromotionText();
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
        return METHOD_SANDBOX;
    }

    @Override
    public String getPurchaseCode() {
        return info.getPurchaseCode();
    }

    @Override
    public String getPurchaseMethod() {
        return METHOD_SANDBOX;
    }
}
