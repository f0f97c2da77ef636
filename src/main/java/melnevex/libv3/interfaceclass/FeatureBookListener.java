package melnevex.libv3.interfaceclass;

import melnevex.lib.ui.custom.popupmenu.QuickAction;

/**
 * Actions of the quick-action menu of a shop book/magazine row, each given the item's link (or
 * issue code for a preview).
 */
public interface FeatureBookListener {

    void onActionMenuShown(String linkUrl, QuickAction menu);

    void onItemClick(String linkUrl);

    void onPreview(String issueCode);

    void onAddToWishlist(String linkUrl, QuickAction menu);

    void onRemoveFromWishlist(String linkUrl, QuickAction menu, int position);

    void onBuyPurchaseOption(String linkUrl);

    void onShareFacebook(String linkUrl);

    void onShareTwitter(String linkUrl);

    void onShareEmail(String linkUrl);

    void onShareMessage(String linkUrl);

    void onShareLine(String linkUrl);
}
