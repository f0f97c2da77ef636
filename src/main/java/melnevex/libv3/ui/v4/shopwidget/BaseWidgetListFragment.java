/*
 * Shows a paged grid of shop widgets inside a full-screen dialog, and leaves subclasses to decide
 * how data is fetched (loadData), how their views are wired (initViews) and which content type
 * each widget has. onViewCreated builds the app bar, swipe refresh and grid, and then onStart
 * calls loadData unless dataLoaded is already set. requestSortMenu fetches the sort menu for the
 * argument URL, turns its entries into a row of tabs and requests the first 200 widgets of the
 * first entry. A scroll listener then requests later pages from the list URL kept in
 * widgetLinkUrl. The widgets list, the adapter's items and the loading flag are shared by click
 * handling, reloads and paging, and setLoading needs the views from onViewCreated to exist first.
 */
package melnevex.libv3.ui.v4.shopwidget;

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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.app.AppConstants;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import melnevex.libv3.R;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;
import melnevex.libv3.ui.sort.SortMenuDialog;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;
import melnevex.libv3.ui.v4.IssueAdapter;

/**
 * Full screen dialog that lists shop widgets in a grid, with a sort menu and paging.
 */
public abstract class BaseWidgetListFragment extends BaseAnalyticsFragment
        implements AppBarLayout.OnOffsetChangedListener, IssueAdapter.WidgetListListener {
    /**
     * Arguments key for the URL that requestSortMenu and requestFreemiumSortMenu query; onCreate
     * stops its setup early when it is missing or empty.
     */
    public static final String LINK_URL_KEY = "LINK_URL_KEY";
    /**
     * Arguments key for the title shown in the collapsed toolbar, passed along with item clicks
     * and used as the screen name.
     */
    public static final String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";
    public static final String CONTENT_TYPE_INT_KEY = "CONTENT_TYPE_INT_KEY";
    /**
     * Inflated once in onCreateView and reused on later calls, so every findViewById here searches
     * this same view tree.
     */
    protected View rootView;
    protected IssueAdapter adapter;
    /**
     * Shared by the grid and by the paging scroll listeners, which read its visible positions to
     * decide when to request the next page.
     */
    protected GridLayoutManager layoutManager;
    /**
     * URL of the list last requested by requestWidgetList or requestFreemiumList. Later pages
     * reuse it with a larger skip, so a sort tab tap also moves paging to the new list.
     */
    protected String widgetLinkUrl;
    protected ShopActionFactory.ActionHandler navigator;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MessageDialogHelper loadingDialog;
    protected String pageTitle = "";
    protected CollapsingToolbarLayout collapsingToolbar;
    protected AppBarLayout appBarLayout;
    /**
     * Set by sort-menu answers and cleared on their errors. onStart calls loadData only while it
     * is false, so a successful load is not repeated on every return to the screen.
     */
    protected boolean dataLoaded = false;
    /**
     * Mirrors the refresh indicator set through setLoading. The scroll listeners start no new page
     * while it is true.
     */
    private boolean loading = false;
    /**
     * Widgets in the same order as the adapter's items, filled by replaceWidgets and
     * appendWidgets, so onWidgetClick can map an adapter position back to its widget.
     */
    private List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    /**
     * While true the scroll listeners request no more pages; pull-to-refresh and each sort tab tap
     * clear it.
     */
    private boolean autoLoadBlocked = false;
    /**
     * Horizontal row of sort tabs built by showSortMenu or showFreemiumSortMenu, and hidden when
     * the menu has no usable names.
     */
    private RecyclerView sortMenuRecyclerView;
    /**
     * The refresh state is changed through posted runnables, so the change runs later from the
     * view's message queue rather than inside the caller.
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
     * Looked up lazily by getToolbar.
     */
    private Toolbar toolbar;

    protected BaseWidgetListFragment() {

    }

    /**
     * Subclasses start their load here. onStart calls it when nothing is loaded yet, and reload
     * calls it after clearing the widgets.
     */
    protected abstract void loadData();

    /**
     * Hook run by setupWidgetList and setupFreemiumList once the adapter is attached and before
     * the paging listener is added; empty by default.
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    /**
     * Called at the end of onViewCreated, after the grid and its layout manager exist, so
     * subclasses can set up their own views and lists there.
     */
    protected abstract void initViews();

    @Override
    public void onWidgetClick(int position) {
        // Builds the clicked item from widgets at the adapter position, so widgets must stay in
        // step with the adapter's items; the page title goes along to the navigator.
        navigator.handleItemClick(new WidgetInfoServiceV4Item(widgets.get(position),
                getContentType(widgets.get(position)).getIntValue()), getPageTitle());
    }

    protected void setAutoLoadBlocked(boolean autoLoadBlocked) {
        this.autoLoadBlocked = autoLoadBlocked;
    }

    public boolean getAutoLoadBlocked() {
        return autoLoadBlocked;
    }

    /**
     * Decides each widget's content type; its int value is stored in every WidgetInfoServiceV4Item
     * built for the adapter and for clicks.
     */
    public abstract <T extends WidgetInfoServiceV4> ContentType getContentType(T dataItem);

    /**
     * Valid only for positions within the widgets loaded so far, the same range onWidgetClick
     * relies on.
     */
    protected WidgetInfoServiceV4 getWidget(int position) {
        return widgets.get(position);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only a reload event triggers work: the indicator is shown first, and reload then clears
        // the widgets and calls loadData again.
        if (data instanceof AnalyticsEvent && ((AnalyticsEvent) data).getType() == AnalyticsEvent.EVENT_RELOAD) {
            setLoading(true);
            reload();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getSpanCount reads a configuration-dependent resource only when the audio flag is on, so
        // only then is the grid given a new span count.
        if (AppConstants.isAudioEnabled && recyclerView != null) {
            layoutManager.setSpanCount(getSpanCount());
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the URL check, so it exists even when the early return below skips the
        // options menu and loading dialog setup.
        navigator = ShopActionFactory.create(getActivity());
        // With no URL the fragment shows a toast and skips the options menu and loading dialog,
        // but onViewCreated and onStart still run later.
        if (TextUtils.isEmpty(getLinkUrl())) {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        setHasOptionsMenu(true);

        initLoadingDialog();
    }

    /**
     * Tracks the widget first, then opens its link URL in an in-app web view titled with the
     * widget's title, without pull-to-refresh or the open-with menu.
     */
    protected void openWebView(WidgetInfoServiceV4 item) {
        trackWidget(item);

        new FinestWebView.Builder(getActivity())
                .titleDefault(item.getTitle())
                .showSwipeRefreshLayout(false)
                .theme(R.style.WebViewTheme)
                .titleColorRes(R.color.toolbar_title)
                .iconDefaultColorRes(android.R.color.black)
                .showMenuOpenWith(false)
                .show(item.getLinkUrl());
    }

    private void trackWidget(WidgetInfoServiceV4 item) {
        // Tracking
        Tracker tracker = ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        // Sends one screen-view hit named shop-detail; custom dimension 6 is set to article, 7 is
        // sent empty, and 8 and 12 carry the article id and title.
        tracker.setScreenName("shop-detail");
        com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
        builder.setCustomDimension(6, "article");
        builder.setCustomDimension(7, "");
        builder.setCustomDimension(8, item.getArticleId());
        builder.setCustomDimension(12, item.getTitle());
        tracker.send(builder.build());

        ShopDetailTracker shopDetailTracker = new ShopDetailTracker();
        // Category and publisher ids and names are sent only when ShopDetailTracker accepts the
        // id, and each pair is checked on its own.
        if (shopDetailTracker.isValidId(item.getPrimaryCategoryId())) {
            shopDetailTracker.trackPrimaryCategoryId(item.getPrimaryCategoryId(), getActivity());
            shopDetailTracker.trackPrimaryCategoryName(item.getPrimaryCategoryName(), getActivity());
        }
        if (shopDetailTracker.isValidId(item.getPublisherId())) {
            shopDetailTracker.trackPublisherId(item.getPublisherId(), getActivity());
            shopDetailTracker.trackPublisherName(item.getPublisherName(), getActivity());
        }
    }

    /**
     * Falls back to an empty string when there are no arguments or no URL under the key, so
     * callers test the result with TextUtils.isEmpty.
     */
    protected String getLinkUrl() {
        if (getArguments() != null) {
            return getArguments().getString(LINK_URL_KEY, "");
        }

        return "";
    }

    /**
     * Unlike getLinkUrl, this returns null when arguments exist but hold no title; only missing
     * arguments give an empty string.
     */
    protected String getPageTitle() {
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
        return getPageTitle();
    }

    /**
     * The text the lists show when empty, and their hook for an empty answer: none by default.
     */
    protected String getEmptyText() {
        return "";
    }

    protected void onNoData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sort action opens SortMenuDialog through the activity's fragment manager with an
        // empty tag and returns false rather than true.
        if (item.getItemId() == R.id.action_sort) {
            SortMenuDialog sortFragment = new SortMenuDialog();
            sortFragment.show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu only into an empty menu, so a menu the host already filled is
        // not duplicated when this runs again.
        if (menu.size() == 0) {
            inflater.inflate(R.menu.menu_shop_search, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated by an earlier call instead of inflating again, so the same
        // view objects and their state are reused.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_issues_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads from rootView, which is the same view onCreateView returned.
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        sortMenuRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_product_category);

        // Sort tabs scroll sideways in a single row.
        sortMenuRecyclerView.setLayoutManager(new LinearLayoutManager(sortMenuRecyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // Set title of Collapsing Toolbar.
        collapsingToolbar.setTitle(" ");
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getActivity(), R.color.toolbar_title));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar_title));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedTitleTextAppearance);
        // getToolbar also makes this toolbar the activity's support action bar, which is where the
        // options menu from onCreateOptionsMenu is shown.
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);

        // The navigation icon closes the dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        // Pull-to-refresh clears the auto-load block, so paging works again after the reload.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setAutoLoadBlocked(false);
                reload();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Change animations are turned off so that item change updates redraw in place instead of
        // cross-fading.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // The span count comes from getSpanCount; onConfigurationChanged may change it later.
        layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        // initViews runs last, when all views and the layout manager are in place.
        initViews();
    }

    /**
     * Example: with the audio flag off the grid always has 3 columns; with it on, grid_span_count
     * from the resources decides.
     */
    protected int getSpanCount() {
        if (AppConstants.isAudioEnabled) {
            return getResources().getInteger(R.integer.grid_span_count);
        }

        return 3;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use a normal dialog
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title area is removed before any content is set, as requestFeature requires; the
        // animation style applies when the dialog window is shown and hidden.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    /**
     * Searches for the toolbar until it is found and then caches it. The first time it is found it
     * becomes the activity's support action bar, and the cast needs the host to be an
     * AppCompatActivity.
     */
    private Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while nothing is loaded yet; showing the indicator uses swipeRefreshLayout,
        // which onViewCreated has set by now.
        if (!dataLoaded) {
            setLoading(true);
            loadData();
        }
        // The screen is tracked here under a fixed name, apart from the title that getScreenName
        // gives.
        getTracker().trackScreen("Screen - Back Issues");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is attached only while resumed and removed in onPause, so no offset
        // callbacks arrive while paused.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Pull-to-refresh works only with the app bar fully expanded (offset 0). Any collapse
        // disables it, so a downward drag while collapsed cannot start a refresh.
        if (offset == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Fetches the sort menu for the argument URL with the mature-content setting. A cached body
     * and the final answer are handled the same way, so the tabs can be built and the first list
     * requested once for each. The given listener receives the widget list answers, not the menu.
     */
    protected void requestSortMenu(final RequestListener<WidgetRequestResultServiceV4> listener) {
        // Returns quietly when there is no URL, and the loading indicator is left as it was.
        if (TextUtils.isEmpty(getLinkUrl())) return;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCategorySortMenuJson(getLinkUrl(), NetworkUtils.isHideMature(getActivity()),
                new RequestListener<CategorySortMenuJson>() {
                    @Override
                    public void onCachingBody(CategorySortMenuJson data) {
                        handleCachedSortMenu(data);
                    }

                    @Override
                    public void onComplete(CategorySortMenuJson data) {
                        handleSortMenu(data);
                    }


                    public void handleCachedSortMenu(CategorySortMenuJson data) {
                        // Marks data loaded and hides the indicator even when the menu is empty;
                        // in that case no list is requested.
                        dataLoaded = true;
                        setLoading(false);
                        if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getItems())) {
                            showSortMenu(data.getData().getItems(), listener);
                        }
                    }

                    public void handleSortMenu(CategorySortMenuJson data) {
                        dataLoaded = true;
                        setLoading(false);
                        if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getItems())) {
                            showSortMenu(data.getData().getItems(), listener);
                        }
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenMessage) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo ErrorInfo) {
                        // A failed menu leaves dataLoaded false, so the next onStart calls
                        // loadData again.
                        dataLoaded = false;
                        setLoading(false);
                    }
                });


    }

    /**
     * Same flow as requestSortMenu, but the tabs and list requests go through the freemium list
     * request and listener.
     */
    protected void requestFreemiumSortMenu(final RequestListener<FreemiumRequestResultServiceV4> listener) {
        if (TextUtils.isEmpty(getLinkUrl())) return;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCategorySortMenuJson(getLinkUrl(), NetworkUtils.isHideMature(getActivity()),
                new RequestListener<CategorySortMenuJson>() {
                    @Override
                    public void onCachingBody(CategorySortMenuJson data) {
                        handleCachedSortMenu(data);
                    }

                    @Override
                    public void onComplete(CategorySortMenuJson data) {
                        handleSortMenu(data);
                    }


                    public void handleCachedSortMenu(CategorySortMenuJson data) {
                        dataLoaded = true;
                        setLoading(false);
                        if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getItems())) {
                            showFreemiumSortMenu(data.getData().getItems(), listener);
                        }
                    }

                    public void handleSortMenu(CategorySortMenuJson data) {
                        dataLoaded = true;
                        setLoading(false);
                        if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getItems())) {
                            showFreemiumSortMenu(data.getData().getItems(), listener);
                        }
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenMessage) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo ErrorInfo) {
                        dataLoaded = false;
                        setLoading(false);
                    }
                });


    }

    /**
     * Starts a fresh list at skip 0 with 200 items and remembers the URL for later pages. loading
     * stays true until something calls setLoading(false), and paging waits for that.
     */
    protected void requestWidgetList(String urlLink, RequestListener<WidgetRequestResultServiceV4> listener) {
        widgetLinkUrl = urlLink;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(urlLink, 0,
                200, NetworkUtils.isHideMature(getActivity()), listener);
    }

    /**
     * Freemium counterpart of requestWidgetList, with the same first page of 0 to 200 and the same
     * shared widgetLinkUrl.
     */
    protected void requestFreemiumList(String urlLink, RequestListener<FreemiumRequestResultServiceV4> listener) {
        widgetLinkUrl = urlLink;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(urlLink, 0,
                200, NetworkUtils.isHideMature(getActivity()), listener);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the local widgets and marks the adapter as reloading before loadData runs. The
     * adapter's own items are not cleared here.
     */
    protected void reload() {
        if (widgets != null) {
            widgets.clear();
        }

        if (adapter != null) {
            adapter.setReloading(true);
        }

        loadData();
    }

    /**
     * With no header image the app bar collapses. Otherwise the image is loaded twice, once plain
     * into image_view and once with a blur of radius 80 into image_view_blur, and the bar expands.
     */
    protected void loadHeaderImage(String headerImage) {
        ImageView headerImageView = (ImageView) rootView.findViewById(R.id.image_view);
        ImageView headerImageViewBlur = (ImageView) rootView.findViewById(R.id.image_view_blur);
        if (TextUtils.isEmpty(headerImage)) {
            appBarLayout.setExpanded(false);
        } else {
            Glide.with(getActivity())
                    .load(headerImage)
                    .into(headerImageView);

            Glide.with(getActivity())
                    .load(headerImage)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(getContext(), 80))
                    .into(headerImageViewBlur);
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Creates the helper only once, so repeated onCreate calls keep the existing one.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialogHelper(getActivity());
        }
    }

    /**
     * Sets the flag at once, but the visible indicator changes a little later, when the posted
     * runnable runs.
     */
    protected void setLoading(boolean value) {
        if (value) {
            loading = true;
            swipeRefreshLayout.post(showRefreshRunnable);
        } else {
            loading = false;
            swipeRefreshLayout.post(hideRefreshRunnable);
        }
    }

    /**
     * Builds tabs from the unique display names other than default (in any case), then requests
     * the list for the first menu entry, whatever its name. Example: the names Default, Newest,
     * Newest, Price give the tabs Newest and Price, and the first request uses the link of
     * Default. Both callers in this class pass only non-empty lists, which items.get(0) needs.
     */
    public void showSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> items, final RequestListener<WidgetRequestResultServiceV4> listener) {

        final List<String> displayNames = new ArrayList();
        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String displayNameItem = item.getDisplayName();

            if (!displayNameItem.equalsIgnoreCase("default")) {
                if (!displayNames.contains(displayNameItem)) {
                    displayNames.add(displayNameItem);
                }
            }
        }

        if (displayNames.size() > 0) {
            sortMenuRecyclerView.setAdapter(new CategoryTabBaseAdapter() {
                // Holder of the last tapped tab; it is reset to state 1 when a different tab is
                // tapped.
                private CategoryTabBaseAdapter.CategoryTabViewHolder selected;

                @Override
                public void onBindViewHolder(final CategoryTabBaseAdapter.CategoryTabViewHolder holder, int position) {

                    holder.titleText.setText(displayNames.get(holder.getAdapterPosition()));
                    holder.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // De selected Previous
                            if (selected != null && selected != holder) {
                                selected.setSortState(1);
                            }

                            // Selected
                            selected = holder;

                            // Collects every menu entry that shares the tapped name; isDesc tells
                            // these entries apart.
                            List<CategorySortMenuJson.DataEntity.ItemEntity> mapItem = new ArrayList<>();

                            String itemName = displayNames.get(holder.getAdapterPosition());

                            for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
                                if (TextUtils.equals(item.getDisplayName(), itemName)) {
                                    mapItem.add(item);
                                }
                            }

                            // State cycle per tab: from 1 or 3 a tap requests the isDesc entry and
                            // moves to 2, and from 2 it requests the other entry and moves to 3.
                            // Any other state does nothing. Example: three taps on Price load its
                            // isDesc link, then its other link, then the isDesc link again. Each
                            // request restarts at skip 0 and unblocks paging.
                            if (holder.getSortState() == 1 || holder.getSortState() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : mapItem) {
                                    if (item.isDesc()) {
                                        setAutoLoadBlocked(false);
                                        requestWidgetList(item.getLinkUrl(), listener);
                                        holder.setSortState(2);
                                    }
                                }
                            } else if (holder.getSortState() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : mapItem) {
                                    if (!item.isDesc()) {
                                        setAutoLoadBlocked(false);
                                        requestWidgetList(item.getLinkUrl(), listener);
                                        holder.setSortState(3);
                                    }
                                }
                            }
                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }
            });

        } else {
            // With no usable names the tab row is hidden, but the list of the first entry is still
            // requested below.
            sortMenuRecyclerView.setVisibility(View.GONE);
        }

        requestWidgetList(items.get(0).getLinkUrl(), listener);

    }

    /**
     * Freemium counterpart of showSortMenu: the same tab building and state cycle, with requests
     * sent through requestFreemiumList.
     */
    public void showFreemiumSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> items, final RequestListener<FreemiumRequestResultServiceV4> listener) {

        final List<String> displayNames = new ArrayList();
        for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
            String displayNameItem = item.getDisplayName();

            if (!displayNameItem.equalsIgnoreCase("default")) {
                if (!displayNames.contains(displayNameItem)) {
                    displayNames.add(displayNameItem);
                }
            }
        }

        if (displayNames.size() > 0) {
            sortMenuRecyclerView.setAdapter(new CategoryTabBaseAdapter() {
                private CategoryTabBaseAdapter.CategoryTabViewHolder selected;

                @Override
                public void onBindViewHolder(final CategoryTabBaseAdapter.CategoryTabViewHolder holder, int position) {

                    holder.titleText.setText(displayNames.get(holder.getAdapterPosition()));
                    holder.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // De selected Previous
                            if (selected != null && selected != holder) {
                                selected.setSortState(1);
                            }

                            // Selected
                            selected = holder;

                            List<CategorySortMenuJson.DataEntity.ItemEntity> mapItem = new ArrayList<>();

                            String itemName = displayNames.get(holder.getAdapterPosition());

                            for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
                                if (TextUtils.equals(item.getDisplayName(), itemName)) {
                                    mapItem.add(item);
                                }
                            }

                            if (holder.getSortState() == 1 || holder.getSortState() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : mapItem) {
                                    if (item.isDesc()) {
                                        setAutoLoadBlocked(false);
                                        requestFreemiumList(item.getLinkUrl(), listener);
                                        holder.setSortState(2);
                                    }
                                }
                            } else if (holder.getSortState() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity item : mapItem) {
                                    if (!item.isDesc()) {
                                        setAutoLoadBlocked(false);
                                        requestFreemiumList(item.getLinkUrl(), listener);
                                        holder.setSortState(3);
                                    }
                                }
                            }
                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }
            });

        } else {
            sortMenuRecyclerView.setVisibility(View.GONE);
        }

        requestFreemiumList(items.get(0).getLinkUrl(), listener);

    }

    /**
     * Sets the toolbar title, replaces the list and loads the header. The adapter must already
     * exist, so setupWidgetList or setupFreemiumList has to run before the first answer is shown.
     */
    public <T extends WidgetInfoServiceV4> void showWidgets(List<T> issues, String headerImage) {
        collapsingToolbar.setTitle(getPageTitle());
        replaceWidgets(issues);
        loadHeaderImage(headerImage);
    }

    /**
     * Replaces widgets and the adapter's items together so that positions keep matching; each
     * widget is wrapped with its type from getContentType.
     */
    private <T extends WidgetInfoServiceV4> void replaceWidgets(List<T> issues) {
        widgets.clear();
        widgets.addAll(issues);
        List<ExtendedWidgetItem> items = new ArrayList<>();
        for (T issue : issues) {
            items.add(new WidgetInfoServiceV4Item(issue, getContentType(issue).getIntValue()));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a page after the current items, keeping widgets and the adapter in the same order; the
     * whole list is then redrawn with notifyDataSetChanged.
     */
    protected <T extends WidgetInfoServiceV4> void appendWidgets(List<T> issues) {
        widgets.addAll(issues);
        List<ExtendedWidgetItem> items = new ArrayList<>();
        for (T issue : issues) {
            items.add(new WidgetInfoServiceV4Item(issue, getContentType(issue).getIntValue()));
        }
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates a fresh adapter with this fragment as its click listener, applies the onDataChanged
     * styling, attaches it, runs the onRecyclerViewReady hook, registers the grid with the main
     * FragmentTabs instance and adds the widget paging listener. onViewCreated must have run
     * first, because this uses recyclerView and layoutManager.
     */
    protected void setupWidgetList(final RequestListener<WidgetRequestResultServiceV4> listener) {
        adapter = new IssueAdapter(getActivity());
        adapter.setWidgetListListener(this);
        onDataChanged(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        onRecyclerViewReady(recyclerView);
        FragmentTabs.getMainInstance().attachScrollView(recyclerView, null);
        addWidgetPaging(recyclerView, layoutManager, listener);
    }

    /**
     * Same setup as setupWidgetList, but the paging listener requests freemium pages.
     */
    protected void setupFreemiumList(final RequestListener<FreemiumRequestResultServiceV4> listener) {
        adapter = new IssueAdapter(getActivity());
        adapter.setWidgetListListener(this);
        onDataChanged(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        onRecyclerViewReady(recyclerView);
        FragmentTabs.getMainInstance().attachScrollView(recyclerView, null);
        addFreemiumPaging(recyclerView, layoutManager, listener);
    }

    /**
     * Replaces the click listener set by the setup methods; it does nothing before an adapter
     * exists.
     */
    protected void setWidgetListener(IssueAdapter.WidgetListListener listener) {
        if (adapter != null) {
            adapter.setWidgetListListener(listener);
        }
    }

    /**
     * Hook run on each new adapter before it is attached; by default it turns on the adapter's
     * default style.
     */
    protected void onDataChanged(IssueAdapter adapter) {
        adapter.setDefaultStyle(true);
    }

    private void addWidgetPaging(RecyclerView recyclerView, final GridLayoutManager layoutManager, final RequestListener<WidgetRequestResultServiceV4> listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end counts as reached when the first visible position plus the number of
                // attached children equals the item count. Example: 200 items, first visible 188
                // and 12 children give 188 + 12 = 200, so the next page is requested with skip 200
                // and take 200.
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = pastVisibleItems + layoutManager.getChildCount();

                if (lastVisibleItemPosition == 0) {
                    return;
                }

                // A page is requested only when a list URL is known, the end is reached, no
                // request is marked running, no refresh is showing and auto-load is not blocked.
                if (!TextUtils.isEmpty(widgetLinkUrl)
                        && lastVisibleItemPosition == totalItemCount
                        && !loading
                        && !swipeRefreshLayout.isRefreshing()
                        && !getAutoLoadBlocked()) {
                    loadWidgetPage(totalItemCount, 200, listener);
                }
            }
        });
    }

    /**
     * Freemium counterpart of addWidgetPaging, with the same end-of-list test.
     */
    private void addFreemiumPaging(RecyclerView recyclerView, final GridLayoutManager layoutManager, final RequestListener<FreemiumRequestResultServiceV4> listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = pastVisibleItems + layoutManager.getChildCount();

                if (lastVisibleItemPosition == 0) {
                    return;
                }

                if (!TextUtils.isEmpty(widgetLinkUrl)
                        && lastVisibleItemPosition == totalItemCount
                        && !loading
                        && !swipeRefreshLayout.isRefreshing()
                        && !getAutoLoadBlocked()) {
                    loadFreemiumPage(totalItemCount, 200, listener);
                }
            }
        });
    }

    /**
     * Shows the indicator and requests the given window of the current list URL; the listener
     * receives the answer.
     */
    protected void loadWidgetPage(int skip, int take, RequestListener<WidgetRequestResultServiceV4> listener) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(widgetLinkUrl, skip,
                take, NetworkUtils.isHideMature(getActivity()), listener);
    }

    /**
     * Freemium counterpart of loadWidgetPage, using the same widgetLinkUrl.
     */
    protected void loadFreemiumPage(int skip, int take, RequestListener<FreemiumRequestResultServiceV4> listener) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(widgetLinkUrl, skip,
                take, NetworkUtils.isHideMature(getActivity()), listener);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show paths set the frameless full-screen style before showing, because setStyle has
        // to run before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogTheme);
        super.show(manager, tag);
    }
}
