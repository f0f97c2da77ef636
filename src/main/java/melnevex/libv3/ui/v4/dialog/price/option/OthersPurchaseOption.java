/*
 * Shows the backend's "others" entry as a price row. Every value that varies comes from that
 * entry, while issue code, author, type and Disney flag come from the base class. The item type is
 * always OTHERS, so the purchase flow goes on to route by getPurchaseMethod. Unlike the Google,
 * free and sandbox options, it overrides the base defaults for channels, currency and tax info.
 */
package melnevex.libv3.ui.v4.dialog.price.option;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;

/**
 * An option paid through the local channels (cart, AIS ...): price, currency, method and channels
 * come from the backend's "others" entry.
 */
public class OthersPurchaseOption extends BasePurchaseOption {

    private final OthersPurchaseInfo info;

    public OthersPurchaseOption(String author, OthersPurchaseInfo info, String issueCode, boolean subscriptionIssues,
                                ContentType contentType, boolean disney) {
        super(author, issueCode, subscriptionIssues, contentType, disney);
        this.info = info;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.OTHERS;
    }

    @Override
    public String getTextPromotion() {
        return info.getPromotionText();
    }

    /**
     * Gives a new empty list when the list is missing, so callers can loop over the result without
     * a null check.
     */
    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        // The backend may leave out the channel list.
        return info.getChannel() != null ? info.getChannel() : new ArrayList<OthersLocalPaymentChannelInfo>();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public float getPrice() {
        return info.getPrice();
    }

    @Override
    public String getCurrencyString() {
        // The entry's currency code replaces the base class's empty default.
        return info.getCurrencyCode();
    }

    @Override
    public int getIssueCount() {
        // The number of issues this option buys, taken as the backend sends it, for example 12 for
        // a run of twelve issues.
        return info.getIssueAmount();
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        return info.getTaxInclude();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getPriceText() {
        return info.getPriceText();
    }

    @Override
    public String getPurchaseCode() {
        // Purchase code and method pass through untouched. The method decides the route: "AIS"
        // goes to AIS and any other value goes to the cart.
        return info.getPurchaseCode();
    }

    @Override
    public String getPurchaseMethod() {
        return info.getMethod();
    }
}
