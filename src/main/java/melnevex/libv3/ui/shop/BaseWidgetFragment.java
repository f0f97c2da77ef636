/*
 * Shows a grid of shop widgets fetched page by page from the shop API, with a horizontal strip of
 * category tabs that switch between sort orders, pull-to-refresh and load-on-scroll, and can also
 * be shown as a frameless dialog. onStart hands the argument URL to the subclass's loadLinkUrl,
 * and setupCategoryTabs builds the tabs and starts the first page. loadFirstPage replaces the list
 * and records linkUrl; the scroll listener then calls loadPage, which appends further pages from
 * that same linkUrl. The private widgets list is kept in step with the adapter's items so that an
 * adapter position can index it. The loading and endReached flags decide whether a scroll may
 * request another page.
 */
package melnevex.libv3.ui.shop;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.AppConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoListServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;
import melnevex.libv3.ui.v4.IssueAdapter;
import melnevex.libv3.ui.v4.shopwidget.CategoryTabBaseAdapter;

/**
 * Subclasses supply loadLinkUrl and getContentType; item taps from IssueAdapter arrive through
 * openWidget, and app bar offsets arrive through onOffsetChanged.
 */
public abstract class BaseWidgetFragment extends BaseAnalyticsFragment
        implements AppBarLayout.OnOffsetChangedListener
        , IssueAdapter.WidgetListListener {

    /**
     * Argument key for the starting URL; when it is absent or empty, onCreate stops before setting
     * up the menu and the loading dialog.
     */
    public static final String LINK_URL_KEY = "LINK_URL_KEY";

    /**
     * Argument key for the page title, which is used as the screen name and passed along with
     * every item click.
     */
    public static final String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";

    public static final String CONTENT_TYPE_INT_KEY = "CONTENT_TYPE_INT_KEY";
    /**
     * URL of the list currently shown, set by loadFirstPage; it can differ from the argument URL
     * once a tab is chosen, and paging reads it.
     */
    protected String linkUrl;
    protected IssueAdapter widgetAdapter;
    protected String title = "";
    /**
     * Set by both first-page callbacks, even for an empty result, and cleared on error, so onStart
     * retries only after a failure or before any result.
     */
    protected boolean loaded = false;
    protected GridLayoutManager gridLayoutManager;
    protected ShopActionFactory.ActionHandler tracker;
    protected MessageDialogHelper loadingDialog;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected View rootView;
    /**
     * True from a request's start until its callback; the scroll listener will not ask for another
     * page while it is set.
     */
    private boolean loading = false;
    /**
     * Holds the same widgets as the adapter and in the same order, so openWidget and getWidget can
     * look one up by adapter position.
     */
    private List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    private RecyclerView tabRecyclerView;
    /**
     * Set once a page comes back empty so scrolling stops asking for more; a refresh, an
     * EVENT_REFRESH or a tab click clears it.
     */
    private boolean endReached = false;
    /**
     * Kept so a newly created view can remove the old listener before adding a new one, leaving
     * one pager per RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener;

    protected BaseWidgetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action handler is created before the URL check, so openWidget can use it even when
        // the page opens without a URL.
        tracker = ShopActionFactory.create(getActivity());
        // An empty URL only shows a toast here; onStart still calls loadLinkUrl with the empty
        // string because loaded stays false.
        if (TextUtils.isEmpty(getLinkUrl())) {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        setHasOptionsMenu(true);
        createLoadingDialog();
    }

    /**
     * Gives an empty string both when there are no arguments and when the key is missing.
     */
    protected String getLinkUrl() {
        if (getArguments() != null) {
            return getArguments().getString(LINK_URL_KEY, "");
        }
        return "";
    }

    /**
     * With arguments present but no title key, getString returns null; an empty string comes back
     * only when there are no arguments at all.
     */
    protected String getTitlePage() {
        if (getArguments() != null) {
            return getArguments().getString(TITLE_PAGE_KEY);
        }
        return "";
    }

    /**
     * The page is tracked under its title.
     */
    @Override
    protected String getScreenName() {
        return getTitlePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the event unconsumed after the sort dialog is shown, so other
        // handlers may still receive it.
        if (item.getItemId() == AppResources.ViewIds.SORT_MENU_ITEM) {
            new SortMenuDialog().show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shop menu only into an empty menu, so items the host has already added are
        // not duplicated.
        if (menu.size() == 0) {
            inflater.inflate(AppResources.MenuIds.MENU_SHOP, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again; onViewCreated still runs on it, keeps the
        // adapter and replaces the paging listener.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(AppResources.LayoutIds.SHOP_WIDGET_FRAGMENT, container, false);
        return rootView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the same object as view, because onCreateView always returns rootView.
        tabRecyclerView = rootView.findViewById(AppResources.ViewIds.TAB_LIST);
        tabRecyclerView.setLayoutManager(
                new LinearLayoutManager(tabRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        swipeRefreshLayout = rootView.findViewById(AppResources.ViewIds.SWIPE_REFRESH);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the end flag first so paging works again after the reload brings back a
                // fresh first page.
                setEndReached(false);
                reloadWidgets();
            }
        });

        recyclerView = rootView.findViewById(AppResources.ViewIds.RECYCLER_VIEW);

        // Change animations are turned off so the adapter's refresh after each page redraws items
        // in place rather than cross-fading them.
        RecyclerView.ItemAnimator anim = recyclerView.getItemAnimator();
        if (anim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);
        setupRecyclerView();
    }


    /**
     * With audio disabled the grid always has 3 columns; otherwise the count comes from a
     * resource, which onConfigurationChanged reads again.
     */
    protected int getSpanCount() {
        return AppConstants.isAudioEnabled
                ? getResources().getInteger(AppResources.IntegerResources.SPAN_COUNT)
                : 3;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used only when the fragment is shown as a dialog: the title bar is removed and the
        // window gets the dialog animation style.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.DIALOG_ANIMATION;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while no first page has succeeded, so returning to the fragment does not
        // refetch but does retry after an error.
        if (loaded == false) {
            setLoading(true);
            loadLinkUrl(getLinkUrl());
        }
        // The screen is reported under this fixed name, whatever the page title is.
        getTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0); any
        // collapse turns it off.
        if (verticalOffset == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The backing list is emptied at once, but the adapter keeps its items until the reload result
     * replaces them; the reload starts from the argument URL through loadLinkUrl, not from the
     * current linkUrl.
     */
    protected void reloadWidgets() {
        if (widgets != null) {
            widgets.clear();
        }
        if (widgetAdapter != null) widgetAdapter.setReloading(true);
        loadLinkUrl(getLinkUrl());
    }

    private void createLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialogHelper(getActivity());
        }
    }

    /**
     * Called by onStart and reloadWidgets with the argument URL; being package-private, it can
     * only be implemented by subclasses in this package.
     */
    abstract void loadLinkUrl(String linkUrl);

    /**
     * The refresh indicator is changed through posted runnables, so the change runs on the view's
     * message queue after any pending layout.
     */
    private Runnable showRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
        }
    };

    private Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * The flag changes at once while the indicator follows later through the post; the scroll
     * listener checks both so that neither state lets a second page request start.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            this.loading = true;
            swipeRefreshLayout.post(showRefreshRunnable);
        } else {
            this.loading = false;
            swipeRefreshLayout.post(hideRefreshRunnable);
        }
    }

    /**
     * Collects the distinct display names, dropping any name equal to "default" in any case.
     * Example: items named Default, Price, Price, Date give the tabs Price and Date. The duplicate
     * check is case-sensitive, so "Price" and "price" would become two tabs. items must not be
     * empty, because the first item's URL is loaded even when the tab strip is hidden.
     */
    public void setupCategoryTabs(final List<CategorySortMenuJson.DataEntity.ItemEntity> items) {
        List<String> categories = new ArrayList<>();
        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String c = item.getDisplayName();
            if (!c.equalsIgnoreCase("default") && !categories.contains(c)) categories.add(c);
        }

        if (categories.size() > 0) {
            CategoryTabAdapter adapter = new CategoryTabAdapter(this, categories, items);
            tabRecyclerView.setAdapter(adapter);
        } else {
            tabRecyclerView.setVisibility(View.GONE);
        }

        loadFirstPage(items.get(0).getLinkUrl());
    }

    /**
     * Its int value is stored in every item wrapper built from a widget.
     */
    public abstract ContentType getContentType();

    /**
     * Fetches offset 0 with a page size of 20. A cached body and the final body go through the
     * same handling, so cached widgets can appear first and are then replaced. This method does
     * not clear the end flag; callers that switch lists do that first.
     */
    private void loadFirstPage(String url) {
        this.linkUrl = url;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(url,
                0,
                20,
                NetworkUtils.isHideMature(getActivity()),
                new RequestListener() {
                    @Override
                    public void onCachingBody(Object mBody) {
                        onCachedResult((WidgetRequestResultServiceV4) mBody);
                    }

                    @Override
                    public void onComplete(Object mBody) {
                        onResult((WidgetRequestResultServiceV4) mBody);
                    }

                    public void onCachedResult(WidgetRequestResultServiceV4 mBody) {
                        // loaded becomes true even for an empty body; an empty or missing list
                        // returns early and leaves whatever the grid already showed.
                        loaded = true;
                        setLoading(false);
                        if (mBody == null || mBody.getData() == null || CollectionUtils.isEmpty(((WidgetInfoListServiceV4) mBody.getData()).getList())) {
                            return;
                        }
                        showWidgets(((WidgetInfoListServiceV4) mBody.getData()).getList(), mBody.getData().getImageUrl());
                    }

                    public void onResult(WidgetRequestResultServiceV4 mBody) {
                        loaded = true;
                        setLoading(false);
                        if (mBody == null || mBody.getData() == null || CollectionUtils.isEmpty(((WidgetInfoListServiceV4) mBody.getData()).getList())) {
                            return;
                        }
                        showWidgets(((WidgetInfoListServiceV4) mBody.getData()).getList(), mBody.getData().getImageUrl());
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo msg) {
                        // Resetting loaded makes the next onStart try again; the items on screen
                        // are left as they are.
                        loaded = false;
                        setLoading(false);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String messsage) {
                    }
                });
    }

    /**
     * Only replaces the list; imageLink is not used here.
     */
    public void showWidgets(List<WidgetInfoServiceV4> widgets, String imageLink) {
        replaceWidgets(widgets);
    }

    /**
     * Clears and refills the backing list before rebuilding the adapter items, so both hold the
     * same widgets in the same order.
     */
    private void replaceWidgets(List<WidgetInfoServiceV4> widgets) {
        this.widgets.clear();
        this.widgets.addAll(widgets);
        List<ExtendedWidgetItem> items = new ArrayList<>();
        for (WidgetInfoServiceV4 widget : widgets) {
            items.add(new WidgetInfoServiceV4Item(widget, this.getContentType().getIntValue()));
        }
        widgetAdapter.replaceItems(items);
        widgetAdapter.refresh();
    }

    /**
     * After appending, the adapter's item count becomes the offset of the next page the scroll
     * listener asks for.
     */
    protected void appendWidgets(List<WidgetInfoServiceV4> widgets) {
        this.widgets.addAll(widgets);
        List<ExtendedWidgetItem> items = new ArrayList<>();
        for (WidgetInfoServiceV4 widget : widgets) {
            items.add(new WidgetInfoServiceV4Item(widget, this.getContentType().getIntValue()));
        }
        widgetAdapter.addItems(items);
        widgetAdapter.refresh();
    }

    /**
     * The adapter and its attach hooks are set up only once per fragment instance, so a recreated
     * view gets the existing items back; the adapter and scroll listener are attached to every new
     * RecyclerView.
     */
    private void setupRecyclerView() {
        if (widgetAdapter == null) {
            widgetAdapter = new IssueAdapter(getActivity());
            widgetAdapter.setListener(this);
            configureAdapter(widgetAdapter);
            attachRecyclerView(recyclerView);
            FragmentTabs.getMainInstance().attachRecyclerView(recyclerView, null);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(widgetAdapter);

        addScrollListener(recyclerView, gridLayoutManager);
    }

    /**
     * Hook for subclasses; by default the adapter shows its footer.
     */
    protected void configureAdapter(IssueAdapter adapter) {
        adapter.setShowFooter(true);
    }

    /**
     * Empty hook, called once when the adapter is first created.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * The last visible index is the first visible position plus the number of attached children.
     * Example: first visible 37 and 23 children give 60; with 60 items in the adapter and nothing
     * loading, loadPage(60, 20) follows. A sum of 0 means an empty grid, and no request is made.
     */
    private void addScrollListener(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pastVisibleItems;
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItem = pastVisibleItems + visibleItemCount;
                if (lastVisibleItem == 0) return;
                // request the next page once the end of the list is visible
                if (!TextUtils.isEmpty(linkUrl)
                        && lastVisibleItem == totalItemCount
                        && !loading
                        && !swipeRefreshLayout.isRefreshing()
                        && !isEndReached()) {
                    loadPage(totalItemCount, 20);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * A missing or empty page sets the end flag so scrolling stops; an error leaves the flag
     * alone, so the next scroll to the end tries the same offset again. Both the cached and the
     * final body are appended.
     */
    protected void loadPage(int start, int count) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(linkUrl, start, count,
                NetworkUtils.isHideMature(getActivity()),
                new RequestListener() {
                    @Override
                    public void onCachingBody(Object mBody) {
                        onCachedResult((WidgetRequestResultServiceV4) mBody);
                    }

                    @Override
                    public void onComplete(Object mBody) {
                        onResult((WidgetRequestResultServiceV4) mBody);
                    }

                    public void onCachedResult(WidgetRequestResultServiceV4 mBody) {
                        setLoading(false);
                        if (mBody == null || mBody.getData() == null || CollectionUtils.isEmpty(((WidgetInfoListServiceV4) mBody.getData()).getList())) {
                            BaseWidgetFragment.this.setEndReached(true);
                            return;
                        }
                        appendWidgets(((WidgetInfoListServiceV4) mBody.getData()).getList());
                    }

                    public void onResult(WidgetRequestResultServiceV4 mBody) {
                        setLoading(false);
                        if (mBody == null || mBody.getData() == null || CollectionUtils.isEmpty(((WidgetInfoListServiceV4) mBody.getData()).getList())) {
                            BaseWidgetFragment.this.setEndReached(true);
                            return;
                        }
                        appendWidgets(((WidgetInfoListServiceV4) mBody.getData()).getList());
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo msg) {
                        setLoading(false);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String messsage) {
                    }
                });
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads set the frameless dialog style before showing, because the style is
        // applied when the dialog is created.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.DIALOG_STYLE);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.DIALOG_STYLE);
        super.show(manager, tag);
    }

    /**
     * Cycles the tapped tab's sort order. From state 1 or 3 it loads the descending item's URL and
     * moves to 2; from 2 it loads the ascending one and moves to 3. Tapping a different tab first
     * resets the previously selected tab to 1.
     */
    static class CategoryTabClickListener implements View.OnClickListener {

        final CategoryTabAdapter adapter;
        final CategoryTabBaseAdapter.CategoryTabViewHolder holder;

        CategoryTabClickListener(CategoryTabAdapter adapter, CategoryTabBaseAdapter.CategoryTabViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // sort state: 1 = none, 2 = descending, 3 = ascending
            if (adapter.selectedHolder != null
                    && adapter.selectedHolder != holder) {
                adapter.selectedHolder.setSortState(1);
            }
            adapter.selectedHolder = holder;

            List<CategorySortMenuJson.DataEntity.ItemEntity> sameCategories = new ArrayList<>();
            // The label is found by the holder's current position, and the items that belong to it
            // are chosen by an exact, case-sensitive match on the display name.
            String label = (String) adapter.categories.get(holder.getAdapterPosition());
            for (CategorySortMenuJson.DataEntity.ItemEntity item : (List<CategorySortMenuJson.DataEntity.ItemEntity>)adapter.items) {
                if (TextUtils.equals(item.getDisplayName(), label)) {
                    sameCategories.add(item);
                }
            }

            if (holder.getSortState() == 1
                    || holder.getSortState() == 3) {
                // Every matching item with the wanted sort direction starts its own first-page
                // load; with no such item, nothing loads and the state stays as it was.
                for (CategorySortMenuJson.DataEntity.ItemEntity category : sameCategories) {
                    if (category.isDesc()) {
                        adapter.fragment.setEndReached(false);
                        adapter.fragment.loadFirstPage(category.getLinkUrl());

                        holder.setSortState(2);
                    }
                }
            } else if (holder.getSortState() == 2) {
                for (CategorySortMenuJson.DataEntity.ItemEntity category : sameCategories) {
                    if (!category.isDesc()) {
                        adapter.fragment.setEndReached(false);
                        adapter.fragment.loadFirstPage(category.getLinkUrl());

                        holder.setSortState(3);
                    }
                }
            }
        }
    }

    /**
     * Raw lists: categories holds the tab labels by position, and items holds all the sort items
     * that clicks search. selectedHolder is the tab whose sort state is currently active.
     */
    static class CategoryTabAdapter extends CategoryTabBaseAdapter {

        final BaseWidgetFragment fragment;
        final List categories;
        final List items;

        CategoryTabBaseAdapter.CategoryTabViewHolder selectedHolder;

        CategoryTabAdapter(BaseWidgetFragment fragment, List categories, List items) {
            this.fragment = fragment;
            this.categories = categories;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CategoryTabBaseAdapter.CategoryTabViewHolder holder, int position) {
            holder.titleText.setText((CharSequence) categories.get(holder.getAdapterPosition()));
            // A new click listener is made on every bind, tied to the holder being bound.
            holder.setOnItemClickListener(new CategoryTabClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    @Override
    public void openWidget(int position) {
        // Relies on the widgets list matching the adapter's order; the page title goes along with
        // the click for tracking.
        tracker.handleItemClick(new WidgetInfoServiceV4Item(widgets.get(position), this.getContentType().getIntValue()), getTitlePage());
    }

    protected void openWebView(String url, String title) {
        // Records a screen hit first, then opens the in-app browser with the URL as the default
        // title and with its refresh gesture and open-with menu turned off.
        trackShopDetail(url, title);
        new FinestWebView.Builder(getActivity())
                .titleDefault(url)
                .showSwipeRefreshLayout(false)
                .theme(AppResources.StyleIds.WEB_VIEW_THEME)
                .titleColorRes(AppResources.ColorRes.WEB_TOOLBAR_COLOR)
                .iconDefaultColorRes(android.R.color.black)
                .showMenuOpenWith(false)
                .show(title);
    }

    private void trackShopDetail(String url, String title) {
        // Uses the application's analytics tracker, not the action handler field. setScreenName on
        // a Google Analytics tracker also applies to later hits sent through it.
        Tracker tracker = ((AnalyticsApplication) MelnevexConfig.getInstance()
                .getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("shop-detail");
        HitBuilders.ScreenViewBuilder appViewBuilder = new HitBuilders.ScreenViewBuilder();
        // Custom dimension slots 6, 7, 8 and 12 carry the fixed "article", an empty value, the
        // title and the URL.
        appViewBuilder.setCustomDimension(6, "article");
        appViewBuilder.setCustomDimension(7, "");
        appViewBuilder.setCustomDimension(8, title);
        appViewBuilder.setCustomDimension(12, url);
        tracker.send(appViewBuilder.build());
    }

    public boolean isEndReached() {
        return endReached;
    }

    protected void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    protected WidgetInfoServiceV4 getWidget(int position) {
        // Positions index the backing list directly, so a position outside it throws.
        return widgets.get(position);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observer callback; only an AnalyticsEvent of type EVENT_REFRESH acts, and it turns the
        // indicator on before the reload starts.
        if (o instanceof AnalyticsEvent) {
            // Like a swipe refresh, this clears the end flag before reloading.
            if (((AnalyticsEvent) o).getType() == AnalyticsEvent.EVENT_REFRESH) {
                setEndReached(false);
                setLoading(true);
                reloadWidgets();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the resource-based span count can change with configuration, so the fixed 3 columns
        // are left alone when audio is disabled.
        if (AppConstants.isAudioEnabled && recyclerView != null) {
            gridLayoutManager.setSpanCount(getSpanCount());
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

}
