/*
 * Shows the SKILLLANE content list from a widgets feature URL built from config rather than from a
 * catalog section. fetchCatalog sends that URL with the current account's AuthSession to
 * getSkillLaneCatalog. Each catalog result, cached or final, starts a getSkillLaneExplore request
 * with the same session, and each explore result rebuilds groups, exploreGroups and magazineGroups
 * with the explore group first. handleCatalogInfo is redirected to the base handleSkillLaneInfo,
 * so every explore branch ends there. When the catalog request fails offline, a cached CatalogCore
 * stored under the endpoint plus a user key is shown instead.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.buffet.cache.CatalogManager;
import logging.Logger;

public class SkillLaneFragment extends BaseDiscoverFragment {

    /**
     * Holds the last widgets URL built by onLoadingChanged; it is rebuilt on every loading change.
     */
    private String skillLaneUrl;

    @Override
    protected ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    public static SkillLaneFragment newInstance(boolean isForceRefresh) {
        SkillLaneFragment fragment = new SkillLaneFragment();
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
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        // A stored catalog is still required, because its name is passed as the title, even though
        // the URL does not come from it.
        if(catalogInfo == null) {
            stopRefresh();
            return;
        }

        catalogInfo.getCatalogSkillLane();

        // The scheme follows ServiceUrls.useHttps. With https and app id "A", the URL is the https
        // widgets base followed by "app/A/widgets/feature".
        String scheme = "http";
        if(ServiceUrls.useHttps){
            scheme = "https";
        }
        skillLaneUrl = ServiceUrls.getWidgetsApiUrl(scheme) + "app/"+ MelnevexConfig.getInstance().getAppId()+"/widgets/feature";

        fetchCatalog(catalogInfo.getName(), skillLaneUrl, getContentType(), isForceRefresh);


    }

    @Override
    protected void fetchCatalog(final String title, final String endpoint, final ContentType contentType, final boolean forceRefresh) {
        // The session is read once and captured by both the catalog request and the explore
        // requests started from its callbacks, so all of them use the same session.
        AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession();

        ApiClient.Companion.getInstance().getCatalogApi().getSkillLaneCatalog(authSession,endpoint, new RequestListener<CatalogSkillLaneCore>() {
            @Override
            public void onCachingBody(CatalogSkillLaneCore data) {
                // A cached and a final catalog body each start their own explore request if both
                // arrive.
                handleSkillLaneCore(data);
            }

            @Override
            public void onComplete(CatalogSkillLaneCore data) {
                handleSkillLaneCompleteCore(data);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // The spinner is hidden before the attachment check, so it stops even after the
                // fragment leaves its activity.
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }

                if (!ActivityUtils.isNetworkAvailable(getActivity())) {

                    final String cacheKey;
                    // The offline cache key is the endpoint followed by the user id when logged
                    // in, or by "-1" otherwise. For a logged-out user and endpoint U, the key is
                    // U-1.
                    if (ObClientMeService.getInstance().getAccountManager().isLoggedIn())
                        cacheKey = endpoint + ObClientMeService.getInstance().getAccountManager().getCurrentAccount().getAuthSession().getUserId();
                    else
                        cacheKey = endpoint + "-1";

                    try {
                        Gson gson = new Gson();
                        String cacheJson = melnevex.lib.IoUtils.getString(cacheKey, null);
                        // With no cached entry there is nothing to show, so the refresh ends and
                        // the early return skips the toast.
                        if (cacheJson == null) {
                            stopRefresh();
                            return;
                        }

                        CatalogCore catalogCore = gson.fromJson(cacheJson, CatalogCore.class);
                        Logger.log("etag", "cannot connect network return cache catalogList from gson");
                        // groups restarts from the explore groups already held, so they stay ahead
                        // of the cached catalog.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogCore(catalogCore);
                    } catch (Exception e) {
                        stopRefresh();
                        e.printStackTrace();
                    }
                } else {
                    // When the network is up, errors are not served from cache.
                    stopRefresh();
                }
                Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NotNull String context) {
            }

            private void handleSkillLaneCore(final CatalogSkillLaneCore catalogSkillLaneCore){
                // Unlike the catalog call, the explore request takes only the session, with no
                // content type or endpoint.
                ApiClient.Companion.getInstance().getCatalogApi().getSkillLaneExplore(authSession, new RequestListener<SkillLaneExploreCore>() {
                    @Override
                    public void onCachingBody(SkillLaneExploreCore data) {
                        handleExploreCore(data);
                    }

                    @Override
                    public void onComplete(SkillLaneExploreCore data) {
                        handleExploreCompleteCore(data);
                    }

                    private void handleExploreCore(final SkillLaneExploreCore exploreCore){

                        // Clearing all three lists first makes each explore result a replacement,
                        // not an addition.
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        // After the clear, index 0 puts the explore group at the head of groups
                        // before the catalog data is handled.
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            // This is skipped when no adapter exists yet; otherwise the list is
                            // invalidated before handleCatalogInfo runs.
                            adapter.notifyDataSetInvalidated();
                        }
                        // The call goes through this class's override, so it reaches
                        // handleSkillLaneInfo.
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    private void handleExploreCompleteCore(final SkillLaneExploreCore exploreCore){

                        // The final explore body gets the same full rebuild as the cached one.
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    // On an explore error the catalog is shown after the last explore group, if any.
                    @Override
                    public void onError(@NotNull ErrorInfo errorInfo) {
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    @Override
                    public void onTokenExpired(@NotNull String context) {
                    }
                });
            }

            // Follows the same chain as handleSkillLaneCore but captures the final catalog body;
            // its explore callbacks are identical.
            private void handleSkillLaneCompleteCore(final CatalogSkillLaneCore catalogSkillLaneCore){
                ApiClient.Companion.getInstance().getCatalogApi().getSkillLaneExplore(authSession, new RequestListener<SkillLaneExploreCore>() {
                    @Override
                    public void onCachingBody(SkillLaneExploreCore data) {
                        handleExploreCore(data);
                    }

                    @Override
                    public void onComplete(SkillLaneExploreCore data) {
                        handleExploreCompleteCore(data);
                    }

                    private void handleExploreCore(final SkillLaneExploreCore exploreCore){

                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    // This is identical to the other explore handlers in this listener; all four
                    // rebuild the lists the same way.
                    private void handleExploreCompleteCore(final SkillLaneExploreCore exploreCore){
                        groups.clear();
                        exploreGroups.clear();
                        magazineGroups.clear();

                        exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        groups.add(0, exploreCore.getData().toMagazineGroupInfo());

                        if (adapter != null) {
                            Logger.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo errorInfo) {
                        // Whatever explore group a previous result left stays first, and then the
                        // final catalog body is handled.
                        groups.clear();
                        groups.addAll(exploreGroups);
                        handleCatalogInfo(catalogSkillLaneCore.getData());
                    }

                    @Override
                    public void onTokenExpired(@NotNull String context) {
                    }
                });
            }
        });
    }

    @Override
    protected void handleCatalogInfo(CatalogInfo catalogInfo) {
        // Routes all catalog handling in this fragment to the base handleSkillLaneInfo instead of
        // handleCatalogInfo.
        super.handleSkillLaneInfo(catalogInfo);
    }

    @Override
    protected String getCacheKey() {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if (catalogInfo != null && catalogInfo.getCatalogDisneyBooks() != null && !TextUtils.isEmpty(catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl()))
            return catalogInfo.getCatalogDisneyBooks().getBannerResponseUrl();

        return null;
    }
}
