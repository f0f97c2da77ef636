/*
 * Builds a tabbed pager of content lists, once per fragment instance, from boolean resource flags.
 * Each enabled flag adds a ContentFragment, AudioListFragment or SortMenuFragment with a matching
 * title, in a fixed order. The lists go to a TabPagerAdapter, and a PagerSlidingTabStrip is styled
 * and bound to the pager. The inflated rootView is cached, so later onCreateView calls return the
 * same view and keep the child fragments. onStart and onStop switch FragmentTabs maintenance mode
 * on and off, and onStop also frees the image loader's memory cache.
 */
package melnevex.libv3.ui.base.shop;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources.BoolResources;
import melnevex.libv3.AppResources.ColorRes;
import melnevex.libv3.AppResources.DimenResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.callback.DialogCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.audio.list.AudioListFragment;
import melnevex.libv3.ui.shop.ContentFragment;
import melnevex.libv3.ui.shop.SortMenuFragment;
import melnevex.lib.v3.config.MelnevexConfig;

public class BrowseFragment extends Fragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private View rootView;
    private ContentFragment bookFragment, magazineFragment, newspaperFragment;
    private SortMenuFragment sortFragment;
    private AudioListFragment audioFragment;
    private MessageDialogHelper dialogHelper;
    /**
     * Passed unchanged to every ContentFragment and AudioListFragment this screen creates; it
     * stays null when the no-argument constructor is used.
     */
    private BuffetSetting setting;

    /**
     * Routes a dialog dismissal to dismissMessage, which hides the dialog owned by dialogHelper.
     */
    private DialogCallback dialogCallback = new DialogCallback() {

        @Override
        public void onDismiss() {
            dismissMessage();
        }
    };

    /**
     * Number of tabs built in onCreateView; it bounds the loop in selectTabByTitle and stays 0
     * until the view has been created once.
     */
    int tabCount;

    /**
     * The framework re-creates fragments through this constructor, so a re-created instance has a
     * null setting.
     */
    public BrowseFragment() {
    }

    public BrowseFragment(BuffetSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so that dialogHelper exists before showMessageDialog or dismissMessage
        // can run; getActivity is already attached at this point.
        initDialogHelper();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turned on for as long as the screen is started and turned off again in onStop, so the
        // two calls pair up on each start/stop cycle.
        FragmentTabs.setMaintenanceMode(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMaintenanceMode(false);
        // Drops the bitmaps held in memory by the shared ImageLoader once the screen is no longer
        // visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Parallel lists: the fragment and the title at the same index make up one tab; they are
        // filled only on the first call.
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // On later calls the cached view is returned as is, so the pager, adapter and child
        // fragments from the first call survive view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.fragment_tab_pager, container, false);
            // Each flag adds one tab in the fixed order book, magazine, newspaper, audio, sort
            // menu; e.g. with only has_book and has_audio true there are two tabs, book at 0 and
            // audio at 1.
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_book)) {
                bookFragment = new ContentFragment(ContentType.BOOK.getIntValue(), setting);
                fragments.add(bookFragment);
                titles.add(getActivity().getResources().getString(StringIds.tab_book));
            }
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_magazine)) {
                magazineFragment = new ContentFragment(ContentType.MAGAZINE.getIntValue(), setting);
                fragments.add(magazineFragment);
                titles.add(getActivity().getResources().getString(StringIds.tab_magazine));
            }
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_newspaper)) {
                newspaperFragment = new ContentFragment(ContentType.NEWSPAPER.getIntValue(), setting);
                fragments.add(newspaperFragment);
                titles.add(getActivity().getResources().getString(StringIds.tab_newspaper));
            }
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_audio)) {
                audioFragment = new AudioListFragment(ContentType.AUDIO.getIntValue(), setting);
                fragments.add(audioFragment);
                titles.add(getActivity().getResources().getString(StringIds.tab_audio));
            }
            if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BoolResources.has_sort_menu)) {
                // The same sort-menu string is used as the argument to loadFirstPage and as the
                // tab title.
                sortFragment = SortMenuFragment.loadFirstPage(getString(StringIds.tab_sort_menu));
                fragments.add(sortFragment);
                titles.add(getString(StringIds.tab_sort_menu));
            }

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(ViewIds.tabs);
            viewPager = (ViewPager) rootView.findViewById(ViewIds.pager);
            // A limit equal to the tab count keeps every page alive, so switching tabs never
            // re-creates a page; with 5 tabs, the limit of 5 covers all 4 neighbours of any page.
            viewPager.setOffscreenPageLimit(titles.size());
            tabCount = titles.size();
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
            viewPager.setAdapter(pagerAdapter);
            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    checkTitle(position);
                    FragmentTabs.getMainInstance().dismissFreeTab();
                    // On API levels below 21 each page change makes the navigation bar visible
                    // again; the cast requires the host activity to be a FragmentTabs.
                    if (Build.VERSION.SDK_INT < 21) {
                        ((FragmentTabs) getActivity()).setNavigationBarVisible(true);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            // The strip forwards the pager's page events to this listener.
            tabStrip.setOnPageChangeListener(pageChangeListener);
            int primaryColor = getActivity().getResources().getColor(ColorRes.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(ColorRes.tab_divider);
            tabStrip.setIndicatorColor(primaryColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(DimenResources.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            // Bound last, after the adapter is set on the pager, because the strip reads the page
            // titles from that adapter when it is bound.
            tabStrip.setViewPager(viewPager);
        } else {
            return rootView;
        }

        return rootView;
    }

    /**
     * Compares the title with each adapter page title by equals and moves to every match; with no
     * match the current page is kept. Needs onCreateView to have run, otherwise tabCount is 0 and
     * nothing happens.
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

    private void checkTitle(int position) {
        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio)) ||
                viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(StringIds.tab_audio_alt))) {
        }
    }
}
