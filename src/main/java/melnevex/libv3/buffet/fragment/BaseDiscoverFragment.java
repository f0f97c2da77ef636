/*
 * Runs an abstract discover screen: a list whose rows are galleries of content groups, with a
 * banner gallery as the list header. Loading begins in initContent or loadIfNotLoaded, which call
 * loadCatalog; that fetches banners through loadCatalogWithKey, loadBanners, handleBannerCore and
 * applyBanners. Catalog data comes through fetchCatalog, which requests the explore row and then
 * passes the catalog to handleCatalogCore and populateCatalog. Every path fills the shared groups
 * list, with explore rows first and catalog groups after. CatalogAdapter reads that list, and the
 * size of exploreGroups decides which leading rows become explore galleries. Subclasses supply the
 * content type and cache key, and they react through onCatalogReady, onLoadingChanged and the
 * other empty hooks.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.tracker.AnalyticsEventTracker;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore;
import melnevex.lib.ookbeeme.service.catalogapi.BannerInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ListBanner;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetail;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneWidgetCatInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.libv3.utilities.ContentNavigator;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.custom.BannerGallery;
import melnevex.libv3.buffet.custom.GalleryExploreFeature;
import melnevex.libv3.buffet.custom.GalleryShopFeature;
import melnevex.libv3.buffet.deeplink.DeepLinkHandler;
import melnevex.libv3.buffet.listener.BuffetGroupListener;
import melnevex.libv3.buffet.listener.BuffetListener;
import melnevex.libv3.buffet.listener.MagazineBuffetView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.ExploreBrowseDialog;

import org.lucasr.twowayview.TwoWayView;

/**
 * Serializable is declared on the class, so subclasses keep the serialVersionUID below. Views,
 * listeners and lists are held in instance fields, and the anonymous listeners reach the fragment
 * through the implicit outer reference.
 */
public abstract class BaseDiscoverFragment extends BuffetFragment implements AdapterView.OnItemClickListener, Serializable {

    public static final String CATALOG_KEY = "key_catalog";
    public static final String MAGAZINE_CODE = "magazineCodeMelnevexRed";
    /**
     * Prefix of the preference key under which banner JSON is looked up when the banner request
     * fails while offline (see getBannerCacheKey).
     */
    private static final String BANNER_KEY = "key_banner";
    private static final long serialVersionUID = -3668664368012918372L;
    /**
     * Used as the logger tag for both offline cache fallbacks, catalog and banner.
     */
    protected static final String ETAG_KEY = "etag";
    /**
     * The banner list last applied. applyBanners replaces it by reference and updateBannerHeader
     * hands it to the gallery.
     */
    private List<BannerInfo> banners = new ArrayList<BannerInfo>();
    /**
     * Searched by findMagazineByScheme for a magazine whose code matches the pending scheme. It is
     * cleared on each explore result, in populateCatalog and in startRefresh.
     */
    protected List<MagazineGroupInfo> magazineGroups = new ArrayList<MagazineGroupInfo>();
    /**
     * Holds the explore row or rows. Its size is the number of leading positions in groups that
     * CatalogAdapter draws as explore galleries, so it must stay in step with the head of groups.
     */
    protected List<MagazineGroupInfo> exploreGroups = new ArrayList<MagazineGroupInfo>();
    /**
     * Backing list of CatalogAdapter: explore groups first, then catalog groups appended by
     * populateCatalog. The list is mutated in place and never replaced, so the adapter always sees
     * the current contents.
     */
    protected List<MagazineGroupInfo> groups = new ArrayList<MagazineGroupInfo>();
    protected final String stackKey = "KEY_STACK_EXPLORE";
    private View rootView;
    private ListView listView;
    private PullRefreshHelper pullToRefresh;
    private BannerGallery bannerGallery;
    private BannerGallery.BannerChangeListener bannerChangeListener = new BannerGallery.BannerChangeListener() {
        @Override
        public void onBannerChanged() {
        }
    };
    /**
     * Created by bindAdapter when a listener is present, or lazily by applyBanners and
     * updateBannerHeader. Those lazy copies are never set on the list view.
     */
    protected CatalogAdapter adapter;
    protected MagazineBuffetView listener;
    /**
     * Guard shared by initContent and loadIfNotLoaded, so loadCatalog runs once until
     * resetLoadedFlag or startRefresh clears it.
     */
    private boolean dataLoaded;
    protected ProgressBar progressBar;
    private PullRefreshListener emptyListener = new PullRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };
    /**
     * Handles a group's see-all action. It logs an analytics event, turns the group's link into a
     * browse filter, and opens ExploreBrowseDialog with the group's items and the tapped position.
     */
    protected BuffetGroupListener seeAllListener = new BuffetGroupListener() {
        @Override
        public void onGroupSelected(MagazineGroupInfo magazineGroupInfo, ListMagazine listMagazine, String shopLabelGroup, int magazineItemPosition) {
            ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEvent("discover-group", "see-all", shopLabelGroup, getActivity());

            // For book-like types the link picks the filter. A link containing "free" wins over
            // every other marker. Otherwise "?cat=" gives a category id and "?pub=" gives a
            // publisher id. With no match, or for other content types, both values stay empty
            // strings.
            String linkUrl = magazineGroupInfo.getLinkUrl();
            String typeKey = "";
            String typeName = "";
            if (getContentType() == ContentType.BOOK || getContentType() == ContentType.AUDIO || getContentType() == ContentType.DISNEYBOOK) {
                if (linkUrl != null && !linkUrl.isEmpty()) {
                    if (linkUrl.contains("free")) {
                        typeKey = "";
                        typeName = "free";
                    } else if (linkUrl.contains("?cat=")) {
                        // Everything after the marker is taken as the id. For example,
                        // "list?cat=12" gives typeKey "categoryId" and typeName "12". "list?pub=7"
                        // gives "publisherId" and "7".
                        String catId = linkUrl.substring(linkUrl.indexOf("?cat=") + "?cat=".length());
                        typeKey = "categoryId";
                        typeName = catId;

                    } else if (linkUrl.contains("?pub=")) {
                        String pubId = linkUrl.substring(linkUrl.indexOf("?pub=") + "?pub=".length());
                        typeKey = "publisherId";
                        typeName = pubId;
                    }
                }
            }
            // The dialog gets the same MagazineBuffetView as the rows, so picks made inside it
            // reach the same handler. It is shown under the browse tab tag, and then the
            // onSeeAllShown hook runs.
            ExploreBrowseDialog dialog = ExploreBrowseDialog.newInstance(shopLabelGroup, magazineItemPosition, linkUrl, typeName, typeKey, getContentType(), listMagazine);
            dialog.setListener(listener);
            dialog.show(getActivity().getSupportFragmentManager(), FragmentTabs.TAB_BROWSE_TAG);
            onSeeAllShown();
        }
    };
    /**
     * The catalog last passed to populateCatalog. Its groups or widgets are appended to groups.
     */
    private CatalogInfo catalogInfo;
    /**
     * True from startRefresh until stopRefresh. isRefreshing exposes it.
     */
    private boolean refreshing;
    private List<Fragment> fragmentStack = new ArrayList<>();
    private int stackIndex = 0;
    /**
     * The pull-to-refresh gesture (wired in initViews) ends here. It enters the refreshing state
     * through startRefresh and records a refresh analytics event.
     */
    private PullRefreshListener refreshCallback = new PullRefreshListener() {
        @Override
        public void onRefresh() {
            refreshCatalog();
        }
    };
    /**
     * A banner tap reads the BannerInfo at the tapped position and builds a DeepLinkHandler from
     * the banner's link URL and the fragment's BuffetListener. That listener may still be null if
     * setBannerCallback was never called.
     */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            BannerInfo link = (BannerInfo) adapterView.getItemAtPosition(position);
            new DeepLinkHandler(getHelper(), getActivity(),
                link.getLinkUrl(), callback);
        }
    };
    /**
     * Set by setBannerCallback. populateCatalog forwards a pending deep link only when this is
     * non-null.
     */
    private BuffetListener callback;

    public BaseDiscoverFragment() {
    }

    /**
     * Set true by handleSkillLaneInfo and false by handleCatalogCore. It chooses the widget cast
     * in populateCatalog, the row content type in createGalleryRow, and the flag stamped on each
     * group in getView.
     */
    private boolean skillLane;

    /**
     * Stored so initViews can attach it to a list view created later. If the list already exists,
     * it is attached at once.
     */
    public void setScrollListener(com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (listView != null) listView.setOnScrollListener(scrollListener);
    }

    /**
     * Does nothing before initViews has created the banner gallery.
     */
    public void setBannerRunning(boolean isRunning) {
        if (bannerGallery != null) bannerGallery.setStartOrStopBanner(isRunning);
    }

    /**
     * Read by initContent and loadIfNotLoaded as the refresh argument of loadCatalog.
     */
    protected void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    protected void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Drives the explore request type, the see-all link parsing, the row content type, the banner
     * and etag key suffixes, and the analytics screen names.
     */
    abstract protected ContentType getContentType();

    @Override
    public void onStart() {
        super.onStart();
        // Tags crash reports with the current screen each time the fragment becomes visible.
        Crashlytics.setString("Current_Screen", "Discover");
    }

    /**
     * Passed as the etag of the banner request and used as the prefix of the offline catalog cache
     * key. Returning null skips the banner request entirely.
     */
    abstract protected String getCacheKey();

    /**
     * Called with the refresh flag after a load starts. When the cache key is null, loadCatalog
     * triggers it twice, once from loadCatalogWithKey and once itself.
     */
    abstract protected void onLoadingChanged(boolean loading);

    protected boolean forceRefresh;

    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener scrollListener;

    /**
     * Called from populateCatalog after the new groups are appended and before the list is
     * invalidated.
     */
    protected abstract void onCatalogReady(CatalogInfo catalog);

    protected void onViewReady() {
    }

    public void setBannerCallback(BuffetListener callback) {
        this.callback = callback;
    }

    /**
     * With a null listener no adapter is created and the list view is left without one.
     * setListener must therefore run before initViews for rows to appear.
     */
    private void bindAdapter(MagazineBuffetView listener) {
        this.listener = listener;
        if (listener != null) {
            adapter = new CatalogAdapter(this.listener);

            // The catalog adapter is wrapped by the quick-return library's adapter, which is what
            // the list view actually holds.
            listView.setAdapter(new com.felipecsl.quickreturn.library.widget.QuickReturnAdapter(adapter));
        }
    }

    /**
     * Invalidating the adapter makes the list rebuild its rows, which can move the scroll
     * position. The first visible position and its child's pixel top are saved first and restored
     * afterwards. For example, position 3 with a child top of -40 becomes setSelectionFromTop(3,
     * -40). Positions count the banner header too.
     */
    public void refreshKeepingPosition() {
        if (adapter != null && listView != null) {
            // Need to remember top position
            // STEP 1. Remember our position
            int currentFirstVisible = listView.getFirstVisiblePosition();
            View currentFirstChild = listView.getChildAt(0);
            int topOffset = 0;
            if (currentFirstChild != null) {
                topOffset = currentFirstChild.getTop();
            }

            adapter.notifyDataSetInvalidated();

            // STEP 2. Restore the position
            listView.setSelectionFromTop(currentFirstVisible, topOffset);
        }
    }

    /**
     * Starts a load from the catalog CatalogManager currently holds. The progress bar is shown
     * before the banner request so it covers the whole wait.
     */
    protected void loadCatalog(boolean refresh) {
        setProgressVisibility(View.VISIBLE);
        loadCatalogWithKey(CatalogManager.getInstance().getCatalog(), refresh);

        onLoadingChanged(refresh);
    }

    /**
     * Like loadCatalog, but uses the given catalog and first calls the onCatalogLoaded hook. It
     * does not show the progress bar.
     */
    public void showCatalog(CatalogInfo catalog, boolean refresh) {
        onCatalogLoaded(catalog);

        loadCatalogWithKey(catalog, refresh);

        onLoadingChanged(refresh);
    }

    /**
     * Catalog and explore are fetched in sequence: each catalog callback, cached body or complete,
     * starts its own explore request, and only the explore answer calls handleCatalogCore. So one
     * fetch can run the explore handling up to four times, and each run must leave a single
     * explore row followed by the catalog groups. The url and fetchExplore parameters are not read
     * here.
     */
    protected void fetchCatalog(String url, String etag, final ContentType contentType, final boolean fetchExplore) {
        // The etag is both the conditional-request tag of the catalog call and the prefix of the
        // offline cache key in onError below.
        ApiClient.Companion.getInstance().getCatalogService().getCatalog(etag, new RequestListener<CatalogCore>() {

            @Override
            public void onCachingBody(CatalogCore catalogCore) {
                loadExploreWithCachedCatalog(catalogCore);
            }

            @Override
            public void onComplete(CatalogCore catalogCore) {
                loadExploreWithCatalog(catalogCore);
            }

            public void loadExploreWithCachedCatalog(final CatalogCore catalogCore) {
                // Explore is requested per content type through its int value. Both the cached and
                // fresh explore answers rebuild the list the same way.
                ApiClient.Companion.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new RequestListener<ExploreCore>() {
                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {
                        showCachedExploreAndCatalog(exploreCore);
                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        showExploreAndCatalog(exploreCore);
                    }

                    public void showCachedExploreAndCatalog(ExploreCore exploreCore){
                        // All three lists are cleared before the explore row is added, so repeated
                        // runs do not stack explore rows or catalog groups.
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();
                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        // The explore group goes at index 0 of groups. exploreGroups has size 1,
                        // so only position 0 renders as an explore gallery.
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());
                        // Invalidating here shows the lone explore row at once. populateCatalog
                        // invalidates again after the catalog groups are appended.
                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogCore(catalogCore);

                    }

                    public void showExploreAndCatalog(ExploreCore exploreCore){
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();
                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogCore(catalogCore);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // When the explore request fails, groups is rebuilt from exploreGroups.
                        // That list still holds the explore row from the last success, or nothing
                        // on a first load, and the catalog groups follow it.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogCore(catalogCore);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                });
            }

            public void loadExploreWithCatalog(final CatalogCore catalogCore){
                ApiClient.Companion.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new RequestListener<ExploreCore>() {

                    public void showExploreAndCatalog(ExploreCore exploreCore){
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();
                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogCore(catalogCore);
                    }

                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {
                        showCachedExploreAndCatalog(exploreCore);
                    }

                    public void showCachedExploreAndCatalog(ExploreCore exploreCore){
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();
                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogCore(catalogCore);
                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        showExploreAndCatalog(exploreCore);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogCore(catalogCore);
                    }

                    @Override
                    public void onTokenExpired(String s) {

                    }

                });
            }


            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                // The catalog request failed. The offline cache is consulted only when no network
                // is available. Otherwise the error message is just toasted.
                stopRefresh();
                if (!ActivityUtils.isNetworkAvailable(getActivity())) {
                    // Cache key is the etag followed by the user's country id, or by -1 when
                    // logged out. For example, etag "E" gives "E5" for country 5, or "E-1" when
                    // logged out.
                    String cacheKey = "";
                    if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
                        cacheKey = etag + ObClientMeService.getInstance().getSession().getUser().getSetting().getCountryId();
                    } else {
                        int cacheCountry = -1;
                        cacheKey = etag + cacheCountry;
                    }
                    try {
                        Gson gson = new Gson();
                        String sGSON = IoUtils.getString(cacheKey, null);
                        // With no cached JSON the method returns before the toast, so an offline
                        // user with no cache sees only the refresh stop.
                        if (sGSON == null) {
                            stopRefresh();
                            return;
                        }
                        CatalogCore catalogCore = gson.fromJson(sGSON, CatalogCore.class);
                        Logger.log(ETAG_KEY, "cannot connect network return cache catalogList from gson");
                        // The offline path makes no explore request. It reuses whatever explore
                        // row exploreGroups already holds, then parses the cached catalog as if it
                        // had been fetched.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogCore(catalogCore);

                    } catch (Exception e) {
                        stopRefresh();
                        e.printStackTrace();
                    }
                }

                // Reached on every failure except the offline case with no cached JSON. The
                // message is toasted through the application context.
                Toast.makeText(MelnevexConfig.getInstance().getApplication(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }
    /**
     * Resets skillLane so a normal catalog after a SkillLane one reads magazine groups, not
     * widgets. A null body or null data only stops the refresh, leaving groups with just the
     * explore row.
     */
    protected void handleCatalogCore(CatalogCore catalogCore) {
        skillLane=false;
        if (catalogCore == null || catalogCore.getData() == null) {
            stopRefresh();
            return;
        }
        populateCatalog(catalogCore.getData());
    }

    /**
     * Leaves skillLane as it was, so the catalog is read in whichever mode was last set.
     */
    protected void handleCatalogInfo(CatalogInfo catalogInfo) {
        if (catalogInfo == null) {
            stopRefresh();
            return;
        }
        populateCatalog(catalogInfo);
    }

    /**
     * Switches to SkillLane mode before the null check, so the flag stays set even when the
     * catalog is null.
     */
    protected void handleSkillLaneInfo(CatalogInfo catalogInfo) {
        skillLane=true;
        if (catalogInfo == null) {
            stopRefresh();
            return;
        }
        populateCatalog(catalogInfo);
    }

    /**
     * Appends to groups without clearing it. Callers must clear groups first, as the fetchCatalog
     * paths do, or a second call duplicates every catalog row.
     */
    public void populateCatalog(CatalogInfo catalog) {
        stopRefresh();

        this.catalogInfo = catalog;
        magazineGroups.clear();
        if (skillLane) {
            // Each widget is cast to SkillLaneWidgetCatInfo and turned into a group. A widget of
            // any other type throws ClassCastException.
            for (int i = 0; i < catalogInfo.getWidgets().size(); i++) {
                groups.add(((SkillLaneWidgetCatInfo) catalogInfo.getWidgets().get(i)).toMagazineGroupInfo());
            }
        } else {
            groups.addAll(catalogInfo.getMagazineGroup());
        }
        onCatalogReady(catalog);

        // A pending deep link is forwarded once and then reset to an empty string, so a later
        // catalog load does not reopen it. Without a callback it stays pending.
        if (callback != null) {
            if (!DeepLinkHandler.pendingLink.isEmpty()) {
                callback.openLink(DeepLinkHandler.pendingLink, DeepLinkHandler.pendingContentType);
                DeepLinkHandler.pendingLink = "";
            }

            if (magazineGroups.size() == 0) {
            } else {
                findMagazineByScheme(DeepLinkHandler.pendingContentType);
            }
        }



        // Without a list view the groups are still stored for later, but invalidation,
        // onListUpdated and the catalog-loaded analytics event are skipped.
        if (null == listView) {
            return;
        }

        if (adapter != null) {
            Logger.log("adapter", "notify adapter");
            adapter.notifyDataSetInvalidated();
        }
        // onListUpdated runs only when a list view exists. The event after it records the catalog
        // as loaded.
        onListUpdated();

        AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.CATALOG_LOADED, null));
    }

    /**
     * For example, catalog name "TH" and type BOOK give "key_banner_TH_BOOK". The key changes with
     * both catalog and content type, so each tab keeps its own banner cache.
     */
    public String getBannerCacheKey() {
        return BANNER_KEY + "_" + CatalogManager.getInstance().getCatalog().getName() + "_" + getContentType().name();
    }

    /**
     * Built the same way as the banner key. For example, "TH" and BOOK give "eTag_TH_BOOK".
     */
    public String getEtagKey() {
        return "eTag_" + CatalogManager.getInstance().getCatalog().getName() + "_" + getContentType().name();
    }

    /**
     * Cached and fresh banner bodies both go through handleBannerCore, so a cached body shows
     * banners before the network answer replaces them.
     */
    protected void loadBanners(String etag, final CatalogInfo catalog, final boolean refresh) {
        ApiClient.Companion.getInstance().getCatalogService().getBanners(etag, new RequestListener<BannerCore>() {

            @Override
            public void onCachingBody(BannerCore bannerCore) {
                showCachedBanners(bannerCore);
            }

            @Override
            public void onComplete(BannerCore bannerCore) {
                showBanners(bannerCore);
            }

            public void showCachedBanners(BannerCore bannerCore){
                handleBannerCore(bannerCore);
            }

            public void showBanners(BannerCore bannerCore){
                handleBannerCore(bannerCore);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                // Same offline fallback as the catalog request: only without network does it read
                // the banner JSON saved under getBannerCacheKey. A missing entry returns before
                // the toast.
                stopRefresh();
                if (!ActivityUtils.isNetworkAvailable(getActivity())) {
                    try {
                        Gson gson = new Gson();
                        String sGSON = IoUtils.getString(getBannerCacheKey(), null);
                        if (sGSON == null) {
                            stopRefresh();
                            return;
                        }
                        BannerCore bannerCore = gson.fromJson(sGSON, BannerCore.class);
                        Logger.log(ETAG_KEY, "cannot connect network return cache banner from gson");
                        handleBannerCore(bannerCore);

                    } catch (Exception e) {
                        stopRefresh();
                        e.printStackTrace();
                    }
                }

                Toast.makeText(MelnevexConfig.getInstance().getApplication(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

            }
        });
    }

    /**
     * A null cache key means no banner request. The header is taken off through
     * updateBannerHeader, and the subclass is told loading changed.
     */
    private void loadCatalogWithKey(CatalogInfo catalog, boolean refresh) {
        String etag = getCacheKey();
        if (etag == null) {
            updateBannerHeader();
            onLoadingChanged(refresh);
            return;
        }
        loadBanners(etag, catalog, refresh);
    }

    /**
     * The parsed banner list is stored in CatalogManager before it is applied. Null data only
     * stops the refresh.
     */
    private void handleBannerCore(BannerCore bannerCore) {
        if (bannerCore == null || bannerCore.getData() == null) {
            stopRefresh();
            return;
        }
        ListBanner lisBanner = (ListBanner) bannerCore.getData();
        CatalogManager.getInstance().setBanners(lisBanner);
        applyBanners(lisBanner);
    }

    /**
     * A null list only hides the progress bar. A non-empty list needs a list view and a gallery,
     * since both are used directly here.
     */
    public void applyBanners(ListBanner listBanner) {
        if (listBanner == null) {
            setProgressVisibility(View.GONE);
            return;
        }

        List<BannerInfo> newBanners = listBanner.getList();

        banners = newBanners;
        if (banners.size() > 0) {
            // The header is added only when the list has none, so repeated banner answers keep a
            // single gallery header. The gallery's banners are replaced on every call.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(bannerGallery);
                if (adapter == null) {
                    adapter = new CatalogAdapter(this.listener);
                }
                adapter.notifyDataSetChanged();
            }
            bannerGallery.setInfo(banners);
        } else {
            // An empty banner list takes the gallery header off the list through
            // updateBannerHeader.
            updateBannerHeader();
        }
    }

    /**
     * When the root view exists but the list or gallery does not, initViews builds them, which
     * also adds the header. The header is then removed below. Without a root view and views, only
     * the adapter is notified and nothing else is touched.
     */
    private void updateBannerHeader() {
        if (rootView != null) {
            if (listView == null || bannerGallery == null) {
                initViews();
            }
        } else {
            if (listView == null || bannerGallery == null) {
                if (adapter == null) {
                    adapter = new CatalogAdapter(this.listener);
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // The gallery receives the current banners even though its header is removed from the list
        // right after.
        bannerGallery.setInfo(banners);
        listView.removeHeaderView(bannerGallery);

        if (adapter == null) {
            adapter = new CatalogAdapter(this.listener);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A code to open once catalog groups are known. Matching is case-insensitive, and the field is
     * cleared after a single attempt, whether or not it matched.
     */
    private String scheme;

    /**
     * key is a content type int value, forwarded to openMagazineByCode when no loaded magazine
     * matches. For example, scheme "abc" matches code "ABC" and opens it locally.
     */
    private void findMagazineByScheme(int key) {
        Logger.log("scheme", "findMagazine scheme is " + scheme);
        if (scheme == null || scheme.isEmpty()) {
            return;
        } else {
            if (magazineGroups.isEmpty()) {
                Logger.log("scheme", "Empty data");
            } else {
                // find magazine
                String schemeToFind = scheme.toUpperCase();
                Logger.log("scheme", schemeToFind);

                for (MagazineGroupInfo group : magazineGroups) {
                    for (MagazineInfo magazine : group.getListMagazine()) {
                        if (magazine.getCode().toUpperCase().equals(schemeToFind)) {
                            openMagazineWithAgeCheck(magazine);
                            scheme = "";
                            return;
                        }
                    }
                }
                // Not in the loaded groups, so request it by code
                openMagazineByCode(scheme, key);
                scheme = "";

            }
        }
    }

    /**
     * Fetches one item's detail by code and content type key. Cached and fresh bodies take the
     * same path. Failures are logged and a toast is shown, with no retry.
     */
    public void openMagazineByCode(final String code, final int key) {
        ApiClient.Companion.getInstance().getCatalogService().getMagazineDetail(code, key, "ME_102", new RequestListener<MagazineDetailCore>() {
            @Override
            public void onCachingBody(MagazineDetailCore magazineDetailCore) {
                openCachedMagazine(magazineDetailCore);
            }

            @Override
            public void onComplete(MagazineDetailCore magazineDetailCore) {
                openMagazine(magazineDetailCore);
            }

            public void openCachedMagazine(MagazineDetailCore magazineDetailCore){
                final MagazineDetail magazineDetail = magazineDetailCore.getData();
                // When mature content is hidden, the information dialog is shown instead of the
                // item. The item is not opened in that case.
                if (NetworkUtils.isMatureContentHidden(getActivity())) {
                    showConfirmDialog();
                } else {
                    openMagazineDetail(code, magazineDetail, key);
                }
            }

            public void openMagazine(MagazineDetailCore magazineDetailCore){
                final MagazineDetail magazineDetail = magazineDetailCore.getData();
                if (NetworkUtils.isMatureContentHidden(getActivity())) {
                    showConfirmDialog();
                } else {
                    openMagazineDetail(code, magazineDetail, key);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log("requestError", errorInfo.getMessage());
                Toast.makeText(MelnevexConfig.getInstance().getApplication(), "not found magazine", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    /**
     * The dialog only informs: its confirm button does nothing and no listener is passed for the
     * second action.
     */
    private void showConfirmDialog() {
        Resources resources = getResources();
        String headerText = resources.getString(AppResources.Strings.coolExplore);
        String bodyText = resources.getString(AppResources.Strings.updateAppCoolExplore);

        String posBtnText = resources.getString(AppResources.Strings.updateAppButton);
        String negBtnText = resources.getString(AppResources.Strings.cancel);

        AlertDialogUtil.show(getActivity(), true,
            headerText, bodyText, posBtnText, negBtnText, false, false, new AlertDialogUtil.DialogButtonListener() {
                @Override
                public void onConfirm() {
                }

            }, null);
    }

    /**
     * Mature items pass through the warning dialog only while that warning is enabled. All other
     * items go straight to routeMagazineDetail.
     */
    private void openMagazineDetail(String code, final MagazineDetail magazineDetail, final int key) {
        if (magazineDetail.isMatureContent()) {
            if (NetworkUtils.isMatureWarningEnabled(getActivity())) {
                Resources resources = getResources();
                String headerText = resources.getString(AppResources.Strings.sensitiveContent);
                String bodyText = resources.getString(AppResources.Strings.deleteThisMaturityFilter);

                String posBtnText = resources.getString(AppResources.Strings.accept);
                String negBtnText = resources.getString(AppResources.Strings.acceptNTurnOff);

                // Checking "don't show again" disables the warning whichever button is pressed.
                // Only the confirm button goes on to open the item.
                AlertDialogUtil.showConfirmDialog(getActivity(), true, headerText, bodyText,
                    posBtnText, negBtnText, new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean dontShowAgain) {
                            if (dontShowAgain) {
                                disableMatureFilter(getActivity());
                            }
                            routeMagazineDetail(code, magazineDetail, key);
                        }

                        @Override
                        public void onCancel(boolean dontShowAgain) {
                            if (dontShowAgain) {
                                disableMatureFilter(getActivity());
                            }

                            // The cancel button hides mature content from then on and records that
                            // the filter was turned on. It does not open the item.
                            NetworkUtils.setMatureContentHidden(getActivity(), true);

                            AnalyticsTracker.getInstance().track(
                                new AnalyticsEvent(AnalyticsEvent.MATURE_FILTER_ENABLED, null));
                        }
                    });
            } else {
                routeMagazineDetail(code, magazineDetail, key);
            }
        } else {
            routeMagazineDetail(code, magazineDetail, key);
        }
    }

    /**
     * The key selects the detail path: magazine and newspaper open back issues, book searches by
     * author, audio opens directly. Any other key, such as DISNEYBOOK or SKILLLANE, does nothing.
     */
    private void routeMagazineDetail(String code, MagazineDetail magazineDetail, int key) {
        if (key == ContentType.MAGAZINE.getIntValue() || key == ContentType.NEWSPAPER.getIntValue())

            openBackIssue(code, magazineDetail, key);
        else if (key == ContentType.BOOK.getIntValue()) {
            openBookDetail(magazineDetail, key);
        } else if (key == ContentType.AUDIO.getIntValue()) {
            openAudioDetail(magazineDetail, key);
        }
    }

    /**
     * The search is run with 0, 8, the current mature-hidden setting, the item's author and the
     * catalog's country code. Its first hit supplies the title and author name, and the detail
     * supplies code, cover and flags.
     */
    private void openBookDetail(final MagazineDetail magazineDetail, final int key) {
        String countryCode = CatalogManager.getInstance().getCatalog().getCountryCode();
        ApiClient.Companion.getInstance().getCatalogService().searchBooksByAuthor(0, 8, NetworkUtils.isMatureContentHidden(getActivity()), magazineDetail.getAuthor(), countryCode, new RequestListener<MetaBookCore>() {
            @Override
            public void onCachingBody(MetaBookCore metaBookCore) {
                selectCachedAuthorBook(metaBookCore);
            }

            @Override
            public void onComplete(MetaBookCore metaBookCore) {
                selectAuthorBook(metaBookCore);
            }

            public void selectCachedAuthorBook(MetaBookCore metaBookCore){
                MagazineInfo magazineInfo = new MagazineInfo();
                // Takes the first result without a size check, so an empty result list throws
                // IndexOutOfBoundsException inside the callback.
                MetaBookInfo metaBookInfo = metaBookCore.getData().getList().get(0);
                magazineInfo.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://b/" + magazineDetail.getAuthor());
                magazineInfo.setSubTitle(metaBookInfo.getAuthor());
                magazineInfo.setCode(magazineDetail.getCode());
                magazineInfo.setMatureContent(magazineDetail.isMatureContent());
                magazineInfo.set_permissionLevel(magazineDetail.getPermissionLevel());
                magazineInfo.setImageUrl(magazineDetail.getCoverImageUrl());
                magazineInfo.setTitle(metaBookInfo.getTitle());
                onMagazineSelected(magazineInfo, key);

            }

            public void selectAuthorBook(MetaBookCore metaBookCore){
                MagazineInfo magazineInfo = new MagazineInfo();
                MetaBookInfo metaBookInfo = metaBookCore.getData().getList().get(0);
                magazineInfo.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://b/" + magazineDetail.getAuthor());
                magazineInfo.setSubTitle(metaBookInfo.getAuthor());
                magazineInfo.setCode(magazineDetail.getCode());
                magazineInfo.setMatureContent(magazineDetail.isMatureContent());
                magazineInfo.set_permissionLevel(magazineDetail.getPermissionLevel());
                magazineInfo.setImageUrl(magazineDetail.getCoverImageUrl());
                magazineInfo.setTitle(metaBookInfo.getTitle());
                onMagazineSelected(magazineInfo, key);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

            }
        });
    }

    private void openAudioDetail(MagazineDetail magazineDetail, int key) {
            MagazineInfo magazineInfo = new MagazineInfo();
            magazineInfo.setSubTitle(magazineDetail.getAuthor());
            // Appending an empty string turns the code into a String whatever type getCode
            // returns.
            magazineInfo.setCode(magazineDetail.getCode() + "");
            magazineInfo.setAudioId(magazineDetail.getAudioId());
            magazineInfo.setMatureContent(magazineDetail.isMatureContent());
            magazineInfo.set_permissionLevel(magazineDetail.getPermissionLevel());
            magazineInfo.setImageUrl(magazineDetail.getCoverUrl());
            magazineInfo.setTitle(magazineDetail.getTitle());
            magazineInfo.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://au/" + magazineDetail.getAudioId());
            onMagazineSelected(magazineInfo, key);

    }

    /**
     * Fetches the issue list for the code and builds the selection from its first issue. Failures
     * show a short connection toast.
     */
    private void openBackIssue(final String issueCode, final MagazineDetail magazineDetail, final int key) {
        ApiClient.Companion.getInstance().getCatalogService().getMagazineIssues(issueCode, new RequestListener<ListMagazineIssueCore>() {
            @Override
            public void onCachingBody(ListMagazineIssueCore listMagazineIssueCore) {
                selectCachedBackIssue(listMagazineIssueCore);
            }

            @Override
            public void onComplete(ListMagazineIssueCore listMagazineIssueCore) {
                selectBackIssue(listMagazineIssueCore);
            }

            public void selectCachedBackIssue(ListMagazineIssueCore listMagazineIssueCore){
                MagazineInfo magazineInfo = new MagazineInfo();
                // An empty issue list makes get(0) throw IndexOutOfBoundsException.
                MagazineIssueInfo magazineIssueInfo = listMagazineIssueCore.getData().getList().get(0);
                magazineInfo.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://mi/" + issueCode);
                magazineInfo.setSubTitle(magazineIssueInfo.getName());
                magazineInfo.setCode(magazineIssueInfo.getMagazineCode());
                magazineInfo.setMatureContent(magazineDetail.isMatureContent());
                magazineInfo.set_permissionLevel(magazineDetail.getPermissionLevel());
                magazineInfo.setImageUrl(magazineDetail.getCoverImageUrl());
                magazineInfo.setTitle(magazineIssueInfo.getMagazineName());
                onMagazineSelected(magazineInfo, key);
            }

            public void selectBackIssue(ListMagazineIssueCore listMagazineIssueCore){
                MagazineInfo magazineInfo = new MagazineInfo();
                MagazineIssueInfo magazineIssueInfo = listMagazineIssueCore.getData().getList().get(0);
                magazineInfo.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://mi/" + issueCode);
                magazineInfo.setSubTitle(magazineIssueInfo.getName());
                magazineInfo.setCode(magazineIssueInfo.getMagazineCode());
                magazineInfo.setMatureContent(magazineDetail.isMatureContent());
                magazineInfo.set_permissionLevel(magazineDetail.getPermissionLevel());
                magazineInfo.setImageUrl(magazineDetail.getCoverImageUrl());
                magazineInfo.setTitle(magazineIssueInfo.getMagazineName());
                onMagazineSelected(magazineInfo, key);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Toast.makeText(MelnevexConfig.getInstance().getApplication(), "connection fail request backissue", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String s) {

            }


        });
    }


    /**
     * Explore rows use GalleryExploreFeature with the fragment's own content type. Shop rows use
     * GalleryShopFeature, typed SKILLLANE while in SkillLane mode.
     */
    protected View createGalleryRow(boolean isExploreGroup) {
        if (isExploreGroup) {
            return new GalleryExploreFeature(getActivity(), seeAllListener, listener, getContentType(), this);
        }
        // Each row gets the see-all listener, the item listener and this fragment, so taps inside
        // a row reach the fragment.
        if (skillLane) {
            return new GalleryShopFeature(getActivity(), seeAllListener, listener, ContentType.SKILLLANE, this);
        }
        return new GalleryShopFeature(getActivity(), seeAllListener, listener, getContentType(), this);

    }

    /**
     * Builds a shop gallery that ignores SkillLane mode.
     */
    protected View createShopRow() {
        return new GalleryShopFeature(getActivity(), seeAllListener, listener, getContentType(), this);
    }

    private void disableMatureFilter(Context context) {
        NetworkUtils.setMatureWarningEnabled(context, false);
    }

    private void setIssueCodeFromLink(MagazineInfo magazine) {
        // The issue code the link names (mi/<code>[/<issue>], shop/...?id=<code>, catalog path).
        ContentNavigator.Target target = ContentNavigator.resolve(magazine.getLink(), ContentType.MAGAZINE.getIntValue());
        // Only a target whose section is "item" yields a code. A null target or any other section
        // sets the issue code to null.
        String issueCode = target != null && "item".equals(target.section) ? target.code : null;
        magazine.setIssueCode(issueCode);
    }

    /**
     * Mature magazines pass through the same warning dialog as openMagazineDetail while the
     * warning is enabled. Continuing sets the magazine's issue code from its link.
     */
    private void openMagazineWithAgeCheck(final MagazineInfo magazine) {
        if (magazine.isMatureContent()) {
            if (NetworkUtils.isMatureWarningEnabled(getActivity())) {
                Resources resources = getResources();
                String headerText = resources.getString(AppResources.Strings.sensitiveContent);
                String bodyText = resources.getString(AppResources.Strings.deleteThisMaturityFilter);

                String posBtnText = resources.getString(AppResources.Strings.accept);
                String negBtnText = resources.getString(AppResources.Strings.acceptNTurnOff);

                AlertDialogUtil.showConfirmDialog(getActivity(), true, headerText, bodyText,
                    posBtnText, negBtnText, new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean dontShowAgain) {
                            if (dontShowAgain) {
                                disableMatureFilter(getActivity());
                            }
                            // Confirming records the issue code on the magazine object. Cancelling
                            // leaves it untouched and hides mature content.
                            setIssueCodeFromLink(magazine);
                        }

                        @Override
                        public void onCancel(boolean dontShowAgain) {
                            if (dontShowAgain) {
                                disableMatureFilter(getActivity());
                            }

                            NetworkUtils.setMatureContentHidden(getActivity(), true);

                            AnalyticsTracker.getInstance().track(
                                new AnalyticsEvent(AnalyticsEvent.MATURE_FILTER_ENABLED, null));
                        }
                    });
            } else {
                setIssueCodeFromLink(magazine);
            }
        } else {
            setIssueCodeFromLink(magazine);
        }
    }

    /**
     * One list row per entry in groups. There are two row types, explore gallery and shop gallery,
     * chosen by position against exploreGroups.
     */
    class CatalogAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {
        @Override
        public Object getItem(int i) {
            return getGroup(i);
        }

        class ViewHolder {

        }

        /**
         * The constructor writes the fragment's listener, so creating an adapter replaces the
         * listener used by rows built later.
         */
        public CatalogAdapter(MagazineBuffetView listener) {
            BaseDiscoverFragment.this.listener = listener;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        public MagazineGroupInfo getGroup(int position) {
            return groups.get(position);
        }

        public List<MagazineGroupInfo> getGroups() {
            return groups;
        }

        /**
         * A recycled view is reused only if it is the class its position needs. Otherwise a new
         * gallery is built and given its row position and this adapter as horizontal scroll
         * listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A fresh row is built for either type, and its gallery reports scroll state to this
            // adapter.
            if (rowView == null) {
                if (getItemViewType(position) == 0) {
                    rowView = createGalleryRow(true);
                    ((GalleryExploreFeature) rowView).setCurrentRowGallery(position);
                    ((GalleryExploreFeature) rowView).getGallery().setOnScrollListener((this));
                } else {
                    rowView = createGalleryRow(false);
                    ((GalleryShopFeature) rowView).setCurrentRowGallery(position);
                    ((GalleryShopFeature) rowView).getGallery().setOnScrollListener((this));
                }
            } else {
                // The instanceof checks keep a recycled shop row from being cast as an explore
                // row, or the reverse, when the explore count changes between binds.
                if (getItemViewType(position) == 0) {
                    if (rowView instanceof GalleryExploreFeature) {

                    } else {
                        rowView = createGalleryRow(true);
                        ((GalleryExploreFeature) rowView).setCurrentRowGallery(position);
                        ((GalleryExploreFeature) rowView).getGallery().setOnScrollListener((this));
                    }
                } else {
                    if (rowView instanceof GalleryShopFeature) {

                    } else {
                        rowView = createGalleryRow(false);
                        ((GalleryShopFeature) rowView).setCurrentRowGallery(position);
                        ((GalleryShopFeature) rowView).getGallery().setOnScrollListener((this));
                    }
                }
            }

            if (getItemViewType(position) == 0) {
                MagazineGroupInfo group = getGroup(position);
                ((GalleryExploreFeature) rowView).setCurrentRowGallery(position);
                ((GalleryExploreFeature) rowView).setList(group);

                // A session user with no permission always gets the full layout. Otherwise false
                // is passed only for an empty group list. The call assumes the session has a user.
                if (ObClientMeService.getInstance().getSession().getUser().getPermission() == null) {
                    ((GalleryExploreFeature) rowView).setLayoutShopFeature(true);

                } else {
                    if (group.getList().isEmpty()) {
                        ((GalleryExploreFeature) rowView).setLayoutShopFeature(false);
                    } else {
                        ((GalleryExploreFeature) rowView).setLayoutShopFeature(true);
                    }
                }
            } else {
                MagazineGroupInfo group = getGroup(position);
                ((GalleryShopFeature) rowView).setCurrentRowGallery(position);
                // The SkillLane flag is stamped on the group on every bind, so the row sees the
                // current mode even for groups built earlier.
                if (skillLane) {
                    group.setSkillLane(true);
                } else {
                    group.setSkillLane(false);
                }
                ((GalleryShopFeature) rowView).setList(group);
                // Shop rows pass false only when the group has no items.
                if (group.getListMagazine().isEmpty()) {
                    ((GalleryShopFeature) rowView).setLayoutShopFeature(false);
                } else {
                    ((GalleryShopFeature) rowView).setLayoutShopFeature(true);
                }
            }
            return rowView;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with one explore group, position 0 is type 0 and positions 1 and up are
            // type 1. With none, every row is a shop row.
            return position < exploreGroups.size() ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onScrollStateChanged(TwoWayView view, int scrollState) {
            if (scrollState != 2) {
                int currentFirstVisible = view.getFirstVisiblePosition();
                View currentFirstChild = view.getChildAt(0);
                int leftOffset = 0;
                if (currentFirstChild != null) {
                    leftOffset = currentFirstChild.getLeft();
                }
            }
        }

        @Override
        public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Returns false when the stack is empty and true once removal has been committed.
     * commitAllowingStateLoss lets the transaction run even after the activity has saved state.
     */
    public boolean popFragment() {
        boolean isPop = false;
        if (fragmentStack.isEmpty()) {
            isPop = false;
        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragmentStack.get(fragmentStack.size() - 1));
            transaction.commitAllowingStateLoss();

            Fragment popFragment = fragmentStack.get(fragmentStack.size() - 1);
            if (popFragment != null) {
                transaction = getFragmentManager().beginTransaction();
                transaction.remove(popFragment);
                transaction.commitAllowingStateLoss();
            }
            isPop = true;
        }


        return isPop;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Allows the next initContent or loadIfNotLoaded call to load the catalog again.
     */
    public void resetLoadedFlag() {
        dataLoaded = false;
    }

    /**
     * Runs loadCatalog at most once until the flag is cleared, passing forceRefresh as the refresh
     * argument.
     */
    @Override
    public void initContent() {
        if (!dataLoaded) {
            loadCatalog(forceRefresh);
            dataLoaded = true;
        }
    }

    public void loadIfNotLoaded() {
        if (!dataLoaded) {
            loadCatalog(forceRefresh);
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Image loading is resumed here and paused in onPause, so the galleries fetch images only
     * while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each known content type gets its own screen name, for both the fragment tracker and the
        // event tracker. Other types record none.
        ImageLoader.getInstance().resume();

        if (getContentType() == ContentType.MAGAZINE) {
            this.getTracker().setScreenName("Discover:" + "Magazines");
            AnalyticsEventTracker.getInstance().trackScreen(getActivity(), "Discover:" + "Magazines");
        } else if (getContentType() == ContentType.BOOK) {
            this.getTracker().setScreenName("Discover:" + "Books");
            AnalyticsEventTracker.getInstance().trackScreen(getActivity(), "Discover:" + "Books");
        } else if (getContentType() == ContentType.AUDIO) {
            this.getTracker().setScreenName("Discover:" + "Audios");
            AnalyticsEventTracker.getInstance().trackScreen(getActivity(), "Discover:" + "Audios");
        } else if (getContentType() == ContentType.DISNEYBOOK) {
            this.getTracker().setScreenName("Discover:" + "Disney");
            AnalyticsEventTracker.getInstance().trackScreen(getActivity(), "Discover:" + "Disney");
        } else if (getContentType() == ContentType.SKILLLANE) {
            this.getTracker().setScreenName("Discover:" + "Online Course");
            AnalyticsEventTracker.getInstance().trackScreen(getActivity(), "Discover:" + "Online Course");
        }
    }

    @Override
    public void onPause() {
        ImageLoader.getInstance().pause();

        super.onPause();
    }

    /**
     * Null-safe, so callers may run it before initViews has found the progress bar.
     */
    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Enters the refreshing state: it clears dataLoaded, shows the spinner, clears magazineGroups
     * and takes off the banner header. It starts no request itself.
     */
    public void startRefresh() {
        refreshing = true;
        dataLoaded = false;
        // If showing the progress bar throws, the views are rebuilt from the root view.
        try {
            setProgressVisibility(View.VISIBLE);
        } catch (Exception e) {
            initViews();
        }
        magazineGroups.clear();

        if (listView == null) {
            if (rootView != null) {
                initViews();
            }

            if (listView == null) {
                return;
            }
        }

        // The header is removed before the pull-to-refresh indicator starts. applyBanners adds it
        // back when banners arrive.
        listView.removeHeaderView(bannerGallery);

        if (pullToRefresh != null) {
            pullToRefresh.setRefreshing(true);
            Logger.log("refresh", "refresh start");
        }
    }

    /**
     * Called on every success and failure path. It clears the flag, hides the progress bar and
     * stops the pull indicator when present.
     */
    protected void stopRefresh() {
        refreshing = false;
        try {
            setProgressVisibility(View.GONE);
        } catch (Exception e) {
            initViews();
        }
        if (pullToRefresh != null) {
            pullToRefresh.stopRefreshing();
            Logger.log("refresh", "refresh finish");
        }
    }

    /**
     * Only stores the listener. The adapter picks it up in bindAdapter, so calls after initViews
     * do not create one.
     */
    public void setListener(MagazineBuffetView listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept for the fragment's lifetime, so a recreated view returns the
        // same tree and initViews runs only for the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_discover, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Wires the list in order: progress bar, list view, scroll listener, swipe helper, banner
     * header, then adapter. A header added after setAdapter is not accepted on older platform
     * versions.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);
        setProgressVisibility(View.VISIBLE);
        listView = (ListView) rootView.findViewById(AppResources.ViewIds.list_view);
        // Registers the list with the main tab container.
        FragmentTabs.getMainInstance().attachListView(listView, null);

        if (scrollListener != null) {
            listView.setOnScrollListener(scrollListener);
        }

        SwipeRefreshLayout swipeRefreshLayout =
            (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.swipe_refresh_layout);
        pullToRefresh = new PullRefreshHelper(getActivity(), swipeRefreshLayout,
            refreshCallback);

        bannerGallery = new BannerGallery(getActivity());
        // The gallery gets the pull-to-refresh helper, so swipes on the banners can work with the
        // refresh gesture.
        bannerGallery.setPullToRefresh(pullToRefresh);
        bannerGallery.setOnItemClickListener(bannerClickListener);
        bannerGallery.setOnBannerChangeListener(bannerChangeListener);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A transparent selector and cache colour hint keep the gallery rows from showing a
        // highlight or a flash of colour while scrolling.
        listView.addHeaderView(bannerGallery);


        listView.setCacheColorHint(Color.TRANSPARENT);
        // Asks parent views not to take over this list's touch events.
        listView.requestDisallowInterceptTouchEvent(true);

        final int left = listView.getLeft();
        final int top = listView.getTop();
        listView.scrollTo(left, top);
        // The adapter is bound last, after the header is in place.
        bindAdapter(listener);
    }

    /**
     * Pull-to-refresh entry point. It enters the refreshing state and counts the refresh in
     * analytics.
     */
    private void refreshCatalog() {
        Logger.log("refresh", "refresh catalog");
        startRefresh();

        AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.CATALOG_REFRESH, null));
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * On a configuration change the adapter's groups are put back into groups and the list is
     * invalidated and notified, so rows are rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adapter != null) {
            // adapter.getGroups returns groups itself, so its contents are copied out first.
            // Clearing groups would otherwise empty the source too.
            List<MagazineGroupInfo> curList = new ArrayList<MagazineGroupInfo>();
            curList.addAll(adapter.getGroups());
            groups.clear();
            groups.addAll(curList);

            if (adapter != null) {
                Logger.log("adapter", "notify adapter");
                adapter.notifyDataSetInvalidated();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Sends a screen view for magazine, book, audio or Disney types only. It needs the current
     * catalog to have both a country code and an item response URL.
     */
    private void trackScreen(String screenName) {
        String type;
        if (getContentType() == ContentType.MAGAZINE) {
            type = "magazine";
        } else if (getContentType() == ContentType.BOOK) {
            type = "book";
        } else if (getContentType() == ContentType.AUDIO) {
            type = "audio";
        } else if (getContentType() == ContentType.DISNEYBOOK) {
            type = "disney";
        } else {
            return;
        }
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalog();
        if (catalogInfo != null && catalogInfo.getCountryCode() != null && catalogInfo.getItemResponseUrl() != null) {
            AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
            Tracker appTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

            appTracker.setScreenName(screenName);
            // The hit carries the catalog's country code, the type string and the item response
            // URL as custom dimensions 10, 6 and 11.
            appTracker.send(
                new HitBuilders.ScreenViewBuilder().setCustomDimension(10, CatalogManager.getInstance().getCatalog().getCountryCode())
                    .setCustomDimension(6, type)
                    .setCustomDimension(11, CatalogManager.getInstance().getCatalog().getItemResponseUrl())

                    .build());
        }
    }

    /**
     * A successful result for request code 9999 is recorded as an analytics event carrying the
     * "TEST" extra from the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsTracker.getInstance().track(
                    new AnalyticsEvent(AnalyticsEvent.ACTIVITY_RESULT, data.getStringExtra("TEST")));
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "discover";
    }

    protected void prepareContent() {
    }

    /**
     * Hook called right after the see-all dialog is shown.
     */
    protected void onSeeAllShown() {
    }

    /**
     * Runs after a loaded catalog has been put into the list.
     */
    protected void onListUpdated() {
    }

    protected void onPageEnd() {
    }

    private void onMagazineSelected(MagazineInfo magazine, int key) {
    }

    private void onCatalogLoaded(CatalogInfo catalog) {
    }

}
