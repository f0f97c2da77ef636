/*
 * Shows the back issues of one shop widget as a grid with sort controls and paging. loadData and
 * refreshData fetch the parent widget by widgetId. A valid result records the ids of its
 * sub-widgets titled Default, Rank, Date, Price or Title, stores the result, and picks a starting
 * sort from the widget's default sort. sortBy turns a sort order into a sort id and cache key, and
 * loadSortedItems fetches that sorted widget and rebuilds the adapter over widgetItems. Scrolling
 * to the end fetches further pages of 20 from currentWidgetId and appends them to the same
 * widgetItems list.
 */
package melnevex.libv3.ui.categories;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.baseclass.BaseListFragment;
import melnevex.libv3.ui.promotion.adapter.FeatureBookAdapter;
import melnevex.libv3.utilities.ContentNavigator;

import org.jetbrains.annotations.NotNull;

/**
 * The sort ids, key fields, sort views, flags and list views used below are not declared in this
 * class, so they come from BaseListFragment.
 */
public class BackIssuesFragment extends BaseListFragment<WidgetInfo> {

    /**
     * Id of the parent widget that loadData and refreshData fetch; the sort ids are read from its
     * sub-widgets.
     */
    private String widgetId;
    /**
     * Last valid parent result, set only through setWidgetResult; the header and the item clicks
     * read its title from here, so it must be set before either runs.
     */
    private WidgetRequestResult widgetResult;
    /**
     * Kept so attachLoadMore can remove the previous listener before adding a new one. Without
     * that, each adapter rebuild would stack another listener and one scroll could fire several
     * page requests.
     */
    private RecyclerView.OnScrollListener loadMoreListener;

    @Override
    protected void initExtraViews() {

    }

    @Override
    protected String getScreenTitle() {
        // Returns null; the visible title is set from the widget result in bindWidgetHeader.
        return null;
    }

    /**
     * type is both passed to the base class and kept in contentType. sortBy joins each prefix with
     * a sort id to build the cache key, e.g. "categories_rank" plus rankSortId.
     */
    public BackIssuesFragment(int type, String widgetId){
        super(type);
        this.contentType = type;
        this.widgetId = widgetId;

        defaultKeyPrefix ="categories_default";
        rankKeyPrefix ="categories_rank";
        invertRankKeyPrefix ="categories_invertrank";
        dateKeyPrefix ="categories_date";
        invertDateKeyPrefix ="categories_invertdate";
        priceKeyPrefix ="categories_price";
        invertPriceKeyPrefix ="categories_invertprice";
        titleKeyPrefix ="categories_title";
        invertTitleKeyPrefix ="categories_inverttitle";

    }

    @Override
    public void onStart() {
        super.onStart();
        getTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    protected void loadData() {
        // The cached body and the network body take the same path, so the header, the sort and the
        // sorted list can be rebuilt twice for one request.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompleteResult((WidgetRequestResult) o);
            }

            public void handleCachedResult(WidgetRequestResult result) {
                // Spinners are cleared before validation, so an invalid result still ends the
                // loading state.
                hideProgress();
                stopRefreshing();
                if (!isValidResult(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    // Order matters: bindSortIds fills the sort ids and setWidgetResult fills
                    // sortWidgets, and refreshSortUi then calls sortBy, which reads both.
                    bindSortIds(result.getResult().getSubListSubwidgets());
                    setWidgetResult(result);
                    refreshSortUi();
                    showContent();
                }
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                hideProgress();
                stopRefreshing();
                if (!isValidResult(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    bindSortIds(result.getResult().getSubListSubwidgets());
                    setWidgetResult(result);
                    refreshSortUi();
                    showContent();
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // Only the progress view is hidden here; the pull-to-refresh indicator is left as
                // it is.
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    @Override
    protected void refreshData() {
        // Same flow as loadData, run on pull-to-refresh. It rebuilds the sort ids, reselects the
        // default sort and reloads the sorted list.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompleteResult((WidgetRequestResult) o);
            }

            public void handleCachedResult(WidgetRequestResult result) {
                stopRefreshing();
                hideProgress();
                if (!isValidResult(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    bindSortIds(result.getResult().getSubListSubwidgets());
                    setWidgetResult(result);
                    refreshSortUi();
                    showContent();
                }
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                stopRefreshing();
                hideProgress();
                if (!isValidResult(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    bindSortIds(result.getResult().getSubListSubwidgets());
                    setWidgetResult(result);
                    refreshSortUi();
                    showContent();
                }
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * Titles are matched exactly and are case-sensitive. Unknown titles are ignored, and if a
     * title repeats, the later sub-widget's id wins. The sort bar is shown whenever the list has
     * more than one entry, whatever the titles are.
     */
    private void bindSortIds(List<WidgetInfo> subWidgets) {
        for (int i = 0; i < subWidgets.size(); i++) {
            if ("Default".equals(subWidgets.get(i).getTitle())) {
                defaultSortId =subWidgets.get(i).getId();
                rankSortView.setVisibility(View.VISIBLE);

            } else if ("Rank".equals(subWidgets.get(i).getTitle())) {
                rankSortId =subWidgets.get(i).getId();
                rankSortView.setVisibility(View.VISIBLE);

            } else if ("Date".equals(subWidgets.get(i).getTitle())) {
                dateSortId=subWidgets.get(i).getId();
                dateSortView.setVisibility(View.VISIBLE);

            } else if ("Price".equals(subWidgets.get(i).getTitle())) {
                priceSortId = subWidgets.get(i).getId();
                priceSortView.setVisibility(View.VISIBLE);

            } else if ("Title".equals(subWidgets.get(i).getTitle())) {
                titleSortId = subWidgets.get(i).getId();
                titleSortView.setVisibility(View.VISIBLE);

            }
            if(subWidgets.size() > 1){
                sortBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * False when the inner result or its sub-widget list is null. Any exception also gives false:
     * a null result makes getResult throw a NullPointerException, which the catch turns into
     * false.
     */
    private boolean isValidResult(WidgetRequestResult result) {
        try {
            if (result.getResult() == null){
                return false;
            } else if (result.getResult().getSubListSubwidgets() == null) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public void refreshSortUi() {
        bindWidgetHeader();
    }

    /**
     * Needs widgetResult to be set. The default sort name maps to an order: Rank 1, Date 2, Price
     * 3, Title 4, anything else 0. For example, an empty default sort with a first sub-widget
     * titled "Price" gives sortBy(3), which loads priceSortId.
     */
    private void bindWidgetHeader() {
        titleView.setTitle(widgetResult.getResult().getTitle());
        String defaultSort = widgetResult.getResult().getDefaultSort();
        if(TextUtils.isEmpty(defaultSort) && !widgetResult.getResult().getSubListSubwidgets().isEmpty()){
            // Without a default sort, the first sub-widget's title is used, when there is one.
            defaultSort = widgetResult.getResult().getSubListSubwidgets().get(0).getTitle();
        }

        if ("Date".equals(defaultSort)) {
            sortBy(2);
        } else if ("Rank".equals(defaultSort)) {
            sortBy(1);
        } else if ("Price".equals(defaultSort)) {
            sortBy(3);

        } else if ("Title".equals(defaultSort)) {
            sortBy(4);

        } else {
            sortBy(0);
        }

        updateSortViews();

        setHeaderImage(widgetResult.getResult().getHeadImageUrl());
        // Cleared only after the sort and the header image have been applied.
        isHeaderPending = false;
    }

    public void applyItems(List<WidgetInfo> items) {
        setItems(items);
    }

    /**
     * sortWidgets becomes the same list object as the result's sub-widget list. widgetResult and
     * its inner result must be non-null.
     */
    public void setWidgetResult(WidgetRequestResult widgetResult) {
        this.widgetResult = widgetResult;
        sortWidgets = widgetResult.getResult().getSubListSubwidgets();
    }

    /**
     * Orders 0 to 4 load the ascending sort ids. Orders 5 to 8 add ".desc" to the rank, date,
     * price or title id. For example, order 6 with dateSortId "d1" loads "d1.desc" under the key
     * "categories_invertdate" + "d1.desc". With no sort widgets, the method returns before
     * changing selectedSort.
     */
    @Override
    protected void sortBy(int sortOrder) {
        if (sortWidgets.isEmpty()) return;

        selectedSort = sortOrder;
        String sortID = "";

        switch (selectedSort) {
            case 0:
                sortID = defaultSortId;
                currentKey = defaultKeyPrefix + sortID;
                defaultKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 1:
                sortID = rankSortId;
                currentKey = rankKeyPrefix + sortID;
                rankKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 2:
                sortID = dateSortId;
                currentKey = dateKeyPrefix + sortID;
                dateKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 3:
                sortID = priceSortId;
                currentKey = priceKeyPrefix + sortID;
                priceKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 4:
                sortID = titleSortId;
                currentKey = titleKeyPrefix + sortID;
                titleKey = currentKey;
                loadSortedItems(sortID);
                break;

            // Inverted sort orders
            case 5:
                sortID = rankSortId + ".desc";
                currentKey = invertRankKeyPrefix + sortID;
                invertRankKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 6:
                sortID = dateSortId + ".desc";
                currentKey = invertDateKeyPrefix + sortID;
                invertDateKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 7:
                sortID = priceSortId + ".desc";
                currentKey = invertPriceKeyPrefix + sortID;
                invertPriceKey = currentKey;
                loadSortedItems(sortID);
                break;
            case 8:
                sortID = titleSortId + ".desc";
                currentKey = invertTitleKeyPrefix + sortID;
                invertTitleKey = currentKey;
                loadSortedItems(sortID);
                break;

            default:
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }

        // Reset so that the first scroll to the end of the new list can request a page.
        isLoadingMore = false;
    }

    private void onSortSelected(String param) {
    }

    private void loadSortedItems(String sortID) {
        // Set first because loadMoreSubWidgets pages from currentWidgetId, so later pages follow
        // the chosen sort.
        currentWidgetId = sortID;
        refreshHelper.setRefreshing(true);

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(sortID, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompleteResult((WidgetRequestResult) o);
            }

            public void handleCachedResult(WidgetRequestResult result) {
                hideProgress();
                stopRefreshing();

                if (isRefreshing) {
                    isRefreshing = false;
                    hideProgress();
                }

                // The sorted widget's sub-widgets become the backing list that load-more appends
                // to. isDataLoaded is then set and the adapter is rebuilt.
                widgetItems = result.getResult().getSubListSubwidgets();
                isDataLoaded = true;
                setupFeatureList();
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                hideProgress();
                stopRefreshing();

                if (isRefreshing) {
                    isRefreshing = false;
                    hideProgress();
                }

                widgetItems = result.getResult().getSubListSubwidgets();
                isDataLoaded = true;
                setupFeatureList();
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
                // Unlike the parent load, a failed sorted load also stops the refresh indicator.
                stopRefreshing();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * A new adapter is built over widgetItems on every call. An item with an item code opens a
     * shop issue link built from that code, and nothing opens if the link comes back empty. An
     * item without a code opens its own link URL. Both paths pass the whole list and the tapped
     * position to ContentNavigator.
     */
    private void setupFeatureList() {
        featureAdapter = new FeatureBookAdapter(getActivity(), widgetItems, contentType, itemHandler);
        featureAdapter.setListener(new FeatureBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!TextUtils.isEmpty(widgetItems.get(position).getItemCode())) {
                    Logger.debug("pzd30", "select feature book 7");
                    // contentType is stored as an int and parsed to a ContentType here.
                    String link = buildIssueUrl(ContentType.parseType(contentType),
                            widgetItems.get(position).getItemCode());
                    if (!TextUtils.isEmpty(link)) {
                        Logger.debug("pzd30", "select feature book 8");
                        WidgetInfo dummyInfo = new WidgetInfo();
                        dummyInfo.setLinkUrl(link);
                        dummyInfo.setIsMatureContent(widgetItems.get(position).isMatureContent());
                        ContentNavigator.openContent(link,
                                widgetResult.getResult().getTitle(),
                                widgetItems,
                                position,
                                getActivity(),
                                contentType,
                                widgetItems.get(position).isMatureContent());
                    }
                } else {
                    ContentNavigator.openContent(widgetItems.get(position).getLinkUrl(),
                            widgetResult.getResult().getTitle(),
                            widgetItems,
                            position,
                            getActivity(),
                            contentType,
                            widgetItems.get(position).isMatureContent());
                }
            }
        });
        recyclerView.setAdapter(featureAdapter);
        FragmentTabs.getMainInstance().attachScrollView(recyclerView, null);
        // Re-attached on every rebuild so the load-more listener watches the current adapter.
        attachLoadMore(recyclerView, gridLayoutManager);
    }

    private String buildIssueUrl(ContentType contentType, String itemCode) {
        String widget = "";
        if (contentType == ContentType.BOOK) {
            widget = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_book_path);
        } else if (contentType == ContentType.MAGAZINE) {
            widget = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_magazine_path);
        } else if (contentType == ContentType.NEWSPAPER) {
            widget = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_magazine_path);
        } else if (contentType == ContentType.DISNEYBOOK) {
            widget = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_disney_book_path);
        } else if (contentType == ContentType.NOVEL) {
            widget = MelnevexConfig.getInstance().getContext().getString(AppResources.StringIds.shop_novel_path);
        }

        if (contentType != ContentType.NONE && !widget.isEmpty()) {
            return StorageManager.appId + "://shop/" + widget + "/issue?id=" + itemCode;
        } else {
            return "";
        }
    }

    private void attachLoadMore(RecyclerView recyclerView, final GridLayoutManager gridLayoutManager) {
        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
        }
        loadMoreListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = gridLayoutManager.getItemCount();
                // visibleCount is one past the last visible index. For example, with 20 items,
                // first visible 14 and 6 children, it is 20, which equals the item count, so a
                // page is requested at offset 20.
                int visibleCount = firstItemPosition + gridLayoutManager.getChildCount();

                // Zero means nothing is laid out yet, so there is nothing to page.
                if (visibleCount == 0) return;
                // Request the next page once the end of the list is reached
                if (visibleCount == lastItemPosition && !isLoadingMore) {
                    // Set before the request so that further scroll events do not send duplicate
                    // requests.
                    isLoadingMore = true;
                    loadMoreSubWidgets(lastItemPosition, 20);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    /**
     * Pages from currentWidgetId, the sorted widget, starting at offset index. Only onError clears
     * isLoadingMore here; after any page, isLoadingMore stays set until sortBy resets it.
     */
    private void loadMoreSubWidgets(int index, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(currentWidgetId, index, limit, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedSubWidgets((SubWidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompleteSubWidgets((SubWidgetRequestResult) o);
            }

            public void handleCachedSubWidgets(SubWidgetRequestResult subWidgetRequestResult) {
                // An empty page returns early, leaving the list and isLoadingMore untouched.
                if(subWidgetRequestResult.getResult().size() == 0) return;
                hideProgress();
                // Appends to the list the adapter was built over, then passes that list to the
                // base class through applyItems.
                widgetItems.addAll(subWidgetRequestResult.getResult());
                applyItems(widgetItems);
            }

            public void handleCompleteSubWidgets(SubWidgetRequestResult subWidgetRequestResult) {
                if(subWidgetRequestResult.getResult().size() == 0) return;
                hideProgress();
                widgetItems.addAll(subWidgetRequestResult.getResult());
                applyItems(widgetItems);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                isLoadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

}
