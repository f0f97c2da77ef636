/*
 * Callbacks of the detail and back-issue screens, gathered in one interface. Every method is a
 * default no-op, so a screen implements only the events it raises, and an event without an
 * override does nothing. They fall into groups: navigation requests with no arguments; tag taps
 * carrying the tapped view, a code, a tag name and a content type; widget events carrying widget
 * and head codes with a number; and review events carrying a code with text and a rating.
 */
package melnevex.libv3.listener;

import android.view.View;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Actions of the detail/back-issue screens: reviews, widget and book taps, navigation requests. Implementers handle the ones their screen offers.
 */
public interface ReviewListener {

    /**
     * The requests from here to onCloseRequested carry no data; the implementer picks the
     * destination.
     */
    default void onShowPaymentDiscount() {
    }

    /**
     * Separate from onLogin and onLogout further down; overriding one pair does not catch calls to
     * the other.
     */
    default void onLoginRequested() {
    }

    default void onLogoutRequested() {
    }

    default void onRegisterRequested() {
    }

    default void onLibraryRequested() {
    }

    default void onShopRequested() {
    }

    default void onSearchRequested() {
    }

    default void onSettingsRequested() {
    }

    default void onNotificationsRequested() {
    }

    default void onCoinsRequested() {
    }

    default void onTopUpRequested() {
    }

    default void onSubscriptionRequested() {
    }

    default void onPromotionRequested() {
    }

    default void onCategoryRequested() {
    }

    default void onRankingRequested() {
    }

    default void onWishlistRequested() {
    }

    default void onHistoryRequested() {
    }

    default void onDownloadRequested() {
    }

    default void onShareRequested() {
    }

    default void onHelpRequested() {
    }

    default void onCloseRequested() {
    }

    /**
     * onBookSelected and onBookClick take the same arguments but are separate methods, so an
     * override must match the one the screen calls.
     */
    default void onBookSelected(BookInfo item, int position) {
    }

    /**
     * onWidgetSelected and onWidgetClick are likewise separate, though both take a widget and a
     * number.
     */
    default void onWidgetSelected(WidgetInfo topyen, int position) {
    }

    /**
     * Overloaded by argument count with onItemSelected(section, position); a call with one int
     * reaches only this one.
     */
    default void onItemSelected(int position) {
    }

    /**
     * Overloaded with the no-argument onLoadMore below; each needs its own override.
     */
    default void onLoadMore(int position, int count) {
    }

    default void onOpenUrl(String url) {
    }

    /**
     * The tag-tap methods down to onKeywordClicked share one shape: the tapped view, a code, the
     * tag name and a content type.
     */
    default void onIllustratorClicked(View view, String bookCode, String tagName, int contentType) {
    }

    default void onTranslatorClicked(View view, String bookCode, String tagName, int contentType) {
    }

    default void onSeriesClicked(View view, String bookCode, String tagName, int contentType) {
    }

    default void onCategoryClicked(View view, String bookCode, String tagName, int contentType) {
    }

    default void onPublisherClicked(View view, String code, String tagName, int type) {
    }

    default void onAuthorClicked(View view, String code, String tagName, int type) {
    }

    default void onTagClicked(View view, String code, String tagName, int type) {
    }

    default void onSeeAllClicked(String widgetName, String code, int type) {
    }

    default void onKeywordClicked(View view, String bookCode, String tagName, int contentType) {
    }

    default void onLikeChanged(String code, boolean isLike) {
    }

    default void onShowDiscount() {
    }

    default void onOpenShop() {
    }

    default void onTabSelected(int position) {
    }

    default void onItemSelected(int section, int position) {
    }

    /**
     * The widget methods with this signature differ only by which part of the widget was touched:
     * item, long press, more, header, banner, cover, share or wish.
     */
    default void onWidgetItemClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onCodeSelected(String code) {
    }

    /**
     * onReviewSubmitted (code, text, rating) and onSubmitReview (title, body, rating) are separate
     * methods with different arguments.
     */
    default void onReviewSubmitted(String code, String reviewText, int rateNumber) {
    }

    default void onReviewStateChanged(String code, boolean isReview) {
    }

    default void onBookClick(BookInfo bookInfo, int position) {
    }

    default void onWidgetClick(WidgetInfo widget, int rateNumber) {
    }

    default void onOpenLibrary() {
    }

    default void onWidgetItemLongClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenWishList() {
    }

    default void onWidgetMoreClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenSetting() {
    }

    default void onWidgetHeaderClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenSearch() {
    }

    default void onWidgetBannerClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenNotification() {
    }

    default void onWidgetCoverClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenCategory() {
    }

    default void onWidgetShareClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onOpenProfile() {
    }

    default void onWidgetWishClick(View view, String widgetCode, String headCode, int rateNumber) {
    }

    default void onLogin() {
    }

    default void onLogout() {
    }

    default void onPurchaseFinished() {
    }

    default void onRefresh() {
    }

    default void onLoadMore() {
    }

    default void onBack() {
    }

    default void onClose() {
    }

    default void onRetry() {
    }

    default void onShare() {
    }

    default void onRestore() {
    }

    default void onSync() {
    }

    default void onUpdate() {
    }

    /**
     * Takes a title and a body, unlike onReviewSubmitted, which takes an item code and one review
     * text.
     */
    default void onSubmitReview(String title, String body, int rating) {
    }
}
