/*
 * Shows the user's followed items in a tabbed pager of FollowWidgetListFragments: a book tab when
 * has_book is set, and one magazine tab when has_magazine or has_newspaper is set. The pager, the
 * adapter and the strip styling are built once, and the cached rootView is returned on later view
 * creations. The follow lists are refreshed on every resume and whenever their tab is selected.
 * Page selection also sends a shop screen-view hit and dismisses the free tab. onStart and onStop
 * toggle FragmentTabs maintenance mode and onStop frees the image memory cache.
 */
package melnevex.libv3.ui.base.shop;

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
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources.BoolResources;
import melnevex.libv3.AppResources.ColorRes;
import melnevex.libv3.AppResources.DimenResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.callback.DialogCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.follow.FollowWidgetListFragment;

public class ShopFragment extends BaseAnalyticsFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private View rootView;

    /**
     * Each is non-null only when its tab was built in onCreateView; onResume checks for null, and
     * refreshPage relies on a matching title implying the tab exists.
     */
    private FollowWidgetListFragment bookFollow, magazineFollow;
    private MessageDialogHelper dialogHelper;
    /**
     * Passed unchanged to both follow lists; it stays null when the no-argument constructor is
     * used, which is also how the framework re-creates fragments.
     */
    private BuffetSetting setting;

    public static final String FILTER_ALL = "all",
            FILTER_CATEGORY = "category",
            FILTER_AUTHOR = "author",
            FILTER_PUBLISHER = "publisher";


    public static final int FILTER_ID_1 = 1,
            FILTER_ID_2 = 2,
            FILTER_ID_3 = 3,
            FILTER_ID_4 = 4;


    private DialogCallback dialogCallback = new DialogCallback() {

        @Override
        public void onDismiss() {
            dismissMessage();
        }
    };

    /**
     * Tab count set in onCreateView; it bounds selectTabByTitle and is 0 before the view exists.
     */
    int tabCount;

    public ShopFragment() {
    }

    public ShopFragment(BuffetSetting setting) {
        this.setting = setting;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view so the message dialog helpers can use it; the activity is
        // attached by onCreate.
        initDialogHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the reset in onStop, so maintenance mode is on only while this screen is
        // started.
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so the lists show the
        // current follow state when the user returns; a null check covers tabs disabled by
        // resources.
        if (bookFollow != null)
            bookFollow.refresh();
        if (magazineFollow != null)
            magazineFollow.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // On later calls the cached view is returned, so the follow fragments and the adapter from
        // the first call are kept.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.fragment_tab_pager, container, false);
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_book)) {
                bookFollow = new FollowWidgetListFragment(ContentType.BOOK.getIntValue(), setting);
                fragments.add(bookFollow);
                titles.add(getActivity().getResources().getString(StringIds.tab_book));
            }
            // The newspaper flag alone still creates the magazine tab with the MAGAZINE type and
            // the tab_magazine title; e.g. has_book false and has_newspaper true give a single tab
            // at position 0.
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_magazine) || MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_newspaper)) {
                magazineFollow = new FollowWidgetListFragment(ContentType.MAGAZINE.getIntValue(), setting);
                fragments.add(magazineFollow);
                titles.add(getActivity().getResources().getString(StringIds.tab_magazine));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(ViewIds.tabs);
            viewPager = (ViewPager) rootView.findViewById(ViewIds.pager);
            // A limit equal to the tab count keeps both follow pages alive, so switching tabs
            // never re-creates them.
            viewPager.setOffscreenPageLimit(titles.size());
            tabCount = titles.size();
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());

            viewPager.setAdapter(pagerAdapter);
            // getDimension returns pixels as a float and the cast truncates them; e.g. 14.7
            // becomes 14.
            tabStrip.setTextSize((int) getContext().getResources().getDimension(DimenResources.tab_text_size));
            int primaryColor = getActivity().getResources().getColor(ColorRes.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(ColorRes.tab_divider);
            tabStrip.setIndicatorColor(primaryColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(DimenResources.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);
            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The analytics report goes first, then the selected list is refreshed, then
                    // the free tab is dismissed.
                    trackCategory(position);
                    refreshPage(position);
                    FragmentTabs.getMainInstance().dismissFreeTab();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            tabStrip.setOnPageChangeListener(pageChangeListener);
        } else {
            return rootView;
        }

        return rootView;
    }

    /**
     * Moves to every tab whose adapter title equals the given title; an unknown title leaves the
     * current page, and before onCreateView nothing happens.
     */
    public void selectTabByTitle(String title) {
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(title)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    protected void onInitialize() {
    }

    @Override
    protected String getScreenName() {
        // Used by sendShopEvent as the tracker screen name.
        return "shop";
    }

    private void initDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new MessageDialogHelper(getActivity());
        }
    }

    /**
     * Returns silently when the fragment is detached; otherwise it shows the dialog_message text
     * through dialogHelper.
     */
    private void showMessageDialog() {
        if (getActivity() == null) {
            return;
        }

        String message = getActivity().getString(StringIds.dialog_message);

        dialogHelper.show(false, message);
    }

    private void dismissMessage() {
        dialogHelper.dismissDialog();
    }

    /**
     * Picks the list by title rather than by position, so it stays correct when the book tab is
     * absent and the magazine tab sits at 0.
     */
    private void refreshPage(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_book))) {
            bookFollow.refresh();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_magazine))) {
            magazineFollow.refresh();
        }
    }

    /**
     * Compares the selected title with resource strings in order and sends the first matching
     * category; a title that matches none sends nothing.
     */
    private void trackCategory(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_book))) {
            sendShopEvent("book");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_magazine))) {
            sendShopEvent("magazine");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_newspaper))) {
            sendShopEvent("newspaper");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio))) {
            sendShopEvent("audio");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_disney))) {
            sendShopEvent("disney");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_novel))) {
            sendShopEvent("novel");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_video))) {
            sendShopEvent("video");
        }
    }

    /**
     * Sends one screen-view hit on the app tracker with custom dimensions 14 (the analytics_source
     * string), 15 (fixed "following-list"), 6 (the category) and 10; unlike the explore screen, no
     * separate application event is sent. The host application must be an AnalyticsApplication.
     */
    private void sendShopEvent(String category) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        HitBuilders.ScreenViewBuilder event = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, getActivity().getResources().getString(StringIds.analytics_source))
                .setCustomDimension(15, "following-list")
                .setCustomDimension(6, category)
                .setCustomDimension(10, "");
        tracker.send(event.build());
    }
}
