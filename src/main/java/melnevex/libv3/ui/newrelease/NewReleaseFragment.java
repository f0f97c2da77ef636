/*
 * Shows a grid of new-release items from the shop API for one of two fixed widget ids (book or
 * magazine), with sorting and paged loading. loadBookWidgets or loadMagazineWidgets fetches a
 * top-level widget whose sub-widgets name the sort options by title. setSortWidgetIds maps those
 * titles to widget ids and buttons, setRequestResult stores the result, and initSort picks the
 * starting sort. applySort turns a sort index into a query string and calls loadWidgetItems, which
 * fetches that sort's widget and rebuilds the grid adapter over the shared widgetItems list.
 * Scrolling to the last item calls loadMoreItems, which appends further pages of currentWidgetId
 * to that same list.
 */
package melnevex.libv3.ui.newrelease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.baseclass.BaseListFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;
import melnevex.libv3.utilities.ContentNavigator;

import org.jetbrains.annotations.NotNull;

public class NewReleaseFragment extends BaseListFragment<WidgetInfo> {
    /**
     * The last valid top-level result. applyDefaultSort reads its default sort and its first
     * sub-widget, so it must be set before initSort runs.
     */
    private WidgetRequestResult widgetResult;

    /**
     * The keys are prefixes that applySort joins with a widget id to form sortQuery and the
     * matching per-sort query field.
     */
    public NewReleaseFragment(int type, BuffetSetting buffetSetting) {
        super(type, buffetSetting);
        this.defaultSortKey = "newrelease_default";
        this.rankSortKey = "newrelease_rank";
        this.invertRankSortKey = "newrelease_invertrank";
        this.dateSortKey = "newrelease_date";
        this.invertDateSortKey = "newrelease_invertdate";
        this.priceSortKey = "newrelease_price";
        this.invertPriceSortKey = "newrelease_invertprice";
        this.titleSortKey = "newrelease_title";
        this.invertTitleSortKey = "newrelease_inverttitle";
    }

    @Override
    protected String getFragmentTag() {
        return null;
    }

    @Override
    protected void onEmptyState() {

    }

    @Override
    protected void loadBookWidgets() {
        // The top-level widget's sub-widgets list the sort options. Its body can arrive twice,
        // first from cache through onCachingBody and then from the network through onComplete, and
        // both go through the same steps.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book", new RequestListener<WidgetRequestResult>() {
            @Override
            public void onComplete(WidgetRequestResult result) {
                onResult(result);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // An error clears the loading indicator and loading state, but the sort buttons
                // and grid keep whatever they showed before.
                NewReleaseFragment.this.hideLoading();
                NewReleaseFragment.this.resetLoadingState();
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
                // An expired token is handled as a plain error, so it reaches the same cleanup.
                onError(new ErrorInfo());
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                onCachedResult(result);
            }

            public void onCachedResult(WidgetRequestResult result) {
                NewReleaseFragment.this.hideLoading();
                NewReleaseFragment.this.resetLoadingState();
                // The result is validated before its sub-widget list is read. The order of the
                // next calls matters: the sort ids must exist and setRequestResult must have
                // stored widgetResult and subWidgets before initSort reads them.
                if (NewReleaseFragment.this.isResultValid(result) && result.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.setSortWidgetIds(result.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setRequestResult(result);
                    NewReleaseFragment.this.initSort();
                    NewReleaseFragment.this.updateViews();
                }
            }

            public void onResult(WidgetRequestResult result) {
                NewReleaseFragment.this.hideLoading();
                NewReleaseFragment.this.resetLoadingState();
                // These are the same steps as the cached path. A complete response that follows a
                // cached one runs initSort again and starts a second item request for the default
                // sort.
                if (NewReleaseFragment.this.isResultValid(result) && result.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.setSortWidgetIds(result.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setRequestResult(result);
                    NewReleaseFragment.this.initSort();
                    NewReleaseFragment.this.updateViews();
                }
            }
        });
    }

    @Override
    protected void loadMagazineWidgets() {
        // Mirrors loadBookWidgets with the magazine widget id. Only the order of resetLoadingState
        // and hideLoading differs.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine", new RequestListener<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                onCachedResult(result);
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                onResult(result);
            }

            public void onCachedResult(WidgetRequestResult result) {
                NewReleaseFragment.this.resetLoadingState();
                NewReleaseFragment.this.hideLoading();
                if (NewReleaseFragment.this.isResultValid(result) && result.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.setSortWidgetIds(result.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setRequestResult(result);
                    NewReleaseFragment.this.initSort();
                    NewReleaseFragment.this.updateViews();
                }
            }

            public void onResult(WidgetRequestResult result) {
                NewReleaseFragment.this.resetLoadingState();
                NewReleaseFragment.this.hideLoading();
                if (NewReleaseFragment.this.isResultValid(result) && result.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.setSortWidgetIds(result.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setRequestResult(result);
                    NewReleaseFragment.this.initSort();
                    NewReleaseFragment.this.updateViews();
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // Same handling as the book list: the loading indicator and the pull's spinner are
                // cleared.
                NewReleaseFragment.this.hideLoading();
                NewReleaseFragment.this.resetLoadingState();
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
                onError(new ErrorInfo());
            }
        });
    }

    /**
     * Titles are matched exactly and case-sensitively, and entries with any other title are
     * ignored. When a title appears twice, the later entry's id overwrites the earlier one.
     * Buttons are only made visible here and never hidden, so a sort missing from a newer result
     * keeps the visibility it already had.
     */
    private void setSortWidgetIds(List<WidgetInfo> widgetInfoList) {
        for (int i = 0; i < widgetInfoList.size(); i++) {
            if ("Default".equals(widgetInfoList.get(i).getTitle())) {
                this.defaultWidgetId = widgetInfoList.get(i).getId();
                this.defaultSortButton.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(widgetInfoList.get(i).getTitle())) {
                this.rankWidgetId = widgetInfoList.get(i).getId();
                this.rankSortButton.setVisibility(View.VISIBLE);
            } else if ("Date".equals(widgetInfoList.get(i).getTitle())) {
                this.dateWidgetId = widgetInfoList.get(i).getId();
                this.dateSortButton.setVisibility(View.VISIBLE);
            } else if ("Price".equals(widgetInfoList.get(i).getTitle())) {
                this.priceWidgetId = widgetInfoList.get(i).getId();
                this.priceSortButton.setVisibility(View.VISIBLE);
            } else if ("Title".equals(widgetInfoList.get(i).getTitle())) {
                this.titleWidgetId = widgetInfoList.get(i).getId();
                this.titleSortButton.setVisibility(View.VISIBLE);
            }
        }

        // The sort bar needs at least two entries, counted over the whole list including entries
        // with unknown titles. For example, a list holding only "Default" keeps the bar hidden.
        if (widgetInfoList.size() > 1) {
            this.sortLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null result makes getResult throw, and the catch turns that into false. A null inner
     * result or a null sub-widget list also gives false, while an empty list still counts as
     * valid.
     */
    private boolean isResultValid(WidgetRequestResult result) {
        boolean valid = true;
        try {
            if (!(result.getResult() != null && result.getResult().getSubListSubwidgets() != null)) {
                valid = false;
            }
            return valid;
        } catch (Exception e) {
            return false;
        }
    }

    public void initSort() {
        applyDefaultSort();
    }

    /**
     * An empty default sort falls back to the first sub-widget's title, while a null one skips
     * that fallback and lands on index 0. The title-to-index mapping matches the cases in
     * applySort. For example, an empty default with a first sub-widget titled "Date" gives
     * applySort(2), and a default of "Newest" gives applySort(0).
     */
    private void applyDefaultSort() {
        String widgetTitle = this.widgetResult.getResult().getDefaultSort();
        if (widgetTitle != null && widgetTitle.isEmpty()) {
            widgetTitle = ((WidgetInfo) this.widgetResult.getResult().getSubListSubwidgets().get(0)).getTitle();
        }
        if ("Date".equals(widgetTitle)) {
            applySort(2);
        } else if ("Rank".equals(widgetTitle)) {
            applySort(1);
        } else if ("Price".equals(widgetTitle)) {
            applySort(3);
        } else if ("Title".equals(widgetTitle)) {
            applySort(4);
        } else {
            applySort(0);
        }
        refreshList();
    }

    /**
     * Hands the shared widgetItems list to the base class after each loaded page.
     */
    public void setWidgetList(List<WidgetInfo> fWidgetInfo) {
        setItems(fWidgetInfo);
    }

    /**
     * Must run before initSort, because applyDefaultSort reads widgetResult and applySort reads
     * subWidgets.
     */
    public void setRequestResult(WidgetRequestResult requestResult) {
        this.widgetResult = requestResult;
        this.subWidgets = this.widgetResult.getResult().getSubListSubwidgets();
    }

    /**
     * Indexes 0 to 4 load a sort widget as it is, and 5 to 8 load its descending variant. Any
     * other index only shows a toast. Each case stores the query both as sortQuery and in its own
     * per-sort field. For example, a rank id "r1" gives "newrelease_rankr1"; index 5 gives
     * "newrelease_invertrankr1.desc" and requests "r1.desc". With no sub-widgets nothing changes,
     * not even sortIndex.
     */
    @Override
    protected void applySort(int sort) {
        if (!this.subWidgets.isEmpty()) {
            this.sortIndex = sort;
            switch (this.sortIndex) {
                case 0:
                    this.sortQuery = this.defaultSortKey + this.defaultWidgetId;
                    this.defaultQuery = this.sortQuery;
                    loadWidgetItems(this.defaultWidgetId);
                    break;
                case 1:
                    this.sortQuery = this.rankSortKey + this.rankWidgetId;
                    this.rankQuery = this.sortQuery;
                    loadWidgetItems(this.rankWidgetId);
                    break;
                case 2:
                    this.sortQuery = this.dateSortKey + this.dateWidgetId;
                    this.dateQuery = this.sortQuery;
                    loadWidgetItems(this.dateWidgetId);
                    break;
                case 3:
                    this.sortQuery = this.priceSortKey + this.priceWidgetId;
                    this.priceQuery = this.sortQuery;
                    loadWidgetItems(this.priceWidgetId);
                    break;
                case 4:
                    this.sortQuery = this.titleSortKey + this.titleWidgetId;
                    this.titleQuery = this.sortQuery;
                    loadWidgetItems(this.titleWidgetId);
                    break;
                // Inverted sorts request the descending variant of the widget.
                case 5:
                    this.sortQuery = this.invertRankSortKey + (this.rankWidgetId + ".desc");
                    this.invertRankQuery = this.sortQuery;
                    loadWidgetItems(this.rankWidgetId + ".desc");
                    break;
                case 6:
                    this.sortQuery = this.invertDateSortKey + (this.dateWidgetId + ".desc");
                    this.invertDateQuery = this.sortQuery;
                    loadWidgetItems(this.dateWidgetId + ".desc");
                    break;
                case 7:
                    this.sortQuery = this.invertPriceSortKey + (this.priceWidgetId + ".desc");
                    this.invertPriceQuery = this.sortQuery;
                    loadWidgetItems(this.priceWidgetId + ".desc");
                    break;
                case 8:
                    this.sortQuery = this.invertTitleSortKey + (this.titleWidgetId + ".desc");
                    this.invertTitleQuery = this.sortQuery;
                    loadWidgetItems(this.titleWidgetId + ".desc");
                    break;
                default:
                    Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Clearing the flag lets paging start again for the newly chosen sort. The toast case
            // clears it as well.
            this.isLoadingMore = false;
        }
    }

    /**
     * currentWidgetId is set before the request, so later pages fetched by loadMoreItems come from
     * this widget, including any ".desc" suffix. Errors and token expiry are ignored here, and the
     * grid stays as it was.
     */
    private void loadWidgetItems(String widgetId) {
        this.currentWidgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener<WidgetRequestResult>() {
            @Override
            public void onComplete(WidgetRequestResult result) {
                onResult(result);
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                onCachedResult(result);
            }

            public void onCachedResult(WidgetRequestResult result) {
                NewReleaseFragment.this.resetLoadingState();
                // Only the first item load hides the loading indicator. Later sort changes leave
                // it alone.
                if (NewReleaseFragment.this.isInitialLoad) {
                    NewReleaseFragment.this.isInitialLoad = false;
                    NewReleaseFragment.this.hideLoading();
                }
                // The new items replace the whole list, and a fresh adapter is built over them.
                // The cached and final bodies each do this, so the final body replaces what the
                // cached one showed.
                NewReleaseFragment.this.widgetItems = result.getResult().getSubListSubwidgets();
                NewReleaseFragment.this.isDataLoaded = true;
                NewReleaseFragment.this.setupGridAdapter();
            }

            public void onResult(WidgetRequestResult result) {
                NewReleaseFragment.this.resetLoadingState();
                if (NewReleaseFragment.this.isInitialLoad) {
                    NewReleaseFragment.this.isInitialLoad = false;
                    NewReleaseFragment.this.hideLoading();
                }
                NewReleaseFragment.this.widgetItems = result.getResult().getSubListSubwidgets();
                NewReleaseFragment.this.isDataLoaded = true;
                NewReleaseFragment.this.setupGridAdapter();
            }
        });
    }

    /**
     * Runs after every item load and builds a new adapter and new listeners each time. The adapter
     * keeps no copy of its own: getView and getCount read widgetItems directly, so pages that
     * loadMoreItems appends to that list are read through this same adapter.
     */
    private void setupGridAdapter() {
        GridView gridView = (GridView) this.rootView.findViewById(AppResources.id.grid_view);
        // Resource id 0 is passed because getView builds its own item views.
        this.gridAdapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused with only its data replaced. A new FeatureBookItemView
                // is created only when no cell is offered.
                if (convertView == null) {
                    convertView = new FeatureBookItemView(NewReleaseFragment.this.getActivity(), NewReleaseFragment.this.actionHandler, NewReleaseFragment.this.sourceName);
                }
                ((FeatureBookItemView) convertView).setInfo(new WidgetInfoBookItem((WidgetInfo) NewReleaseFragment.this.widgetItems.get(position), NewReleaseFragment.this.sourceName));
                return convertView;
            }

            @Override
            public int getCount() {
                // A null list counts as zero items, so the grid shows nothing instead of failing.
                return NewReleaseFragment.this.widgetItems == null ? 0 : NewReleaseFragment.this.widgetItems.size();
            }
        };
        gridView.setAdapter(this.gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The navigator receives the item's link and mature flag, plus the whole list and
                // the clicked position.
                ContentNavigator.openLink(((WidgetInfo) NewReleaseFragment.this.widgetItems.get(position)).getLinkUrl(), NewReleaseFragment.this.widgetItems, position, NewReleaseFragment.this.getActivity(), NewReleaseFragment.this.sourceName, ((WidgetInfo) NewReleaseFragment.this.widgetItems.get(position)).isMatureContent());
            }
        });
        // The scroll listener goes through FragmentTabs instead of being set directly on the grid.
        FragmentTabs.getInstance().addScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item becomes visible.
                int last = firstVisibleItem + visibleItemCount;
                // last is 0 only when nothing is visible, as in an empty grid, so no page is
                // requested in that case.
                if (last != 0) {
                    // isLoadingMore stops repeated requests while the last item stays visible. A new
                    // sort, a page shown (setWidgetList) or a failed page clears it; an empty page
                    // leaves it set, which ends paging.
                    if (last == totalItemCount && !NewReleaseFragment.this.isLoadingMore) {
                        NewReleaseFragment.this.isLoadingMore = true;
                        // The offset is the number of items already shown, and each page asks for
                        // 48. For example, with 48 items and positions 40 to 47 on screen, last is
                        // 48, so the request asks for items from offset 48, 48 at a time.
                        NewReleaseFragment.this.loadMoreItems(totalItemCount, 48);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of currentWidgetId starting at offset. A cached page is appended at once
     * and remembered. When the final page arrives, removeAll drops every element equal to one in
     * that cached page before the final page is appended, so the list does not hold the same page
     * twice. For example, 48 items plus a cached page of 48 gives 96; the final page then removes
     * those 48 and adds its own, again giving 96. widgetItems must be a modifiable list for these
     * calls.
     */
    private void loadMoreItems(int offset, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(this.currentWidgetId, offset, limit, new RequestListener<SubWidgetRequestResult>() {
            @Override
            public void onCachingBody(SubWidgetRequestResult result) {
                onCachedSubWidgets(result);
            }

            @Override
            public void onComplete(SubWidgetRequestResult result) {
                onSubWidgets(result);
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {
            }

            /** The page the cached body appended; the final result takes its place. */
            private List<WidgetInfo> cachedPage = new ArrayList<>();

            public void onCachedSubWidgets(SubWidgetRequestResult subWidgetRequestResult) {
                // An empty cached page is skipped, which leaves cachedPage empty, so the final
                // page removes nothing.
                if (subWidgetRequestResult.getResult().size() != 0) {
                    NewReleaseFragment.this.widgetItems.addAll(subWidgetRequestResult.getResult());
                    cachedPage = subWidgetRequestResult.getResult();
                    NewReleaseFragment.this.setWidgetList(NewReleaseFragment.this.widgetItems);
                }
            }

            public void onSubWidgets(SubWidgetRequestResult subWidgetRequestResult) {
                // An empty final page leaves any cached page in the list.
                if (subWidgetRequestResult.getResult().size() != 0) {
                    NewReleaseFragment.this.widgetItems.removeAll(cachedPage);
                    NewReleaseFragment.this.widgetItems.addAll(subWidgetRequestResult.getResult());
                    NewReleaseFragment.this.setWidgetList(NewReleaseFragment.this.widgetItems);
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // A failed page clears the flag so the next scroll to the end tries again. Token
                // expiry does not clear it.
                NewReleaseFragment.this.isLoadingMore = false;
            }
        });
    }
}
