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

/**
 * A sortable grid of one shop widget's items (the followed books or magazines): the widget's
 * sub-widgets each hold one sort order of the list; the sort label opens the sort choices. The
 * subclass requests the widget, picks a sort and pages through it.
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

    private ProgressBar loadingView;
    private TextView messageView;
    private TextView sortLabel;
    private GridView gridView;

    public BaseWidgetListFragment() {
        this(ContentType.BOOK.getIntValue(), null);
    }

    public BaseWidgetListFragment(int shopMode, BuffetSetting setting) {
        this.buffetSetting = shopMode;
        this.setting = setting;
    }

    protected abstract void requestFollowBookWidget();

    protected abstract void requestFollowMagazineWidget();

    protected abstract void onWidgetLoaded(WidgetRequestResult result);

    protected abstract void applySort(int index);

    protected abstract void loadSubWidget(String subWidgetId);

    protected abstract void setupGridView();

    protected abstract void loadMore(int lastRefreshIndex, int requestDataAmount);

    protected abstract void setItems(List<T> list);

    protected abstract void bindSection(String title, String description, List<T> widget, int type);

    protected abstract void cleanup();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        displayMode = new SimpleFeatureBookListener(this, buffetSetting);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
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
        rootView = root;
        setupGridView();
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
        if (buffetSetting == ContentType.MAGAZINE.getIntValue() || buffetSetting == ContentType.NEWSPAPER.getIntValue()) {
            requestFollowMagazineWidget();
        } else {
            requestFollowBookWidget();
        }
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
