package melnevex.libv3.ui.v4.dialog.price.option;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;

/**
 * A Google Play product. The backend gives only the product id; the price is the store's, so the
 * row shows PENDING_PRICE (drawn as pending by the price list) and the store shows the price.
 */
public class GooglePurchaseOption extends BasePurchaseOption {

    public static final String PENDING_PRICE = "PENDINGPRICE";

    private final GooglePurchaseInfo info;
    private final boolean onePrice;

    public GooglePurchaseOption(String author, GooglePurchaseInfo info, String issueCode, boolean subscriptionIssues,
                                boolean onePrice, ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
        this.onePrice = onePrice;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return onePrice ? PriceItemType.INAPP_ONEPRICE : PriceItemType.INAPP;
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
        return 1;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return PENDING_PRICE;
    }

    /**
     * The Play product id is what the store sells, so it is the purchase code.
     */
    @Override
    public String getPurchaseCode() {
        return info.getProductId();
    }

    @Override
    public String getPurchaseMethod() {
        return "GOOGLE";
    }
}
