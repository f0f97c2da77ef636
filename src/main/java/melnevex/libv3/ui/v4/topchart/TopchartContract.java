package melnevex.libv3.ui.v4.topchart;

import java.util.List;

import melnevex.libv3.ui.v4.topchart.item.MenuItem2;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * The top chart screen: a row of categories, a row of payment menus (paid, free ...) for the chosen
 * category, and the chart's covers for the chosen menu.
 */
public interface TopchartContract {

    interface Presenter {
        void loadMenu();

        void loadMenuInfo(String url);

        void refreshMenuInfo(String url);

        void loadWidgets(String widgetUrl);

        void loadWidgetPage(String widgetUrl, int page, int limit);

        void loadMoreWidgets(String widgetUrl);
    }

    interface View2 {
        void showMenuLoading();

        void hideMenuLoading();

        void showMenus(List<MenuItem2> menus);

        void showPaymentMenuLoading();

        void hidePaymentMenuLoading();

        void showPaymentMenus(List<MenuItem2> menus);

        void showWidgetLoading();

        void hideWidgetLoading();

        void showWidgets(List<ExtendedWidgetItem> widgets);

        void appendWidgets(List<ExtendedWidgetItem> widgets);

        void showMessage(String message);
    }
}
