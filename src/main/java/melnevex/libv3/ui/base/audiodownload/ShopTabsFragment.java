/*
 * Builds a shop screen of swipeable tabs whose set is chosen by boolean resources: top charts, new
 * releases and categories, in that order when enabled. onCreateView inflates the layout once and
 * fills parallel lists of titles, fragments and swipe labels. It wires these to a ViewPager
 * through TabPagerAdapter and styles a PagerSlidingTabStrip. When a page is selected, its title is
 * matched against string resources to send an analytics screen view, and the main FragmentTabs
 * instance is told to dismiss its free tab. While the fragment is started, FragmentTabs
 * maintenance mode is on; on stop it is switched off and the image loader's memory cache is
 * cleared.
 */
package melnevex.libv3.ui.base.audiodownload;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.IoUtils;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.shop.TabPagerAdapter;
import melnevex.libv3.ui.v4.category.CategoriesFragment;
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.lib.v3.prefs.ActivityUtils;

public class ShopTabsFragment extends BaseAnalyticsFragment {
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TopChartFragment topChartsFragment;
    private CategoriesFragment categoriesFragment;
    private TopChartFragment newReleaseFragment;
    private CoursesOnlineFeatureFragment featureFragment;
    private View rootView;
    private BuffetSetting tabsHost;
    /**
     * Number of tabs actually added, used as the loop bound in selectTab.
     */
    int tabCount;

    public ShopTabsFragment() {
    }

    /**
     * Only this constructor sets tabsHost; the no-argument one leaves it null.
     */
    public ShopTabsFragment(BuffetSetting f) {
        this.tabsHost = f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Maintenance mode stays on for as long as this fragment is started; onStop switches it
        // back off.
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);
        // The shared image loader's memory cache is cleared on every stop, before the superclass
        // call.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and kept in rootView, so later calls return the same view
        // without adding tabs or listeners a second time.
        if(null == rootView) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_tabs, container, false);

            // The three lists stay parallel: index i in each refers to the same tab, and the
            // titles are what selectTab and the page listener match on.
            ArrayList<String> _tabsTitle = new ArrayList<>();
            ArrayList<Fragment> _tabsFragment = new ArrayList<>();


            Resources res = ActivityUtils.getResources(getActivity());
            ArrayList<String> _swipeTabs = new ArrayList<>();
            // Each tab is added only when its boolean resource is true. With all three on, the
            // pages are top charts (0), new releases (1) and categories (2); with top charts off,
            // new releases becomes page 0 although its tab index stays 1.
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_top_charts_tab)) {
                topChartsFragment = TopChartFragment.newInstance(ContentType.SKILLLANE);
                topChartsFragment.setTabIndex(0);
                _tabsFragment.add(topChartsFragment);
                _tabsTitle.add(res.getString(AppResources.StringIds.tab_top_charts));
                _swipeTabs.add(res.getString(AppResources.StringIds.swipe_tab_top_charts));
            }
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_new_release_tab)) {
                // New releases reuses TopChartFragment with the same content type; only
                // setTabIndex(1) sets it apart from the top charts tab.
                newReleaseFragment = TopChartFragment.newInstance(ContentType.SKILLLANE);
                newReleaseFragment.setTabIndex(1);
                _tabsFragment.add(newReleaseFragment);
                _tabsTitle.add(res.getString(AppResources.StringIds.tab_new_release));
                _swipeTabs.add(res.getString(AppResources.StringIds.swipe_tab_new_release));
            }


            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.show_categories_tab)) {
                // Unlike the other two tabs, an existing categories fragment is reused rather than
                // created again.
                if (categoriesFragment == null) {
                    categoriesFragment = CategoriesFragment.newInstance();
                }
                _tabsFragment.add(categoriesFragment);
                _tabsTitle.add(res.getString(AppResources.StringIds.tab_categories));
                _swipeTabs.add(res.getString(AppResources.StringIds.swipe_tab_categories));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);

            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), _tabsFragment, _tabsTitle, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // Keeps every page alive off screen, so switching tabs does not rebuild them; with
            // three tabs the limit is 3.
            viewPager.setOffscreenPageLimit(_tabsTitle.size());
            tabCount = _tabsTitle.size();

            // The indicator takes the tab_indicator colour and the dividers take the tab_divider
            // colour.
            int colorCurrentTab = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
            int colorSwipeTab = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);

            tabStrip.setIndicatorColor(colorCurrentTab);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenResources.tab_indicator_height));
            tabStrip.setDividerColor(colorSwipeTab);
            // The tab font is loaded from the app's assets each time the view is first built.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);

            // The listener is set on the tab strip, which passes on page changes from the pager
            // bound to it just above.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    trackTabView(position);
                    checkTabTitle(position);
                    // Every page selection also dismisses the free tab on the main FragmentTabs
                    // instance.
                    FragmentTabs.getMainInstance().dismissFreeTab();

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The swipe labels, built in the same order as the tabs, go to IoUtils.setupTabs
            // together with the same pager and strip.
            IoUtils.setupTabs(viewPager, _swipeTabs, tabStrip);
            return rootView;
        }else{
            return rootView;
        }

    }

    /**
     * Selects the page whose adapter title equals title. If several match, the last one wins
     * because the loop does not stop, and a title with no match leaves the current page as it is.
     */
    public void selectTab(String title) {
        for( int i = 0 ;  i < tabCount; i++) {
            if(viewPager.getAdapter().getPageTitle(i).equals(title)) {
                if(viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    private void checkTabTitle(int position) {

        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories))
                || viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_untracked))
                || viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {

        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts))) {

        }
    }

    /**
     * Maps the selected page's title to a sub-menu label: featured, top charts, new release and
     * categories each send one hit, while the untracked title and any other title send nothing.
     * Because matching uses the displayed strings, changing those strings changes what is tracked.
     */
    private void trackTabView(int index) {
        if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.tab_featured))) {
            trackScreen("featured");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.tab_top_charts))) {
            trackScreen("top-charts");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.tab_new_release))) {
            trackScreen("new-release");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.tab_untracked))) {

        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.tab_categories))) {
            trackScreen("categories");
        }
    }

    /**
     * Sends one screen view under getScreenName with custom dimensions 14 (the menu name from
     * resources), 15 (the sub-menu), 6 fixed to "video", and 10 sent empty.
     */
    private void trackScreen(String subMenu) {
        // Casts the application to AnalyticsApplication, so the host app must use that class or
        // this call throws.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(AppResources.StringIds.analytics_menu_name))
                .setCustomDimension(15, subMenu)
                .setCustomDimension(6, "video")
                .setCustomDimension(10, "")
                .build());
    }

    @Override
    protected void initTracking() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected String getScreenName() {
        return "shop";
    }
}
