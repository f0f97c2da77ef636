/*
 * Shows the magazine section of the catalog as a discover screen built on BaseDiscoverFragment.
 * Among these fragments, it is the one whose onCatalogReady stores the catalog in CatalogManager.
 * That is the same shared value its own onLoadingChanged and getCacheKey read back, as do those of
 * the other discover fragments here. Loading uses the magazine section's item URL, and the banner
 * URL serves as the cache key.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogMagazineInfo;
import melnevex.libv3.buffet.cache.CatalogManager;

public class MagazineFragment extends BaseDiscoverFragment {

    @Override
    protected ContentType getContentType() {
        return ContentType.MAGAZINE;
    }

    public static MagazineFragment newInstance(boolean isForceRefresh) {
        MagazineFragment fragment = new MagazineFragment();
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
        // Replaces the shared catalog, so later loads in every fragment that reads CatalogManager
        // see this value.
        CatalogManager.getInstance().setCatalogInfo(catalogInfo);
    }

    @Override
    protected void onLoadingChanged(boolean isForceRefresh) {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if(catalogInfo == null) {
            // There is nothing to fetch until a catalog has been stored, so the refresh is ended
            // instead.
            stopRefresh();
            return;
        }

        CatalogMagazineInfo catalogMagazineInfo = catalogInfo.getCatalogMagazine();
        if(catalogMagazineInfo == null){
            stopRefresh();
            return;
        }

        fetchCatalog(catalogInfo.getName(), catalogMagazineInfo.getItemResponseUrl(), getContentType(), isForceRefresh);
    }

    @Override
    protected String getCacheKey() {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        // Returns null when any part is missing or the banner URL is empty.
        if (catalogInfo != null && catalogInfo.getCatalogMagazine() != null && !TextUtils.isEmpty(catalogInfo.getCatalogMagazine().getBannerResponseUrl()))
            return catalogInfo.getCatalogMagazine().getBannerResponseUrl();

        return null;
    }
}
