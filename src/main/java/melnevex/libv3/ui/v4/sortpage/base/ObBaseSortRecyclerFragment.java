/*
 * Lays out a vertical page in code: a hidden freemium time bar, a hidden banner, an empty-state
 * text and a swipe-to-refresh grid of shop items. onStart calls the subclass's startService while
 * mIsLoaded is false, and a pull to refresh calls it again. Subclasses pass the answer back
 * through setItems or setItemsWithBanner. Those keep the raw widgets for clicks and turn each one
 * into an adapter row using the subclass's content type. request fetches the freemium list at the
 * link argument and delivers either the cached body or the final one, and only while the fragment
 * is added.
 */
package melnevex.libv3.ui.v4.sortpage.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.callback.ApiCallback;
import melnevex.lib.ookbeeme.api.error.ApiErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.R;
import melnevex.libv3.buffet.custom.FreemiumReaderTimeBar;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item;
import melnevex.libv3.ui.v4.FeatureWidgetItemRecyclerAdapter;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * A "see more" sort page of the shop (the freemium list): the list at the link in LINK_URL_KEY as
 * a grid with an optional banner and a freemium time bar on top. Subclasses start the load
 * (startService), set up the adapter (setUpAdapter) and say each item's content type.
 */
public abstract class ObBaseSortRecyclerFragment extends BaseAnalyticsFragment {

    public static final String LINK_URL_KEY = "LINK_URL_KEY";
    public static final String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";
    /**
     * Page size of the single request. The offset is always 0, so a page asks for at most this
     * many items.
     */
    static final int PAGE_LENGTH = 100;

    protected RecyclerView mRecyclerView;
    protected FeatureWidgetItemRecyclerAdapter mAdapter;
    /**
     * Only read in this class. While it is false, every onStart shows the spinner and calls
     * startService.
     */
    protected boolean mIsLoaded;

    /**
     * Holds the raw items in the same order as the adapter rows. Click positions index into this
     * list, so it must be replaced together with the rows, as setItems does.
     */
    private final List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private ImageView bannerView;
    private TextView emptyView;

    protected abstract void setUpAdapter();

    protected abstract void startService();

    public abstract <T extends WidgetInfoServiceV4> ContentType getType(T item);

    public abstract String getGoogleAnalyticsScreenName();

    public abstract void restoreCore();

    @Override
    protected String getScreenName() {
        return getGoogleAnalyticsScreenName();
    }

    protected String getLinkUrl() {
        // When the arguments or the key are missing, the link is empty, and request then stops the
        // spinner and never calls back.
        return getArguments() != null ? getArguments().getString(LINK_URL_KEY, "") : "";
    }

    protected int getColumnCount() {
        return 3;
    }

    protected void enableRequestPrice(FeatureWidgetItemRecyclerAdapter adapter) {
        adapter.setRequestPriceEnabled(true);
    }

    protected void setItemDecoration(RecyclerView recyclerView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        FreemiumReaderTimeBar timeBar = new FreemiumReaderTimeBar(inflater.getContext());
        // Gives the bar a known id, so it can be found by id within this view.
        timeBar.setId(R.id.freemium_time_bar);
        timeBar.setVisibility(View.GONE);
        root.addView(timeBar);

        bannerView = new ImageView(inflater.getContext());
        bannerView.setAdjustViewBounds(true);
        bannerView.setVisibility(View.GONE);
        root.addView(bannerView);

        emptyView = new TextView(inflater.getContext());
        emptyView.setText("No items");
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);

        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        // The default is 3 columns; subclasses override getColumnCount for other grids.
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), getColumnCount()));
        refreshLayout.addView(mRecyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startService();
            }
        });
        // Height 0 with weight 1 gives the list all the height left below the bar, the banner and
        // the empty text.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mAdapter = new FeatureWidgetItemRecyclerAdapter(getActivity());
        // Price requests on the rows are on by default; subclasses override enableRequestPrice to
        // change that.
        enableRequestPrice(mAdapter);
        mAdapter.setOnItemClickListener(new FeatureWidgetItemRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                onItemClick(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        setItemDecoration(mRecyclerView);
        // setUpAdapter runs after mAdapter and mRecyclerView exist, so subclasses can configure
        // both there.
        setUpAdapter();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This check runs on every start, not only the first, so each return to the page reloads
        // it until mIsLoaded is true.
        if (!mIsLoaded) {
            setLoading(true);
            startService();
        }
    }

    public void setOnItemClickListener(FeatureWidgetItemRecyclerAdapter.OnItemClickListener listener) {
        // Replaces the default handler that opens the item. A call before onCreateView does
        // nothing.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    protected void onItemClick(int position) {
        openItem(getItemAt(position));
    }

    protected WidgetInfoServiceV4 getItemAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list, for example a
        // click that arrives after a shorter list was set.
        return widgets.get(position);
    }

    /**
     * Opens the item's page (detail, or its list for a list link).
     */
    protected void openItem(WidgetInfoServiceV4 item) {
        if (getActivity() == null || item == null) {
            return;
        }
        // indexOf returns the first equal item, so when an item appears twice the reported
        // position is that of its first copy.
        ShopActionFactory.create(getActivity()).onWidgetItemClicked(toItem(item), item.getTitle(), item, widgets.indexOf(item));
    }

    private ExtendedWidgetItem toItem(WidgetInfoServiceV4 item) {
        // Wraps the widget together with the int value of the content type the subclass gives for
        // it, so the row and the click action know the item's kind.
        return new WidgetInfoServiceV4Item(item, getType(item).getIntValue());
    }

    public <T extends WidgetInfoServiceV4> void setItems(List<T> items) {
        // Replaces the list in place and rebuilds every row from the new items. An empty list
        // shows the empty text.
        widgets.clear();
        widgets.addAll(items);
        List<ExtendedWidgetItem> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(toItem(item));
        }
        setEmpty(rows.isEmpty());
        // Before onCreateView there is no adapter, so only widgets is filled.
        if (mAdapter != null) {
            mAdapter.setItems(rows);
        }
    }

    public <T extends WidgetInfoServiceV4> void setItemsWithBanner(List<T> items, String bannerUrl) {
        setItems(items);
        if (bannerView == null) {
            return;
        }
        // A null or empty URL, or a detached fragment, hides the banner; the items are set either
        // way.
        if (TextUtils.isEmpty(bannerUrl) || getActivity() == null) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bannerUrl).into(bannerView);
        }
    }

    public void setEmpty(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoading(final boolean loading) {
        if (refreshLayout != null) {
            // The change is posted to the layout's message queue, so it runs on the UI thread
            // after the calls already queued there. A call before onCreateView does nothing.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(loading);
                }
            });
        }
    }

    /**
     * Loads the page's list and answers with what the shop sent (its cached copy included).
     */
    protected void requestData(ApiCallback<FreemiumRequestResultServiceV4> callback) {
        request(callback, false);
    }

    /**
     * Answers with the cached copy of the page's list, when the shop client has one.
     */
    protected void requestCachedData(ApiCallback<FreemiumRequestResultServiceV4> callback) {
        request(callback, true);
    }

    private void request(final ApiCallback<FreemiumRequestResultServiceV4> callback, final boolean cachedOnly) {
        String linkUrl = getLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            setLoading(false);
            return;
        }
        // Asks for offset 0 and PAGE_LENGTH items. NetworkUtils.isHideMature for the activity
        // decides whether mature items are hidden.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(linkUrl, 0, PAGE_LENGTH,
                NetworkUtils.isHideMature(getActivity()), new RequestListener<FreemiumRequestResultServiceV4>() {
                    @Override
                    public void onCachingBody(FreemiumRequestResultServiceV4 result) {
                        // A cached-only request answers from onCachingBody and ignores onComplete,
                        // and a normal request does the reverse, so each mode uses one of the two
                        // bodies. isAdded drops answers that arrive after the fragment has left
                        // its activity.
                        if (cachedOnly && isAdded()) {
                            callback.onComplete(result);
                        }
                    }

                    @Override
                    public void onComplete(FreemiumRequestResultServiceV4 result) {
                        if (!cachedOnly && isAdded()) {
                            callback.onComplete(result);
                        }
                    }

                    @Override
                    public void onError(@NotNull ErrorInfo errorInfo) {
                        // Errors reach the callback in both modes, wrapped as ApiErrorInfo.
                        // Stopping the spinner is left to the callback.
                        if (isAdded()) {
                            callback.onError(new ApiErrorInfo(errorInfo));
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
    }

    /**
     * Starts listening to the app's events (login, logout ...) until the page stops.
     */
    protected void registerObserver() {
        // This pairs with the removal in onStop, so the fragment must register again after each
        // start to keep getting updates.
        AnalyticsTracker.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance().deleteObserver(this);
    }

    /**
     * Updates are ignored here; subclasses override update to react to them.
     */
    @Override
    public void update(Observable observable, Object data) {
    }
}
