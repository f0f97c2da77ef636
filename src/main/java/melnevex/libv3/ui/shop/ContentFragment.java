/*
 * Shows a shop list of books, magazines or newspapers that the user can re-sort and page through.
 * Each load method fetches a fixed parent widget whose sub-widgets stand for sort orders;
 * applySubWidgets maps their titles to widget ids and sort views, setRequestResult stores the
 * response, and applyDefaultSort picks the starting order through selectSort. selectSort builds a
 * sort key and calls loadWidget, which replaces the items and rebuilds the adapter in
 * setupAdapter. The adapter's scroll listener calls loadMore once the last item is visible, and
 * the shared isLoadingMore flag decides whether another page may be requested.
 */
package melnevex.libv3.ui.shop;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.baseclass.BaseWidgetFragment;
import melnevex.libv3.ui.baseclass.adapter.BookMagItemAdapter;
import melnevex.libv3.ui.baseclass.interfaces.OnItemClickListener;
import melnevex.libv3.utilities.ContentNavigator;

public class ContentFragment extends BaseWidgetFragment<WidgetInfo>
{
    /**
     * Created anew by each setupAdapter call, so it is null until the first sort widget has
     * loaded; setItems needs it to be set.
     */
    private BookMagItemAdapter adapter;
    /**
     * Latest parent-widget response; applyDefaultSort reads its default sort and sub-widget list,
     * so setRequestResult must run before refreshSort.
     */
    private WidgetRequestResult requestResult;
    /**
     * Kept so setupAdapter can detach the previous listener before adding a new one; without that,
     * each rebuild would add another listener and one scroll could start several loadMore calls.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public ContentFragment(int requestType, BuffetSetting buffetSetting)
    {
        super(requestType, buffetSetting);
        // These prefixes are joined with widget ids in selectSort to form currentSortKey and the
        // per-sort key fields.
        defaultSortKey = "internaltest_default";
        rankSortKey = "internaltest_rank";
        invertRankSortKey = "internaltest_invertrank";
        dateSortKey = "internaltest_date";
        invertDateSortKey = "internaltest_invertdate";
        priceSortKey = "internaltest_price";
        invertPriceSortKey = "internaltest_invertprice";
        titleSortKey = "internaltest_title";
        invertTitleSortKey = "internaltest_inverttitle";
    }

    @Override
    protected void onInit()
    {

    }

    @Override
    protected void loadBooks()
    {
        // Fixed parent widget for books; its sub-widgets are the available sort orders. The
        // listener can be called first with cached data and then with the network result, and both
        // run the same steps, so sort views and the list are set up again when fresh data arrives.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.book.internaltest.sort", new RequestListener<WidgetRequestResult>()
        {
            @Override
            public void onCachingBody(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    // Order matters: the widget ids must be filled in before refreshSort, since
                    // selectSort appends them to the sort keys and loads them.
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            // Only the progress view is hidden; the sort views and the list stay as they were.
            @Override public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    @Override
    protected void loadMagazines()
    {
        // Same flow as loadBooks, against the magazine parent widget.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.magazine.internaltest.sort", new RequestListener<WidgetRequestResult>()
        {
            @Override
            public void onCachingBody(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            @Override public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    @Override
    protected void loadNewspapers()
    {
        // Same flow as loadBooks, against the newspaper parent widget.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.newspaper.internaltest.sort", new RequestListener<WidgetRequestResult>()
        {
            @Override
            public void onCachingBody(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult responseData)
            {
                hideProgress();
                if (!isResultValid(responseData))
                    return;

                if (responseData.getResult().getSubListSubwidgets() != null)
                {
                    applySubWidgets(responseData.getResult().getSubListSubwidgets());
                    setRequestResult(responseData);
                    refreshSort();
                    notifyDataChanged();
                }
            }

            @Override public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    /**
     * Titles are matched exactly and case-sensitively; other titles are skipped, and if a title
     * repeats, the later entry's id wins. Views are only ever made visible here, never hidden
     * again.
     */
    private void applySubWidgets(List<WidgetInfo> widgetInfoList)
    {
        for (int i = 0; i < widgetInfoList.size(); i++)
        {
            if ("Default".equals(widgetInfoList.get(i).getTitle()))
            {
                defaultWidgetId = widgetInfoList.get(i).getId();
                defaultSortView.setVisibility(View.VISIBLE);
            }
            else if ("Rank".equals(widgetInfoList.get(i).getTitle()))
            {
                rankWidgetId = widgetInfoList.get(i).getId();
                defaultSortView.setVisibility(View.VISIBLE);
            }
            else if ("Date".equals(widgetInfoList.get(i).getTitle()))
            {
                dateWidgetId = widgetInfoList.get(i).getId();
                dateSortView.setVisibility(View.VISIBLE);
            }
            else if ("Price".equals(widgetInfoList.get(i).getTitle()))
            {
                priceWidgetId = widgetInfoList.get(i).getId();
                priceSortView.setVisibility(View.VISIBLE);
            }
            else if ("Title".equals(widgetInfoList.get(i).getTitle()))
            {
                titleWidgetId = widgetInfoList.get(i).getId();
                titleSortView.setVisibility(View.VISIBLE);
            }
        }

        // Counts every sub-widget, matched or not; for example ["Default", "Price"] has size 2 and
        // shows the container, while a single sub-widget leaves it hidden.
        if (widgetInfoList.size() > 1)
        {
            sortContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false for a null response or result as well as a null sub-widget list; a null
     * responseData throws NullPointerException inside the try and ends up in the catch.
     */
    private boolean isResultValid(WidgetRequestResult responseData)
    {
        try
        {
            if (responseData.getResult() == null) return false;

            return responseData.getResult().getSubListSubwidgets() != null;

        }
        catch (Exception e)
        {
            return false;
        }
    }

    private void refreshSort()
    {
        applyDefaultSort();
    }

    @Override
    protected String getSortKey() {
        return null;
    }

    private void applyDefaultSort()
    {
        // A null default sort reaches the else branch and selects type 0; an empty one is replaced
        // by the first sub-widget's title, so a first sub-widget titled "Price" selects type 3.
        String defaultSort = requestResult.getResult().getDefaultSort();

        if (defaultSort != null && defaultSort.isEmpty())
            defaultSort = requestResult.getResult().getSubListSubwidgets().get(0).getTitle();

        // "Default" and any unrecognised title fall through to type 0.
        if ("Date".equals(defaultSort))
        {
            selectSort(2);
        }
        else if ("Rank".equals(defaultSort))
        {
            selectSort(1);
        }
        else if ("Price".equals(defaultSort))
        {
            selectSort(3);
        }
        else if ("Title".equals(defaultSort))
        {
            selectSort(4);
        }
        else
        {
            selectSort(0);
        }

        // Runs after selectSort has stored the new sortType, so the sort views reflect the chosen
        // order.
        updateSortViews();
    }

    public void setItems(List<WidgetInfo> items)
    {
        // updateItems runs first; the adapter then receives the fragment's items field rather than
        // the argument. Requires setupAdapter to have run so adapter is not null.
        updateItems(items);
        adapter.setItemList(this.items, viewType);
    }

    public void setRequestResult(WidgetRequestResult requestResult)
    {
        this.requestResult = requestResult;
        // selectSort checks subWidgets before loading, so a response with an empty sub-widget list
        // makes every sort selection do nothing.
        subWidgets = requestResult.getResult().getSubListSubwidgets();
    }

    @Override
    protected void selectSort(int sortType)
    {
        // With no sub-widgets nothing loads, and sortType and isLoadingMore keep their old values.
        if (subWidgets.isEmpty()) return;

        this.sortType = sortType;

        // Types 5-8 load the descending variant of the matching widget
        switch (this.sortType)
        {
            // Each case stores the joined key in currentSortKey and in its own per-sort field,
            // then loads the widget; for a date widget id of 42, type 2 gives
            // "internaltest_date42" and loads "42".
            case 0:
                currentSortKey = defaultSortKey + defaultWidgetId;
                keyDefault = currentSortKey;
                loadWidget(defaultWidgetId);
                break;

            case 1:
                currentSortKey = rankSortKey + rankWidgetId;
                keyRank = currentSortKey;
                loadWidget(rankWidgetId);
                break;

            case 2:
                currentSortKey = dateSortKey + dateWidgetId;
                keyDate = currentSortKey;
                loadWidget(dateWidgetId);
                break;

            case 3:
                currentSortKey = priceSortKey + priceWidgetId;
                keyPrice = currentSortKey;
                loadWidget(priceWidgetId);
                break;

            case 4:
                currentSortKey = titleSortKey + titleWidgetId;
                keyTitle = currentSortKey;
                loadWidget(titleWidgetId);
                break;

            case 5:
                currentSortKey = invertRankSortKey + (rankWidgetId + ".desc");
                keyInvertRank = currentSortKey;
                loadWidget(rankWidgetId + ".desc");
                break;

            // With a date widget id of 42 this gives the key "internaltest_invertdate42.desc" and
            // loads widget "42.desc".
            case 6:
                currentSortKey = invertDateSortKey + (dateWidgetId + ".desc");
                keyInvertDate = currentSortKey;
                loadWidget(dateWidgetId + ".desc");
                break;

            case 7:
                currentSortKey = invertPriceSortKey + (priceWidgetId + ".desc");
                keyInvertPrice = currentSortKey;
                loadWidget(priceWidgetId + ".desc");
                break;

            case 8:
                currentSortKey = invertTitleSortKey + (titleWidgetId + ".desc");
                keyInvertTitle = currentSortKey;
                loadWidget(titleWidgetId + ".desc");
                break;

            default:
                // Values outside 0 to 8 only show a toast; currentSortKey and the list stay
                // unchanged, though sortType keeps the out-of-range value.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }

        // Clears the paging gate so the newly chosen list can page, including after an empty page
        // had blocked it.
        isLoadingMore = false;
    }

    private void loadWidget(String widgetId)
    {
        // Set before the request so loadMore pages from the sort just chosen, even while this
        // request is still pending.
        currentWidgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener<WidgetRequestResult>()
        {
            @Override
            public void onCachingBody(WidgetRequestResult responseData)
            {
                hideProgress();

                // needsRefresh is cleared on first use, so onLoadFinished runs only for the first
                // response after the flag was set.
                if (needsRefresh)
                {
                    needsRefresh = false;
                    onLoadFinished();
                }

                // Replaces rather than appends, so a sort change starts the list over;
                // setupAdapter then builds a fresh adapter around this list.
                items = responseData.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupAdapter();
            }

            @Override
            public void onComplete(WidgetRequestResult responseData)
            {
                hideProgress();

                if (needsRefresh)
                {
                    needsRefresh = false;
                    onLoadFinished();
                }

                items = responseData.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupAdapter();
            }

            @Override public void onError(@NotNull ErrorInfo errorInfo) {
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NotNull String error) {
            }
        });
    }

    /**
     * Runs after each widget load. The click handler and scroll listener read the items field when
     * they fire, so they see pages appended later by loadMore.
     */
    private void setupAdapter()
    {
        adapter = new BookMagItemAdapter();
        adapter.setListener(featureBookListener);
        recyclerView.setAdapter(adapter);
        adapter.setItemList(items, viewType);
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Hands ContentNavigator the whole list, the clicked position and that item's
                // mature-content flag.
                ContentNavigator.openLink(items.get(position).getLinkUrl(), items, position, getActivity(), viewType, items.get(position).isMatureContent());
            }
        });

        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the RecyclerView uses a GridLayoutManager; any other layout
                // manager throws ClassCastException on the first scroll.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Page size passed to loadMore as take.
                int visibleItemCount = 48;

                // Request the next page once the last item is reached
                if (!isLoadingMore && layoutManager != null && layoutManager.findLastVisibleItemPosition() == items.size() - 1)
                {
                    // With 48 items and last visible index 47, this requests skip 48, take 48;
                    // isLoadingMore then blocks further requests until a completed page, an error
                    // or a new sort clears it.
                    loadMore(items.size(), visibleItemCount);
                    isLoadingMore = true;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void showProgress(Boolean show)
    {
        // The Boolean is unboxed here, so a null argument would throw NullPointerException;
        // callers in this class pass only literals.
        if (show)
        {
            progressView.show(true);
        }
        else
        {
            progressView.hide(true);
        }
    }

    private void loadMore(int skip, int take)
    {
        showProgress(true);
        // skip is the number of items already in the list and take the page size. A cached page is
        // appended but leaves isLoadingMore set; only onComplete with a non-empty page and onError
        // clear it.
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(currentWidgetId, skip, take, new RequestListener<SubWidgetRequestResult>()
        {
            @Override
            public void onCachingBody(SubWidgetRequestResult responseData)
            {
                showProgress(false);

                // An empty cached page adds nothing and leaves the flag as it is.
                if (responseData.getResult().size() == 0)
                    return;

                // items and the list passed to setItems are the same object, so addAll grows the
                // shown list before setItems refreshes the adapter.
                items.addAll(responseData.getResult());
                setItems(items);
            }

            @Override
            public void onComplete(SubWidgetRequestResult responseData)
            {
                showProgress(false);

                // An empty page ends paging until the sort changes.
                if (responseData.getResult().size() == 0)
                    return;

                isLoadingMore = false;
                items.addAll(responseData.getResult());
                setItems(items);
            }

            // Failures hide the progress view and let paging retry; the list stays as it was.
            @Override public void onError(@NotNull ErrorInfo errorInfo)
            {
                showProgress(false);
                isLoadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String error)
            {
                // A token expiry hides the progress but leaves isLoadingMore set, so paging stays
                // blocked until selectSort runs again.
                showProgress(false);
            }
        });
    }
}
