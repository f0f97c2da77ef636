/*
 * Hosts the shop screen as a swipeable strip of content tabs, each backed by a feature fragment
 * that most tabs build with the shared callback. onCreateView builds the tab list once and caches
 * the root view, and refresh later rebuilds the adapter on that same view with a seven-tab list
 * that adds a Disney tab. Selecting a page dismisses the free tab on the main FragmentTabs, sends
 * an analytics hit named after the tab and asks that tab's fragment to load. Other code steers the
 * pager through selectTab, setItemListener and setCurrentPosition, which act on it only once the
 * view has been built.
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
import melnevex.libv3.ui.v4.feature.CoursesOnlineFeatureFragment;

public class ShopTabsFragment extends BaseAnalyticsFragment implements ItemViewListener {

    /**
     * Kept across view re-creations so onCreateView can hand back the same inflated tree instead
     * of building the tabs again; refresh also looks up its children.
     */
    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter adapter;

    /**
     * Passed to each feature fragment built with a constructor; the video tab comes from its own
     * factory and does not receive it.
     */
    private BuffetSetting callback;
    private ShopTabsContract.ShopTab tabType;
    /**
     * Number of pages in the adapter most recently built, set in onCreateView and refresh; it
     * bounds the loop in selectTab.
     */
    int tabCount;

    /**
     * References to the built tab fragments let trackTab start loading on the selected one; each
     * is replaced whenever the tab list is rebuilt, and disneyTab is assigned only by refresh.
     */
    private FeatureMagazineFragment magazineTab;
    private FeatureBookFragment bookTab;
    private NewspaperFeatureFragment newspaperTab;
    private AudioTabFragment audioTab;
    private FeatureDisneyFragment disneyTab;
    private NovelFeatureFragment novelTab;
    private CoursesOnlineFeatureFragment videoTab;

    /**
     * Only tabType goes into the arguments bundle, under the key TAB; the callback is set straight
     * on the instance, so a fragment recreated from its arguments alone has no callback until
     * setCallback is called again.
     */
    public static ShopTabsFragment newInstance(BuffetSetting callback, ShopTabsContract.ShopTab tabType) {
        Bundle args = new Bundle();
        ShopTabsFragment fragment = new ShopTabsFragment();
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
            // Reads back the tab passed to newInstance; with no arguments tabType stays null.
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

        // Switched on while this fragment is started and off again in onStop, so the two calls
        // stay paired across each start and stop.
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);

        // Clears the loader's shared memory cache while the shop is not visible; the loader is a
        // single process-wide instance, so bitmaps cached for other screens are dropped as well.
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
        // adapter and listener already attached, so a different tab list takes effect only in a
        // new instance or through refresh.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_tabs, container, false);

            // The three lists must stay index-aligned: the adapter pairs fragments with titles by
            // index and the subtitle helper uses the same positions, giving magazine 0, book 1,
            // newspaper 2, video 3, audio 4, novel 5.
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<String> subtitles = new ArrayList<>();

            magazineTab = new FeatureMagazineFragment(callback);
            // The first page is loaded up front because the page-change listener below reacts to
            // later selections, not to the page shown first.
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

            novelTab = new NovelFeatureFragment(callback);
            fragments.add(novelTab);
            titles.add(getActivity().getString(AppResources.StringIds.tab_novel));
            subtitles.add(getActivity().getString(AppResources.StringIds.tab_novel_subtitle));

            tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
            viewPager = rootView.findViewById(AppResources.ViewIds.pager);
            adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
            viewPager.setAdapter(adapter);
            // Keeps every page alive off screen, e.g. six tabs give a limit of 6, so moving
            // between tabs does not tear down the feature fragments.
            viewPager.setOffscreenPageLimit(titles.size());
            tabCount = titles.size();

            // Bind the tabs to the ViewPager
            int _4dp = getResources().getDimensionPixelSize(AppResources.DimenResources.tab_indicator_height);
            int indicatorColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_indicator);
            int dividerColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_divider);

            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(_4dp);
            // getDimension returns pixels as a float and the cast truncates, so 15.75 px becomes
            // 15.
            tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenResources.tab_text_size));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            tabStrip.setViewPager(viewPager);
            // The strip forwards the pager's page events to this listener; only a selection does
            // any work.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    // Runs on every selection, before the tracking call, whichever tab was chosen.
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
            // Takes subtitles in the same order as titles, so subtitle i labels page i.
            IoUtils.setupTabSubtitles(viewPager, subtitles, tabStrip);

        }
        return rootView;

    }

    /**
     * Compares each page title with name exactly; if several pages share a title, each match is
     * selected in turn and the last one wins, and with no match the pager stays where it is.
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
     * Finds the tab by its title string rather than its index, so it keeps working if the tab
     * order changes, but titles must be unique and a title with no branch sends nothing. Example:
     * page 1 carries the book title, so a book hit is sent and bookTab.loadFeatured runs.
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
            newspaperTab.loadFeatured();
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
        }
    }

    private void sendTrackingEvent(String name) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

        // The screen name is set on the shared tracker before sending so this hit is recorded
        // under shop; it also stays set for later hits from the same tracker.
        mTracker.setScreenName(this.getScreenName());

        // Build and send the hit with its custom dimensions
        mTracker.send(
                new HitBuilders.ScreenViewBuilder().setCustomDimension(14, "alacarte-mode").setCustomDimension(15, "featured").setCustomDimension(6, name)
                             .setCustomDimension(10, "")
                             .build());
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Rebuilds the pager on the existing root view, so onCreateView must have run first. Unlike
     * onCreateView it adds a Disney tab, giving seven pages: magazine 0, book 1, newspaper 2,
     * video 3, audio 4, disney 5, novel 6; tabCount and the offscreen limit both become 7.
     */
    @Override
    public void refresh() {

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> subtitles = new ArrayList<>();

        // New fragments replace the held references, so trackTab acts on the instances inside the
        // new adapter.
        magazineTab = new FeatureMagazineFragment(callback);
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

        disneyTab = new FeatureDisneyFragment(callback);
        fragments.add(disneyTab);
        titles.add(getActivity().getString(AppResources.StringIds.tab_disney));
        subtitles.add(getActivity().getString(AppResources.StringIds.tab_disney_subtitle));

        novelTab = new NovelFeatureFragment(callback);
        fragments.add(novelTab);
        titles.add(getActivity().getString(AppResources.StringIds.tab_novel));
        subtitles.add(getActivity().getString(AppResources.StringIds.tab_novel_subtitle));

        tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
        viewPager = rootView.findViewById(AppResources.ViewIds.pager);
        adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
        // Setting a new adapter replaces the pages shown so far; the strip is bound to the pager
        // and the listener is set again below so they follow the new adapter.
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(titles.size());
        tabCount = titles.size();

        // Bind the tabs to the ViewPager
        int _4dp = getResources().getDimensionPixelSize(AppResources.DimenResources.tab_indicator_height);
        int indicatorColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_indicator);
        int dividerColor = ContextCompat.getColor(getActivity(), AppResources.ColorRes.tab_divider);

        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setIndicatorHeight(_4dp);
        tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenResources.tab_text_size));
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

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
        IoUtils.setupTabSubtitles(viewPager, subtitles, tabStrip);
    }

    @Override
    protected void onTrackingStop() {

    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    /**
     * Posted so the switch runs on the pager's thread after any pending layout; the enum's
     * position must equal the adapter index, e.g. position 2 opens the newspaper page. Before the
     * view exists the request is ignored.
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
     * Jumps without animation to the last page, then 800 ms later scrolls with animation to
     * position, so the pager visibly slides into place. Example: seven pages and position 1 jump
     * to 6, then slide back to 1. The Handler is created inside the posted runnable, so the
     * delayed step runs on the pager's thread.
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
     * Walks the enum values for the entry whose position equals the argument; a position no entry
     * holds, such as -1, falls back to BOOK_TAB.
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
