/*
 * Drives a three-level top-chart screen: a category menu, a payment menu for one category, and a
 * paged list of chart widgets. Loading the category menu automatically loads the payment menu of
 * its first category, and that in turn loads the first widget page of the first payment menu.
 * Every request goes through the shared ShopAPI singleton with a RequestListener whose cached and
 * complete bodies feed handlers that take the same steps, so each body delivered can restart the
 * chained loads. loadWidgetPage records currentLinkUrl and currentPage, which loadMoreWidgets and
 * getCurrentLinkUrl later read.
 */
package melnevex.libv3.ui.v4.topchart;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuData;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;
import melnevex.libv3.ui.widget.item.TopchartWidgetItem;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;
import melnevex.libv3.ui.v4.topchart.item.MenuItem2;
import melnevex.libv3.ui.v4.topchart.item.PaymentMenuItem;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps no menu or widget lists itself; each result is turned into view items and passed straight
 * to the view.
 */
public class TopchartPresenter implements TopchartContract.Presenter {
    private UserSession service;
    private TopchartContract.View2 view;
    private ShopService shopService;
    /**
     * Sent unchanged with every category-menu request and fixed for the presenter's lifetime.
     */
    private int menuId;
    /**
     * Used both in the category-menu request and when wrapping each widget in a
     * TopchartWidgetItem.
     */
    private ContentType contentType;

    /**
     * Returns the URL most recently passed to loadWidgetPage, or the empty string before the first
     * call.
     */
    public String getCurrentLinkUrl() {
        return currentLinkUrl;
    }

    private String currentLinkUrl = "";

    /**
     * Holds the page argument of the last loadWidgetPage call; loadMoreWidgets adds 20 to it each
     * time, so it runs 0, 20, 40 and so on.
     */
    private int currentPage = 0;

    /**
     * Only stores its arguments; nothing is requested until loadMenu or loadWidgets is called.
     */
    public TopchartPresenter(TopchartContract.View2 view, ContentType contentType, ShopService shopService, int menuId) {
        this.view = view;
        this.shopService = shopService;
        this.service = service;
        this.contentType = contentType;
        this.menuId = menuId;
    }

    @Override
    public void loadWidgets(String widgetUrl) {
        // Always starts at page 0 with limit 20, so the view's widget list is replaced rather than
        // extended.
        loadWidgetPage(widgetUrl, 0, 20);
    }

    @Override
    public void loadMenu() {
        // Every listener path except onTokenExpired hides this indicator again.
        view.showMenuLoading();
        // The constants 0 and 200 are passed unchanged to requestTopchartMenu.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenu(contentType, 0, 200, menuId, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                // The casts here and in the other listeners are unchecked, so a body of another
                // type throws ClassCastException.
                handleCachedMenu((TopchartCategoriesMenuRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleMenu((TopchartCategoriesMenuRequestResult) body);
            }

            // Starts loading the first category's payment menu before the category list is built,
            // so both loads run while the categories are shown.
            public void handleCachedMenu(TopchartCategoriesMenuRequestResult result) {
                view.hideMenuLoading();
                // A null result, null data, or null or empty widget list all fall to the message
                // branch, which leaves any previously shown menus in place.
                if (result != null && result.getData() != null && ((TopchartCategoriesMenuData)result.getData()).getWidgets() != null && !((TopchartCategoriesMenuData)result.getData()).getWidgets().isEmpty()) {
                    loadMenuInfo(((TopchartCategoriesMenuData)result.getData()).getWidgets().get(0).getLinkUrl());
                    List<MenuItem2> menuList = new ArrayList<>();
                    for (TopchartPaymentMenuData resultMenu : ((TopchartCategoriesMenuData)result.getData()).getWidgets()) {
                        menuList.add(new PaymentMenuItem(resultMenu));
                    }
                    view.showMenus(menuList);
                } else view.showMessage("menu is empty");
            }

            // Takes the same steps as the cached handler; if both bodies arrive, loadMenuInfo and
            // the widget load behind it run twice.
            public void handleMenu(TopchartCategoriesMenuRequestResult result) {
                view.hideMenuLoading();
                if (result != null && result.getData() != null && ((TopchartCategoriesMenuData)result.getData()).getWidgets() != null && !((TopchartCategoriesMenuData)result.getData()).getWidgets().isEmpty()) {
                    loadMenuInfo(((TopchartCategoriesMenuData)result.getData()).getWidgets().get(0).getLinkUrl());
                    List<MenuItem2> menuList = new ArrayList<>();
                    for (TopchartPaymentMenuData resultMenu : ((TopchartCategoriesMenuData)result.getData()).getWidgets()) {
                        menuList.add(new PaymentMenuItem(resultMenu));
                    }
                    view.showMenus(menuList);
                } else view.showMessage("menu is empty");
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                // Hides loading only; no message is shown and the old menus stay.
                view.hideMenuLoading();
            }
        });
    }

    @Override
    public void loadMenuInfo(String url) {
        // Shows the payment-menu indicator, which the handlers and onError hide again.
        view.showPaymentMenuLoading();
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenuInfo(url, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedMenuInfo((TopchartPaymentMenuRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleMenuInfo((TopchartPaymentMenuRequestResult) body);
            }

            // Loads the first payment menu's widgets at page 0, which replaces the widget list
            // before the payment menus are shown.
            public void handleCachedMenuInfo(TopchartPaymentMenuRequestResult result) {
                view.hidePaymentMenuLoading();
                if (result != null && result.getData() != null && ((TopchartPaymentMenuData)result.getData()).getWidgets() != null && !((TopchartPaymentMenuData)result.getData()).getWidgets().isEmpty()) {
                    loadWidgetPage(((TopchartPaymentMenuData)result.getData()).getWidgets().get(0).getLinkUrl(), 0, 20);
                    List<MenuItem2> menuList = new ArrayList<>();
                    for (TopchartPaymentMenuData resultMenu : ((TopchartPaymentMenuData)result.getData()).getWidgets()) {
                        menuList.add(new PaymentMenuItem(resultMenu));
                    }
                    view.showPaymentMenus(menuList);
                } else {
                    // Clears the payment menus so entries from a previously chosen category do not
                    // remain.
                    view.showPaymentMenus(new ArrayList<>());
                    view.showMessage("menu is empty");
                }
            }

            public void handleMenuInfo(TopchartPaymentMenuRequestResult result) {
                view.hidePaymentMenuLoading();
                if (result != null && result.getData() != null && ((TopchartPaymentMenuData)result.getData()).getWidgets() != null && !((TopchartPaymentMenuData)result.getData()).getWidgets().isEmpty()) {
                    loadWidgetPage(((TopchartPaymentMenuData)result.getData()).getWidgets().get(0).getLinkUrl(), 0, 20);
                    List<MenuItem2> menuList = new ArrayList<>();
                    for (TopchartPaymentMenuData resultMenu : ((TopchartPaymentMenuData)result.getData()).getWidgets()) {
                        menuList.add(new PaymentMenuItem(resultMenu));
                    }
                    view.showPaymentMenus(menuList);
                } else {
                    view.showPaymentMenus(new ArrayList<>());
                    view.showMessage("menu is empty");
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                view.hidePaymentMenuLoading();
                // Also clears the payment menus, but unlike the empty-data branch shows no
                // message.
                view.showPaymentMenus(new ArrayList<>());
            }
        });
    }

    @Override
    public void loadWidgetPage(String widgetUrl, int page, int limit) {
        // Both values are stored before the request, so loadMoreWidgets advances from this page
        // even if the request fails.
        currentLinkUrl = widgetUrl;
        currentPage = page;
        view.showWidgetLoading();
        // The listener reads the page parameter, not currentPage, so a later call that changes
        // currentPage cannot make this response append instead of replace.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartWidgetInfo(widgetUrl, page, limit, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedWidgets((TopchartWidgetJson) body);
            }

            @Override
            public void onComplete(Object body) {
                handleWidgets((TopchartWidgetJson) body);
            }

            public void handleCachedWidgets(TopchartWidgetJson result) {
                view.hideWidgetLoading();
                if (result != null && result.getData() != null && !((TopchartWidgetJson.TopchartWidgetListInfo) result.getData()).getWidgets().isEmpty()) {
                    List<ExtendedWidgetItem> widgets = new ArrayList<>();
                    for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo topchartWidgetInfo : result.getData().getWidgets()) {
                        widgets.add(new TopchartWidgetItem(topchartWidgetInfo, contentType));
                    }

                    // The first page replaces the list, later pages are appended
                    if (page == 0) view.showWidgets(widgets);
                    else view.appendWidgets(widgets);
                } else {
                    // An empty result still reaches the view: on page 0 it clears the list, on
                    // later pages it appends nothing.
                    view.showMessage("widgets is empty");
                    if (page == 0) view.showWidgets(new ArrayList<>());
                    else view.appendWidgets(new ArrayList<>());
                }
            }

            public void handleWidgets(TopchartWidgetJson result) {
                view.hideWidgetLoading();
                if (result != null && result.getData() != null && !result.getData().getWidgets().isEmpty()) {
                    List<ExtendedWidgetItem> widgets = new ArrayList<>();
                    for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo topchartWidgetInfo : result.getData().getWidgets()) {
                        widgets.add(new TopchartWidgetItem(topchartWidgetInfo, contentType));
                    }

                    if (page == 0) view.showWidgets(widgets);
                    else view.appendWidgets(widgets);
                } else {
                    view.showMessage("widgets is empty");
                    if (page == 0) view.showWidgets(new ArrayList<>());
                    else view.appendWidgets(new ArrayList<>());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onError(@NotNull ErrorInfo error) {
                view.hideWidgetLoading();
                // Same replace-or-append rule as the handlers, with an empty list, so a failed
                // first page clears stale widgets.
                if (page == 0) view.showWidgets(new ArrayList<>());
                else view.appendWidgets(new ArrayList<>());
            }
        });
    }


    @Override
    public void refreshMenuInfo(String url) {
        // Reruns loadMenuInfo, which also reloads widget page 0 of the first payment menu.
        loadMenuInfo(url);
    }

    @Override
    public void loadMoreWidgets(String widgetUrl) {
        // page is the start offset the service takes, so the next page starts 20 items on.
        loadWidgetPage(widgetUrl, currentPage + 20, 20);
    }
}
