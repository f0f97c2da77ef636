package melnevex.libv3.ui.v4.purchase.item;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.v4.dialog.price.info.PriceDialogInfo;

/**
 * An item the purchase flows can price and buy. The price dialog reads it as its PriceDialogInfo;
 * BuyActivity receives it as an intent extra, hence Serializable. The issue code is the code the
 * item is sold and opened under; the other codes and names below are read from it.
 */
public interface PurchasableItem extends PriceDialogInfo, Serializable {

    String getCoverUrl();

    String getTitle();

    String getAuthor();

    String getIssueName();

    String getIssueCode();

    String getHeadCode();

    String getParentCode();

    ContentType getContentType();

    boolean isMarker();

    boolean isDisney();

    /**
     * No separate purchase code: prices are looked up by the issue code.
     */
    @Override
    default String getPurchaseCode() {
        return null;
    }

    /**
     * A magazine's (or newspaper's) code is its head code.
     */
    @Override
    default String getMagazineCode() {
        return getHeadCode();
    }

    default String getItemCode() {
        return getIssueCode();
    }

    default String getId() {
        return getIssueCode();
    }

    default String getContentId() {
        return getIssueCode();
    }

    default ContentType getType() {
        return getContentType();
    }

    default String getSubTitle() {
        return getIssueName();
    }

    default String getDescription() {
        return getIssueName();
    }

    /**
     * Whether the purchase-success dialog always reads OK, even when the latest issue is owned and
     * could be opened at once.
     */
    default boolean isAlwaysShowPopup() {
        return false;
    }
}
