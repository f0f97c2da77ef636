/*
 * Inflates horizontal_main_view and shows a list of WidgetInfo entries in its RecyclerView, which
 * uses a HorizontalMainViewAdapter and a LinearLayoutManager in its default vertical orientation.
 * Both setInfo and setInfoDoRefreshSuccess drop entries of type 0, sort the rest with
 * WidgetInfoComparator and hand the result to the adapter. Pull to refresh goes through a
 * PullRefreshHelper around the SwipeRefreshLayout. It is switched off when the view is detached
 * and back on after a successful refresh.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.WidgetInfoComparator;
import melnevex.libv3.verticalhorizontallistview.adapters.HorizontalMainViewAdapter;

public class HorizontalMainView extends LinearLayout {

    private Activity activity;

    private List<WidgetInfo> widgets = new ArrayList<>();

    private SimpleFeatureBookListener itemSelectListener;
    private HorizontalMainViewAdapter bookAdapter;
    private PullRefreshHelper refreshHelper;

    /**
     * The adapter already exists once the constructor has run, so the listener given here replaces
     * the one passed to the constructor.
     */
    public void setItemSelectListener(SimpleFeatureBookListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        if (bookAdapter != null)
            bookAdapter.setSimpleFeatureBookListener(itemSelectListener);
    }


    public HorizontalMainView(Activity activity, int displayType, PullRefreshListener pullRefreshInterface, SimpleFeatureBookListener itemSelectListener) {
        super(activity);
        this.activity = activity;

        final LayoutInflater layoutInflater = (LayoutInflater) (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The layout must be inflated before the init calls, because they look up recycler_view
        // and swipe_refresh_layout inside it.
        layoutInflater.inflate(R.layout.horizontal_main_view, this, true);

        initRecyclerView(displayType, itemSelectListener);
        initRefreshLayout(pullRefreshInterface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setRefreshFinishOff();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent returnedEvent) {
        return super.dispatchTouchEvent(returnedEvent);
    }

    private void hideProgress() {
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        // INVISIBLE keeps the space the progress bar took, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void setInfo(List<WidgetInfo> info) {
        hideProgress();
        // The caller's list is filtered and sorted in place and then kept as widgets, so the
        // caller sees the same changes.
        widgets = filterWidgets(info);
        Collections.sort(widgets, new WidgetInfoComparator());
        bookAdapter.setItemList(widgets);
    }

    // Removes widgets of type 0 from the given list and returns it.
    private List<WidgetInfo> filterWidgets(List<WidgetInfo> info) {
        // For example, entries of types [1, 0, 3, 0] give indexes [1, 3], and after removal the
        // types [1, 3] remain.
        ArrayList<Integer> indexes = new ArrayList<>();
        for(int i=0; i<info.size(); i++) {
            if(info.get(i).getType() == 0) indexes.add(i);
        }

        // Remove from the back so earlier removals don't shift the remaining indexes.
        for(int j = indexes.size() - 1; j >= 0; j--) {
            // The int cast selects remove(int index). An Integer argument would call
            // remove(Object), which looks for a matching element instead.
            info.remove((int)indexes.get(j));
        }

        return info;
    }

    private void initRecyclerView(int displayType, SimpleFeatureBookListener itemSelectListener) {
        bookAdapter = new HorizontalMainViewAdapter(displayType, activity);
        bookAdapter.setSimpleFeatureBookListener(itemSelectListener);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(bookAdapter);

        FragmentTabs.getMainInstance().registerScrollView(recyclerView, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bookAdapter != null)
            bookAdapter.notifyDataSetChanged();
    }

    private void initRefreshLayout(PullRefreshListener pullRefreshInterface) {
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshHelper = new PullRefreshHelper(getContext(), refreshLayout, pullRefreshInterface);
    }

    private void enableRefresh() {
        if (refreshHelper != null)
            refreshHelper.setRefreshEnabled(true);
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null)
            refreshHelper.setRefreshEnabled(false);
    }

    public void setPullRefreshing(boolean refreshing) {
        refreshHelper.setRefreshing(refreshing);
    }

    /**
     * Unlike setInfo, this re-enables pull to refresh and leaves the progress bar as it is.
     */
    public void setInfoDoRefreshSuccess(List<WidgetInfo> info) {
        enableRefresh();
        // Clearing the old widgets list also empties the list object last passed in by the caller,
        // since it is the same instance.
        if (widgets != null)
            widgets.clear();
        widgets = filterWidgets(info);
        Collections.sort(widgets, new WidgetInfoComparator());
        bookAdapter.setItemList(widgets);
    }
}
