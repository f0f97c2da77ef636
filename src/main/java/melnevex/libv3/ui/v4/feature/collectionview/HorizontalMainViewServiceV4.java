/*
 * Vertical RecyclerView of widgets backed by a HorizontalMainViewVer4Adapter, with pull-to-refresh
 * around it. The FragmentActivity constructors inflate the layout and create the adapter. setInfo
 * and setInfoDoRefreshSuccess then filter the widget list by type, sort it and hand it to the
 * adapter. setItemSelectListener passes the click handler to an adapter that already exists. The
 * refresh helper exists only when a PullRefreshListener was given, and each method here that uses
 * it checks for null first.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.app.AppConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.WidgetInfoComparator;
import melnevex.libv3.verticalhorizontallistview.PriceBookListAdapter;
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalMainViewVer4Adapter;

public class HorizontalMainViewServiceV4 extends LinearLayout {

    private int contentType = -1;
    private PullRefreshHelper pullRefreshHelper;
    private HorizontalMainViewVer4Adapter adapter;
    private FragmentActivity activity;
    private List<WidgetInfoServiceV4> items = new ArrayList<>();
    /**
     * The four-argument constructor passes its handler straight to the adapter without storing it
     * here; the other FragmentActivity constructors pass this still-null field, so their adapter
     * gets a handler only through setItemSelectListener.
     */
    private ShopActionFactory.ActionHandler actionHandler;

    public void setItemSelectListener(ShopActionFactory.ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        // Forwarding covers an adapter that was built before the handler was known.
        if (adapter != null) {
            adapter.setSimpleFeatureBookListener(actionHandler);
        }
    }

    /**
     * The constructors without a FragmentActivity inflate nothing and leave adapter null, so
     * setInfo and setInfoDoRefreshSuccess need a view built by one of the FragmentActivity
     * constructors.
     */
    public HorizontalMainViewServiceV4(Context context) {
        super(context);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public HorizontalMainViewServiceV4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HorizontalMainViewServiceV4(FragmentActivity context, int contentType) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.horizontalMainView, this, true);
        setupAdapter(contentType, actionHandler);
        // The field is read later by filterItems; the adapter already got the same value from the
        // parameter.
        this.contentType = contentType;
    }

    public HorizontalMainViewServiceV4(FragmentActivity context, int contentType, PullRefreshListener pullRefreshListener, ShopActionFactory.ActionHandler actionHandler) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.horizontalMainView, this, true);
        setupAdapter(contentType, actionHandler);
        this.contentType = contentType;
        setupPullRefresh(pullRefreshListener);
    }

    public HorizontalMainViewServiceV4(FragmentActivity context, ServiceObserveManager serviceObserveManager, int contentType, PullRefreshListener pullRefreshListener) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.horizontalMainView, this, true);
        setupAdapter(contentType, actionHandler);
        this.contentType = contentType;
        setupPullRefresh(pullRefreshListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setRefreshFinishOff();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void hideProgressBar() {
        ProgressBar progressBar = findViewById(AppResources.ViewIds.progressBar);
        // setInfo still works if the inflated layout has no progress bar view.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setInfo(List<WidgetInfoServiceV4> list) {
        hideProgressBar();
        // filterItems edits and returns the caller's list, so items and the argument are the same
        // object afterward.
        items = filterItems(list);
        Collections.sort(items, new WidgetInfoComparator());
        adapter.setItemList(items);
    }

    private List<WidgetInfoServiceV4> filterItems(List<WidgetInfoServiceV4> list) {
        // Type-0 entries are removed unless contentType is SKILLLANE or ARTICLE; for example types
        // [0, 5] leave [5].
        if (contentType != ContentType.SKILLLANE.getIntValue() && contentType != ContentType.ARTICLE.getIntValue()) {
            ArrayList<Integer> indexesToRemove = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 0) {
                    indexesToRemove.add(i);
                }
            }
            // remove from the back so earlier removals don't shift the remaining indexes
            Collections.reverse(indexesToRemove);
            for (Integer i : indexesToRemove) {
                // The int cast selects remove by index, not remove(Object).
                list.remove((int) i);
            }
        }
        return list;
    }

    private void setupAdapter(int contentType, ShopActionFactory.ActionHandler actionHandler) {
        adapter = new HorizontalMainViewVer4Adapter(contentType, activity);
        adapter.setSimpleFeatureBookListener(actionHandler);

        RecyclerView recyclerView = findViewById(AppResources.ViewIds.horizontalMainRecyclerView);
        // LinearLayoutManager lays the rows out in one vertical column; no column count is applied
        // here.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Registers the list with the main FragmentTabs instance, which must already exist when
        // this view is constructed.
        FragmentTabs.getMainInstance().registerScrollableView(recyclerView, null);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinds all rows after a configuration change such as a rotation.
            adapter.notifyDataSetChanged();
        }
    }

    private void setupPullRefresh(PullRefreshListener pullRefreshListener) {
        SwipeRefreshLayout swipe = findViewById(AppResources.ViewIds.swipeRefreshLayout);
        // Called only by the constructors that take a PullRefreshListener; otherwise
        // pullRefreshHelper stays null.
        pullRefreshHelper = new PullRefreshHelper(getContext(), swipe, pullRefreshListener);
    }

    private void startRefresh() {
        if (pullRefreshHelper != null) {
            pullRefreshHelper.stopRefreshing();
        }
    }

    public void setRefreshFinishOff() {
        if (pullRefreshHelper != null) {
            pullRefreshHelper.stopRefreshing();
        }
    }

    public void setPullRefreshing(boolean isRefreshing) {
        // The guard covers views built without a PullRefreshListener, which have no helper.
        if (pullRefreshHelper != null) {
            pullRefreshHelper.setRefreshing(isRefreshing);
        }
    }

    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> list) {
        // Ends any running refresh indicator before the new list is applied.
        startRefresh();
        if (items != null) {
            // Clears the previously held list; since filterItems returns the caller's list, this
            // also empties the list given to the previous setInfo call.
            items.clear();
        }
        items = filterItems(list);
        Collections.sort(items, new WidgetInfoComparator());
        adapter.setItemList(items);
    }


    protected PriceBookListAdapter createPriceAdapter(FragmentActivity activity, ShopActionFactory.ActionHandler itemActionListener) {
        // Builds the adapter with price fetching turned on and returns the result of that call.
        return new PriceBookListAdapter(activity, itemActionListener).setPriceFetchEnabled(true);
    }

    protected int getColumnCount() {
        // With audio enabled the column count comes from an integer resource; otherwise it is
        // fixed at 2.
        if (AppConstants.isAudioEnabled) {
            return getResources().getInteger(AppResources.IntegerResources.columnCount);
        }
        return 2;
    }
}
