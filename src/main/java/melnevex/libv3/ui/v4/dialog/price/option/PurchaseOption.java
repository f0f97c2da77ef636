package melnevex.libv3.ui.v4.dialog.price.option;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;

/**
 * One row of the price dialog: a way to buy one item (or a run of issues). The purchase flow
 * routes on getPriceItemType first (Google Play types go to the store) and then on
 * getPurchaseMethod ("AIS", "FREE", anything else goes to the cart).
 */
public interface PurchaseOption extends Serializable {

    enum PriceItemType {
        /** Google Play product. */
        INAPP,
        /** Google Play one-price product. */
        INAPP_ONEPRICE,
        /** Local payment channels (cart, AIS). */
        OTHERS,
        /** Free of charge. */
        FREE,
        /** Test purchase, for sandbox mode and test users. */
        SANDBOX,
        /** Placeholder row of an issue the user already owns. */
        CUSTOM_ALREADYBUY,
        /** Section header, not an option. */
        HEADER
    }

    PriceItemType getPriceItemType();

    List<Integer> getImageResources();

    String getTextPromotion();

    List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos();

    String getImageUrl();

    float getPrice();

    String getCurrencyString();

    int getIssueCount();

    taxIncludeInfo gettaxIncludeInfo();

    String getTitle();

    String getPriceText();

    String getPurchaseCode();

    String getPurchaseMethod();

    boolean isSubscriptionIssues();

    ContentType getContentType();

    String getIssueCode();

    String getAuthor();

    boolean isDisney();
}
