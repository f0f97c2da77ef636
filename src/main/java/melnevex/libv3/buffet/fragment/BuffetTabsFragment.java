/*
 * Hosts a tab strip over a ViewPager and fills it with tab content pages. The root view is
 * inflated once and cached, so setupViews runs only on the first onCreateView call. setupViews
 * turns off pull-to-refresh and builds the pages and titles in createTabs. It then hands both to a
 * pager adapter and styles the strip, hiding it when there are fewer than two tabs. Currently one
 * tab is created, holding a FreemiumFragment under the buffet title. onStart turns FragmentTabs
 * maintenance mode on and attaches the service tracker; onStop reverses both in the opposite
 * order.
 */
package melnevex.libv3.buffet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.ui.custom.PullRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.adapter.BuffetPagerAdapter;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.shop.action.ItemViewListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.ShopTabsContract;

public class BuffetTabsFragment extends BaseAnalyticsFragment implements ItemViewListener {

    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private PullRefreshHelper swipeHelper;

    /**
     * Created with the fragment and reused on every start; attached in onStart, then stopped and
     * detached in onStop.
     */
    private ServiceObserveManager tracker = new ServiceObserveManager();

    private BuffetPagerAdapter pagerAdapter;
    /**
     * Filled by createTabs as a side effect; setupViews reads it afterwards for the adapter, the
     * page limit and strip visibility.
     */
    private String[] tabTitles;
    private int tabCount;

    public static BuffetTabsFragment newInstance() {
        return new BuffetTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view, so the adapter, pages and strip styling are built
        // once per fragment instance, not on every view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragmentBuffetTabs, container, false);
            setupViews();
            return rootView;
        }
        return rootView;
    }

    /*
     * Initialize views, widget, control
     */
    private void setupViews() {

        // Init pull refresh helper
        swipeHelper = new PullRefreshHelper(getActivity(), rootView.findViewById(AppResources.ViewIds.swipeRefreshLayout), null);
        // Pull-to-refresh is switched off; the helper is still needed because createTabs calls
        // setRefreshing on it.
        swipeHelper.getSwipeRefreshLayout().setEnabled(false);

        // Construct fragments for tab contents and copy titles
        Fragment[] tabContents = createTabs();

        // Bind the widgets to the layout
        tabStrip = rootView.findViewById(AppResources.ViewIds.tabStrip);
        viewPager = rootView.findViewById(AppResources.ViewIds.viewPager);

        // Init tab pager adapter
        pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), tabContents, tabTitles);

        // Init page view
        viewPager.setAdapter(pagerAdapter);
        tabCount = tabTitles.length;
        // The offscreen page limit equals the tab count, so every tab page stays alive while
        // swiping; with the current single tab the limit is 1.
        viewPager.setOffscreenPageLimit(tabCount);

        // Init pager sliding tabStrip
        int selectedTabTextColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.colorPrimary);
        tabStrip.setIndicatorColor(selectedTabTextColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenResources.tabIndicatorHeight));
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
        tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenResources.tabTextSize));
        tabStrip.setViewPager(viewPager);
        // With one title, as createTabs builds now, the strip is GONE and only the single page
        // shows.
        if (tabTitles.length <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    private Fragment[] createTabs() {
        // Clears any refresh indicator before the tab pages are rebuilt.
        swipeHelper.setRefreshing(false);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        fragments.add(createTabFragment());
        titles.add(getString(AppResources.StringIds.buffetTabTitle));

        // Tab titles
        tabTitles = titles.toArray(new String[titles.size()]);

        // Tab contents
        return fragments.toArray(new Fragment[fragments.size()]);
    }

    public Fragment createTabFragment() {
        return FreemiumFragment.Companion.newInstance();
    }

    @Override
    public void update(Observable o, Object arg) {

    }


    @Override
    public void onStart() {
        super.onStart();
        // Maintenance mode is set before the tracker attaches, and cleared in onStop before the
        // tracker stops, so the two always bracket the visible period.
        FragmentTabs.setMaintenanceMode(true);
        tracker.attach(getActivity());
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);
        tracker.stop();
        tracker.detach();
        // super.onStop runs last, after this fragment's own teardown.
        super.onStop();
    }

    protected void reloadData() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void setCurrentPosition(int position) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setItemListener(ShopTabsContract.ShopTab itemView) {

    }

    @Override
    public ShopTabsContract.ShopTab getItemView(int position) {
        // Returns null for every position, so callers get no tab view from this fragment.
        return null;
    }
}
