/*
 * Hosts the shop screen as a five-tab pager of magazine, book, newspaper, video and audio, each
 * tab a feature fragment, all but video built with the shared callback. onCreateView builds the
 * tabs once and caches the root view for later calls. Selecting a page dismisses the free tab on
 * the main FragmentTabs, sends an analytics hit named after the tab and tells the matching
 * fragment to load. selectTab, setItemListener and setCurrentPosition move the pager once the view
 * exists.
 */
package melnevex.libv3.ui.base.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.shop.action.ItemViewListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.book.FeatureBookFragment;
import melnevex.libv3.ui.feature.disney.FeatureDisneyFragment;
import melnevex.libv3.ui.feature.magazine.FeatureMagazineFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFeatureFragment;
import melnevex.libv3.ui.feature.novel.NovelFeatureFragment;
import melnevex.libv3.ui.audio.feature.AudioTabFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;

public class ShopTabsV4Fragment extends BaseAnalyticsFragment implements ItemViewListener {

    /**
     * Kept across view re-creations so onCreateView returns the same inflated tree instead of
     * building the tabs again.
     */
    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter adapter;

    /**
     * Passed to each feature fragment built with a constructor; the video tab comes from its own
     * factory without it.
     */
    private BuffetSetting callback;
    private ShopTabsContract.ShopTab tabType;
    /**
     * Number of pages in the adapter, set in onCreateView; it bounds the loop in selectTab.
     */
    int tabCount;

    /**
     * References to the built tab fragments let trackTab start loading on the selected one.
     */
    private FeatureMagazineFragment magazineTab;
    private FeatureBookFragment bookTab;
    private NewspaperFeatureFragment newspaperTab;
    private ArticleFeatureFragment articleTab;
    private AudioTabFragment audioTab;
    private FeatureDisneyFragment disneyTab;
    private NovelFeatureFragment novelTab;
    private CoursesOnlineFeatureFragment videoTab;

    /**
     * Only tabType goes into the arguments under the key TAB; the callback lives on this instance
     * only, so a fragment recreated from its arguments needs setCallback before its view is built.
     */
    public static ShopTabsV4Fragment newInstance(BuffetSetting callback, ShopTabsContract.ShopTab tabType) {
        Bundle args = new Bundle();
        ShopTabsV4Fragment fragment = new ShopTabsV4Fragment();
        args.putSerializable("TAB", tabType);
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(BuffetSetting callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tabType = (ShopTabsContract.ShopTab) getArguments().getSerializable("TAB");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        sendScreenView();

        // Switched on while started and off again in onStop, so the calls stay paired across each
        // start and stop.
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);

        // Clears the loader's process-wide memory cache while the shop is hidden, which also drops
        // bitmaps cached for other screens.
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tabs are built only on the first call; later calls return the cached tree with its
        // adapter and listener already attached.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_tabs, container, false);

            // The lists must stay index-aligned because the adapter and the subtitle helper pair
            // entries by position: magazine 0, book 1, newspaper 2, video 3, audio 4.
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<String> subtitles = new ArrayList<>();

            magazineTab = new FeatureMagazineFragment(callback);
            // Loaded up front because the listener below reacts to later selections, not to the
            // page shown first.
            magazineTab.loadFeatured();
            fragments.add(magazineTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_magazine));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_magazine_subtitle));

            bookTab = new FeatureBookFragment(callback);
            fragments.add(bookTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_book));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_book_subtitle));

            newspaperTab = new NewspaperFeatureFragment(callback);
            fragments.add(newspaperTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_newspaper));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_newspaper_subtitle));

            videoTab = CoursesOnlineFeatureFragment.newInstance();
            fragments.add(videoTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_video));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_video_subtitle));

            audioTab = new AudioTabFragment(callback);
            fragments.add(audioTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_audio));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_audio_subtitle));

            tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
            viewPager = rootView.findViewById(AppResources.ViewIds.pager);
            adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
            viewPager.setAdapter(adapter);
            // Keeps all pages alive off screen, e.g. five tabs give a limit of 5, so switching
            // tabs does not tear down the fragments.
            viewPager.setOffscreenPageLimit(titles.size());
            tabCount = titles.size();

            // Bind the tabs to the ViewPager
            int _4dp = getResources().getDimensionPixelSize(AppResources.DimenResources.tab_indicator_height);
            int indicatorColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_indicator);
            int dividerColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_divider);

            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(_4dp);
            // The float pixel size is truncated by the cast, so 15.75 px becomes 15.
            tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenResources.tab_text_size));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    // Runs on every selection, before tracking, whichever tab was chosen.
                    FragmentTabs.getMainInstance().dismissFreeTab();

                    trackTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Subtitles follow the title order, so subtitle i labels page i.
            IoUtils.setupTabSubtitles(viewPager, subtitles, tabStrip);

        }
        return rootView;

    }

    /**
     * Exact title match; if titles repeat, the last matching page wins, and with no match the
     * pager does not move.
     */
    public void selectTab(String name) {
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(name)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Finds the tab by title, not by index, so titles must be unique and a title with no branch
     * sends nothing. Example: page 2 carries the newspaper title, so a newspaper hit is sent and
     * newspaperTab.loadFreeBackissue runs.
     */
    private void trackTab(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getString(AppResources.StringIds.tab_magazine))) {
            sendTrackingEvent("magazine");
            magazineTab.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_book))) {
            sendTrackingEvent("book");
            bookTab.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_newspaper))) {
            sendTrackingEvent("newspaper");
            newspaperTab.loadFreeBackissue();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_audio))) {
            sendTrackingEvent("audio");
            audioTab.loadFeatured();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_disney))) {
            sendTrackingEvent("disney");
            disneyTab.refreshIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_novel))) {
            sendTrackingEvent("novel");
            novelTab.loadIfNeeded();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_video))) {
            sendTrackingEvent("video");
            videoTab.loadFeature();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(
                getActivity().getResources().getString(AppResources.StringIds.tab_article))) {
            sendTrackingEvent("article");
            videoTab.loadFeature();
        }
    }

    private void sendTrackingEvent(String name) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

        // Set before sending so the hit is recorded under shop; the name stays on the shared
        // tracker for later hits.
        mTracker.setScreenName(this.getScreenName());

        // Build and send the hit with its custom dimensions
        mTracker.send(
                new HitBuilders.ScreenViewBuilder().setCustomDimension(14, "alacarte-mode").setCustomDimension(15, "featured").setCustomDimension(6, name)
                             .setCustomDimension(10, "")
                             .build());
    }

    @Override
    public void refresh() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    protected void onTrackingStop() {

    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    /**
     * Posted to run on the pager's thread after pending layout; the enum's position must match the
     * adapter index, e.g. position 4 opens audio. With no view yet, nothing happens.
     */
    @Override
    public void setItemListener(final ShopTabsContract.ShopTab item) {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(item.getPosition());
                }
            });
        }
    }

    /**
     * Jumps without animation to the last page, then 800 ms later animates to position. Example:
     * five pages and position 1 jump to 4, then slide to 1. The Handler is made inside the posted
     * runnable, so the delayed step runs on the pager's thread.
     */
    @Override
    public void setCurrentPosition(final int position) {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem((adapter.getCount() - 1), false);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position, true);
                        }
                    }, 800);
                }
            });

        }
    }

    /**
     * Linear search of the enum by position; an unmatched value such as -1 falls back to BOOK_TAB.
     */
    @Override
    public ShopTabsContract.ShopTab getItemView(int position) {
        for (ShopTabsContract.ShopTab item : ShopTabsContract.ShopTab.values()) {
            if (item.getPosition() == position)
                return item;
        }
        return ShopTabsContract.ShopTab.BOOK_TAB;
    }
}
