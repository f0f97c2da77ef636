package melnevex.libv3.ui.feature.book;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.newrelease.NewReleaseFragment;
import melnevex.libv3.ui.newrelease.NewReleaseFragment2;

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
     * sub-tab: the page loads its featured widget if it has not yet, and the new-releases sub-tab
     * opens the store's new releases over it.
     */
    public void setArgument(String subTab) {
        loadFeatured();
        openNewReleases(this, subTab, getStoreType());
    }

    /**
     * The content type of the page's store.
     */
    protected int getStoreType() {
        return ContentType.BOOK.getIntValue();
    }

    /**
     * The store's "newreleases" sub-tab: shows the new releases of contentType over the page
     * (books and magazines sorted by the widget's sort orders; newspapers, Disney books and
     * novels as paid or free lists with their top categories). False when subTab is another
     * sub-tab.
     */
    public static boolean openNewReleases(Fragment page, String subTab, int contentType) {
        if (subTab == null || !page.isAdded() || !subTab.equals(page.getString(R.string.eT))) {
            return false;
        }
        BuffetSetting setting = FragmentTabListener.getInstance().getHandler();
        DialogFragment newReleases;
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.MAGAZINE.getIntValue()) {
            newReleases = new NewReleaseFragment(contentType, setting);
        } else {
            newReleases = new NewReleaseFragment2(contentType, setting);
        }
        newReleases.show(page.getChildFragmentManager(), subTab);
        return true;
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
