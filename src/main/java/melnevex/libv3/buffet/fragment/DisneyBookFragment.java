/*
 * Shows the DISNEYBOOK content list with its own two-stage fetch in place of the base one. The
 * item URL from the catalog's getCatalogDisneyBooks section goes to getDisneyCatalog. Each catalog
 * result, cached or final, then triggers a getExplore request for this content type. Each explore
 * result rebuilds the shared groups, exploreGroups and magazineGroups lists with the explore group
 * first, then hands the catalog data to handleCatalogInfo. A catalog error falls back to a cached
 * CatalogCore only when the device is offline.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.buffet.cache.CatalogManager;
import logging.Logger;

public class DisneyBookFragment extends BaseDiscoverFragment {


    @Override
    protected ContentType getContentType() {
        return ContentType.DISNEYBOOK;
    }

    public static DisneyBookFragment newInstance(boolean isForceRefresh) {
        DisneyBookFragment fragment = new DisneyBookFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", isForceRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForceRefresh(getArguments().getBoolean("etag"));
    }

    @Override
    protected void onCatalogReady(final CatalogInfo catalogInfo) {

    }

    @Override
    protected void onLoadingChanged(boolean isForceRefresh) {
        // The catalog held by CatalogManager must already be present. Without it, or without this
        // section, the refresh state is stopped and no request goes out.
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if(catalogInfo == null) {
            stopRefresh();
            return;
        }

        CatalogDisneyInfo catalogDisneyInfo = catalogInfo.getCatalogDisneyBooks();
        if(catalogDisneyInfo == null){
            stopRefresh();
            return;
        }

        fetchCatalog(catalogInfo.getName(), catalogDisneyInfo.getItemResponseUrl(), getContentType(), isForceRefresh);
    }
    @Override
    protected void fetchCatalog(final String title, final String endpoint, final ContentType contentType, final boolean forceRefresh) {
        ApiClient.Companion.getInstance().getCatalogApi().getDisneyCatalog(endpoint, new RequestListener<CatalogDisneyCore>() {
            @Override
            public void onCachingBody(CatalogDisneyCore data) {
                handleDisneyCore(data);
            }

            @Override
            public void onComplete(CatalogDisneyCore data) {
                handleDisneyCompleteCore(data);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // The spinner is hidden before the attachment check, so it goes away even when the
                // fragment has left its activity; the toast below needs the activity.
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }

                if (!ActivityUtils.isNetworkAvailable(getActivity())) {

                    final String cacheKey;
                    // Builds the key the offline cache is read under: the endpoint plus the user
                    // id when logged in, or the endpoint plus "-1" otherwise. For example,
                    // endpoint "/items" with user id 42 gives "/items42", with no separator.
                    if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
                        cacheKey = endpoint + ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession().getUserId();
                    else
                        cacheKey = endpoint + "-1";

                    try {
                        Gson gson = new Gson();
                        String cacheJson = melnevex.lib.IoUtils.getString(cacheKey, null);
                        // With no cached entry there is nothing to show offline, so the refresh
                        // stops and the early return also skips the toast.
                        if (cacheJson == null) {
                            stopRefresh();
                            return;
                        }

                        CatalogCore catalogCore = gson.fromJson(cacheJson, CatalogCore.class);
                        Logger.log("etag", "cannot connect network return cache catalogList from gson");
                        // groups is reset to the explore groups already held, so an earlier
                        // explore row stays in front of the cached catalog.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogCore(catalogCore);
                    } catch (Exception e) {
                        stopRefresh();
                        e.printStackTrace();
                    }
                } else {
                    // Errors that occur while the network is up are not served from cache; the
                    // refresh is stopped and the message is still shown.
                    stopRefresh();
                }
                // Reached after the cache fallback or the online stop, but not when the cache
                // entry is missing.
                Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NotNull String context) {
            }

            private void handleDisneyCore(final CatalogDisneyCore catalogDisneyCore){
                // The explore request is keyed by contentType's int value, the same content type
                // the catalog was fetched for.
                ApiClient.Companion.getInstance().getCatalogApi().getExplore(contentType.getIntValue(), new RequestListener<ExploreCore>() {
                    @Override
                    public void onCachingBody(ExploreCore data) {
                        handleExploreCore(data);
                    }

                    @Override
                    public void onComplete(ExploreCore data) {
                        handleExploreCompleteCore(data);
                    }

                    private void handleExploreCore(final ExploreCore exploreCore){

                        // All three lists are cleared before adding, so each explore result
                        // replaces earlier rows instead of appending to them.
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        // After the clear, index 0 makes the explore group the first entry of
                        // groups when handleCatalogInfo runs.
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            // The adapter is invalidated after the lists are rebuilt and before
                            // the catalog data is handled; this is skipped when no adapter exists
                            // yet.
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    private void handleExploreCompleteCore(final ExploreCore exploreCore){
                        // Performs the same rebuild as the cached explore path; both end in
                        // handleCatalogInfo with the catalog body this listener was created for.
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    // An explore error still shows the catalog, as the final result's explore error does.
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String context) {
                    }
                });
            }

            // Mirrors handleDisneyCore for the final catalog body. The explore handling inside is
            // identical; only the captured CatalogDisneyCore differs.
            private void handleDisneyCompleteCore(final CatalogDisneyCore catalogDisneyCore){
                ApiClient.Companion.getInstance().getCatalogApi().getExplore(contentType.getIntValue(), new RequestListener<ExploreCore>() {
                    @Override
                    public void onCachingBody(ExploreCore data) {
                        handleExploreCore(data);
                    }

                    @Override
                    public void onComplete(ExploreCore data) {
                        handleExploreCompleteCore(data);
                    }

                    private void handleExploreCore(final ExploreCore exploreCore){

                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    private void handleExploreCompleteCore(final ExploreCore exploreCore){
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Keeps whatever explore group a previous result left in exploreGroups at
                        // the head of groups.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogInfo(catalogDisneyCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String context) {
                    }
                });
            }
    });
}

    @Override
    protected void handleCatalogInfo(CatalogInfo catalogInfo) {
        super.handleCatalogInfo(catalogInfo);
    }

    @Override
    protected String getCacheKey() {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        // Returns null unless the catalog, this section and a non-empty banner URL all exist.
        if (catalogInfo != null && catalogInfo.getCatalogDisneyBooks() != null && !TextUtils.isEmpty(catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl()))
            return catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl();

        return null;
    }
}
