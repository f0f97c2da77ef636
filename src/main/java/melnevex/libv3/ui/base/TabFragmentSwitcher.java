/*
 * Swaps the Fragment shown in one container of a FragmentActivity according to a string tag,
 * keeping one lazily created Fragment per registered tab. Callers register tabs with addTab, then
 * switch through selectTab or showTabByTag, and both of these reach showTab. In one transaction,
 * showTab detaches the current fragment and either creates the tab's fragment or re-attaches the
 * existing one; it picks the class from the tag, integer style resources and config flags. After
 * committing and flushing, it looks the fragment up again by tag to hand it the string argument,
 * and for many tags it asks the activity to select a bottom navigation item. The tab map and
 * currentTab are the shared state, so a tag must be registered before it is shown.
 */
package melnevex.libv3.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.BuffetMainTabFragment;
import melnevex.libv3.buffet.fragment.FreemiumFragment;
import melnevex.libv3.ui.audio.feature.AudioTabFragment;
import melnevex.libv3.ui.feature.book.FeatureBookFragment;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.v4.category.CategoriesFragment;
import melnevex.libv3.ui.feature.disney.FeatureDisneyFragment;
import melnevex.libv3.ui.feature.magazine.FeatureMagazineFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFeatureFragment;
import melnevex.libv3.ui.feature.novel.NovelFeatureFragment;
import melnevex.libv3.ui.base.shop.ShopFragment;
import melnevex.libv3.ui.base.shop.ShopTabsContract;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.ui.base.audiodownload.ReadingTabFragment;
import melnevex.libv3.ui.base.fragment.FreeTabFragment;
import melnevex.libv3.ui.base.audiodownload.ShopTabsFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.feature.shopstand.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;

public class TabFragmentSwitcher {

    /**
     * One registered tab. Its fragment is reused across visits: showTab creates it on the first
     * display and afterwards only attaches it again.
     */
    static class TabEntry {

        private final String tag;
        private final Class<?> tabClass;
        /**
         * Bundle given at registration; selectTab replaces it only when handed a non-null one. The
         * store tab reads its "MODE" entry.
         */
        private Bundle arguments;
        /**
         * Null until showTab first builds the tab, or set by addTab when the FragmentManager
         * already holds a fragment under this tag; once set, showTab re-attaches this same
         * instance instead of creating another.
         */
        private Fragment fragment;

        TabEntry(String tag, Class<?> tabClass, Bundle arguments) {
            this.tag = tag;
            this.tabClass = tabClass;
            this.arguments = arguments;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Tabs keyed by tag; registering the same tag again replaces the earlier entry together with
     * its cached fragment reference.
     */
    private final HashMap<String, TabEntry> tabs = new HashMap<String, TabEntry>();
    private final FragmentActivity activity;
    private final int containerId;
    /**
     * Entry whose fragment is attached now; selectTab compares it by reference, and the next
     * showTab detaches its fragment first. Null until the first switch.
     */
    private TabEntry currentTab;
    /**
     * Handed to the fragments whose constructor or factory takes a listener.
     */
    private BuffetSetting navigationListener;

    /**
     * containerId is the view id that showTab places new fragments into with replace.
     */
    public TabFragmentSwitcher(final FragmentActivity activity, final int containerId, BuffetSetting navigationListener) {
        this.activity = activity;
        this.containerId = containerId;
        this.navigationListener = navigationListener;
    }

    public void addTab(final String tag, final Class<?> tabClass, final Bundle arguments) {
        final TabEntry tab = new TabEntry(tag, tabClass, arguments);
        // Picks up a fragment the FragmentManager already has under this tag, such as one restored
        // with the activity's saved state, so showTab attaches that instance rather than adding a
        // second copy.
        tab.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Detaching leaves only the tab later chosen by showTab visible; a fragment that is
        // already detached needs no transaction.
        if (tab.fragment != null && !tab.fragment.isDetached()) {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.detach(tab.fragment);
            // commit only schedules the detach, so it is applied later on the main thread rather
            // than before addTab returns.
            ft.commit();
        }
        tabs.put(tag, tab);
    }

    /**
     * Null before any tab has been shown.
     */
    public String getCurrentTag() {
        if (currentTab != null && currentTab.getTag() != null) {
            return currentTab.getTag();
        }
        return null;
    }

    /**
     * Works in two phases: build and commit one transaction, then configure the fragment found by
     * tag. Each branch compares the tag with a localized string resource, so tags given to addTab
     * must equal those strings exactly. A tag matching no branch still has the current fragment
     * detached and becomes currentTab, but nothing new is placed in the container.
     */
    private void showTab(final TabEntry tab, final String argument) {
        String tag = tab.getTag();
        // Drops every bitmap held in Universal Image Loader's memory cache on each switch, so
        // images in the incoming tab must be decoded again.
        ImageLoader.getInstance().clearMemoryCache();
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Title state is reset before the transaction is built, ahead of the incoming fragment
        // being attached.
        FragmentTabs.resetTitle();
        FragmentTabs.clearTitleStack();

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The same enter and exit pair is also used for the pop animations.
        ft.setCustomAnimations(AppResources.TransitionAnimations.tab_enter, AppResources.TransitionAnimations.tab_exit, AppResources.TransitionAnimations.tab_enter,
                AppResources.TransitionAnimations.tab_exit);

        // Detach keeps the fragment instance in the FragmentManager while destroying its view,
        // which is why a later visit can simply attach tab.fragment.
        if (currentTab != null) {
            if (currentTab.fragment != null) {
                ft.detach(currentTab.fragment);
            }
        }

        // Every branch of this chain follows one pattern: create and replace when the entry has no
        // fragment yet, otherwise attach the cached one. The new fragment is added under tab.tag
        // so the lookup after commit can find it.
        if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_reading))) {
            if (tab.fragment == null) {
                tab.fragment = new ReadingTabFragment(ReadingTabFragment.ReadingMode.READING, activity);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }

        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_top_chart))) {
            if (tab.fragment == null) {
                tab.fragment = new TopChartFragment(
                        navigationListener);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }

        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_book))) {
            if (tab.fragment == null) {
                // Style 0 gives the feature screen; any other value, e.g. 1, gives a
                // ShopStandFragment filtered by the book content type. The argument phase reads
                // the same resource to decide which class to cast to.
                if (activity.getResources().getInteger(AppResources.IntegerResources.book_tab_style) == 0) {
                    tab.fragment = new FeatureBookFragment(
                            navigationListener
                    );
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.BOOK.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);

            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_magazine))) { // magazine
            if (tab.fragment == null) {
                // Worked cases: style 0 with shop stand enabled gives ShopStandFragment, style 0
                // with it disabled gives FeatureMagazineFragment, and any other style gives
                // ShopStandFragment whatever the flag says.
                if (activity.getResources().getInteger(AppResources.IntegerResources.magazine_tab_style) == 0) {
                    if (MelnevexConfig.getInstance().isShopStandEnabled()) {
                        tab.fragment = new ShopStandFragment(ContentType.MAGAZINE.getIntValue(), navigationListener);
                    } else {
                        tab.fragment = new FeatureMagazineFragment(
                                navigationListener
                        );
                    }
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.MAGAZINE.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_newspaper))) {
            if (tab.fragment == null) {
                if (activity.getResources().getInteger(AppResources.IntegerResources.newspaper_tab_style) == 0) {
                    tab.fragment = new NewspaperFeatureFragment(
                            navigationListener);
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.NEWSPAPER.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_disney))) {
            if (tab.fragment == null) {
                if (activity.getResources().getInteger(AppResources.IntegerResources.disney_tab_style) == 0) {
                    tab.fragment = new FeatureDisneyFragment(
                            navigationListener
                    );
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.DISNEYBOOK.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_novel))) {
            if (tab.fragment == null) {
                if (activity.getResources().getInteger(AppResources.IntegerResources.novel_tab_style) == 0) {
                    tab.fragment = new NovelFeatureFragment(
                            navigationListener
                    );
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.NOVEL.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_courses))) {
            if (tab.fragment == null) {
                // Courses use the same style switch, but style 0 gives ShopTabsFragment and the
                // shop stand is filtered by the SKILLLANE content type.
                if (activity.getResources().getInteger(AppResources.IntegerResources.courses_tab_style) == 0) {
                    tab.fragment = new ShopTabsFragment(
                            navigationListener);
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.SKILLLANE.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);

            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_promotion))) {
            if (tab.fragment == null) {
                tab.fragment = new PromotionFragment();
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_article))) {
            if (tab.fragment == null) {
                tab.fragment = ArticleFeatureFragment.newInstance();
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_freemium))) { // Freemium
            if (tab.fragment == null) {
                tab.fragment = FreemiumFragment.Companion.newInstance();
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_free))) {
            if (tab.fragment == null) {
                // getTabType runs only on first creation, so a later argument does not change the
                // type of the cached fragment. argument must be non-null here because getTabType
                // calls equals on it.
                tab.fragment = FreeTabFragment.newInstance(navigationListener, getTabType(argument));
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_shop))) {
            if (tab.fragment == null) {
                tab.fragment = new ShopFragment(
                        navigationListener);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_feed))) {
            if (tab.fragment == null) {
                // Builds the same ShopFragment class as the shop tag, but as a separate instance
                // under its own tag.
                tab.fragment = new ShopFragment(navigationListener);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_category))) {
            if (tab.fragment == null) {
                tab.fragment = CategoriesFragment.newInstance();
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_browse))) {
            if (tab.fragment == null) {
                // The flag chooses between two BrowseFragment classes that share a simple name;
                // the argument phase checks the same flag so it casts to the matching class.
                if (!AppConstants.USE_BROWSE_TABS) {
                    tab.fragment = new BrowseFragment();
                } else {
                    tab.fragment = new melnevex.libv3.ui.base.shop.BrowseFragment(navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_audio))) {
            if (tab.fragment == null) {
                if (activity.getResources().getInteger(AppResources.IntegerResources.audio_tab_style) == 0) {
                    tab.fragment = new AudioTabFragment(
                            navigationListener);
                } else {
                    tab.fragment = new ShopStandFragment(ContentType.AUDIO.getIntValue(), navigationListener);
                }
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_content))) {
            if (tab.fragment == null) {
                tab.fragment = new melnevex.libv3.ui.base.shop.BrowseFragment(
                        navigationListener);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_library))) {
            if (tab.fragment == null) {
                tab.fragment = new AllMyLibraryFragment(activity);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_buffet_magazine))) {
            if (tab.fragment == null) {
                // Always opens the buffet screen on its magazine tab.
                tab.fragment = BuffetMainTabFragment.newInstance(ShopTabsContract.ShopTab.MAGAZINE_TAB);
                ft.replace(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_store))) {
            // With shop stand enabled the store tag makes the same fragment choice as the magazine
            // tag; otherwise it builds the ShopTabsContract screen.
            if (MelnevexConfig.getInstance().isShopStandEnabled()) {
                if (tab.fragment == null) {
                    if (activity.getResources().getInteger(AppResources.IntegerResources.magazine_tab_style) == 0) {
                        if (MelnevexConfig.getInstance().isShopStandEnabled()) {
                            tab.fragment = new ShopStandFragment(ContentType.MAGAZINE.getIntValue(), navigationListener);
                        } else {
                            tab.fragment = new FeatureMagazineFragment(
                                    navigationListener
                            );
                        }
                    } else {
                        tab.fragment = new ShopStandFragment(ContentType.MAGAZINE.getIntValue(), navigationListener);
                    }
                    ft.replace(containerId, tab.fragment, tab.tag);
                } else {
                    ft.attach(tab.fragment);
                }
            } else {
                if (tab.fragment == null) {
                    // The tab type comes from argument through getTabType, and the "MODE" value is
                    // copied from the entry's Bundle into the fragment's own arguments. This needs
                    // a non-null entry Bundle and a fragment created with an arguments Bundle.
                    tab.fragment = ShopTabsContract.newInstance(navigationListener, getTabType(argument));
                    tab.fragment.getArguments().putSerializable("MODE", tab.arguments.getSerializable("MODE"));
                    ft.replace(containerId, tab.fragment, tab.tag);
                } else {
                    // Copying again on re-attach lets a Bundle supplied later through selectTab
                    // change the mode the fragment sees.
                    tab.fragment.getArguments().putSerializable("MODE", tab.arguments.getSerializable("MODE"));
                    ft.attach(tab.fragment);
                }
            }
        }
        // Set before commit, so currentTab names the new tab even if the flush below throws.
        currentTab = tab;
        ft.commit();
        // Runs the commit now so the fragment added by replace is visible to findFragmentByTag in
        // the steps below. Any exception is swallowed, and those lookups may then find nothing.
        try {
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ignore) {

        }
        // Second phase: for tags whose fragment accepts an argument, look it up by tag, pass it
        // argument, then select the matching bottom navigation item. The activity must be a
        // FragmentTabs, or the casts throw ClassCastException.
        if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_library))) {
            // The nav item is selected only when this lookup finds a fragment.
            if (fm.findFragmentByTag(tag) != null) {
                final AllMyLibraryFragment fMyLibrary = (AllMyLibraryFragment) fm.findFragmentByTag(tag);
                if (fMyLibrary != null) {
                    fMyLibrary.setArgument(argument);
                }
                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_LIBRARY,
                        activity.getString(AppResources.StringIds.tab_library));
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_reading))) {
            // Reading shares the library nav item but labels it with the reading string.
            if (fm.findFragmentByTag(tag) != null) {
                final ReadingTabFragment fReading = (ReadingTabFragment) fm.findFragmentByTag(tag);
                if (fReading != null) {
                    fReading.setArgument(argument);
                }
                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_LIBRARY,
                        activity.getString(AppResources.StringIds.tab_reading));
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_top_chart))) {
            // Unlike the library and reading branches, argument itself is passed as the nav item's
            // label.
            if (fm.findFragmentByTag(tag) != null) {
                final TopChartFragment fTopchart = (TopChartFragment) fm.findFragmentByTag(tag);
                if (fTopchart != null) {
                    fTopchart.setArgument(argument);
                }
                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_TOPCHART, argument);
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_shop))) {
            // Shop and feed pick an inner tab by its title and clear the bottom navigation
            // selection.
            if (fm.findFragmentByTag(tag) != null) {
                final ShopFragment fshop = (ShopFragment) fm.findFragmentByTag(tag);
                if (fshop != null) {
                    fshop.selectTabByTitle(argument);
                }

                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_feed))) {
            if (fm.findFragmentByTag(tag) != null) {
                final ShopFragment fFeedTab = (ShopFragment) fm.findFragmentByTag(tag);
                if (fFeedTab != null) {
                    fFeedTab.selectTabByTitle(argument);
                }

                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }

        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_category))) {
            if (fm.findFragmentByTag(tag) != null) {
                final CategoriesFragment fCategory = (CategoriesFragment) fm.findFragmentByTag(tag);
                if (fCategory != null) {
                    fCategory.setArgument(argument);
                }
                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_CATEGORY, "");
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_browse))) {
            // Uses the same flag as creation to choose the cast; the first class selects with
            // selectTab, the shop one with selectTabByTitle.
            if (fm.findFragmentByTag(tag) != null) {
                if (!AppConstants.USE_BROWSE_TABS) {
                    final BrowseFragment fBrowse = (BrowseFragment) fm.findFragmentByTag(tag);
                    if (fBrowse != null) {
                        fBrowse.selectTab(argument);
                    }
                } else {
                    final melnevex.libv3.ui.base.shop.BrowseFragment fBrowse = (melnevex.libv3.ui.base.shop.BrowseFragment) fm.findFragmentByTag(tag);
                    if (fBrowse != null) {
                        fBrowse.selectTabByTitle(argument);
                    }
                }
                ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_book))) {
            // With a non-zero style this tab holds a ShopStandFragment, so returning here keeps
            // the FeatureBookFragment cast below from throwing ClassCastException. The same guard
            // protects the magazine, newspaper, audio, Disney, novel and courses lookups.
            if (activity.getResources().getInteger(AppResources.IntegerResources.book_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                final FeatureBookFragment fBook = (FeatureBookFragment) fm.findFragmentByTag(tag);
                if (fBook != null) {
                    fBook.setArgument(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_magazine))) {
            // The style guard mirrors creation. With style 0 and shop stand enabled, the fragment
            // is a ShopStandFragment and is handed no argument.
            if (activity.getResources().getInteger(AppResources.IntegerResources.magazine_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                if (MelnevexConfig.getInstance().isShopStandEnabled()) {
                    final ShopStandFragment fMagazine = (ShopStandFragment) fm.findFragmentByTag(tag);
                } else {
                    final FeatureMagazineFragment fMagazine = (FeatureMagazineFragment) fm.findFragmentByTag(tag);
                    if (fMagazine != null) {
                        fMagazine.setArgument(argument);
                    }
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_newspaper))) {
            if (activity.getResources().getInteger(AppResources.IntegerResources.newspaper_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                final NewspaperFeatureFragment fNewspaper = (NewspaperFeatureFragment) fm.findFragmentByTag(tag);
                if (fNewspaper != null) {
                    fNewspaper.setArgument(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_audio))) {
            if (activity.getResources().getInteger(AppResources.IntegerResources.audio_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                final AudioTabFragment fAudio = (AudioTabFragment) fm.findFragmentByTag(tag);
                if (fAudio != null) {
                    fAudio.setArgument(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_disney))) {
            if (activity.getResources().getInteger(AppResources.IntegerResources.disney_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                final FeatureDisneyFragment fDisney = (FeatureDisneyFragment) fm.findFragmentByTag(tag);
                if (fDisney != null) {
                    fDisney.setArgument(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_novel))) {
            if (activity.getResources().getInteger(AppResources.IntegerResources.novel_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                final NovelFeatureFragment fNovel = (NovelFeatureFragment) fm.findFragmentByTag(tag);
                if (fNovel != null) {
                    fNovel.setArgument(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_courses))) {
            if (activity.getResources().getInteger(AppResources.IntegerResources.courses_tab_style) != 0) {
                return;
            }
            if (fm.findFragmentByTag(tag) != null) {
                // The courses fragment takes argument as the inner tab to select rather than
                // through setArgument.
                final ShopTabsFragment fShopZipSheer = (ShopTabsFragment) fm.findFragmentByTag(tag);
                if (fShopZipSheer != null) {
                    fShopZipSheer.selectTab(argument);
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_store))) {
            // These guards follow the creation branch taken above; returning early also skips any
            // store nav item selection.
            if (MelnevexConfig.getInstance().isShopStandEnabled()) {

                if (activity.getResources().getInteger(AppResources.IntegerResources.magazine_tab_style) != 0) {
                    return;
                }
                if (fm.findFragmentByTag(tag) != null) {
                    if (MelnevexConfig.getInstance().isShopStandEnabled()) {
                        final ShopStandFragment fMagazine = (ShopStandFragment) fm.findFragmentByTag(tag);
                    } else {
                        final FeatureMagazineFragment fMagazine = (FeatureMagazineFragment) fm.findFragmentByTag(tag);
                        if (fMagazine != null) {
                            fMagazine.setArgument(argument);
                        }
                    }
                }
            } else {

                // This path is guarded by store_tab_style, a resource that creation does not read.
                // With a non-zero value the fragment keeps the mode copied during creation, and no
                // store nav item is selected.
                if (activity.getResources().getInteger(AppResources.IntegerResources.store_tab_style) != 0) {
                    return;
                }
                if (fm.findFragmentByTag(tag) != null) {
                    final ShopTabsContract fShopZipSheer = (ShopTabsContract) fm.findFragmentByTag(tag);
                    if (fShopZipSheer != null) {

                        // Mode defaults to CURRENT_MODE and is overridden by a "MODE" value in the
                        // entry's Bundle. For example, argument equal to the magazine tab name
                        // with no MODE gives setTabMode(MAGAZINE_TAB, CURRENT_MODE).
                        ShopTabsContract.StoreMode mode = ShopTabsContract.StoreMode.CURRENT_MODE;
                        if (tab.arguments != null && tab.arguments.getSerializable("MODE") != null) {
                            mode = (ShopTabsContract.StoreMode) tab.arguments.getSerializable("MODE");
                        }
                        fShopZipSheer.setTabMode(getTabType(argument), mode);
                    }
                    ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_STORE, "");
                }
            }
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_promotion))) {

            ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_PROMOTION, "");
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_article))) {
            ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_ARTICLE, "");
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_freemium))) {
            ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_FREEMIUM, "");
        } else if (tag.equals(activity.getResources().getString(AppResources.StringIds.tab_free))) {
            ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_FREE, "");
        } else {
            ((FragmentTabs) activity).selectNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
        }
    }

    /**
     * Maps a shop tab name to its ShopTab value by exact, case-sensitive match, checking seven
     * names in order. A string matching none of them, such as a misspelled name, yields
     * CURRENT_TAB. Because equals is called on argument, a null argument throws
     * NullPointerException.
     */
    private ShopTabsContract.ShopTab getTabType(String argument) {
        if (argument.equals(ShopTabsContract.ShopTab.BOOK_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.BOOK_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.MAGAZINE_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.MAGAZINE_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.NEWSPAPER_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.NEWSPAPER_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.AUDIO_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.AUDIO_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.DISNEY_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.DISNEY_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.NOVEL_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.NOVEL_TAB;
        } else if (argument.equals(ShopTabsContract.ShopTab.COURSES_ONLINE_TAB.getTabName())) {
            return ShopTabsContract.ShopTab.COURSES_ONLINE_TAB;
        } else {
            return ShopTabsContract.ShopTab.CURRENT_TAB;
        }
    }


    /**
     * Switches only when the tag is registered and differs from the current tab; otherwise it does
     * nothing, so selecting the tab already shown does not deliver the new argument. A null Bundle
     * keeps the entry's earlier one.
     */
    public void selectTab(final String tag, final String argument, final Bundle arguments) {
        final TabEntry newTab = tabs.get(tag);
        if (newTab != null && currentTab != newTab) {
            if (arguments != null) {
                newTab.arguments = arguments;
            }
            showTab(newTab, argument);
        }
    }

    /**
     * Skips selectTab's checks: it also runs for the tab already shown, detaching and re-attaching
     * it in one transaction with the new argument, and it keeps the entry's Bundle. The tag must
     * be registered, because showTab reads the tag of the looked-up entry and a null entry throws
     * NullPointerException.
     */
    public void showTabByTag(final String tag, final String argument) {
        showTab(tabs.get(tag), argument);
    }
}
