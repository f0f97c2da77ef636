/*
 * Shows explore pages in tabs, built from the CatalogInfo held by the CatalogManager singleton.
 * One page is added for each catalog section that is present (magazine, book, audio, Disney
 * books). onCreateView inflates the layout once and caches it. onViewCreated builds the pager only
 * when catalog info is loaded, and setupPager reuses pages already made by reload or creates them
 * through createPages. Selecting a page sends analytics category reports and dismisses the free
 * tab. handleBackPress lets the host pop this fragment's child back stack first.
 */
package melnevex.libv3.ui.base.shop;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources.ColorRes;
import melnevex.libv3.AppResources.DimenResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.buffet.adapter2.BuffetPagerAdapter;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.AudioExploreFragment;
import melnevex.libv3.ui.base.explore.BaseExploreFragment2;
import melnevex.libv3.ui.base.explore.BookExploreFragment;
import melnevex.libv3.ui.base.explore.DisneyBookExploreFragment;
import melnevex.libv3.ui.base.explore.MagazineExploreFragment;

public class ExploreFragment extends BaseAnalyticsFragment
{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private BuffetPagerAdapter pagerAdapter;
    private View rootView;
    /**
     * pages, titles and subtitles are parallel arrays, all assigned together by createPages; index
     * i of each describes one tab.
     */
    private Fragment[] pages;
    private String[] titles, subtitles;
    private int selectedIndex = 0;
    private ContentType contentType;
    private BaseExploreFragment2 bookFragment, magazineFragment, audioFragment, disneyFragment;

    /**
     * applyScrollListener hands this to pages only when it is non-null.
     */
    private QuickReturnListViewOnScrollListener scrollListener;

    /**
     * Set from titles.length in setupPager; 0 until then, which makes selectContentType do
     * nothing.
     */
    int tabCount;

    public static ExploreFragment newInstance()
    {
        return new ExploreFragment();
    }


    public void setContentType(ContentType contentType)
    {
        this.contentType = contentType;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Names the analytics screen "Explore" each time the fragment starts, whereas
        // sendCategoryEvent sets the name from getScreenName.
        getTracker().setScreenName("Explore");
    }


    @Override
    public void onStop()
    {
        // Frees the in-memory images of the shared ImageLoader while the screen is stopped.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout is inflated only once; later calls return the cached view, and onViewCreated
        // then runs setupPager on it again.
        if (rootView == null)
        {
            rootView = inflater.inflate(LayoutIds.fragment_explore, container, false);
        }
        else
        {
            return rootView;
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // createPages dereferences the catalog info without a check, so the pager is built only
        // once the catalog has loaded; otherwise the view stays without tabs until something else
        // sets it up.
        if (CatalogManager.getInstance().getCatalogInfo() == null)
        {
            return;
        }
        setupPager();

    }


    /**
     * Requires both a created view and loaded catalog info. It only replaces the pages, titles and
     * subtitles arrays; the pager keeps whatever adapter setupPager gave it.
     */
    public void reload()
    {
        if (rootView != null && CatalogManager.getInstance().getCatalogInfo() != null)
        {
            loadPages();
        }
    }


    private void loadPages()
    {
        pages = createPages();
    }


    private void setupPager()
    {
        // Reuses pages from an earlier reload; otherwise it builds them now. titles is assigned in
        // the same createPages pass, so it is non-null whenever pages is.
        if (pages == null || pages.length <= 0)
        {
            loadPages();
        }

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(ViewIds.tabs);
        viewPager = (ViewPager) rootView.findViewById(ViewIds.pager);

        // Read after loadPages so the count matches the pages array; e.g. a catalog with only book
        // and audio sections gives 2.
        tabCount = titles.length;
        pagerAdapter = new BuffetPagerAdapter(getChildFragmentManager(), pages, titles);

        viewPager.setAdapter(pagerAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // The analytics report is sent first, then the title check, then the free tab is
                // dismissed.
                trackCategory(position);
                checkTitle(position);
                FragmentTabs.getMainInstance().dismissFreeTab();
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }


            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        };

        tabStrip.setOnPageChangeListener(pageChangeListener);


        int indicatorColor = getActivity().getResources().getColor(ColorRes.tab_indicator);
        int dividerColor = getActivity().getResources().getColor(ColorRes.tab_divider);

        tabStrip.setIndicatorColor(indicatorColor);
        // Uses the explore-specific indicator height; the tab text is drawn in the indicator
        // colour.
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(DimenResources.explore_tab_indicator_height));
        tabStrip.setDividerColor(dividerColor);
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        tabStrip.setTextColor(indicatorColor);
        // Bound last, after the adapter is set, because the strip reads the titles from the
        // pager's adapter at this point.
        tabStrip.setViewPager(viewPager);
    }


    private void checkTitle(int position)
    {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio)) || viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio_alt)))
        {
        }
    }


    /**
     * Casts every page to BaseExploreFragment2, which holds for createPages output because all
     * four page types are stored in fields of that type; null pages and a null listener are
     * skipped.
     */
    private void applyScrollListener(Fragment[] pages)
    {
        for (int i = 0; i < pages.length; i++)
        {
            BaseExploreFragment2 explore = (BaseExploreFragment2) pages[i];
            if (explore != null && scrollListener != null)
            {
                explore.setScrollListener(scrollListener);
            }
        }
    }


    /**
     * Checks the catalog sections in the order magazine, book, audio, Disney books, and each
     * non-null section adds a page, title and subtitle at the same index. E.g. only book and audio
     * present gives titles [tab_book, tab_audio], with book at position 0. With no sections all
     * three arrays are empty. It also overwrites the titles and subtitles fields as a side effect.
     */
    private Fragment[] createPages()
    {


        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        List<Fragment> pages = new ArrayList<Fragment>();
        List<String> titleList = new ArrayList<String>();
        List<String> subtitleList = new ArrayList<String>();

        if (catalogInfo.getCatalogMagazine() != null)
        {
            magazineFragment = new MagazineExploreFragment();
            pages.add(magazineFragment);
            titleList.add(getActivity().getResources().getString(StringIds.tab_magazine));
            subtitleList.add(getString(StringIds.subtitle_magazine));
        }

        if (catalogInfo.getCatalogBook() != null)
        {
            bookFragment = new BookExploreFragment();
            pages.add(bookFragment);
            titleList.add(getActivity().getResources().getString(StringIds.tab_book));
            subtitleList.add(getString(StringIds.subtitle_book));
        }

        if (catalogInfo.getCatalogAudio() != null)
        {
            audioFragment = new AudioExploreFragment();
            pages.add(audioFragment);
            titleList.add(getActivity().getResources().getString(StringIds.tab_audio));
            subtitleList.add(getString(StringIds.subtitle_audio));
        }

        if (catalogInfo.getCatalogDisneyBooks() != null)
        {
            disneyFragment = new DisneyBookExploreFragment();
            pages.add(disneyFragment);
            titleList.add(getActivity().getResources().getString(StringIds.tab_disney_books));
            subtitleList.add(getString(StringIds.subtitle_disney_books));
        }


        titles = titleList.toArray(new String[titleList.size()]);
        subtitles = subtitleList.toArray(new String[subtitleList.size()]);
        return pages.toArray(new Fragment[pages.size()]);
    }


    /**
     * Fetches the title at the position and compares it with resource strings in order; the first
     * match sends one category report, and a title matching none sends nothing. Both tab_disney
     * and tab_disney_books map to "disney".
     */
    private void trackCategory(int position)
    {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_book)))
        {
            sendCategoryEvent("book");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_magazine)))
        {
            sendCategoryEvent("magazine");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_newspaper)))
        {
            sendCategoryEvent("newspaper");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio)))
        {
            sendCategoryEvent("audio");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_disney)) || viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_disney_books)))
        {
            sendCategoryEvent("disney");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_novel)))
        {
            sendCategoryEvent("novel");
        }
        else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_video)))
        {
            sendCategoryEvent("video");
        }
    }


    /**
     * Only MAGAZINE, AUDIO, BOOK and DISNEYBOOK set a tab title here, and type must be non-null.
     * Each tab whose page title equals that title becomes current, and the loop is bounded by
     * tabCount.
     */
    public void selectContentType(ContentType type)
    {
        String title = "";
        if (type.equals(ContentType.MAGAZINE))
        {
            title = getString(StringIds.tab_magazine);
        }
        else if (type.equals(ContentType.AUDIO))
        {
            title = getString(StringIds.tab_audio);
        }
        else if (type.equals(ContentType.BOOK))
        {
            title = getString(StringIds.tab_book);
        }
        else if (type.equals(ContentType.DISNEYBOOK))
        {
            title = getString(StringIds.tab_disney_books);
        }

        for (int i = 0; i < tabCount; i++)
        {
            if (viewPager.getAdapter().getPageTitle(i).equals(title))
            {
                if (viewPager != null)
                {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }


    @Override
    public void update(Observable observable, Object data)
    {

    }


    protected void onInitialize()
    {


    }


    /**
     * sendCategoryEvent uses this value as the tracker screen name.
     */
    @Override
    protected String getScreenName()
    {
        return "";
    }


    /**
     * Sends two reports per selection: a screen-view hit on the app tracker with the category in
     * custom dimension 6, and a "categories" event through the application. The host application
     * must be an AnalyticsApplication, or the cast fails.
     */
    private void sendCategoryEvent(String category)
    {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        HitBuilders.ScreenViewBuilder event = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(6, category);
        tracker.send(event.build());

        application.sendEvent("categories", category, "", getActivity());
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * Returns true when the caller may leave this screen. Returns false after calling popBackStack() on the
     * child manager when it holds back-stack entries.
     */
    public boolean handleBackPress()
    {
        boolean leaveFragment = true;
        // Only one child entry is popped per back press; the count is read before the pop because
        // popBackStack runs asynchronously.
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            leaveFragment = false;
            getChildFragmentManager().popBackStack();

        }

        return leaveFragment;
    }


}
