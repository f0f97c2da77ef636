/*
 * Builds a shop screen in code: a hidden sort bar over a three-column grid wrapped in
 * pull-to-refresh, with a centred progress indicator on top, and sends each load to the abstract
 * hook for the request type. onCreate creates the item-action helper and the cover menu adapter
 * before calling onInit. onStart loads while dataLoaded is false, and refresh reloads on a pull or
 * a refresh event. A tap on a sort choice computes the next sort type, shows progress, calls
 * selectSort and relabels the bar. Cover menu actions arrive with a link URL, which is matched
 * against items to find the item code passed on.
 */
package melnevex.libv3.ui.baseclass;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.popupmenu.QuickAction;
import melnevex.libv3.interfaceclass.FeatureActionListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.utilities.ContentNavigator;

/**
 * A sortable grid of one shop widget's items (books, magazines or newspapers, by the request
 * type): the widget's sub-widgets each hold one sort order (default, rank, date, price, title, and
 * the reverse orders as "&lt;id&gt;.desc"); the sort bar above the grid picks one. The subclass
 * requests the widget for its type, fills the sort ids and views, and loads the chosen sort.
 */
public abstract class BaseWidgetFragment<T> extends BaseAnalyticsFragment {

    /** Sort types (see selectSort): 0 default, 1 rank, 2 date, 3 price, 4 title, 5-8 their reverses. */
    protected static final int SORT_DEFAULT = 0;

    /**
     * Picks the load hook (magazine, newspaper, otherwise book) and the screen name; viewType
     * starts equal to it.
     */
    protected final int requestType;
    protected final BuffetSetting buffetSetting;
    /** The content type handed to the item views and to the item links. */
    protected int viewType;

    protected String defaultSortKey;
    protected String rankSortKey;
    protected String invertRankSortKey;
    protected String dateSortKey;
    protected String invertDateSortKey;
    protected String priceSortKey;
    protected String invertPriceSortKey;
    protected String titleSortKey;
    protected String invertTitleSortKey;

    protected String keyDefault;
    protected String keyRank;
    protected String keyDate;
    protected String keyPrice;
    protected String keyTitle;
    protected String keyInvertRank;
    protected String keyInvertDate;
    protected String keyInvertPrice;
    protected String keyInvertTitle;
    protected String currentSortKey;

    protected String defaultWidgetId = "";
    /**
     * Empty means the widget offers no rank order: the first choice is then labelled Default and a
     * tap on it always selects type 0.
     */
    protected String rankWidgetId = "";
    protected String dateWidgetId = "";
    protected String priceWidgetId = "";
    protected String titleWidgetId = "";
    protected String currentWidgetId = "";

    /**
     * Only the WidgetInfo entries of this list are searched by findItem when a cover reports its
     * link.
     */
    protected List<WidgetInfo> subWidgets = new ArrayList<>();
    protected List<T> items = new ArrayList<>();
    /**
     * Read by nextSortType and label; onSortClicked does not assign it, so the marks follow
     * whatever value it holds when updateSortViews runs.
     */
    protected int sortType = SORT_DEFAULT;
    protected boolean isLoadingMore;
    protected boolean needsRefresh;
    /**
     * While this stays false, every onStart calls load again.
     */
    protected boolean dataLoaded;

    protected View sortContainer;
    protected TextView defaultSortView;
    protected TextView dateSortView;
    protected TextView priceSortView;
    protected TextView titleSortView;
    protected RecyclerView recyclerView;
    protected ProgressView progressView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /** Runs the menu actions of the grid's covers. */
    protected FeatureActionListener featureBookListener;
    /**
     * Built in onCreate with the viewType of that moment; a later change to viewType does not
     * reach it.
     */
    private SimpleFeatureBookListener itemActions;

    public BaseWidgetFragment(int requestType, BuffetSetting buffetSetting) {
        this.requestType = requestType;
        this.buffetSetting = buffetSetting;
        this.viewType = requestType;
    }

    protected abstract void onInit();

    protected abstract void loadBooks();

    protected abstract void loadMagazines();

    protected abstract void loadNewspapers();

    protected abstract String getSortKey();

    /**
     * Loads the list of the given sort type.
     */
    protected abstract void selectSort(int sortType);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers exist before onInit runs, so the subclass can use featureBookListener
        // during its setup.
        itemActions = new SimpleFeatureBookListener(this, viewType);
        featureBookListener = new ItemMenuActions();
        onInit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout sortBar = new LinearLayout(inflater.getContext());
        sortBar.setOrientation(LinearLayout.HORIZONTAL);
        // Each choice carries its ascending type 1-4; the first one stands for rank or default, as
        // chosen in updateSortViews.
        defaultSortView = addSortView(sortBar, 1);
        dateSortView = addSortView(sortBar, 2);
        priceSortView = addSortView(sortBar, 3);
        titleSortView = addSortView(sortBar, 4);
        // The subclass shows the bar and the choices its widget offers.
        sortBar.setVisibility(View.GONE);
        sortContainer = sortBar;
        root.addView(sortBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(inflater.getContext());
        swipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        content.addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar bar = new ProgressBar(inflater.getContext());
        // Added after the refresh layout, so it draws centred above the grid.
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = new ProgressView(bar);
        // Zero height with weight 1 lets the content fill the height left below the sort bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Labels the choices now, so they already have text when the subclass makes them visible.
        updateSortViews();
        return root;
    }

    private TextView addSortView(LinearLayout bar, final int ascendingType) {
        TextView view = new TextView(bar.getContext());
        // 10 dp converted with the display density, e.g. 20 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, bar.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortClicked(ascendingType);
            }
        });
        // Zero width with weight 1 makes the visible choices share the bar width equally.
        bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /**
     * A sort choice: a new choice loads its order; the chosen one again loads the reverse order
     * (and back). The rank choice stands for the default order when the widget has no rank.
     */
    void onSortClicked(int ascendingType) {
        // Progress is shown before selectSort, so the indicator is up while the new order loads.
        int type = nextSortType(sortType, ascendingType, rankWidgetId != null && !rankWidgetId.isEmpty());
        showProgress();
        selectSort(type);
        updateSortViews();
    }

    /**
     * The sort type a tap on the choice of ascendingType (1-4) leads to from the current type.
     */
    static int nextSortType(int current, int ascendingType, boolean hasRank) {
        // Examples: no rank and tap 1 gives 0, so default never reverses; current 2, tap 2 gives
        // 6; current 6, tap 2 gives 2; current 3, tap 2 gives 2.
        if (ascendingType == 1 && !hasRank) {
            return SORT_DEFAULT;
        }
        if (current == ascendingType) {
            return ascendingType + 4;
        }
        return ascendingType;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataLoaded) {
            load();
        }
    }

    /**
     * Requests the widget of the request type again (pull to refresh, refresh event).
     */
    public void refresh() {
        // Marks the load as a refresh for the load hooks; load itself does not read the flag.
        needsRefresh = true;
        load();
    }

    private void load() {
        showProgress();
        // Any type other than magazine or newspaper, including unknown ones, loads as books.
        if (requestType == ContentType.MAGAZINE.getIntValue()) {
            loadMagazines();
        } else if (requestType == ContentType.NEWSPAPER.getIntValue()) {
            loadNewspapers();
        } else {
            loadBooks();
        }
    }

    protected void showProgress() {
        // progressView is null until onCreateView, so calls made from onCreate or onInit do
        // nothing.
        if (progressView != null) {
            progressView.show(true);
        }
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.hide(true);
        }
    }

    /**
     * A refresh is done: the pull indicator stops.
     */
    protected void onLoadFinished() {
        if (swipeRefreshLayout != null) {
            // Stops the pull indicator; before onCreateView it is null and the call is skipped.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void notifyDataChanged() {
        // The subclass sets the adapter; without one there is nothing to notify.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    protected void updateItems(List<T> list) {
        // A null list keeps the previous items; otherwise the given list is held as is.
        if (list != null) {
            items = list;
        }
    }

    /**
     * Labels the sort choices and marks the chosen one (an arrow down for a reverse order).
     */
    protected void updateSortViews() {
        // All four choices are created together, so one null check covers the period before
        // onCreateView.
        if (defaultSortView == null) {
            return;
        }
        boolean hasRank = rankWidgetId != null && !rankWidgetId.isEmpty();
        // With a rank the first choice is Rank with type 1, so at sortType 0 no choice is marked.
        label(defaultSortView, hasRank ? "Rank" : "Default", hasRank ? 1 : SORT_DEFAULT);
        label(dateSortView, "Date", 2);
        label(priceSortView, "Price", 3);
        label(titleSortView, "Title", 4);
    }

    private void label(TextView view, String name, int ascendingType) {
        // A choice is chosen at its type or at its reverse (type + 4); the default choice only at
        // 0. Example: sortType 7 marks Price with a down arrow, sortType 3 marks it with an up
        // arrow.
        boolean chosen = sortType == ascendingType || (ascendingType != SORT_DEFAULT && sortType == ascendingType + 4);
        String arrow = !chosen || ascendingType == SORT_DEFAULT ? "" : (sortType == ascendingType ? " \u25B2" : " \u25BC");
        view.setText(name + arrow);
        view.setSelected(chosen);
        // The chosen choice is set selected and drawn bold; the others are reset to normal.
        view.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a refresh event reloads, and only once the view exists, so an event before
        // onCreateView is ignored.
        if (data instanceof AnalyticsEvent && ((AnalyticsEvent) data).getType() == AnalyticsEvent.EVENT_REFRESH && getView() != null) {
            refresh();
        }
    }

    @Override
    protected String getScreenName() {
        // The lowercased label of the request type is appended to the fixed prefix.
        return "shop-content-" + ContentType.parseType(requestType).getLabel().toLowerCase();
    }

    /**
     * Linear search returning the first WidgetInfo with an equal link; null for a null link or no
     * match.
     */
    private WidgetInfo findItem(String linkUrl) {
        if (linkUrl == null) {
            return null;
        }
        for (T item : items) {
            if (item instanceof WidgetInfo && linkUrl.equals(((WidgetInfo) item).getLinkUrl())) {
                return (WidgetInfo) item;
            }
        }
        return null;
    }

    private String codeOf(String linkUrl) {
        WidgetInfo item = findItem(linkUrl);
        // A link with no matching item yields a null code, which the actions below receive
        // unchanged.
        return item != null ? item.getItemCode() : null;
    }

    /**
     * The cover menu of the grid: the rows report the item's link; the action runs on the item of
     * that link.
     */
    private class ItemMenuActions implements FeatureActionListener {

        @Override
        public void onActionMenuShown(String linkUrl, QuickAction menu) {
            // The menu is built by the row; nothing to prepare here.
        }

        @Override
        public void onItemClick(String linkUrl) {
            // Without an activity or a link the click is ignored.
            if (getActivity() == null || linkUrl == null) {
                return;
            }
            WidgetInfo item = findItem(linkUrl);
            // An unknown link opens at position 0 and counts as not mature; Math.max keeps the
            // position from going below 0.
            int position = item != null ? items.indexOf(item) : 0;
            ContentNavigator.openLink(linkUrl, items, Math.max(0, position), getActivity(), viewType, item != null && item.isMatureContent());
        }

        @Override
        public void onPreview(String issueCode) {
            // A preview already comes with an issue code, so no lookup by link is needed.
            itemActions.onPreview(issueCode);
        }

        @Override
        public void onAddToWishlist(String linkUrl, QuickAction menu) {
            // The row's menu is not passed on; the helper gets null in its place.
            itemActions.onAddToWishlist(codeOf(linkUrl), null);
        }

        @Override
        public void onRemoveFromWishlist(String linkUrl, QuickAction menu, int position) {
            // The row's position is passed on unchanged, with the code found from the link.
            itemActions.onRemoveFromWishlist(codeOf(linkUrl), null, position);
        }

        @Override
        public void onBuyPurchaseOption(String linkUrl) {
            // Buying a purchase option maps to the helper's onBuy with the item code.
            itemActions.onBuy(codeOf(linkUrl));
        }

        @Override
        public void onShareFacebook(String linkUrl) {
            itemActions.onShareFacebook(codeOf(linkUrl));
        }

        @Override
        public void onShareTwitter(String linkUrl) {
            itemActions.onShareTwitter(codeOf(linkUrl));
        }

        @Override
        public void onShareEmail(String linkUrl) {
            itemActions.onShareEmail(codeOf(linkUrl));
        }

        @Override
        public void onShareMessage(String linkUrl) {
            itemActions.onShareMessage(codeOf(linkUrl));
        }

        @Override
        public void onShareLine(String linkUrl) {
            itemActions.onShareLine(codeOf(linkUrl));
        }
    }

    /**
     * The loading indicator over the grid; show/hide fade it when animate is set.
     */
    protected static class ProgressView {
        private final View view;

        ProgressView(View view) {
            this.view = view;
        }

        public void show(boolean animate) {
            // Cancelling first keeps an earlier hide's end action from setting the view GONE after
            // this show, because that action runs only when the fade ends normally.
            view.animate().cancel();
            view.setVisibility(View.VISIBLE);
            if (animate) {
                // Fades in from fully transparent over 200 ms.
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            } else {
                view.setAlpha(1f);
            }
        }

        public void hide(boolean animate) {
            view.animate().cancel();
            if (animate) {
                // The view becomes GONE only when the 200 ms fade ends, so it keeps its place in
                // the layout while fading.
                view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }).start();
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
