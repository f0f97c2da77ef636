package melnevex.libv3.ui.v4.dialog.price.info;

import melnevex.lib.data.type.ContentType;

/**
 * What the price dialog needs to know about the item it prices. Price lookups use the purchase
 * code when there is one, otherwise the issue code; magazines and newspapers also send the
 * magazine code.
 */
public interface PriceDialogInfo {

    String getTitle();

    String getAuthor();

    String getIssueCode();

    String getPurchaseCode();

    String getMagazineCode();

    ContentType getContentType();

    boolean isDisney();
}
