/*
 * Declares every shell action as a default method, grouped by concern, and each body either does
 * nothing or returns a constant, so an implementation receives only the calls it overrides and a
 * caller cannot tell whether a call was handled. String getters fall back to "" and getBuffetView
 * falls back to null, so only the latter needs a null check. Methods that share parameters but
 * differ in name, such as the login and tabs-visibility variants, are separate entry points:
 * overriding one leaves the others as no-ops.
 */
package melnevex.libv3.ui.base.shop;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

/**
 * The shell's callback that tabs, dialogs and item views drive: FragmentTabs hands its implementation
 * (fragmentFactory) to the pages it builds and registers it in FragmentTabListener, whose accessors all
 * return it. A second implementation (AutoDownloadService) stands in while no FragmentTabs runs, so every
 * method has a default that does nothing and each implementation overrides what it handles.
 */
public interface BuffetSetting {

    // pages and tabs
    default void onSelectPage(int page) {}
    default void onRouteToScreen(String screenName, String screenUrl) {}
    /**
     * Without an override this returns "", so comparing it with a real tab tag simply fails to
     * match instead of throwing.
     */
    default String getCurrentTabTag() { return ""; }
    default void onTabChanged(String tabTag, String subTab) {}
    default void onTabSelected(int index) {}
    default void onSelectTab(boolean animate, boolean reselect) {}
    default void changeTab(boolean toBuffet, boolean reload) {}
    default void openTab(String tabTag, String subTab) {}
    default void openPage(String page, String label) {}
    default String getCurrentPage() { return ""; }
    default void refreshCurrentPage() {}
    default String getCurrentTab() { return ""; }
    default String getCurrentTabName() { return ""; }
    default String getTitle() { return ""; }
    default String getTabName() { return ""; }
    default String getSource() { return ""; }
    default String getStoreMode() { return ""; }
    default void onSwitchChanged() {}
    default void onExplore(ContentType type) {}
    default void openLibrary(ContentType type) {}
    default void openContentType(ContentType contentType) {}
    default void onContentTypeChanged(ContentType contentType) {}
    default void openHistory() {}
    default void openPromotion() {}
    default void openStore(String page, String label) {}
    /**
     * QuickSettingDialog calls this with a null page, so an implementation has to accept null
     * here.
     */
    default void openSettings(String page) {}
    default void openShare() {}
    default void onOptionMenu() {}
    default void onQuickSetting(String resourceId) {}
    default void openLink(String linkUrl, String title) {}
    default void openContent(int contentType, String id, String parId, AudioBookInfo audioBook) {}
    default void onItemSelected(int type, String contentCode, String authorName, AudioBookInfo audioBookInfo) {}

    // tab bar and counters
    default void hideBottomBar() {}
    default void showBottomBar() {}
    default void setVisible(boolean visible) {}
    default void setEnabled(boolean enabled) {}
    default void setTabEnabled(boolean enabled) {}
    default void setTabVisible(boolean visible) {}
    default void setNavigationEnabled(boolean enabled) {}
    /**
     * These three setters take the same arguments but are distinct methods; an implementation that
     * overrides only one gets nothing from calls made to the other two.
     */
    default void onTabsVisibility(boolean signupPackage, boolean isFreemium) {}
    default void setTabsVisibility(boolean signupPackage, boolean isFreemium) {}
    default void setTabsVisible(boolean signupPackage, boolean isFreemium) {}
    default void onShelfTabChanged(boolean show) {}
    default void onBadgeConsumed() {}
    default void setBottomCounter(String content) {}
    /**
     * The default "" keeps callers that display or concatenate the counter free of null checks.
     */
    default String getBottomCounter() { return ""; }
    default void reset() {}

    // account
    default void onLogin(boolean navigationEnable, boolean forceLogin) {}
    default void onLoginAuto(boolean isLandScape) {}
    /**
     * login, showLogin, openLogin and requestLogin share one signature but are independent, so
     * each must be overridden on its own to react.
     */
    default void login(boolean isLandScape) {}
    default void showLogin(boolean isLandScape) {}
    default void openLogin(boolean isLandScape) {}
    default void requestLogin(boolean isLandScape) {}
    default void onPerformLogin() {}
    default void refreshToken() {}
    default void setLoggedIn(boolean loggedIn) {}
    default void onUserInfoUpdated(boolean reload) {}
    default void logout() {}
    /**
     * The no-argument and the title/message forms of onLogout are separate overloads; overriding
     * one does not route the other.
     */
    default void onLogout() {}
    default void onLogout(String title, String message) {}

    // library
    default void onLibraryChanged(boolean reload, boolean isFreemium) {}
    default void refreshLibrary(boolean reload, boolean isFreemium) {}
    default void refresh(boolean reload, boolean isFreemium) {}
    /**
     * This no-argument refresh is independent of refresh(boolean, boolean) above; each does
     * nothing unless overridden.
     */
    default void refresh() {}

    // buffet, membership, purchases
    default MagazineBuffetView getBuffetView() { return null; }
    default void onMyBuffet() {}
    default void openMembership(String packageId, String paymentMethod) {}
    default void openBuffetPlan(String packageId, String paymentMethod) {}
    default void openPackage(String packageId, String paymentMethod) {}
    default void openBuyPack(String packageId, String packageName) {}
    default void openPurchase(String packageId, String paymentMethod) {}
    default void openUpgrade() {}
    default void onUpgradePlan(String packageId, String paymentMethod) {}
    default void onFreeTrial() {}
    default void setTrialMenuVisible(boolean visible) {}
    /**
     * extra is typed as Object, so an implementation has to check its runtime type before casting.
     */
    default void onPaymentResult(int action, Object extra) {}
    default void setPaymentStatus(boolean success) {}
    /**
     * This two-flag form is a separate overload from the one above; a caller's choice of form
     * decides which override runs.
     */
    default void setPaymentStatus(boolean success, boolean reload) {}

    // messages
    default void showMessage(String message) {}
    /**
     * Like the other message methods, this shows nothing by default.
     */
    default void showMessage(String title, String message) {}
    default void showMessageWithAction(String title, String message) {}
    default void showAlert(String title, String message) {}
    default void showDialog(String title, String message) {}
    default void onMessage(String title, String message) {}
    default void onError(String message) {}

    // list state (AutoDownloadService)
    default void onToggle(boolean collapsed, boolean forceReload) {}
    /**
     * model arrives as Object, so a handler must check its type before using it.
     */
    default void onDataChanged(int index, Object model) {}
    default void setLoading(boolean isLoading) {}
    default void onRefresh() {}
    /**
     * These run only when a caller invokes them on the callback; nothing in this interface links
     * them to Android lifecycle callbacks.
     */
    default void onStart() {}
    default void onStop() {}
    default void onResume() {}
    default void onPause() {}
    default void onReload() {}
    default void onClear() {}
    default void onScrollToTop() {}
    default void onStateChanged(boolean isActive, boolean isBusy) {}
    /**
     * By default a back press routed here is swallowed, with no fallback navigation.
     */
    default void onBackPressed() {}
}
