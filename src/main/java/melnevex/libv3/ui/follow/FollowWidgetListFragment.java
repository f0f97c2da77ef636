/*
 * Lists the books or magazines a user follows in a grid and pages in more items as the user
 * scrolls. Loading has two stages. requestFollowBookWidget or requestFollowMagazineWidget fetches
 * a parent widget whose sub-widgets are the sort variants. onWidgetLoaded picks the sort from the
 * widget's default sort, and applySort turns that sort index into a sub-widget id and cache key.
 * loadSubWidget then fetches the sub-widget's items into the shared items list. Scrolling to the
 * bottom calls loadMore, which appends the next page for currentSubWidgetId; isLoadingMore blocks
 * overlapping page requests. Cached and network responses go through identical handlers, so one
 * request can update the view twice.
 */
package melnevex.libv3.ui.follow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;
import java.util.Observable;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.baseclass.BaseWidgetListFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoBookItem;
import melnevex.libv3.utilities.ContentNavigator;

import org.jetbrains.annotations.NotNull;

public class FollowWidgetListFragment extends BaseWidgetListFragment<WidgetInfo> {

    public FollowWidgetListFragment(int shopMode, BuffetSetting BuffetSetting) {
        super(shopMode, BuffetSetting);
    }


    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void requestFollowBookWidget() {
        // Fetches the parent widget for followed books. The cached body and the final response are
        // handled the same way, so a cached copy can render before the network result replaces it.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_book", new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompletedResult((WidgetRequestResult) o);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // On failure the spinner is hidden and the empty view shown; no sort or sub-widget
                // load happens.
                hideLoading();
                showEmptyView();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }

            public void handleCachedResult(WidgetRequestResult o) {
                hideLoading();
                // An invalid result (checked by the inherited isValidResult) only hides the
                // loading indicator and leaves the view as it was.
                if (!isValidResult(o)) return;
                onWidgetLoaded(o);
            }

            public void handleCompletedResult(WidgetRequestResult o) {
                hideLoading();
                if (!isValidResult(o)) return;
                onWidgetLoaded(o);
            }


        });
    }

    @Override
    protected void requestFollowMagazineWidget() {
        // Same flow as for books, using the magazine parent widget id.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_magazine", new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompletedResult((WidgetRequestResult) o);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                hideLoading();
                showEmptyView();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }

            public void handleCachedResult(WidgetRequestResult o) {
                hideLoading();
                if (!isValidResult(o)) return;
                onWidgetLoaded(o);
            }

            public void handleCompletedResult(WidgetRequestResult o) {
                hideLoading();
                if (!isValidResult(o)) return;
                onWidgetLoaded(o);
            }
        });
    }

    @Override
    protected void onWidgetLoaded(WidgetRequestResult o) {
        widgetResult = o;
        // The sub-widgets are read by position in applySort: 0 default, 1 rank, 2 date, 3 price, 4
        // title.
        sortWidgets = widgetResult.getResult().getSubListSubwidgets();
        // Maps the server's default sort name to an index: "Date"→2, "Rank"→1, "Price"→3,
        // "Title"→4. sortType is assigned again after applySort because applySort returns before
        // setting it when the list is empty. Any other name falls back to index 0 without updating
        // the sort label.
        if (widgetResult.getResult().getDefaultSort().equals("Date")) {
            applySort(2);
            sortType = 2;
            updateSortLabel();
        } else if (widgetResult.getResult().getDefaultSort().equals("Rank")) {
            applySort(1);
            sortType = 1;
            updateSortLabel();
        } else if (widgetResult.getResult().getDefaultSort().equals("Price")) {
            applySort(3);
            sortType = 3;
            updateSortLabel();
        } else if (widgetResult.getResult().getDefaultSort().equals("Title")) {
            applySort(4);
            sortType = 4;
            updateSortLabel();
        } else {
            applySort(0);
        }
    }

    @Override
    protected void applySort(int index) {
        // With no sub-widgets nothing is loaded. Only a logged-in user gets the no-follow view; a
        // guest keeps the current view.
        if (sortWidgets.isEmpty()) {
            if (ObClientMeService.getInstance().getUserSession().isLoggedIn()) {
                showNoFollowView();
            }
            return;
        }

        sortType = index;
        // The filter suffix is appended to every sub-widget id, so changing the filter yields a
        // different id and cache key for the same sort.
        String orderFalg = buildOrderSuffix(filterOption);
        // Indexes 5–8 reuse sub-widgets 1–4 with ".desc" for reverse order. Example: index 6 with
        // sub-widget 2 id "X" and suffix S gives id "X.descS" and cache key
        // "myfollow_invertdateX.descS". Every index from 1 up needs at least five sub-widgets
        // available, reading position 4 for cases 4 and 8. Each case also keeps its key in a
        // per-sort field.
        switch (sortType) {
            case 0:
                currentSubWidgetId = sortWidgets.get(0).getId() + orderFalg;
                cacheKey = "myfollow_default" + currentSubWidgetId;
                defaultCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 1:
                currentSubWidgetId = sortWidgets.get(1).getId() + orderFalg;
                cacheKey = "myfollow_rank" + currentSubWidgetId;
                rankCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 2:
                currentSubWidgetId = sortWidgets.get(2).getId() + orderFalg;
                cacheKey = "myfollow_date" + currentSubWidgetId;
                dateCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 3:
                currentSubWidgetId = sortWidgets.get(3).getId() + orderFalg;
                cacheKey = "myfollow_price" + currentSubWidgetId;
                priceCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 4:
                currentSubWidgetId = sortWidgets.get(4).getId() + orderFalg;
                cacheKey = "myfollow_title" + currentSubWidgetId;
                titleCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 5:
                currentSubWidgetId = sortWidgets.get(1).getId() + ".desc" + orderFalg;
                cacheKey = "myfollow_invertrank" + currentSubWidgetId;
                invertRankCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 6:
                currentSubWidgetId = sortWidgets.get(2).getId() + ".desc" + orderFalg;
                cacheKey = "myfollow_invertdate" + currentSubWidgetId;
                invertDateCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 7:
                currentSubWidgetId = sortWidgets.get(3).getId() + ".desc" + orderFalg;
                cacheKey = "myfollow_invertprice" + currentSubWidgetId;
                invertPriceCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            case 8:
                currentSubWidgetId = sortWidgets.get(4).getId() + ".desc" + orderFalg;
                cacheKey = "myfollow_inverttitle" + currentSubWidgetId;
                invertTitleCacheKey = cacheKey;
                loadSubWidget(currentSubWidgetId);
                break;
            default:
                // An index outside 0–8 only shows this toast; no request is made and
                // currentSubWidgetId is unchanged.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared so the newly chosen list can start paging even if an earlier page request never
        // finished.
        isLoadingMore = false;
    }

    @Override
    protected void loadSubWidget(final String subWidgetID) {

        // Recorded before the request so loadMore pages the same sub-widget, including when
        // loadSubWidget is called directly.
        currentSubWidgetId = subWidgetID;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(subWidgetID, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((WidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompletedResult((WidgetRequestResult) o);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // Stops pull-to-refresh as well, so a failed refresh doesn't leave the indicator
                // spinning.
                hideLoading();
                stopRefreshing();
                showEmptyView();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }


            public void handleCachedResult(WidgetRequestResult o) {
                hideLoading();
                stopRefreshing();
                // The whole items list is replaced with this sub-widget's first page. An empty
                // page shows the empty view, and isLoaded is set in both cases.
                items = o.getResult().getSubListSubwidgets();
                if (items.isEmpty()) {
                    showEmptyView();
                } else {
                    setItems(items);
                    showContentView();
                }
                isLoaded = true;
            }

            public void handleCompletedResult(WidgetRequestResult o) {
                hideLoading();
                stopRefreshing();
                items = o.getResult().getSubListSubwidgets();
                if (items.isEmpty()) {
                    showEmptyView();
                } else {
                    setItems(items);
                    showContentView();
                }

                isLoaded = true;
            }

        });
    }


    @Override
    protected void setupGridView() {
        GridView gridView = rootView.findViewById(AppResources.ViewIds.grid_view);
        // The ArrayAdapter is built with resource 0 and never given data of its own. getView and
        // getCount read the fragment's items field, so the grid only refreshes through
        // notifyDataSetChanged in setItems.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Recycled cells are reused and only rebound; a new FeatureBookItemView is created
                // only when there is none to reuse.
                if (view == null) {
                    view = new FeatureBookItemView(getActivity(), displayMode, buffetSetting);
                }
                ((FeatureBookItemView) view).setInfo(new WidgetInfoBookItem(items.get(position), buffetSetting));
                return view;
            }

            @Override
            public int getCount() {
                return (items == null) ? 0 : items.size();
            }
        };


        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole list and the position are passed so the opened content can navigate
                // among the neighbouring items.
                ContentNavigator.openLink(items.get(position).getLinkUrl(), items, position, getActivity(), buffetSetting, items.get(position).isMatureContent());
            }
        });
        FragmentTabs.getMainInstance().setScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleIndex, int visibleItemCount, int totalItemIndex) {
                // Fires when the last visible cell is the last loaded one. Example: first 40,
                // visible 8, total 48 gives 48 == 48, so loadMore(48, 48) asks for 48 items
                // starting at offset 48. The zero check stops it firing on an empty grid, where 0
                // == 0.
                int lastVisibleIndex = firstVisibleIndex + visibleItemCount;
                if (lastVisibleIndex == 0) return;
                if (lastVisibleIndex == totalItemIndex) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // isLoadingMore is set before the request so further scroll events don't
                        // start duplicate page loads.
                        loadMore(totalItemIndex, 48);
                    }
                }
            }
        });
    }

    @Override
    protected void loadMore(int lastRefreshIndex, int requestDataAmount) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(currentSubWidgetId, lastRefreshIndex, requestDataAmount, new RequestListener() {
            public void handleCachedResult(SubWidgetRequestResult o) {
                // An empty page returns early and leaves isLoadingMore set, so no further page
                // request starts until applySort or setItems clears it.
                if (o.getResult().size() == 0) return;
                // Items are appended in place and the same list is passed to setItems, which
                // notifies the adapter and clears the loading flag.
                items.addAll(o.getResult());
                setItems(items);
            }

            public void handleCompletedResult(SubWidgetRequestResult o) {

                if (o.getResult().size() == 0) return;
                items.addAll(o.getResult());
                setItems(items);
            }

            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((SubWidgetRequestResult) o);
            }

            @Override
            public void onComplete(Object o) {
                handleCompletedResult((SubWidgetRequestResult) o);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // Clearing the flag on error lets the next scroll to the bottom retry the same
                // page.
                isLoadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    protected void setItems(List<WidgetInfo> list) {
        // Stores the list, refreshes the grid through the adapter, and releases the paging guard.
        items = list;
        adapter.notifyDataSetChanged();
        isLoadingMore = false;
    }


    /**
     * Sections are not used in this list, so this override does nothing.
     */
    @Override
    protected void bindSection(String title, String description, final List<WidgetInfo> widget, int type) {
    }

    @Override
    protected void cleanup() {
    }


    @Override
    public void update(Observable observable, Object o) {
        // Adds nothing to the inherited observer handling.
        super.update(observable, o);
    }


}
