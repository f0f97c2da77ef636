/*
 * Builds a three-page pager of the store's free content (magazines, books and newspapers) under a
 * styled PagerSlidingTabStrip, and starts each page's free-list load when that page is selected.
 * newInstance stores the requested tab in the arguments and hands the BuffetSetting callback
 * straight to the field. onCreate reads the tab back, and onCreateView uses it to choose the first
 * page. The view and pages are built once per fragment instance, and later onCreateView calls
 * return the same rootView.
 */
package melnevex.libv3.ui.base.fragment;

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
import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.shop.ShopTabsContract;
import melnevex.libv3.ui.base.shop.TabPagerAdapter;
import melnevex.libv3.ui.feature.book.FeatureBookFragment;
import melnevex.libv3.ui.feature.magazine.FeatureMagazineFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFeatureFragment;

/**
 * The Free tab (tab_free): the store's free content, one page per type in a ViewPager under a tab
 * strip — magazines (free back issues, "0.free_backissue_magazine"), books (free books,
 * "0.free_book") and newspapers (free back issues, "0.free_backissue_newspaper"). The feature pages
 * are the store's, in their free mode. A page loads when it is shown; opening the tab for a type
 * (newInstance's tab) shows that page.
 */
public class FreeTabFragment extends BaseAnalyticsFragment {

    /**
     * Cached so the pager and pages are built only once; later onCreateView calls return it
     * unchanged.
     */
    private View rootView;
    private ViewPager viewPager;
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment recreated by the system
     * has it null.
     */
    private BuffetSetting callback;
    private ShopTabsContract.ShopTab tabType;

    /**
     * The three pages are kept so loadPage can call each page's own free-list method by position.
     */
    private FeatureMagazineFragment magazineTab;
    private FeatureBookFragment bookTab;
    private NewspaperFeatureFragment newspaperTab;

    public static FreeTabFragment newInstance(BuffetSetting callback, ShopTabsContract.ShopTab tabType) {
        Bundle args = new Bundle();
        FreeTabFragment fragment = new FreeTabFragment();
        // The tab is stored as a Serializable under "TAB", the key onCreate reads it back with.
        args.putSerializable("TAB", tabType);
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabType = (ShopTabsContract.ShopTab) getArguments().getSerializable("TAB");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_tabs, container, false);

            ArrayList<String> titles = new ArrayList<>();
            ArrayList<Fragment> fragments = new ArrayList<>();

            // Positions follow ShopTab: magazine 0, book 1, newspaper 2.
            magazineTab = new FeatureMagazineFragment(callback);
            fragments.add(magazineTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_magazine));

            bookTab = new FeatureBookFragment(callback);
            fragments.add(bookTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_book));

            newspaperTab = new NewspaperFeatureFragment(callback);
            fragments.add(newspaperTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_newspaper));

            PagerSlidingTabStrip tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
            viewPager = rootView.findViewById(AppResources.ViewIds.pager);
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity()));
            // The limit equals the page count (3), so every page stays alive while the user swipes
            // between them.
            viewPager.setOffscreenPageLimit(titles.size());

            tabStrip.setIndicatorColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_indicator));
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenResources.tab_indicator_height));
            tabStrip.setTextSize((int) getResources().getDimension(AppResources.DimenResources.tab_text_size));
            tabStrip.setDividerColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_divider));
            // The typeface is loaded from the app's assets, so this font file must ship with the
            // app.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Each page change also calls dismissFreeTab on the main FragmentTabs instance
                    // before loading the newly selected page.
                    FragmentTabs.getMainInstance().dismissFreeTab();
                    loadPage(position);
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // A missing or out-of-range tab falls back to page 0: position 1 opens books, while
            // position 5 or a null tab opens magazines.
            int first = tabType != null && tabType.getPosition() >= 0 && tabType.getPosition() < titles.size() ? tabType.getPosition() : 0;
            viewPager.setCurrentItem(first);
            // The first page is loaded directly rather than through a selection callback from
            // setCurrentItem; at position 0 the pager doesn't change page, so no such callback
            // comes.
            loadPage(first);
        }
        return rootView;
    }

    /**
     * Loads the free list of the page at position (each page loads once).
     */
    void loadPage(int position) {
        // Positions outside 0 to 2 load nothing.
        if (position == 0) {
            magazineTab.loadFreeBackIssues();
        } else if (position == 1) {
            bookTab.loadFreeBooks();
        } else if (position == 2) {
            newspaperTab.loadFreeBackissue();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    protected String getScreenName() {
        // The name this fragment reports as its screen to analytics.
        return "free";
    }
}
