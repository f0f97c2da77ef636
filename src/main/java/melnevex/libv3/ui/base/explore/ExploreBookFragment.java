/*
 * Pages book titles from the catalog API into the explore grid, 30 at a time, converted to
 * MagazineInfo. With no category and a non-zero row, loadData appends the preloaded metaList and
 * stops paging instead of calling the API. onScroll sets loadFinished before each request, and the
 * response and error handlers clear it. While a request is in flight, further scroll callbacks do
 * not start another.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.libv3.buffet.cache.CatalogManager;

public class ExploreBookFragment extends BaseExploreFragment {

    private int rowPosition;
    private String linkUrl = "";

    public static ExploreBookFragment newInstance(int rowPosition, String linkUrl) {
        ExploreBookFragment fragment = new ExploreBookFragment();
        Bundle args = new Bundle();

        args.putString("link_url", linkUrl);
        args.putInt("row_position", rowPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing row position reads as 0, which always selects the network path in loadData.
        rowPosition = getArguments().getInt("row_position", 0);
        linkUrl = getArguments().getString("link_url");

    }

    @Override
    protected String getLinkUrl(){
        if(linkUrl == null){
            linkUrl = "";
        }
        return linkUrl;
    }

    /**
     * Returns true whichever branch is taken; setupSortMenu still runs and needs a non-null
     * categoryName.
     */
    @Override
    protected boolean isPermissionFiltered() {
        if (setupSortMenu()) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.BOOK;
    }

    @Override
    protected boolean loadData() {
        progressBar.setVisibility(View.VISIBLE);
        if(setupSortMenu()){
            // Always true here, as setupSortMenu already requires a non-zero row. The preloaded
            // list is appended, pageLoaded stops further scroll requests, and no API call is made.
            if(rowPosition != 0){
                appendItems(metaList.getList(), setupSortMenu());
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(false);
                } else if(getSortOrder().contains("")) {
                    latestButton.setSelected(true);
                }
                pageLoaded = true;
                return false;
            }
        }
        String countryCode = CatalogManager.getInstance().getSelectedCountry() != null && CatalogManager.getInstance().getSelectedCountry().getCountryCode() != null ? CatalogManager.getInstance().getSelectedCountry().getCountryCode() : "";
        // Asks for 30 titles starting at the count already held: with 30 items, the offset sent is
        // "30".
        ApiClient.Companion.getInstance().getCatalogApi().getBookMeta(getSelectedSortIndex(), categoryName, categoryId, getItems().size() + "", "30", countryCode, isMaturePermitted(), getSortOrder(), new RequestListener<MetaBookCore>() {
            @Override
            public void onCachingBody(MetaBookCore response) {
                handleCachedResult(response);
            }

            // Clears the flag that onScroll set before calling loadData; the error handler below
            // does the same.
            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String errorInfo) {
                loadFinished = false;
            }

            @Override
            public void onComplete(MetaBookCore response) { handleResult(response); }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                loadFinished = false;
            }

            public void handleCachedResult(MetaBookCore response) {
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(true);
                }
                // The data is expected to be a ListMetaBookInfo, and its list is read directly
                // rather than copied.
                List<MetaBookInfo> titles = ((ListMetaBookInfo) response.getData()).getList();
                // An empty page sets pageLoaded so no more pages are requested; the empty layout
                // is shown only when no items are visible at all.
                if (titles.isEmpty()) {
                    loadFinished = false;
                    pageLoaded = true;
                    progressBar.setVisibility(View.GONE);
                    if(visibleItems.size() == 0){
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                ArrayList<MagazineInfo> magazines = new ArrayList<>();
                for (MetaBookInfo magazineInfo: titles
                     ) {
                    magazines.add(magazineInfo.toMagazineInfo());
                }
                appendItems(magazines, setupSortMenu());
                // Cleared after appending, so the next time the end scrolls into view another page
                // can be requested.
                loadFinished = false;
            }

            // Same steps as handleCachedResult, applied to the completed response.
            public void handleResult(MetaBookCore response) {
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(true);
                }
                List<MetaBookInfo> titles = ((ListMetaBookInfo) response.getData()).getList();
                if (titles.isEmpty()) {
                    loadFinished = false;
                    pageLoaded = true;
                    progressBar.setVisibility(View.GONE);
                    if(visibleItems.size() == 0){
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                ArrayList<MagazineInfo> magazines = new ArrayList<>();
                for (MetaBookInfo magazineInfo: titles
                        ) {
                    magazines.add(magazineInfo.toMagazineInfo());
                }
                appendItems(magazines, setupSortMenu());
                loadFinished = false;
            }
        });
        return true;
    }

    /**
     * True only when there is no category and the row is non-zero.
     */
    protected boolean setupSortMenu(){
        return categoryName.isEmpty() && rowPosition != 0;
    }

    @Override
    protected void onFilterChanged(boolean isFilterOn){
        super.onFilterChanged(isFilterOn);
        // Turning a filter on deselects the latest button, and turning it off selects it again.
        if(isFilterOn){
            latestButton.setSelected(false);
        } else {
            latestButton.setSelected(true);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (pageLoaded) {
                    return;
                }

                if (loadFinished) {
                    return;
                }

                int lastVisibleIndex = firstVisibleItem + visibleItemCount;

                if (lastVisibleIndex == totalItemCount && pageIndex != lastVisibleIndex) {
                    pageIndex = lastVisibleIndex;
                    // Set before loadData so further scroll callbacks return early until a
                    // response or error clears it. Example: first 20, visible 10 and total 30 give
                    // 30, so pageIndex becomes 30 and one request goes out.
                    loadFinished = true;
                    loadData();
                }
            }
        });
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }
}
