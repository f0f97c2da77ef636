/*
 * Shows the book section of the catalog as a discover screen built on BaseDiscoverFragment. On a
 * loading change it looks up the book section of the catalog held by CatalogManager and fetches
 * from its item URL with the requested force-refresh flag. With no catalog or no book section, it
 * only stops the refresh. The banner URL of that section serves as the cache key.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.cache.CatalogManager;

public class BookFragment extends BaseDiscoverFragment {

    @Override
    protected ContentType getContentType() {
        return ContentType.BOOK;
    }

    public static BookFragment newInstance(boolean isForceRefresh) {
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", isForceRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the same "etag" argument that newInstance writes, so the fragment relies on
        // that factory having set its arguments.
        setForceRefresh(getArguments().getBoolean("etag"));
    }

    @Override
    protected void onCatalogReady(final CatalogInfo catalogInfo) {

    }

    @Override
    protected void onLoadingChanged(boolean isForceRefresh) {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if(catalogInfo == null) {
            stopRefresh();
            return;
        }

        CatalogBookInfo catalogBookInfo = catalogInfo.getCatalogBook();
        if(catalogBookInfo == null){
            stopRefresh();
            return;
        }

        fetchCatalog(catalogInfo.getName(), catalogBookInfo.getItemResponseUrl(), getContentType(), isForceRefresh);
    }

    @Override
    protected String getCacheKey() {
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        // Any missing link in the chain, or an empty banner URL, yields null.
        if (catalogInfo != null && catalogInfo.getCatalogBook() != null && !TextUtils.isEmpty(catalogInfo.getCatalogBook().getBannerResponseUrl()))
            return catalogInfo.getCatalogBook().getBannerResponseUrl();

        return null;
    }
}
