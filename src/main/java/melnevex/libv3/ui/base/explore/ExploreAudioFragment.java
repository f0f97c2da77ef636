/*
 * Pages audio titles from the catalog API into the explore grid, 30 at a time, converting each to
 * MagazineInfo before appending. Row position and link URL come from the fragment arguments. With
 * no category and a non-zero row, loadData appends the preloaded metaList instead of calling the
 * API. A scroll listener calls loadData when the last item comes into view, and pageLoaded,
 * loadFinished and pageIndex decide whether another request goes out. The data source is refreshed
 * and the grid redrawn on detach, after an item refresh and before opening.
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
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaAudioInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioInfo;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.buffet.listener.MagazineBuffetView;

public class ExploreAudioFragment extends BaseExploreFragment {

    private int rowPosition;
    private String linkUrl = "";

    /**
     * The values go into the arguments bundle, which the framework restores when it recreates the
     * fragment; onCreate reads them back.
     */
    public static ExploreAudioFragment newInstance(int rowPosition, String linkUrl) {
        ExploreAudioFragment catalogFragment = new ExploreAudioFragment();
        Bundle arguments = new Bundle();
        arguments.putString("link_url", linkUrl);
        arguments.putInt("row_position", rowPosition);
        catalogFragment.setArguments(arguments);
        return catalogFragment;
    }

    @Override
    public void setDataSource(MagazineBuffetView dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing row position reads as 0, which sends loadData down the network path every
        // time.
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
     * Returns true whichever branch setupSortMenu selects; setupSortMenu is still called, so
     * categoryName must be non-null.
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
        return ContentType.AUDIO;
    }

    @Override
    protected boolean loadData() {
        progressBar.setVisibility(View.VISIBLE);
        if(setupSortMenu()){
            // Always true when reached, since setupSortMenu already requires a non-zero row.
            // Example: categoryName "" and rowPosition 2 append metaList's items, set pageLoaded
            // so onScroll stops requesting, and return false without any request.
            if(rowPosition != 0){
                appendItems(metaList.getList(), setupSortMenu());
                loadFinished = false;
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(false);
                } else if(getSortOrder().contains("")) {
                    latestButton.setSelected(true);
                }
                pageLoaded = true;
                return false;
            }
        }
        // Falls back to an empty country code when no country is selected or the selected one has
        // no code.
        String countryCode = CatalogManager.getInstance().getSelectedCountry() != null && CatalogManager.getInstance().getSelectedCountry().getCountryCode() != null ? CatalogManager.getInstance().getSelectedCountry().getCountryCode() : "";
        // The offset is the number of items already held and the page size is 30: with 60 items
        // loaded, the call asks for items starting at offset "60".
        ApiClient.Companion.getInstance().getCatalogApi().getAudioMeta(getSelectedSortIndex(), categoryName, categoryId, getItems().size() + "", "30", countryCode, isMaturePermitted(), getSortOrder(), new RequestListener<MetaAudioCore>() {
            @Override
            public void onCachingBody(MetaAudioCore response) {
                handleCachedResult(response);
            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String errorInfo) {
                // INVISIBLE, not GONE: the grid keeps its size, so no layout pass calls onScroll
                // and retries at once. The next scroll retries the page.
                progressBar.setVisibility(View.INVISIBLE);
                pageIndex = -1;
            }

            @Override
            public void onComplete(MetaAudioCore response) { handleResult(response); }

            // Handled like an expired token: the spinner is hidden and pageIndex reset, so a later
            // scroll to the end requests again.
            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo errorInfo) {
                progressBar.setVisibility(View.INVISIBLE);
                pageIndex = -1;
            }

            public void handleCachedResult(MetaAudioCore response) {
                // Clears loadFinished so the scroll listener may ask for another page.
                loadFinished = false;
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(true);
                }
                List<MetaAudioInfo> audios = new ArrayList<>();
                audios.addAll(((ListMetaAudioInfo) response.getData()).getList());
                // An empty page sets pageLoaded, which stops every further scroll request. The
                // empty layout replaces the grid only if nothing is shown yet: an empty first page
                // shows it, while an empty third page keeps the grid.
                if (audios.isEmpty()) {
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
                for (MetaAudioInfo audioInfo: audios
                     ) {
                    magazines.add(audioInfo.toMagazineInfo());
                }
                appendItems(magazines, setupSortMenu());
            }

            // Same steps as handleCachedResult, applied to the completed response.
            public void handleResult(MetaAudioCore response) {
                loadFinished = false;
                if(getSortOrder().contains(" desc")){
                    latestButton.setSelected(true);
                }
                List<MetaAudioInfo> audios = new ArrayList<>();
                audios.addAll(((ListMetaAudioInfo) response.getData()).getList());
                if (audios.isEmpty()) {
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
                for (MetaAudioInfo audioInfo: audios
                        ) {
                    magazines.add(audioInfo.toMagazineInfo());
                }
                appendItems(magazines, setupSortMenu());
            }
        });
        return true;
    }



    @Override
    protected void onFilterChanged(boolean isFilterOn){
        super.onFilterChanged(isFilterOn);
        if(isFilterOn){
            latestButton.setSelected(false);
        } else {
            latestButton.setSelected(true);
        }
    }

    /**
     * True only when there is no category and the row is non-zero, e.g. "" with row 2; a category
     * name or row 0 gives false. categoryName must be non-null.
     */
    protected boolean setupSortMenu(){
        return categoryName.isEmpty() && rowPosition != 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshList();
    }

    @Override
    protected void onItemsRefreshed() {
        super.onItemsRefreshed();
        refreshList();
    }

    @Override
    protected void onBeforeOpen() {
        super.onBeforeOpen();
        refreshList();
    }

    private void refreshList() {
        // Any exception from the refresh or the redraw is caught and dropped, so failures here are
        // silent.
        try {
            dataSource.refresh();
            getGridAdapter().notifyDataSetChanged();
        } catch (Exception e) {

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

                // Example: with first visible 0 and 12 visible out of 12, this gives 12, equal to
                // the total, so pageIndex becomes 12 and a page is requested. Further callbacks at
                // that position skip the request because pageIndex already matches.
                int lastVisibleIndex = firstVisibleItem + visibleItemCount;

                if (lastVisibleIndex == totalItemCount && pageIndex != lastVisibleIndex) {
                    pageIndex = lastVisibleIndex;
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
