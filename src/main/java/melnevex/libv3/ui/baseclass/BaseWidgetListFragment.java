package melnevex.libv3.ui.baseclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.topseller.TopSellerWidget;

/**
 * A sortable grid of one shop widget's items (the followed books or magazines): the widget's
 * sub-widgets each hold one sort order of the list; the sort label opens the sort choices. The
 * subclass requests the widget, picks a sort and pages through it.
 * A subclass that sets up the list view instead (new releases) gets a title, a strip of top
 * categories, paid/free tabs and a list: one list per content type (magazine 0, book 1, newspaper
 * 2, Disney 5, novel 6), each loaded from a widget id; a tab switches the shown list between its
 * paid and free widget, a category shows that category's new paid or free items.
 */
public abstract class BaseWidgetListFragment<T> extends BaseAnalyticsFragment {

    static final String[] SORT_NAMES = {"Default", "Rank", "Date", "Price", "Title",
            "Rank (reverse)", "Date (reverse)", "Price (reverse)", "Title (reverse)"};

    /** The content type of the list (book or magazine). */
    protected int buffetSetting;
    protected BuffetSetting setting;
    /** Handles the menu actions of each cover. */
    protected FeatureActionListener displayMode;
    protected View rootView;
    protected ArrayAdapter<T> adapter;
    protected List<T> items = new ArrayList<>();
    protected WidgetRequestResult widgetResult;
    protected List<WidgetInfo> sortWidgets = new ArrayList<>();
    protected int sortType;
    /** 0: every item; the shop's sub-widget id carries no filter suffix then. */
    protected int filterOption;
    protected String currentSubWidgetId;
    protected String cacheKey;
    protected String defaultCacheKey;
    protected String rankCacheKey;
    protected String dateCacheKey;
    protected String priceCacheKey;
    protected String titleCacheKey;
    protected String invertRankCacheKey;
    protected String invertDateCacheKey;
    protected String invertPriceCacheKey;
    protected String invertTitleCacheKey;
    protected boolean isLoadingMore;
    protected boolean isLoaded;

    /** Content type of the list view (new releases). */
    protected int contentType;
    /** Handles the menu actions of each row of the list view. */
    protected FeatureActionListener listId;
    protected ListView listView;
    protected TextView titleView;
    protected List<WidgetInfo> bookWidgets = new ArrayList<>();
    protected List<WidgetInfo> magazineWidgets = new ArrayList<>();
    protected List<WidgetInfo> newspaperWidgets = new ArrayList<>();
    protected List<WidgetInfo> disneyWidgets = new ArrayList<>();
    protected List<WidgetInfo> novelWidgets = new ArrayList<>();
    /** Widget id of the list now held for each type; empty until it has loaded. */
    protected String bookWidgetId = "";
    protected String magazineWidgetId = "";
    protected String newspaperWidgetId = "";
    protected String disneyWidgetId = "";
    protected String novelWidgetId = "";
    protected WidgetRequestResult bookResult, magazineResult, newspaperResult, disneyResult, novelResult;
    protected boolean bookPaidLoaded, magazinePaidLoaded, newspaperPaidLoaded, disneyPaidLoaded, novelPaidLoaded;
    protected boolean categoriesLoaded;
    /** The type (0, 1, 2, 5, 6) whose list the next widget response fills. */
    protected int widgetType;
    /** 0 paid, 1 free: the tab shown. */
    protected int priceMode;
    protected int lastPosition;
    protected boolean loadingMore;
    protected TopSellerWidget topSellerWidget;
    /** A top category shows its new items in the list. */
    protected TopSellerWidget.OnItemClickListener topSellerClickListener = new TopSellerWidget.OnItemClickListener() {
        @Override
        public void onItemClick(WidgetInfo category, int position) {
            if (titleView != null) {
                titleView.setText(category.getTitle());
            }
            loadWidgetForMode(category.getId());
        }
    };
    /** "More" goes back from a category to every new release of the type. */
    protected TopSellerWidget.OnMoreClickListener topSellerMoreListener = new TopSellerWidget.OnMoreClickListener() {
        @Override
        public void onMoreClick() {
            if (titleView != null) {
                titleView.setText(getTitle());
            }
            applyTab(priceMode, contentType);
        }
    };

    private ProgressBar loadingView;
    private TextView messageView;
    private TextView sortLabel;
    private GridView gridView;
    private LinearLayout topSellerView;
    private LinearLayout priceTabs;

    public BaseWidgetListFragment() {
        this(ContentType.BOOK.getIntValue(), null);
    }

    public BaseWidgetListFragment(int shopMode, BuffetSetting setting) {
        this.buffetSetting = shopMode;
        this.contentType = shopMode;
        this.setting = setting;
    }

    protected void requestFollowBookWidget() {
        hideLoading();
    }

    protected void requestFollowMagazineWidget() {
        hideLoading();
    }

    protected void onWidgetLoaded(WidgetRequestResult result) {
    }

    protected void applySort(int index) {
    }

    protected void loadSubWidget(String subWidgetId) {
    }

    protected void setupGridView() {
    }

    /**
     * Sets the adapter of listView; a subclass that does shows the list view instead of the grid.
     */
    protected void setupListView() {
    }

    protected void loadMore(int lastRefreshIndex, int requestDataAmount) {
    }

    /**
     * Shows list in the list view.
     */
    protected void setItems(List<T> list) {
        items = list;
        notifyListChanged();
    }

    protected void bindSection(String title, String description, List<T> widget, int type) {
    }

    protected void cleanup() {
    }

    /**
     * The title of the list view when it shows every new release (a category shows its own).
     */
    protected String getTitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return getTitle();
    }

    /**
     * Requests the list; the subclass of the list view requests its widgets itself.
     */
    protected void loadData() {
        if (buffetSetting == ContentType.MAGAZINE.getIntValue() || buffetSetting == ContentType.NEWSPAPER.getIntValue()) {
            requestFollowMagazineWidget();
        } else {
            requestFollowBookWidget();
        }
    }

    /**
     * Requests a widget whose items go to the list of widgetType.
     */
    protected void loadWidget(String widgetId) {
    }

    /**
     * Shows the type's list from its new paid widget (mediaType: the content type's value).
     */
    protected void switchToPaid(int mediaType) {
    }

    protected void switchToFree(int mediaType) {
    }

    /**
     * Shows every new release of the type, paid (index 0) or free.
     */
    protected void applyTab(int index, int mediaType) {
    }

    /**
     * Shows the new paid or free items (priceMode) of the category baseWidgetId.
     */
    protected void loadWidgetForMode(String baseWidgetId) {
    }

    /**
     * Builds or refreshes the top categories strip inside view.
     */
    protected void initTopSeller(View view) {
    }

    /**
     * Shows widgets in the list view and refreshes the top categories strip.
     */
    @SuppressWarnings("unchecked")
    protected void bindWidgets(List<WidgetInfo> widgets) {
        items = (List<T>) widgets;
        loadingMore = false;
        notifyListChanged();
        if (topSellerView != null) {
            initTopSeller(topSellerView);
        }
    }

    protected void notifyListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A list is about to be replaced by a new widget's items.
     */
    protected void reloadWidgets() {
        showLoading();
    }

    /**
     * The widgets of one content type: those whose item type names it (or names none).
     */
    protected List<WidgetInfo> loadMoreFilter(List<WidgetInfo> widgets, int contentType) {
        List<WidgetInfo> filtered = new ArrayList<>();
        String label = ContentType.parseType(contentType).getLabel();
        for (WidgetInfo widget : widgets) {
            String itemType = widget.getItemType();
            if (itemType == null || itemType.isEmpty() || itemType.equalsIgnoreCase(label)) {
                filtered.add(widget);
            }
        }
        return filtered;
    }

    private TextView createPriceTab(LayoutInflater inflater, String title, final int mode) {
        TextView tab = new TextView(inflater.getContext());
        tab.setText(title);
        tab.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceMode = mode;
                if (mode == 0) {
                    switchToPaid(contentType);
                } else {
                    switchToFree(contentType);
                }
            }
        });
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        displayMode = new SimpleFeatureBookListener(this, buffetSetting);
        listId = displayMode;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        root.addView(titleView);
        topSellerView = new LinearLayout(inflater.getContext());
        topSellerView.setOrientation(LinearLayout.VERTICAL);
        root.addView(topSellerView);
        priceTabs = new LinearLayout(inflater.getContext());
        priceTabs.addView(createPriceTab(inflater, "Paid", 0), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        priceTabs.addView(createPriceTab(inflater, "Free", 1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(priceTabs);
        sortLabel = new TextView(inflater.getContext());
        sortLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortChoices();
            }
        });
        root.addView(sortLabel);
        loadingView = new ProgressBar(inflater.getContext());
        root.addView(loadingView);
        messageView = new TextView(inflater.getContext());
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        gridView = new GridView(inflater.getContext());
        gridView.setId(AppResources.ViewIds.grid_view);
        gridView.setNumColumns(3);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView = new ListView(inflater.getContext());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        setupGridView();
        setupListView();
        boolean listMode = listView.getAdapter() != null;
        listView.setVisibility(listMode ? View.VISIBLE : View.GONE);
        gridView.setVisibility(listMode ? View.GONE : View.VISIBLE);
        titleView.setVisibility(listMode ? View.VISIBLE : View.GONE);
        topSellerView.setVisibility(listMode ? View.VISIBLE : View.GONE);
        priceTabs.setVisibility(listMode ? View.VISIBLE : View.GONE);
        sortLabel.setVisibility(listMode ? View.GONE : View.VISIBLE);
        if (listMode) {
            titleView.setText(getTitle());
        }
        updateSortLabel();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isLoaded) {
            load();
        }
    }

    /**
     * Loads the list again from the widget (the shop tab calls this on refresh).
     */
    public void refresh() {
        isLoaded = false;
        if (rootView != null) {
            load();
        }
    }

    private void load() {
        showLoading();
        loadData();
    }

    private void showSortChoices() {
        if (getActivity() == null || sortWidgets.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(SORT_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySort(which);
                        updateSortLabel();
                    }
                })
                .show();
    }

    protected void updateSortLabel() {
        if (sortLabel != null && sortType >= 0 && sortType < SORT_NAMES.length) {
            sortLabel.setText("Sort: " + SORT_NAMES[sortType]);
        }
    }

    /**
     * The suffix a filter adds to a sub-widget id: none for filter 0 (every item).
     */
    protected String buildOrderSuffix(int filterOption) {
        return filterOption == 0 ? "" : "." + filterOption;
    }

    protected boolean isValidResult(WidgetRequestResult result) {
        return result != null && result.getResult() != null && result.getResult().getSubListSubwidgets() != null;
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void stopRefreshing() {
        hideLoading();
    }

    protected void showContentView() {
        showMessage(null);
    }

    protected void showEmptyView() {
        showMessage("No items");
    }

    protected void showNoFollowView() {
        showMessage("You follow nothing yet");
    }

    private void showMessage(String message) {
        if (messageView == null || gridView == null) {
            return;
        }
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        gridView.setVisibility(message == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
