package melnevex.libv3.ui.feature.book;

import melnevex.lib.analytic.BaseAnalyticsFragment;

/**
 * Base of the featured tabs of the shop (books, magazines, newspapers): each shows one shop widget
 * ("0.feature_book", "0.free_backissue_magazine" ...) as a feature page. The base remembers which
 * widget the tab shows, so a refresh (pull, or a refresh event) clears the tab and requests that
 * widget again; the tabs hook their own request into requestWidget / loadWidget.
 */
public abstract class BaseFeatureFragment extends BaseAnalyticsFragment {

    private String currentWidgetId;

    /**
     * The tab's featured list; the book tab calls it loadFeaturedBooks.
     */
    public void loadFeatured() {
        loadFeaturedBooks();
    }

    public void loadFeaturedBooks() {
    }

    /**
     * The shell's tab switcher shows this page for a store tag and hands it the deep link's
     * sub-tab; a featured page has no sub-tabs, so it only loads its featured widget if it has not
     * yet.
     */
    public void setArgument(String subTab) {
        loadFeatured();
    }

    public void loadFreeBooks() {
    }

    public void loadFreeBackIssues() {
    }

    public void loadFreeBackissue() {
        loadFreeBackIssues();
    }

    /**
     * Records the widget being requested; the tab sends the request.
     */
    protected void requestWidget(String widgetId) {
        currentWidgetId = widgetId;
    }

    protected void loadWidget(String widgetId) {
        requestWidget(widgetId);
    }

    /**
     * Clears what the tab shows and requests the same widget again. Nothing is requested before
     * the tab has loaded a widget.
     */
    public void refresh() {
        clearData();
        if (currentWidgetId != null) {
            loadWidget(currentWidgetId);
        }
    }

    public void reloadContent() {
        refresh();
    }

    protected void reload() {
        refresh();
    }

    protected void onPrepare() {
    }

    protected void clearData() {
    }

    protected String getWidgetKey() {
        return currentWidgetId;
    }

    protected String screenTitle() {
        return null;
    }

    /**
     * The featured tabs are tracked by their widget (screenTitle turns the base tracking off).
     */
    @Override
    protected String getScreenName() {
        return "feature-" + currentWidgetId;
    }
}
