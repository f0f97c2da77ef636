/*
 * Shows a stand's sub-widgets in a ViewPager, one page each. Every page is a HorizontalMainView
 * given a one-element list holding its sub-widget. The pager and its adapter are created on the
 * first onCreateView and reused. The adapter reads the fragment's list and loaded flag directly,
 * so the stand calls setSubWidgets (and setLoaded) and then notifyDataChanged to rebuild the
 * pages.
 */
package melnevex.libv3.ui.feature.shopstand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.ui.custom.PullRefreshListener;
import melnevex.libv3.listener.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

/**
 * The pager form of a shop stand: one page per sub-widget, swiped sideways; each page shows that
 * sub-widget's covers.
 */
public class ShopStandPagerFragment extends Fragment {

    /**
     * Passed to each page's view and listener when the adapter instantiates the page.
     */
    private int contentType;
    private PullRefreshListener refreshListener;
    private final List<WidgetInfo> subWidgets = new ArrayList<>();
    private ViewPager pager;
    private StandPagerAdapter adapter;
    private boolean loaded;

    public ShopStandPagerFragment() {
    }

    public ShopStandPagerFragment(int contentType, WidgetRequestResult result, PullRefreshListener refreshListener) {
        this.contentType = contentType;
        this.refreshListener = refreshListener;
        // Any missing level leaves the list empty and loaded false, so the adapter reports no
        // pages.
        if (result != null && result.getResult() != null && result.getResult().getSubListSubwidgets() != null) {
            subWidgets.addAll(result.getResult().getSubListSubwidgets());
            loaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; later calls return the same pager, which keeps its adapter.
        if (pager == null) {
            pager = new ViewPager(inflater.getContext());
            // Gives the code-built pager a fixed view id.
            pager.setId(android.R.id.list);
            adapter = new StandPagerAdapter();
            pager.setAdapter(adapter);
        }
        return pager;
    }

    /**
     * Changes only the list the adapter reads; the pages change when notifyDataChanged runs. Null
     * clears the list.
     */
    public void setSubWidgets(List<WidgetInfo> widgets) {
        subWidgets.clear();
        if (widgets != null) {
            subWidgets.addAll(widgets);
        }
    }

    public void notifyDataChanged() {
        // No-op before onCreateView has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect at the next notifyDataChanged; setting false then empties the pager.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private class StandPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is 0 until loaded. For example, a loaded list of 3 sub-widgets gives
            // 3 pages.
            return loaded ? subWidgets.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subWidgets.get(position).getTitle();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets its own listener and view; pages share nothing but the fragment's
            // fields.
            SimpleFeatureBookListener listener = new SimpleFeatureBookListener(ShopStandPagerFragment.this, contentType);
            HorizontalMainView page = new HorizontalMainView(getActivity(), contentType, refreshListener, listener);
            page.setItemSelectListener(listener);
            // Wraps the one sub-widget in a list, because the view takes a list of sub-widgets.
            page.setInfo(new ArrayList<>(Collections.singletonList(subWidgets.get(position))));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The page object is the view itself, so removing it discards the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity match, because instantiateItem returns the added view as its key.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Treats every page as gone on each notifyDataSetChanged, so all pages are rebuilt
            // from the current list instead of keeping stale sub-widgets.
            return POSITION_NONE;
        }
    }
}
