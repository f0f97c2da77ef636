/*
 * Shows a grid of back issues that starts from a list handed in and grows one page at a time as
 * the user scrolls. Reaching the end of the grid calls loadPage. That asks for the next slice of
 * meta entries, books or magazine issues as contentType decides, and stores them in metaIssues.
 * requestIssueInfos then fetches full infos for their codes, puts them back in code order and
 * hands them to appendBooks. The loading flag is shared by these steps: the scroll listener sets
 * it, and only appendBooks or an error callback clears it; tapping a cell opens a
 * BookActionDialog.
 */
package melnevex.libv3.ui.topseller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.listener.ReviewListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.MetaBookRequestResult;
import melnevex.libv3.service.shop.MetaMagazineIssueInfo;
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.BookActionDialog;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.LibraryUtils;

import org.jetbrains.annotations.NotNull;

public class SeeAllBackIssueFragment extends BaseAnalyticsFragment {

    /**
     * The grid reads its size and items straight from this list, so adding to it and then
     * signalling a data change is what shows each new page. The constructor stores the caller's
     * list itself, not a copy.
     */
    private List<BookInfo> books = new ArrayList<>();
    /**
     * Created in setupGridView during onCreateView; appendBooks calls notifyDataSetChanged on it.
     */
    private ArrayAdapter<BookInfo> adapter;
    /**
     * Picks the request path in loadPage and requestIssueInfos: BOOK, DISNEYBOOK and NOVEL use the
     * book calls, and any other value uses the magazine calls. The same value also goes to the
     * item views, the presenter and the action dialog.
     */
    private int contentType;
    /**
     * The meta code this instance pages through.
     */
    private String metaCode;
    private View rootView;
    /**
     * Guards against overlapping page loads.
     */
    private boolean loading = false;
    private SimpleFeatureBookListener presenter;
    private MagazineRequestResult magazineResult;
    /**
     * Entries of the most recent page, replaced by each meta response; requestIssueInfos takes its
     * codes from here.
     */
    private List<MetaMagazineIssueInfo> metaIssues = new ArrayList<>();

    /**
     * For the framework, which recreates the fragment with this: onCreate takes books, contentType
     * and metaCode back from the arguments. magazineResult stays null.
     */
    public SeeAllBackIssueFragment() {

    }

    /**
     * Builds the fragment from the list already on screen. Creating the presenter here is how
     * onCreate tells this path apart from a recreation.
     */
    public SeeAllBackIssueFragment(List<BookInfo> allBackIssue, int fromContentType, String code,
                                   MagazineRequestResult result) {
        books = allBackIssue;
        contentType = fromContentType;
        metaCode = code;
        magazineResult = result;
        presenter = new SimpleFeatureBookListener(this, contentType);

        // What the screen shows also goes into the arguments, so the system can recreate it.
        Bundle bundle = new Bundle();
        // The bundle gets a copy, so later appends to books leave the saved arguments unchanged.
        bundle.putSerializable("books", new ArrayList<>(books));
        bundle.putInt("content_type", contentType);
        bundle.putString("meta_code", metaCode);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-argument constructor: the list comes back from the
        // arguments, and later pages load again as the grid scrolls.
        if (presenter == null && getArguments() != null && getArguments().containsKey("books")) {
            // Unchecked cast: the bundle holds the ArrayList that the constructor wrote.
            books = (List<BookInfo>) getArguments().getSerializable("books");
            contentType = getArguments().getInt("content_type");
            metaCode = getArguments().getString("meta_code");
            presenter = new SimpleFeatureBookListener(this, contentType);
        }
        // Records the current screen for crash reports and sends a screen view to the analytics
        // tracker.
        Crashlytics.setString("Current_Screen", "See All Back Issue");
        getTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before setupGridView, which looks the grid up in rootView.
        rootView = inflater.inflate(R.layout.see_all_back_issue_layout, container, false);

        setupGridView();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Left empty: the first page comes from the constructor or the arguments, and later pages come
     * from the scroll listener.
     */
    protected void loadData() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Wires the grid: the adapter draws from books, a tap opens the action dialog for that book,
     * and scrolling to the end starts the next page.
     */
    private void setupGridView() {
        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);

        // Layout resource 0 is not used, because getView builds FeatureBookItemView cells itself.
        // getCount is overridden so the count follows books rather than the adapter's own storage,
        // which stays empty.
        adapter = new ArrayAdapter<BookInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                FeatureBookItemView itemView;

                // Recycled cells are reused as FeatureBookItemView, the only type this adapter
                // creates; each bind wraps the book at that position in a fresh
                // FeatureBookInfoAdapter.
                if (convertView == null) {
                    itemView = new FeatureBookItemView(getActivity(), presenter, contentType);
                } else {
                    itemView = (FeatureBookItemView) convertView;
                }

                FeatureBookInfoAdapter infoAdapter = new FeatureBookInfoAdapter(books.get(position));
                itemView.setInfo(infoAdapter);

                return itemView;
            }

            @Override
            public int getCount() {
                return books.size();
            }
        };

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBookDialog(books.get(position));
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One past the last visible position. Example: first 20, 9 visible and 29 in total
                // gives 29, equal to the total, so loadPage(29, 29) asks for the next 29 after the
                // 29 already shown.
                int lastItem = firstVisibleItem + visibleItemCount;
                // Zero means nothing is laid out, as with an empty grid, so no load starts.
                if (lastItem == 0) {
                    return;
                }

                // Try to load next 29 items
                if (lastItem == totalItemCount && !loading) {
                    // The flag is set before the request, so repeated onScroll calls at the bottom
                    // start only one load. Only appendBooks or a failed request clears it.
                    loading = true;
                    loadPage(totalItemCount, 29);
                }
            }
        });
    }

    /**
     * The dialog reports back through itemListener.
     */
    private void openBookDialog(BookInfo bookInfo) {
        BookActionDialog bookActionDialog = new BookActionDialog(getActivity(), bookInfo, getFragmentManager(), contentType);
        bookActionDialog.setListener(itemListener);
        bookActionDialog.show(getFragmentManager(), "");
    }

    /**
     * Only onShowPaymentDiscount acts, by showing the shared PaymentDiscountDialog instance; every
     * other callback does nothing on this screen.
     */
    private ReviewListener itemListener = new ReviewListener() {
        @Override
        public void onShowPaymentDiscount() {
            PaymentDiscountDialog.getInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onLoginRequested() {

        }

        @Override
        public void onLogoutRequested() {

        }

        @Override
        public void onRegisterRequested() {

        }

        @Override
        public void onLibraryRequested() {

        }

        @Override
        public void onShopRequested() {

        }

        @Override
        public void onSearchRequested() {

        }

        @Override
        public void onSettingsRequested() {

        }

        @Override
        public void onNotificationsRequested() {

        }

        @Override
        public void onCoinsRequested() {

        }

        @Override
        public void onTopUpRequested() {

        }

        @Override
        public void onSubscriptionRequested() {

        }

        @Override
        public void onPromotionRequested() {

        }

        @Override
        public void onCategoryRequested() {

        }

        @Override
        public void onRankingRequested() {

        }

        @Override
        public void onWishlistRequested() {

        }

        @Override
        public void onHistoryRequested() {

        }

        @Override
        public void onDownloadRequested() {

        }

        @Override
        public void onShareRequested() {

        }

        @Override
        public void onHelpRequested() {

        }

        @Override
        public void onCloseRequested() {

        }

        @Override
        public void onBookSelected(BookInfo item, int position) {

        }

        @Override
        public void onWidgetSelected(WidgetInfo topyen, int position) {

        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onLoadMore(int position, int count) {

        }

        @Override
        public void onOpenUrl(String url) {

        }

        @Override
        public void onIllustratorClicked(View view, String bookCode, String tagName, int contentType) {

        }

        @Override
        public void onTranslatorClicked(View view, String bookCode, String tagName, int contentType) {

        }

        @Override
        public void onSeriesClicked(View view, String bookCode, String tagName, int contentType) {

        }

        @Override
        public void onCategoryClicked(View view, String bookCode, String tagName, int contentType) {

        }

        @Override
        public void onPublisherClicked(View view, String code, String tagName, int type) {

        }

        @Override
        public void onAuthorClicked(View view, String code, String tagName, int type) {

        }

        @Override
        public void onTagClicked(View view, String code, String tagName, int type) {

        }

        @Override
        public void onSeeAllClicked(String widgetName, String code, int type) {

        }

        @Override
        public void onKeywordClicked(View view, String bookCode, String tagName, int contentType) {

        }

        @Override
        public void onLikeChanged(String code, boolean isLike) {

        }
    };

    /**
     * Final step of each successful page: add the ordered infos, redraw the grid, then clear
     * loading so the next scroll to the end can start another page. All four handlers of the two
     * info requests call it, both on the cached body and on the complete body.
     */
    private void appendBooks(List<BookInfo> result) {
        books.addAll(result);
        adapter.notifyDataSetChanged();
        loading = false;
    }

    /**
     * position is the number of items already shown and is passed on as the page argument.
     * Example: a NOVEL screen holding 58 items calls requestMetaBooks(metaCode, 58, 29).
     */
    private void loadPage(int position, int limit) {
        if (contentType == ContentType.BOOK.getIntValue() ||
                contentType == ContentType.DISNEYBOOK.getIntValue() ||
                contentType == ContentType.NOVEL.getIntValue()) {
            requestMetaBooks(metaCode, position, limit);
        } else {
            requestMetaMagazineIssues(metaCode, position, limit);
        }
    }

    /**
     * Second request of a page: turns the meta entries in metaIssues into full BookInfo objects.
     * The codes list is captured by the listeners below and fixes the order of the appended items.
     */
    private void requestIssueInfos() {
        List<String> codes = new ArrayList<>();
        codes.clear();

        for (int i = 0; i < metaIssues.size(); i++) {
            codes.add(metaIssues.get(i).getCode());
        }

        // With no codes, no request is sent and loading stays set.
        if (codes.size() == 0) {
            return;
        }

        // Specific to book
        if (contentType == ContentType.BOOK.getIntValue() ||
                contentType == ContentType.DISNEYBOOK.getIntValue() ||
                contentType == ContentType.NOVEL.getIntValue()) {
            // Book types fetch infos with requestBookInfos; the cached body and the complete body
            // both go through the same ordering and then appendBooks.
            NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(codes, new RequestListener() {
                @Override
                public void onCachingBody(Object body) {
                    handleCached((BookRequestResult) body);
                }

                @Override
                public void onComplete(Object body) {
                    handleResponse((BookRequestResult) body);
                }

                @Override
                public void onError(@NotNull ErrorInfo errorInfo) {
                    // Clearing the flag lets the next scroll to the end try this page again.
                    loading = false;
                }

                @Override
                public void onTokenExpired(@NotNull String newToken) {

                }

                // Puts the results in the order of codes. For each code it takes the first entry
                // with that code and removes it from the list, so it cannot match again. Example:
                // codes A, B, C and results C, A give A, C; B has no result and is left out.
                void handleCached(BookRequestResult result) {
                    List<BookInfo> orderedBooks = new ArrayList<>();
                    List<BookInfo> resultList = new ArrayList<>();

                    resultList = result.getResult();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < resultList.size(); j++) {
                            if (resultList.get(j).getCode().equals(codes.get(i))) {
                                orderedBooks.add(resultList.get(j));
                                resultList.remove(j);
                                break;
                            }
                        }
                    }

                    appendBooks(orderedBooks);
                }

                // Same ordering as handleCached, run on the complete body.
                void handleResponse(BookRequestResult result) {
                    List<BookInfo> orderedBooks = new ArrayList<>();
                    List<BookInfo> resultList = new ArrayList<>();

                    resultList = result.getResult();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < resultList.size(); j++) {
                            if (resultList.get(j).getCode().equals(codes.get(i))) {
                                orderedBooks.add(resultList.get(j));
                                resultList.remove(j);
                                break;
                            }
                        }
                    }

                    appendBooks(orderedBooks);
                }

            });

        } else {
            // Any other content type fetches issue infos with requestMagazineIssueInfo, with the
            // same ordering and error handling as the book branch.
            NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(codes, new RequestListener() {
                @Override
                public void onCachingBody(Object body) {
                    handleCached((MagazineIssueRequestResult) body);
                }

                @Override
                public void onComplete(Object body) {
                    handleResponse((MagazineIssueRequestResult) body);
                }

                @Override
                public void onError(@NotNull ErrorInfo errorInfo) {
                    loading = false;
                }

                @Override
                public void onTokenExpired(@NotNull String newToken) {

                }

                // Results whose code is not in codes are never matched and are dropped.
                void handleCached(MagazineIssueRequestResult result) {
                    List<BookInfo> orderedBooks = new ArrayList<>();
                    List<BookInfo> resultList = new ArrayList<>();

                    resultList = result.getResult();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < resultList.size(); j++) {
                            if (resultList.get(j).getCode().equals(codes.get(i))) {
                                orderedBooks.add(resultList.get(j));
                                resultList.remove(j);
                                break;
                            }
                        }
                    }

                    appendBooks(orderedBooks);
                }

                void handleResponse(MagazineIssueRequestResult result) {
                    List<BookInfo> orderedBooks = new ArrayList<>();
                    List<BookInfo> resultList = new ArrayList<>();

                    resultList = result.getResult();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < resultList.size(); j++) {
                            if (resultList.get(j).getCode().equals(codes.get(i))) {
                                orderedBooks.add(resultList.get(j));
                                resultList.remove(j);
                                break;
                            }
                        }
                    }

                    appendBooks(orderedBooks);
                }
            });
        }
    }

    /**
     * First request of a magazine page: fetches up to limit meta issues for code, starting at
     * page, and asks for their full infos when any come back.
     */
    private void requestMetaMagazineIssues(String code, int page, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestMetaMagazineIssue(code, page, limit, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCached((MetaMagazineIssueRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleResponse((MetaMagazineIssueRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                loading = false;
            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            void handleCached(MetaMagazineIssueRequestResult result) {
                // Replaces the previous page's entries. An empty page stops here without clearing
                // loading, so the scroll listener starts no further loads.
                metaIssues = result.getResult();
                if (metaIssues.size() != 0) {
                    requestIssueInfos();
                }
            }

            void handleResponse(MetaMagazineIssueRequestResult result) {
                metaIssues = result.getResult();
                if (metaIssues.size() != 0) {
                    requestIssueInfos();
                }
            }

        });
    }

    /**
     * Book-type counterpart of requestMetaMagazineIssues. Its results go into the same metaIssues
     * list and through the same requestIssueInfos step.
     */
    private void requestMetaBooks(String code, int page, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestMetaBook(code, page, limit, new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                handleCached((MetaBookRequestResult) body);
            }

            @Override
            public void onComplete(Object body) {
                handleResponse((MetaBookRequestResult) body);
            }

            @Override
            public void onError(@NotNull ErrorInfo errorInfo) {
                loading = false;
            }

            @Override
            public void onTokenExpired(@NotNull String newToken) {

            }

            void handleCached(MetaBookRequestResult result) {
                metaIssues = result.getResult();
                if (metaIssues.size() != 0) {
                    requestIssueInfos();
                }
            }

            void handleResponse(MetaBookRequestResult result) {
                metaIssues = result.getResult();
                if (metaIssues.size() != 0) {
                    requestIssueInfos();
                }
            }

        });
    }

    /**
     * True only for a logged-in user whose library check grants access to the book's issue code
     * under this screen's content type; a logged-out user gets false.
     */
    private boolean canPurchaseIssue(BookInfo book) {

        boolean isPurchased = false;

        if (ObClientMeService.getInstance().getUserSession().isLoggedIn()) {
            getActivity().getSupportFragmentManager();
            isPurchased = LibraryUtils.getInstance().checkItemAccess(getActivity(), contentType, book.getIssueCode(),
                    ObClientMeService.getInstance().getUserSession().getUserInfo().getProfile().getUserId());
        } else {
            isPurchased = false;
        }

        return isPurchased;
    }

    /**
     * Observer callback; this screen ignores notifications.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
