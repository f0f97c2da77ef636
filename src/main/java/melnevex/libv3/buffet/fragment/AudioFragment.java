/*
 * Shows the audio section of the catalog as a discover screen built on BaseDiscoverFragment. When
 * loading changes, it reads the shared catalog from CatalogManager, takes the audio section's item
 * URL and passes it to fetchCatalog; if either is absent, it stops the refresh instead. Its banner
 * cache key is the audio section's banner URL, and its shop row is an AudioGalleryShopFeature.
 * After each list update it refreshes the listener and the adapter, when a listener is set.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogAudioInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.custom.AudioGalleryShopFeature;

public class AudioFragment extends BaseDiscoverFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from newInstance, which stores the force-refresh flag
        // under the "etag" key read here.
        setForceRefresh(getArguments().getBoolean("etag"));
    }

    public static AudioFragment newInstance(boolean isForceRefresh) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", isForceRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateBannerHeader(){
        // This runs after every list update; without a listener, nothing is refreshed or notified.
        if(listener != null){
            listener.refresh();
            notifyAdapterChanged();
        }
    }

    @Override
    protected void onCatalogReady(final CatalogInfo catalogInfo) {

    }

    @Override
    protected ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    protected void onLoadingChanged(boolean isForceRefresh) {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if(catalogInfo == null) {
            stopRefresh();
            return;
        }

        CatalogAudioInfo catalogBookInfo = catalogInfo.getCatalogAudio();
        if(catalogBookInfo == null){
            stopRefresh();
            return;
        }

        fetchCatalog(catalogInfo.getName(), catalogBookInfo.getItemResponseUrl(), getContentType(), isForceRefresh);
    }

    @Override
    protected String getCacheKey() {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        // Returns null when the catalog, its audio section or the banner URL is missing or empty,
        // so an empty string never becomes a key.
        if (catalogInfo != null && catalogInfo.getCatalogAudio() != null && !TextUtils.isEmpty(catalogInfo.getCatalogAudio().getBannerResponseUrl()))
            return catalogInfo.getCatalogAudio().getBannerResponseUrl();

        return null;
    }

    @Override
    protected View createShopRow() {
        return new AudioGalleryShopFeature(getActivity(),seeAllListener,listener, getContentType());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    protected void onListUpdated() {
        super.onListUpdated();
        updateBannerHeader();
    }
}
