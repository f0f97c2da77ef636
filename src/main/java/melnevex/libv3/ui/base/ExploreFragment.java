/*
 * Builds a tabbed pager of catalog explore pages from the catalog info held by CatalogManager,
 * adding a tab only for each catalog section that is present. onViewCreated has buildFragments
 * fill the page array plus parallel title and description arrays, then setupTabs binds them to a
 * ViewPager with a tab strip, and notifyFragments hands each page the scroll listener. The arrays,
 * currentTab and contentType are fields that outlive the view, so a rebuilt view reopens the
 * remembered or requested tab. refresh only rebuilds the page array and titles; it does not rebind
 * the pager.
 */
package melnevex.libv3.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.LibResources;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cache.CatalogManager;
import melnevex.libv3.ui.base.explore.AudioExploreFragment;
import melnevex.libv3.ui.base.explore.BaseExploreFragment2;
import melnevex.libv3.ui.base.explore.BookExploreFragment;
import melnevex.libv3.ui.base.explore.DisneyBookExploreFragment;
import melnevex.libv3.ui.base.explore.MagazineExploreFragment;
import melnevex.libv3.ui.base.shop.TabPagerAdapter;

/**
 * ExploreFragment class holds tabs that show available contents in the magazine, book, audio and disney catalogs.
 */
public class ExploreFragment extends BaseAnalyticsFragment {
    /**
     * notifyFragments passes this to the pages only when it is non-null.
     */
    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener quickReturnHelper;
    private ViewPager viewPager;
    /**
     * Set by setupTabs from the title count; selectTab loops only up to it, so it stays 0 until
     * setupTabs has run.
     */
    int tabCount;
    private View rootView;
    /**
     * tabTitles, tabDescriptions and tabFragments are filled together by buildFragments, so index
     * i of each describes the same tab.
     */
    private String[] tabTitles;
    private String[] tabDescriptions;
    private Fragment[] tabFragments;
    /**
     * Index of the selected page, kept across view recreation and reset to 0 in setupTabs when it
     * is past the rebuilt tab count.
     */
    private int currentTab = 0;
    /**
     * Never cleared once set, so every setupTabs run calls selectTab with it and jumps back to
     * that tab.
     */
    private ContentType contentType;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getTracker().setUserId("Explore");
    }

    @Override
    public void onStop() {
        // Drops the image loader's in-memory cache each time the fragment stops, so page images
        // are loaded again on return.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first inflated view is kept and returned on later calls; onViewCreated still runs
        // each time and binds a new adapter to the same pager.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_explore, container,
                    false);
            return rootView;
        }
        return rootView;
    }

    @Override
    protected void sendScreenView() {

    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CatalogInfo catalogInfo = CatalogManager.getInstance()
                .getCatalogInfo();
        // buildFragments calls into the catalog without a null check, so with no catalog info the
        // pager is left without tabs.
        if (catalogInfo == null) {
            return;
        }
        setupTabs();
        // Runs after setupTabs so tabFragments exists; each entry is cast to BaseExploreFragment2,
        // so every page type built here must extend it.
        notifyFragments(tabFragments);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    public void refresh() {
        // Before onCreateView there is no view to hold tabs, so nothing is built.
        if (rootView == null) { // Not ready
            return;
        }
        CatalogInfo catalogInfo = CatalogManager.getInstance().getCatalogInfo();
        if (catalogInfo == null) {
            return;
        }
        // Replaces the pages and titles only; the pager keeps its adapter until setupTabs runs on
        // the next view creation, which then reuses these non-empty arrays.
        loadFragments();
    }

    private void loadFragments() {
        tabFragments = buildFragments();
    }

    private void setupTabs() {
        // Build the tab fragments if they have not been built yet
        if (tabFragments == null || tabFragments.length <= 0) {
            loadFragments();
        }
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.explore_tabs);
        // Initialize the ViewPager and set an adapter
        viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.explore_pager);
        // tabTitles is filled in the same buildFragments pass as tabFragments, so the counts
        // match.
        tabCount = tabTitles.length;

        // The child fragment manager ties the pages to this fragment's lifecycle.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabFragments, tabTitles, getContext());
        viewPager.setAdapter(adapter);

        // Only selection is tracked, so a later setupTabs can reopen the same tab.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selIdx) {
                currentTab = selIdx;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // One colour serves both the indicator and the tab text.
        int color = ContextCompat.getColor(getActivity(), AppResources.ColorRes.explore_tab_color);

        // Bind the tabs to the ViewPager

        tabs.setIndicatorColor(color);
        tabs.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenResources.explore_tab_indicator_height));
        tabs.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"),
                Typeface.NORMAL);
        tabs.setTextColor(color);
        tabs.setViewPager(viewPager);

        // With 4 tabs and currentTab 3, a rebuild down to 2 tabs resets it to 0 instead of asking
        // the pager for a missing page.
        if (currentTab >= tabFragments.length) {
            currentTab = 0;
        }
        viewPager.setCurrentItem(currentTab);
        // With one tab or none the strip is hidden and only the page shows.
        if (tabTitles.length <= 1) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
        }

        // Runs after setCurrentItem(currentTab), so a set contentType overrides the remembered
        // tab.
        if (contentType != null) {
            selectTab(contentType);
        }

        // Content description for a11y
        try {
            // The strip's first child is taken as the layout holding one view per tab;
            // descriptions are set only when their count matches the pager's, and any cast or
            // lookup failure leaves the tabs without them.
            int count = viewPager.getAdapter().getCount();
            if (tabDescriptions.length == count) {
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) ((LinearLayout) tabs.getChildAt(0))
                            .getChildAt(i).findViewById(LibResources.ViewIds.tab_title);
                    if (tv != null) {
                        tv.setContentDescription(tabDescriptions[i]);
                    }
                }
            }
        } catch (Exception e) {
            // eat it
        }
    }

    /**
     * Passes the quick return scroll listener to the tab fragments.
     */
    private void notifyFragments(Fragment[] fragments) {
        // A page that is not a BaseExploreFragment2 throws ClassCastException here; null pages are
        // skipped.
        for (int i = 0; i < fragments.length; i++) {
            BaseExploreFragment2 fragment = (BaseExploreFragment2) fragments[i];

            if (fragment != null && quickReturnHelper != null) {
                fragment.setScrollListener(quickReturnHelper);
            }
        }
    }

    /**
     * Adds pages in a fixed order (magazine, book, audio, then the fourth section), skipping any
     * section whose getter returns null; a catalog with only book and audio gives two tabs at
     * indexes 0 and 1. Titles and descriptions are stored in the fields as a side effect, and the
     * activity must be attached.
     */
    private Fragment[] buildFragments() {
        CatalogInfo catalogInfo = CatalogManager.getInstance()
                .getCatalogInfo();
        List<Fragment> fragList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        List<String> descList = new ArrayList<>();
        if (catalogInfo.getCatalogMagazine() != null) {
            fragList.add(new MagazineExploreFragment());
            titleList.add(getActivity().getResources().getString(AppResources.StringIds.magazine));
            descList.add(getString(AppResources.StringIds.magazine_description));
        }
        if (catalogInfo.getCatalogBook() != null) {
            fragList.add(new BookExploreFragment());
            titleList.add(getActivity().getResources().getString(AppResources.StringIds.book));
            descList.add(getString(AppResources.StringIds.book_description));

        }

        if (catalogInfo.getCatalogAudio() != null) {
            fragList.add(new AudioExploreFragment());
            titleList.add(getActivity().getResources().getString(AppResources.StringIds.audio));
            descList.add(getString(AppResources.StringIds.audio_description));
        }
        if (catalogInfo.getCatalogDisneyBooks() != null) {
            fragList.add(new DisneyBookExploreFragment());
            titleList.add(getActivity().getResources().getString(AppResources.StringIds.disney_book));
            descList.add(getString(AppResources.StringIds.disney_book_description));
        }

        tabTitles = titleList.toArray(new String[titleList.size()]);
        tabDescriptions = descList.toArray(new String[descList.size()]);

        return fragList.toArray(new Fragment[fragList.size()]);
    }

    /**
     * Maps the content type to the string resource used as that tab's title, then selects the page
     * whose adapter title equals that text; a type with no matching tab changes nothing, and
     * before setupTabs tabCount is 0 so the loop does not run.
     */
    public void selectTab(ContentType contentType) {
        String selectedTabName = "";

        if (contentType.equals(ContentType.MAGAZINE)) {
            selectedTabName = getString(AppResources.StringIds.magazine);
        } else if (contentType.equals(ContentType.AUDIO)) {
            selectedTabName = getString(AppResources.StringIds.audio);
        } else if (contentType.equals(ContentType.BOOK)) {
            selectedTabName = getString(AppResources.StringIds.book);
        } else if (contentType.equals(ContentType.DISNEYBOOK)) {
            selectedTabName = getString(AppResources.StringIds.disney_book);
        }

        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(selectedTabName)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When shown as a dialog, a back key goes to handleBack, and since onKey returns true for
        // every key the dialog handles none itself and does not close on back.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBack();
                }
                return true;
            }
        });
        return dialog;
    }

    /**
     * When the child back stack has entries, popBackStack() is called on the child manager and false is
     * returned. With none, true is returned so the caller handles back.
     */
    public boolean handleBack() {
        boolean isTab = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Pops one child entry per call; the pop runs asynchronously, so the count drops only
            // once the manager executes it.
            getChildFragmentManager().popBackStack();
        } else {
            isTab = true;
        }
        return isTab;
    }
}
