/*
 * Base for a vertical widget list view whose subclasses supply their own adapter, with
 * pull-to-refresh around it. initView inflates the shared layout, wires the RecyclerView to
 * getAdapter() and builds the PullRefreshHelper. setInfo and setInfoDoRefreshSuccess filter and
 * sort a widget list into items, call refreshData() so the subclass can push the items into its
 * adapter, and then notify that adapter. Setup reads the activity and pullRefreshListener fields,
 * and filtering reads contentType, so a subclass has to assign them before initView and setInfo
 * run.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.action.ShopActionFactory;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.WidgetInfoComparator;

public abstract class BaseRecycleView extends LinearLayout {
    protected FragmentActivity activity;
    protected PullRefreshListener pullRefreshListener;
    protected ShopActionFactory.ActionHandler actionHandler;

    protected int contentType = -1;
    protected PullRefreshHelper pullRefreshHelper;
    protected RecyclerView recyclerView;

    protected List<WidgetInfoServiceV4> items = new ArrayList<>();

    public BaseRecycleView(Context context) {
        super(context);
    }

    @RequiresApi(21)
    public BaseRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's children under this view;
        // setupRecyclerView and setupRefresh find them with findViewById, so the inflate has to
        // come first.
        inflater.inflate(AppResources.LayoutIds.baseRecycleView, this, true);
        // getAdapter() is called in here, so the subclass adapter must already exist when initView
        // runs.
        setupRecyclerView();
        setupRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running refresh indicator so it does not stay on after the view leaves the
        // window.
        setRefreshFinishOff();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The lookup is cast and used with no null check, so the layout must contain the progress bar
     * view; INVISIBLE keeps the space it takes in the layout.
     */
    private void hideProgressBar() {
        ((ProgressBar) findViewById(AppResources.ViewIds.progressBar)).setVisibility(View.INVISIBLE);
    }

    public void setInfo(List<WidgetInfoServiceV4> list) {
        hideProgressBar();
        // filterItems edits and returns the caller's list itself, so items and the argument become
        // the same object.
        items = filterItems(list);
        Collections.sort(items, new WidgetInfoComparator());
        // refreshData runs before the notify so the subclass can hand the sorted items to its
        // adapter first.
        refreshData();
        getAdapter().notifyDataSetChanged();
    }

    private List<WidgetInfoServiceV4> filterItems(List<WidgetInfoServiceV4> list) {
        // Type-0 entries are dropped for every content type except SKILLLANE and ARTICLE, which
        // keep them. Example: types [0, 3, 0] give indexes [0, 2], reversed to [2, 0], and the
        // list ends as [3].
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
                // The int cast selects List.remove(int index); an Integer argument would call
                // remove(Object) and search for a matching element instead.
                list.remove((int) i);
            }
        }
        return list;
    }

    protected void setupRecyclerView() {
        recyclerView = findViewById(AppResources.ViewIds.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        // LinearLayoutManager lays the rows out in one vertical column; it receives the activity
        // field, so that field should be set before initView.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(getAdapter());
        // Registers the list with the main FragmentTabs instance, which must exist by the time
        // initView runs.
        FragmentTabs.getMainInstance().registerScrollableView(recyclerView, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getAdapter() != null) {
            // Rebinds every row so the items are laid out again for the new configuration.
            getAdapter().notifyDataSetChanged();
        }
    }

    private void setupRefresh(){
        SwipeRefreshLayout swipe = findViewById(AppResources.ViewIds.swipeRefreshLayout);
        // Asks the swipe layout's parents not to intercept the touch gesture in progress.
        swipe.requestDisallowInterceptTouchEvent(true);
        // The helper takes pullRefreshListener as it is at this moment; assigning the field after
        // initView does not reach this helper.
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
        // Unlike setRefreshFinishOff there is no null check, so this must only be called after
        // initView has created the helper.
        pullRefreshHelper.setRefreshing(isRefreshing);
    }

    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> list) {
        startRefresh();
        if (items != null) {
            // Empties the list held from the last call; because filterItems returns the caller's
            // list, this also empties the list passed to that earlier call.
            items.clear();
        }
        items = filterItems(list);
        Collections.sort(this.items, new WidgetInfoComparator());
        refreshData();
        getAdapter().notifyDataSetChanged();
    }

    protected abstract void refreshData();

    protected abstract RecyclerView.Adapter<?> getAdapter();

}
