package melnevex.libv3.ui.baseclass;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.listener.FeatureActionListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.promotion.adapter.FeatureBookAdapter;

/**
 * A shop list of one widget whose sub-widgets each hold one sort order of its items (new releases,
 * back issues): a title bar with the widget's header image, a sort bar (Default, Rank, Date, Price,
 * Title; the subclass shows the buttons its widget offers), and a grid of covers that pulls to
 * refresh. The subclass requests the widget, fills the sort ids and loads the chosen sort; the
 * grid is a GridView (rootView's grid_view) or the RecyclerView shown by showContent.
 */
public abstract class BaseListFragment<T> extends BaseAnalyticsFragment {

    static final String[] SORT_NAMES = {"Default", "Rank", "Date", "Price", "Title"};

    protected int contentType;
    /** The content type the cover views and links are opened with. */
    protected int sourceName;
    protected BuffetSetting buffetSetting;
    /** Handles the menu actions of each cover. */
    protected FeatureActionListener actionHandler;
    protected SimpleFeatureBookListener itemHandler;

    protected View rootView;
    protected Toolbar titleView;
    protected View sortLayout;
    protected View sortBar;
    protected View defaultSortButton, rankSortButton, dateSortButton, priceSortButton, titleSortButton;
    protected View rankSortView, dateSortView, priceSortView, titleSortView;
    protected PullRefreshHelper refreshHelper;
    protected RecyclerView recyclerView;
    protected GridLayoutManager gridLayoutManager;
    protected ArrayAdapter<WidgetInfo> gridAdapter;
    protected FeatureBookAdapter featureAdapter;

    protected List<WidgetInfo> subWidgets = new ArrayList<>();
    protected List<WidgetInfo> sortWidgets = new ArrayList<>();
    protected List<WidgetInfo> widgetItems = new ArrayList<>();

    /** Sub-widget id of each sort order. */
    protected String defaultWidgetId, rankWidgetId, dateWidgetId, priceWidgetId, titleWidgetId;
    protected String defaultSortId, rankSortId, dateSortId, priceSortId, titleSortId;
    /** Prefixes the subclass joins with a sort id to form the key of the loaded list. */
    protected String defaultSortKey, rankSortKey, invertRankSortKey, dateSortKey, invertDateSortKey,
            priceSortKey, invertPriceSortKey, titleSortKey, invertTitleSortKey;
    protected String defaultKeyPrefix, rankKeyPrefix, invertRankKeyPrefix, dateKeyPrefix, invertDateKeyPrefix,
            priceKeyPrefix, invertPriceKeyPrefix, titleKeyPrefix, invertTitleKeyPrefix;
    /** The key of the list now shown, and of each sort order once loaded. */
    protected String sortQuery, defaultQuery, rankQuery, invertRankQuery, dateQuery, invertDateQuery,
            priceQuery, invertPriceQuery, titleQuery, invertTitleQuery;
    protected String currentKey, defaultKey, rankKey, invertRankKey, dateKey, invertDateKey,
            priceKey, invertPriceKey, titleKey, invertTitleKey;
    /** The sub-widget paged by load-more. */
    protected String currentWidgetId;
    protected int sortIndex;
    protected int selectedSort;

    protected boolean isLoadingMore;
    protected boolean isInitialLoad = true;
    protected boolean isDataLoaded;
    protected boolean isRefreshing;
    protected boolean isHeaderPending = true;

    private ImageView headerImage;
    private ProgressBar loadingView;
    private GridView gridView;
    private final List<TextView> sortButtons = new ArrayList<>();

    public BaseListFragment(int type) {
        this(type, null);
    }

    public BaseListFragment(int type, BuffetSetting buffetSetting) {
        this.contentType = type;
        this.sourceName = type;
        this.buffetSetting = buffetSetting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        itemHandler = new SimpleFeatureBookListener(this, contentType);
        actionHandler = itemHandler;

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new Toolbar(inflater.getContext());
        root.addView(titleView);
        headerImage = new ImageView(inflater.getContext());
        headerImage.setAdjustViewBounds(true);
        headerImage.setVisibility(View.GONE);
        root.addView(headerImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setVisibility(View.GONE);
        sortButtons.clear();
        for (int i = 0; i < SORT_NAMES.length; i++) {
            bar.addView(createSortButton(inflater, i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        sortLayout = bar;
        sortBar = bar;
        defaultSortButton = sortButtons.get(0);
        rankSortButton = rankSortView = sortButtons.get(1);
        dateSortButton = dateSortView = sortButtons.get(2);
        priceSortButton = priceSortView = sortButtons.get(3);
        titleSortButton = titleSortView = sortButtons.get(4);
        root.addView(bar);

        loadingView = new ProgressBar(inflater.getContext());
        root.addView(loadingView);

        SwipeRefreshLayout swipeLayout = new SwipeRefreshLayout(inflater.getContext());
        FrameLayout content = new FrameLayout(inflater.getContext());
        gridView = new GridView(inflater.getContext());
        gridView.setId(AppResources.id.grid_view);
        gridView.setNumColumns(3);
        content.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = new RecyclerView(inflater.getContext());
        gridLayoutManager = new GridLayoutManager(inflater.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.GONE);
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeLayout.addView(content);
        root.addView(swipeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        refreshHelper = new PullRefreshHelper(inflater.getContext(), swipeLayout, new PullRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                refreshData();
            }
        });

        rootView = root;
        initExtraViews();
        loadData();
        return root;
    }

    private TextView createSortButton(LayoutInflater inflater, final int sort) {
        TextView button = new TextView(inflater.getContext());
        button.setText(SORT_NAMES[sort]);
        button.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy(sort);
                markSort(sort);
            }
        });
        sortButtons.add(button);
        return button;
    }

    /**
     * The tapped (or loaded) sort shows in bold; an inverted sort marks its ascending button.
     */
    private void markSort(int sort) {
        int button = sort > 4 ? sort - 4 : sort;
        for (int i = 0; i < sortButtons.size(); i++) {
            sortButtons.get(i).setTypeface(i == button ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * Requests the list: the magazine widget for magazines and newspapers, the book widget for the
     * other types.
     */
    protected void loadData() {
        if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            loadMagazineWidgets();
        } else {
            loadBookWidgets();
        }
    }

    /**
     * A pull to refresh requests the list again.
     */
    protected void refreshData() {
        loadData();
    }

    protected void loadBookWidgets() {
        hideLoading();
    }

    protected void loadMagazineWidgets() {
        hideLoading();
    }

    /**
     * Loads the sort order (0 default, 1 rank, 2 date, 3 price, 4 title, 5 to 8 the inverted rank,
     * date, price and title).
     */
    protected void sortBy(int sort) {
        applySort(sort);
    }

    protected void applySort(int sort) {
    }

    protected void initExtraViews() {
    }

    protected String getFragmentTag() {
        return null;
    }

    protected String getScreenTitle() {
        return getFragmentTag();
    }

    @Override
    protected String getScreenName() {
        return getScreenTitle();
    }

    /**
     * The loaded list is empty.
     */
    protected void onEmptyState() {
    }

    protected void setHeaderImage(String url) {
        if (headerImage == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            headerImage.setVisibility(View.GONE);
        } else {
            headerImage.setVisibility(View.VISIBLE);
            Glide.with(headerImage.getContext()).load(url).into(headerImage);
        }
    }

    /**
     * Shows the grid's items again after the list changed in place.
     */
    protected void setItems(List<T> items) {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        if (featureAdapter != null) {
            featureAdapter.notifyDataSetChanged();
        }
        if (items == null || items.isEmpty()) {
            onEmptyState();
        }
        isLoadingMore = false;
    }

    protected void refreshList() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The sort bar marks the sort now loaded (sortIndex).
     */
    protected void updateViews() {
        markSort(sortIndex);
    }

    /**
     * The sort bar marks the sort now loaded (selectedSort).
     */
    protected void updateSortViews() {
        markSort(selectedSort);
    }

    /**
     * The list is shown in the RecyclerView.
     */
    protected void showContent() {
        if (recyclerView != null) {
            gridView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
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

    protected void hideProgress() {
        hideLoading();
    }

    protected void stopRefreshing() {
        if (refreshHelper != null) {
            refreshHelper.stopRefreshing();
        }
    }

    protected void resetLoadingState() {
        stopRefreshing();
    }

    @Override
    public void update(Observable observable, Object o) {
    }
}
