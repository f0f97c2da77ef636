/*
 * Callback contract through which shop item views report user actions to their host: opening a
 * book directly, at an index or by code, widget clicks, wish-list, sample and purchase requests,
 * taps on favorite, share, download, read, buy, comment, rate and detail, and analytics events.
 * Every method except onTrackEvent receives the FeatureItem concerned.
 */
package melnevex.libv3.shop.action;

import melnevex.lib.ui.custom.listener.WishStatusListener;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItem;

public interface ShopActionListener {
    void onTrackEvent(String action, String label, String item, int value);
    void onOpenBook(FeatureItem featureItem);
    void onOpenBookAt(FeatureItem featureItem, int index);
    void onOpenBookByCode(FeatureItem item, String bookCode);
    void onWidgetItemClicked(FeatureItem currentItem, String actionType, WidgetInfoServiceV4 widgetInfoServiceV4, int index);
    void onWishListRequested(FeatureItem item, WishStatusListener listener);
    void onSampleRequested(FeatureItem item);
    void onPurchaseRequested(FeatureItem item, String store);
    void onFavoriteClicked(FeatureItem item);
    void onShareClicked(FeatureItem item);
    void onDownloadClicked(FeatureItem item);
    void onReadClicked(FeatureItem item);
    void onBuyClicked(FeatureItem item);
    void onCommentClicked(FeatureItem item);
    void onRateClicked(FeatureItem item);
    void onDetailClicked(FeatureItem item);
}
