package melnevex.libv3.listener;

import melnevex.lib.ui.custom.popupmenu.QuickAction;

/**
 * Actions of the menu of a shop item (book, magazine issue ...), each given the item's code.
 */
public interface FeatureActionListener {

    void onReadSample(String itemCode);

    void onPreview(String issueCode);

    void onBuy(String itemCode);

    void onAddToWishlist(String itemCode, QuickAction menu);

    void onRemoveFromWishlist(String itemCode, QuickAction menu, int position);

    void onShareFacebook(String itemCode);

    void onShareTwitter(String itemCode);

    void onShareEmail(String itemCode);

    void onShareMessage(String itemCode);

    void onShareLine(String itemCode);

    default void onMenuShown(String itemCode, QuickAction menu) {
    }

    /**
     * Add a book (book, novel, Disney book) to the wish list.
     */
    void onAddBook(String itemCode);

    /**
     * Add a magazine or newspaper issue to the wish list.
     */
    void onAddIssue(String itemCode);

    /**
     * Remove the item from the wish list.
     */
    void onReport(String itemCode, QuickAction menu);

    void onReport(String itemCode, QuickAction menu, int position);

    default void onOpenPoint(String itemCode) {
    }

    default void onEnterVote(String itemCode) {
    }

    default void onShowMemberVote(String itemCode) {
    }

    default void onShowPublicVote(String itemCode) {
    }

    default void onShowContribution(String itemCode) {
    }

    default void onFollowLink(String itemCode) {
    }
}
