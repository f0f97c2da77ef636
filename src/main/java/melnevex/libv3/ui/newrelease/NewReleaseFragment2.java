/*
 * Shows new-release shop widgets for one media type, with a paid/free switch, a top-categories
 * strip and paging while scrolling. loadData starts things: it fetches the top categories once,
 * then the paid list for the current contentType. Each request goes through the shop API with a
 * listener whose cached and complete callbacks run the same handler, gated by checkResult. The
 * per-type widget ids, result objects and widget lists are inherited fields, which switchToPaid,
 * switchToFree, applyTab and selectWidget rewrite before refetching. selectWidget stores
 * widgetType before calling loadWidget, whose handlers pick the list to update by that value;
 * reaching the last row calls loadMoreItems, which appends a further page.
 */
package melnevex.libv3.ui.newrelease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.baseclass.BaseWidgetListFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.FeatureWidgetInfoAdapter;
import melnevex.libv3.ui.topseller.TopSellerWidget;
import melnevex.libv3.ui.topseller.book.TopBookItemView;
import melnevex.libv3.utilities.ContentNavigator;

import com.app.AppConstants;

import org.jetbrains.annotations.NotNull;

/**
 * A list fragment over WidgetInfo rows, which keeps one widget id, one result and one widget list
 * per media type (book, magazine, newspaper, disney, novel) and swaps between them according to
 * contentType, widgetType and the paid/free choice.
 */
public class NewReleaseFragment2 extends BaseWidgetListFragment<WidgetInfo> {
    /**
     * The keys come in pairs, a paid one and a free one for each of the five media types, plus a
     * single key for the top categories.
     */
    private static final String KEY_NEWRELEASE_BOOK_PAID = "key_v3_melnevex_newrelease_book_paid";
    private static final String KEY_NEWRELEASE_BOOK_FREE = "key_v3_melnevex_newrelease_book_free";
    private static final String KEY_NEWRELEASE_MAGAZINE_PAID = "key_v3_melnevex_newrelease_magazine_paid";
    private static final String KEY_NEWRELEASE_MAGAZINE_FREE = "key_v3_melnevex_newrelease_magazine_free";
    private static final String KEY_NEWRELEASE_NEWSPAPER_PAID = "key_v3_melnevex_newrelease_newspaper_paid";
    private static final String KEY_NEWRELEASE_NEWSPAPER_FREE = "key_v3_melnevex_newrelease_newspaper_free";
    private static final String KEY_NEWRELEASE_DISNEY_PAID = "key_v3_melnevex_newrelease_disney_paid";
    private static final String KEY_NEWRELEASE_DISNEY_FREE = "key_v3_melnevex_newrelease_disney_free";
    private static final String KEY_NEWRELEASE_NOVEL_PAID = "key_v3_melnevex_newrelease_novel_paid";
    private static final String KEY_NEWRELEASE_NOVEL_FREE = "key_v3_melnevex_newrelease_novel_free";
    private static final String KEY_CATEGORIES_TOP = "key_v3_melnevex_categoriestop";


    public NewReleaseFragment2(int listId, BuffetSetting buffetSetting) {
        super(listId, buffetSetting);
    }

    /**
     * Holds the top-categories list that loadCategoriesTop stores through setWidgets and
     * initTopSeller reads; it starts as an empty list, so a top-seller strip built before that
     * request finishes gets no items.
     */
    private List<WidgetInfo> widgets = new ArrayList<>();

    /**
     * Entry point for the first fetch: the categories request and at most one paid-list request
     * are started, and each loaded flag keeps a later call from repeating a request that has
     * already succeeded.
     */
    @Override
    protected void loadData() {
        // The categories strip is fetched whatever the media type is, and only until one of its
        // handlers has set categoriesLoaded.
        if (!categoriesLoaded) {
            loadCategoriesTop();
        }

        // Only the list for the current contentType is fetched; a contentType that matches none of
        // these five types starts no list request, leaving only the categories request.
        if (contentType == ContentType.BOOK.getIntValue()) {
            if (!bookPaidLoaded) {
                loadBookPaid();
            }
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            if (!magazinePaidLoaded) {
                loadMagazinePaid();
            }
        } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
            if (!newspaperPaidLoaded) {
                loadNewspaperPaid();
            }
        } else if(contentType == ContentType.DISNEYBOOK.getIntValue()) {
            if (!disneyPaidLoaded) {
                loadDisneyPaid();
            }
        } else if(contentType == ContentType.NOVEL.getIntValue()) {
            if (!novelPaidLoaded) {
                loadNovelPaid();
            }
        }
    }

    /**
     * Fetches the paid new-release book widget and, on success, records it as the current book
     * widget, stores its result and sub-widgets, binds them and marks the book list as loaded.
     */
    private void loadBookPaid() {
        // The same listener shape is used by every fetch in this class: onCachingBody and
        // onComplete cast the body and pass it to a handler, so a cached body, when the API
        // delivers one, is bound first and then replaced by the complete one.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                // The body is cast without a check; a body of any other type would throw
                // ClassCastException here, before checkResult can see it.
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // A failed request shows the fetch-error toast and hides the loading state, and
                // leaves bookPaidLoaded false so the next loadData call retries.
                showFetchError();
            }

            // Both handlers do the same work, so whichever arrives last decides what is bound;
            // checkResult returns early, leaving the old state, when the result or its sub-widget
            // list is missing.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                // The widget id is recorded so that switchToPaid and switchToFree later see a
                // "newrelease" id and take the fixed-id branch, and so that loadMoreBook pages
                // from this widget.
                bookWidgetId = "0.newrelease_book_paid";
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);

                // The loaded flag is set last, only after a result has passed checkResult and been
                // bound.
                bookPaidLoaded = true;
            }

            // Same steps as the cached handler, applied to the network response.
            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                bookWidgetId = "0.newrelease_book_paid";
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);

                bookPaidLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Fetches the paid new-release magazine widget and on success makes it the current magazine
     * widget, binds its sub-widgets and marks the magazine list as loaded.
     */
    private void loadMagazinePaid() {
        // Unlike the other paid loaders, this one forces contentType to magazine before the
        // request, so row views, clicks and paging afterwards use the magazine type.
        contentType = ContentType.MAGAZINE.getIntValue();

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            // On success the magazine id, result and list are replaced and bound; a result that
            // fails checkResult leaves magazinePaidLoaded false so loadData fetches again.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                magazineWidgetId = "0.newrelease_magazine_paid";
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);

                magazinePaidLoaded = true;
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                magazineWidgetId = "0.newrelease_magazine_paid";
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);

                magazinePaidLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Fetches the paid new-release newspaper widget; on success it becomes the current newspaper
     * widget and its sub-widgets are bound, and on error the fetch-error toast is shown.
     */
    private void loadNewspaperPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                showFetchError();
            }

            // The handler records the newspaper id, result and list, binds the list and only then
            // sets newspaperPaidLoaded.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                newspaperWidgetId = "0.newrelease_newspaper_paid";
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);

                newspaperPaidLoaded = true;
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                newspaperWidgetId = "0.newrelease_newspaper_paid";
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);

                newspaperPaidLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Fetches the paid new-release disney widget and on success stores and binds it as the current
     * disney list; errors show the fetch-error toast.
     */
    private void loadDisneyPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                showFetchError();
            }

            // A checked result replaces the disney id, result and list and marks them loaded,
            // which stops loadData from refetching.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                disneyWidgetId = "0.newrelease_disney_paid";
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);

                disneyPaidLoaded = true;
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                disneyWidgetId = "0.newrelease_disney_paid";
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);

                disneyPaidLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Fetches the paid new-release novel widget and on success stores and binds it as the current
     * novel list; errors show the fetch-error toast.
     */
    private void loadNovelPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                showFetchError();
            }

            // A checked result replaces the novel id, result and list, binds the list and sets
            // novelPaidLoaded last.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                novelWidgetId = "0.newrelease_novel_paid";
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);

                novelPaidLoaded = true;
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                hideLoading();
                novelWidgetId = "0.newrelease_novel_paid";
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);

                novelPaidLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Fetches the top-categories widget, which feeds the top-seller strip rather than the main
     * list, so its handlers neither bind widgets nor hide the loading state.
     */
    private void loadCategoriesTop() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.categories_top", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            // The sub-widgets are passed with the current contentType through loadMoreFilter, and
            // the returned list is kept for initTopSeller; a failed checkResult still shows the
            // fetch-error toast.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                setWidgets(loadMoreFilter(result.getResult().getSubListSubwidgets(), contentType));

                // Set only after a list has been stored, so a failed or malformed response lets
                // loadData ask again.
                categoriesLoaded = true;
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                setWidgets(loadMoreFilter(result.getResult().getSubListSubwidgets(), contentType));

                categoriesLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Returns true only when the result, its inner result and its sub-widget list are all present;
     * for example a null inner result gives false with the error toast, while an empty list still
     * passes and is bound as empty.
     */
    private boolean checkResult(WidgetRequestResult result) {
        try {
            // The null checks cover a missing inner result or sub-widget list; a null result
            // object itself throws on getResult and is caught below.
            if (result.getResult() == null || result.getResult().getSubListSubwidgets() == null) {
                showFetchError();
                return false;
            }
        } catch (Exception e) {
            showFetchError();
            return false;
        }

        return true;
    }

    /**
     * Shows a long toast only while the fragment is attached to an activity, since getActivity is
     * null otherwise, and hides the loading state in every case.
     */
    private void showFetchError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        }
        hideLoading();
    }

    /**
     * Builds the list adapter, the row click handler and the scroll listener that drives paging;
     * rows are drawn from the inherited items list rather than from the adapter's own storage.
     */
    @Override
    protected void setupListView() {
        // The layout resource is 0 because getView builds every row itself and never inflates from
        // a resource.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Recycled rows are reused as they are; a new row is built only when the list has
                // none to recycle, and its class depends on AppConstants.isAudioEnabled.
                if (view == null) {
                    if (AppConstants.isAudioEnabled) {
                        view = new FeatureBookItemView(getActivity(), listId, contentType);
                    } else {
                        view = new TopBookItemView(getContext(), listId, contentType);
                    }
                }

                // The cast below relies on isAudioEnabled having the same value when the row was
                // built and when it is reused; if it differed, the cast would throw
                // ClassCastException.
                if (AppConstants.isAudioEnabled) {
                    FeatureBookItemView itemView = (FeatureBookItemView) view;
                    itemView.setInfo(new FeatureWidgetInfoAdapter(items.get(position)));
                    itemView.setListMode(true);
                } else {
                    TopBookItemView itemView = (TopBookItemView) view;
                    itemView.setInfo(new FeatureWidgetInfoAdapter(items.get(position)));
                    // The non-audio row receives its position, which it gets in place of the
                    // list-mode flag used by the audio row.
                    itemView.setTitle(position);
                }
                // lastPosition ends up as the position of the row bound most recently, which while
                // scrolling down is the lowest visible row.
                lastPosition = position;
                return view;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
        listView.setAdapter(adapter);

        // A tap passes the tapped item, the current contentType, the title text and the tapped
        // position to openItem.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(items.get(position), contentType, titleView.getText().toString(), position);
            }
        });

        // The scroll listener is registered through the main FragmentTabs instance instead of
        // directly on the ListView.
        FragmentTabs.getMainInstance().addScrollListener(listView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Request the next page once the last row is visible
                final int lastItem = firstVisibleItem + visibleItemCount;
                // An empty list reports zero visible rows, so lastItem is 0 and no page is
                // requested.
                if (lastItem == 0) return;
                // Example: firstVisibleItem 40 and visibleItemCount 8 give lastItem 48, equal to a
                // totalItemCount of 48, so the last row is on screen and the next page starts at
                // offset 48.
                if(lastItem == totalItemCount){
                   if (!loadingMore) {
                        // The flag is raised before the request so further onScroll calls while
                        // the last row stays visible do not start duplicate requests; the
                        // load-more error callbacks lower it again.
                        loadingMore = true;

                        // The current item count is used as the offset and 48 as the page size;
                        // contentType decides which list loadMoreItems pages.
                        loadMoreItems(totalItemCount, 48, contentType);
                    }
                }
            }
        });
    }

    /**
     * Fetches any widget by id and replaces the contents of the list chosen by widgetType, so
     * selectWidget must set widgetType before calling this.
     */
    @Override
    protected void loadWidget(String widgetId) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                showFetchError();
            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                // widgetType picks the list: 0 magazine, 1 book, 2 newspaper, 5 disney, 6 novel;
                // any other value passes checkResult and then updates nothing.
                switch (widgetType) {
                    case 0:
                        // The list is emptied and refilled in place, keeping the same list object,
                        // unlike the load and refresh handlers that assign a new list;
                        // notifyListChanged follows the bind.
                        magazineWidgets.clear();
                        magazineWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(magazineWidgets);
                        notifyListChanged();
                        break;
                    case 1:
                        bookWidgets.clear();
                        bookWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(bookWidgets);
                        notifyListChanged();
                        break;
                    case 2:
                        newspaperWidgets.clear();
                        newspaperWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(newspaperWidgets);
                        notifyListChanged();
                        break;
                    case 5:
                        disneyWidgets.clear();
                        disneyWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(disneyWidgets);
                        notifyListChanged();
                        break;
                    case 6:
                        novelWidgets.clear();
                        novelWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(novelWidgets);
                        notifyListChanged();
                        break;
                }
            }

            // Same routing as the cached handler, applied to the network response, which therefore
            // replaces what the cached body put in the list.
            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                switch (widgetType) {
                    case 0:
                        magazineWidgets.clear();
                        magazineWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(magazineWidgets);
                        notifyListChanged();
                        break;
                    case 1:
                        bookWidgets.clear();
                        bookWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(bookWidgets);
                        notifyListChanged();
                        break;
                    case 2:
                        newspaperWidgets.clear();
                        newspaperWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(newspaperWidgets);
                        notifyListChanged();
                        break;
                    case 5:
                        disneyWidgets.clear();
                        disneyWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(disneyWidgets);
                        notifyListChanged();
                        break;
                    case 6:
                        novelWidgets.clear();
                        novelWidgets.addAll(result.getResult().getSubListSubwidgets());
                        bindWidgets(novelWidgets);
                        notifyListChanged();
                        break;
                }
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Moves the current widget of the given media type to its paid variant: a new-release widget
     * goes to the fixed paid id and is refetched, and any other widget has its ".new.free" part
     * turned into ".new.paid" and is selected again.
     */
    @Override
    protected void switchToPaid(int mediaType) {
        // mediaType 0, 1, 2, 5 and 6 are handled here. Any other value makes no change when
        // switching to paid.
        switch (mediaType) {
            case 0:
                // An empty id means no widget of this type has been chosen yet, so nothing
                // changes.
                if (magazineWidgetId.isEmpty()) return;

                // The "newrelease" test ignores case, but the ".new.free" search below is
                // case-sensitive, so an id spelled ".NEW.FREE" makes no change.
                if (magazineWidgetId.toLowerCase().contains("newrelease")) {
                    magazineWidgetId = "0.newrelease_magazine_paid";
                    refreshMagazinePaid();
                } else {
                    // Example: "shop12.new.free" has ".new.free" at index 6, giving
                    // "shop12.new.paid"; everything from the first match onward is dropped, so
                    // "a.new.free.x" becomes "a.new.paid", and an id already ending in ".new.paid"
                    // makes no change.
                    int index = magazineWidgetId.indexOf(".new.free");
                    if (index != -1) {
                        magazineWidgetId = magazineWidgetId.substring(0, index) + ".new.paid";
                        selectWidget(magazineWidgetId, ContentType.MAGAZINE.getIntValue());
                    }
                }
                break;
            // Same rule for books: the fixed paid book id with refreshBookPaid, or the ".new.paid"
            // form of the current id passed to selectWidget with the book type.
            case 1:
                if (bookWidgetId.isEmpty()) return;

                if (bookWidgetId.toLowerCase().contains("newrelease")) {
                    bookWidgetId = "0.newrelease_book_paid";
                    refreshBookPaid();
                } else {
                    int index = bookWidgetId.indexOf(".new.free");
                    if (index != -1) {
                        bookWidgetId = bookWidgetId.substring(0, index) + ".new.paid";
                        selectWidget(bookWidgetId, ContentType.BOOK.getIntValue());
                    }
                }
                break;
            // Same rule for newspapers, selecting with the newspaper type when the id is
            // rewritten.
            case 2:
                if (newspaperWidgetId.isEmpty()) return;

                if (newspaperWidgetId.toLowerCase().contains("newrelease")) {
                    newspaperWidgetId = "0.newrelease_newspaper_paid";
                    refreshNewspaperPaid();
                } else {
                    int index = newspaperWidgetId.indexOf(".new.free");
                    if (index != -1) {
                        newspaperWidgetId = newspaperWidgetId.substring(0, index) + ".new.paid";
                        selectWidget(newspaperWidgetId, ContentType.NEWSPAPER.getIntValue());
                    }
                }
                break;
            // Same rule for disney books, selecting with the DISNEYBOOK type when the id is
            // rewritten.
            case 5:
                if (disneyWidgetId.isEmpty()) return;

                if (disneyWidgetId.toLowerCase().contains("newrelease")) {
                    disneyWidgetId = "0.newrelease_disney_paid";
                    refreshDisneyPaid();
                } else {
                    int index = disneyWidgetId.indexOf(".new.free");
                    if (index != -1) {
                        disneyWidgetId = disneyWidgetId.substring(0, index) + ".new.paid";
                        selectWidget(disneyWidgetId, ContentType.DISNEYBOOK.getIntValue());
                    }
                }
                break;
            // Same rule for novels, selecting with the novel type when the id is rewritten.
            case 6:
                if (novelWidgetId.isEmpty()) return;

                if (novelWidgetId.toLowerCase().contains("newrelease")) {
                    novelWidgetId = "0.newrelease_novel_paid";
                    refreshNovelPaid();
                } else {
                    int index = novelWidgetId.indexOf(".new.free");
                    if (index != -1) {
                        novelWidgetId = novelWidgetId.substring(0, index) + ".new.paid";
                        selectWidget(novelWidgetId, ContentType.NOVEL.getIntValue());
                    }
                }
                break;
        }
    }

    /**
     * A new-release widget goes to the fixed free id and its refresh method; any other id has its
     * first ".new.paid" replaced by ".new.free", e.g. "shop12.new.paid" becomes "shop12.new.free",
     * and is selected again.
     */
    @Override
    protected void switchToFree(int mediaType) {
        // These are the same rules as switchToPaid in the other direction.
        switch (mediaType) {
            case 0:
                if (magazineWidgetId.isEmpty()) return;

                // As in switchToPaid, an empty id returns before this test, and an id with neither
                // "newrelease" nor ".new.paid" makes no change.
                if (magazineWidgetId.toLowerCase().contains("newrelease")) {
                    magazineWidgetId = "0.newrelease_magazine_free";
                    refreshMagazineFree();
                } else {
                    int index = magazineWidgetId.indexOf(".new.paid");
                    if (index != -1) {
                        magazineWidgetId = magazineWidgetId.substring(0, index) + ".new.free";
                        selectWidget(magazineWidgetId, ContentType.MAGAZINE.getIntValue());
                    }
                }
                break;
            case 1:
                if (bookWidgetId.isEmpty()) return;

                if (bookWidgetId.toLowerCase().contains("newrelease")) {
                    bookWidgetId = "0.newrelease_book_free";
                    refreshBookFree();
                } else {
                    int index = bookWidgetId.indexOf(".new.paid");
                    if (index != -1) {
                        bookWidgetId = bookWidgetId.substring(0, index) + ".new.free";
                        selectWidget(bookWidgetId, ContentType.BOOK.getIntValue());
                    }
                }
                break;
            case 2:
                if (newspaperWidgetId.isEmpty()) return;

                if (newspaperWidgetId.toLowerCase().contains("newrelease")) {
                    newspaperWidgetId = "0.newrelease_newspaper_free";
                    refreshNewspaperFree();
                } else {
                    int index = newspaperWidgetId.indexOf(".new.paid");
                    if (index != -1) {
                        newspaperWidgetId = newspaperWidgetId.substring(0, index) + ".new.free";
                        selectWidget(newspaperWidgetId, ContentType.NEWSPAPER.getIntValue());
                    }
                }
                break;
            case 5:
                if (disneyWidgetId.isEmpty()) return;

                if (disneyWidgetId.toLowerCase().contains("newrelease")) {
                    disneyWidgetId = "0.newrelease_disney_free";
                    refreshDisneyFree();
                } else {
                    int index = disneyWidgetId.indexOf(".new.paid");
                    if (index != -1) {
                        disneyWidgetId = disneyWidgetId.substring(0, index) + ".new.free";
                        selectWidget(disneyWidgetId, ContentType.DISNEYBOOK.getIntValue());
                    }
                }
                break;
            case 6:
                if (novelWidgetId.isEmpty()) return;

                if (novelWidgetId.toLowerCase().contains("newrelease")) {
                    novelWidgetId = "0.newrelease_novel_free";
                    refreshNovelFree();
                } else {
                    int index = novelWidgetId.indexOf(".new.paid");
                    if (index != -1) {
                        novelWidgetId = novelWidgetId.substring(0, index) + ".new.free";
                        selectWidget(novelWidgetId, ContentType.NOVEL.getIntValue());
                    }
                }
                break;
        }
    }

    /**
     * No title is supplied by this fragment.
     */
    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Tab index 0 selects the paid new-release widget for the media type and any other index
     * selects the free one; the id is stored before the refresh so that later switching and paging
     * use it.
     */
    @Override
    protected void applyTab(int index, int mediaType) {
        // Media types 0, 1, 2, 5 and 6 are handled as in switchToPaid; any other value changes
        // nothing.
        switch (mediaType) {
            case 0:
                if (index == 0) {
                    magazineWidgetId = "0.newrelease_magazine_paid";
                    refreshMagazinePaid();
                } else {
                    magazineWidgetId = "0.newrelease_magazine_free";
                    refreshMagazineFree();
                }
                break;
            case 1:
                if (index == 0) {
                    bookWidgetId = "0.newrelease_book_paid";
                    refreshBookPaid();
                } else {
                    bookWidgetId = "0.newrelease_book_free";
                    refreshBookFree();
                }
                break;
            case 2:
                if (index == 0) {
                    newspaperWidgetId = "0.newrelease_newspaper_paid";
                    refreshNewspaperPaid();
                } else {
                    newspaperWidgetId = "0.newrelease_newspaper_free";
                    refreshNewspaperFree();
                }
                break;
            case 5:
                if (index == 0) {
                    disneyWidgetId = "0.newrelease_disney_paid";
                    refreshDisneyPaid();
                } else {
                    disneyWidgetId = "0.newrelease_disney_free";
                    refreshDisneyFree();
                }
                break;
            case 6:
                if (index == 0) {
                    novelWidgetId = "0.newrelease_novel_paid";
                    refreshNovelPaid();
                } else {
                    novelWidgetId = "0.newrelease_novel_free";
                    refreshNovelFree();
                }
                break;
        }
    }

    /**
     * Refetches the free new-release book widget and rebinds the book list; unlike loadBookPaid it
     * neither hides the loading state nor sets a loaded flag nor stores the id, which the caller
     * has already set.
     */
    private void refreshBookFree() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_free", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            // An error here leaves the current book list and id as they are, with no toast.
            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            // A checked result replaces the stored book result and assigns a new book list before
            // binding it.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Refetches the paid new-release book widget and rebinds the book list, relying on the caller
     * having already stored the paid book id.
     */
    private void refreshBookPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            // Same replacement as the free variant: result stored, new list assigned, list bound.
            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                bookResult = result;
                bookWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(bookWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Refetches the paid new-release magazine widget and rebinds the magazine list; the caller
     * stores the matching id first.
     */
    private void refreshMagazinePaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Refetches the free new-release magazine widget and rebinds the magazine list; the caller
     * stores the matching id first.
     */
    private void refreshMagazineFree() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_free", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                magazineResult = result;
                magazineWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(magazineWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Refetches the paid new-release newspaper widget and rebinds the newspaper list; the caller
     * stores the matching id first.
     */
    private void refreshNewspaperPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Refetches the free new-release newspaper widget and rebinds the newspaper list; the caller
     * stores the matching id first.
     */
    private void refreshNewspaperFree() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_free", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                newspaperResult = result;
                newspaperWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(newspaperWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Refetches the paid new-release disney widget and rebinds the disney list; the caller stores
     * the matching id first.
     */
    private void refreshDisneyPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Refetches the free new-release disney widget and rebinds the disney list; the caller stores
     * the matching id first.
     */
    private void refreshDisneyFree() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_free", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                disneyResult = result;
                disneyWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(disneyWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Refetches the paid new-release novel widget and rebinds the novel list; the caller stores
     * the matching id first.
     */
    private void refreshNovelPaid() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_paid", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Refetches the free new-release novel widget and rebinds the novel list; the caller stores
     * the matching id first.
     */
    private void refreshNovelFree() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_free", new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((WidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((WidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {

            }

            public void handleCachedResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);
            }

            public void handleCompleteResult(WidgetRequestResult result) {
                if (!checkResult(result)) return;
                novelResult = result;
                novelWidgets = result.getResult().getSubListSubwidgets();
                bindWidgets(novelWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Builds the top-seller strip the first time and on every call gives it the current
     * top-categories list and updates it.
     */
    @Override
    protected void initTopSeller(View view) {
        // The strip and its listeners are created only once; later calls reuse it even if a
        // different view is passed in.
        if (topSellerWidget == null) {
            topSellerWidget = new TopSellerWidget(view, AppResources.LayoutIds.TOP_SELLER_LAYOUT, false);
            topSellerWidget.setClickListener(topSellerClickListener);
            topSellerWidget.setMoreListener(topSellerMoreListener);
        }
        // widgets is whatever setWidgets last stored, or the initial empty list if the categories
        // request has not succeeded yet.
        topSellerWidget.setItems(widgets);
        topSellerWidget.update();
    }

    /**
     * Stores the given list reference without copying it, so later changes made through that
     * reference show up in the top-seller strip.
     */
    public void setWidgets(List<WidgetInfo> widgets) {
        this.widgets = widgets;
    }

    /**
     * Opens the tapped item through ContentNavigator with its link URL, the book widget list, the
     * tapped position as page, the current contentType and the item's mature-content flag.
     */
    public void openItem(WidgetInfo widgetInfo, int index, String mediaName, int page) {
        ContentNavigator.openContent(widgetInfo.getLinkUrl(), bookWidgets, page, getActivity(), contentType, widgetInfo.isMatureContent());
    }

    /**
     * Pages only the book, magazine and newspaper lists; for any other type no request is made, so
     * loadingMore stays raised once set.
     */
    public void loadMoreItems(int totalItemCount, int maxPageItems, int index) {
        if (index == ContentType.BOOK.getIntValue()) {
            loadMoreBook(totalItemCount, maxPageItems);
        } else if (index == ContentType.MAGAZINE.getIntValue()) {
            loadMoreMagazine(totalItemCount, maxPageItems);
        } else if (index == ContentType.NEWSPAPER.getIntValue()) {
            loadMoreNewspaper(totalItemCount, maxPageItems);
        }
    }

    /**
     * Requests the sub-widgets of the current book widget starting at offset totalItemCount, at
     * most maxPageItem of them, and appends them to the book list.
     */
    private void loadMoreBook(int totalItemCount, int maxPageItem) {
        // bookWidgetId must already be set by a load, refresh or select call, since it names the
        // widget whose items are paged.
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(bookWidgetId, totalItemCount, maxPageItem, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                // A failed page lowers loadingMore so that scrolling to the end again retries the
                // request.
                loadingMore = false;
            }

            // A cached page, when delivered, is appended and then the complete page is appended as
            // well, since both handlers add to the same list.
            public void handleCachedResult(SubWidgetRequestResult result) {
                try {
                    // A missing or empty page returns without binding, so the list and its count
                    // stay as they were.
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                // New items are added to the end of the existing list, which keeps earlier pages
                // and leaves their positions unchanged.
                bookWidgets.addAll(result.getResult());
                bindWidgets(bookWidgets);
            }

            public void handleCompleteResult(SubWidgetRequestResult result) {
                try {
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                bookWidgets.addAll(result.getResult());
                bindWidgets(bookWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Pages the current magazine widget the same way as loadMoreBook, appending to the magazine
     * list and lowering loadingMore only on error.
     */
    private void loadMoreMagazine(int totalItemCount, int maxPageItem) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(magazineWidgetId, totalItemCount, maxPageItem, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                loadingMore = false;
            }

            public void handleCachedResult(SubWidgetRequestResult result) {
                try {
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                magazineWidgets.addAll(result.getResult());
                bindWidgets(magazineWidgets);

            }

            public void handleCompleteResult(SubWidgetRequestResult result) {
                try {
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                magazineWidgets.addAll(result.getResult());
                bindWidgets(magazineWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Pages the current newspaper widget the same way as loadMoreBook, appending to the newspaper
     * list and lowering loadingMore only on error.
     */
    private void loadMoreNewspaper(int totalItemCount, int maxPageItem) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(newspaperWidgetId, totalItemCount, maxPageItem, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCachedResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleCompleteResult((SubWidgetRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                loadingMore = false;
            }

            public void handleCachedResult(SubWidgetRequestResult result) {
                try {
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                newspaperWidgets.addAll(result.getResult());
                bindWidgets(newspaperWidgets);
            }

            public void handleCompleteResult(SubWidgetRequestResult result) {
                try {
                    if (result.getResult() == null) return;
                    if (result.getResult().size() == 0) return;
                } catch (Exception e) {
                    return;
                }
                newspaperWidgets.addAll(result.getResult());
                bindWidgets(newspaperWidgets);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {
            }
        });
    }

    /**
     * Builds the widget id from a base id and the price mode: priceMode 0 gives base + ".new.paid"
     * (e.g. "shop12" becomes "shop12.new.paid") and any other mode gives ".new.free", then selects
     * it with the current contentType.
     */
    @Override
    protected void loadWidgetForMode(String baseWidgetId) {
        if (priceMode == 0) {
            selectWidget(baseWidgetId + ".new.paid", contentType);
        } else {
            selectWidget(baseWidgetId + ".new.free", contentType);
        }
    }

    /**
     * Makes widgetId the current widget of the given media type, runs reloadWidgets and then
     * fetches that widget, whose response replaces the matching list.
     */
    public void selectWidget(String widgetId, int mediaType) {
        // widgetType is stored first because loadWidget's handlers read it to decide which list
        // receives the response.
        widgetType = mediaType;
        // Only types 0, 1, 2, 5 and 6 store the id and call reloadWidgets; for any other type the
        // id is not stored but loadWidget below still sends the request.
        switch (widgetType) {
            case 0:
                magazineWidgetId = widgetId;
                reloadWidgets();
                break;
            case 1:
                bookWidgetId = widgetId;
                reloadWidgets();
                break;
            case 2:
                newspaperWidgetId = widgetId;
                reloadWidgets();
                break;
            case 5:
                disneyWidgetId = widgetId;
                reloadWidgets();
                break;
            case 6:
                novelWidgetId = widgetId;
                reloadWidgets();
                break;
        }
        // The fetch runs after the id is stored, so a response for this widget lands in the list
        // whose id now matches it.
        loadWidget(widgetId);
    }
}
