package melnevex.libv3.ui.base;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.snackbar.Snackbar;

import java.util.Observable;
import java.util.Observer;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.build.NetworkHelper;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ui.dialog.LibraryMenuDialog;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.BuffetFragment;
import melnevex.libv3.buffet.fragment.FreemiumFragment;
import melnevex.libv3.ui.base.dialog.TabsDialog;
import melnevex.libv3.ui.base.shop.AlreadyBuyFragment;
import melnevex.libv3.ui.base.shop.BestFragment;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.shop.CategoryFragment;
import melnevex.libv3.ui.base.shop.FreeFragment;
import melnevex.libv3.ui.base.shop.GiftFragment;
import melnevex.libv3.ui.base.shop.HighlightStoreFragment;
import melnevex.libv3.ui.base.shop.MoreFragment;
import melnevex.libv3.ui.base.shop.NovelTabFragment;
import melnevex.libv3.ui.base.shop.PopularFragment;
import melnevex.libv3.ui.base.shop.ShopTabsContract;
import melnevex.libv3.ui.base.shop.SubscriptionFragment;
import melnevex.libv3.ui.base.shop.TopChartFragment;
import melnevex.libv3.ui.base.shop.TopSaleFragment;
import melnevex.libv3.ui.base.shop.library.AllMyLibraryFragmentPlaceholder;
import melnevex.libv3.ui.base.shop.library.AudioDownloadedFragment;
import melnevex.libv3.ui.base.shop.AudioTabFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.feature.shopstand.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;
import melnevex.libv3.utilities.SettingsActivity;

/**
 * Main activity that pairs the bottom navigation bar with the tab pages in homeAdapter and keeps
 * the side menu (tabController) in step with the selected bottom tab.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final int REQUEST_CODE = 1122;
    public static final String REGISTRATION_ID_KEY = "registration_id";
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;

    private static final int DEFAULT_TAB = 0;

    private static TextView titleView2;

    private static boolean registered = false;

    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;

    private CustomButtonNavigationBar bottomNavigationBar;
    private BottomBarManager customView;

    private SettingsMenuFragment tabController;
    public static String currentTabTag;
    public static boolean active;

    public TabFragmentSwitcher homeAdapter;

    private ObSwitchCompat tabSwitch;
    private LinearLayout bottomLayout;

    private BuffetSetting fragmentFactory;

    private String currentTabState = "n";

    private BottomBarManager.NavTab currentNavTab;

    public static boolean autoDownloadEnabled = false;

    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";

    private ImageButton menuButton;
    private ImageButton downloadButton;
    private RelativeLayout headerLayout;
    private TextView titleView;

    private TabsDialog dialog;

    /**
     * Dispatches on the NavTab of the tab at id. currentNavTab is set only when the switch is
     * accepted. Every path, including the logged-out library case and NAV_TAB_NONE, ends with
     * tabController.refresh().
     */
    public void onTabSelected(int id, boolean reSelection) {
        if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_LIBRARY) {

            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {

                Toast.makeText(this, "Please Login first.",
                        Toast.LENGTH_SHORT).show();

                // currentNavTab is left unchanged in this branch, so the delayed reselect moves
                // the bar back to the tab that was active before the library tap.
                selectCurrentTabDelayed();

                fragmentFactory.requestLogin(true);

            } else {

                this.currentNavTab = customView.getTab(id).getNavTab();

                setToolbarTitle(getString(R.string.market_place));

                String titleTab = "";

                // The first element of customView's args is the sub-tab title that selectNavTab
                // stores. With no args, or an empty array, titleTab stays empty.
                if (customView.getArgs() != null && customView.getArgs().length > 0) {
                    titleTab = customView.getArgs()[0].toString();
                }


                // An empty title falls back to the "all" page labelled title_library. A title
                // equal to the "all" string gets the same label; any other title gets my_library.
                if (!TextUtils.isEmpty(titleTab)) {
                    if (titleTab.equals(getString(R.string.all))) {
                        fragmentFactory.onTabChanged(titleTab, getString(R.string.title_library));
                    } else {
                        fragmentFactory.onTabChanged(titleTab, getString(R.string.my_library));
                    }
                } else {
                    this.tabController.setSelectedItemId(99044);
                    fragmentFactory.onTabChanged(getResources().getString(R.string.all), getString(R.string.title_library));
                }
            }

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_TOPCHART) {

            this.currentNavTab = customView.getTab(id).getNavTab();
            this.tabController.setSelectedItemId(99023);
            setToolbarTitle(getString(R.string.inside_melnevex));

            String titleTab = "";

            if (customView.getArgs() != null && customView.getArgs().length > 0) {
                titleTab = customView.getArgs()[0].toString();
            }

            // titleTab can be empty here; unlike the library branch, no fallback title is chosen.
            fragmentFactory.onTabChanged(getResources().getString(R.string.topchart), titleTab);

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_STORE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle("");

            // Switch position 0 selects one menu item and any other position selects the other, so
            // the side menu reflects the switch state.
            if (tabSwitch.getSelectedPosition() == 0) {
                this.tabController.setSelectedItemId(99058);
            } else {
                this.tabController.setSelectedItemId(99057);
            }

            fragmentFactory.onTabChanged(getResources().getString(R.string.ob_text_store), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_FREE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle(getString(R.string.free));

            // The badge is cleared only when reSelection is true and the badge is currently
            // flagged as shown. A first selection leaves it in place.
            if (reSelection) {
                if (AppPreferences.isFreeBadgeShown(this)) {
                    AppPreferences.setFreeBadgeShown(this, false);
                    dismissFreeTab();
                }
            }

            this.tabController.setSelectedItemId(99065);
            fragmentFactory.onTabChanged(getResources().getString(R.string.titles_store_freetab), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_FREEMIUM) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            if (reSelection) {
                if (AppPreferences.isFreemiumBadgeShown(this)) {
                    AppPreferences.setFreemiumBadgeShown(this, false);
                    hideFreemiumTab();
                }
            }

            setToolbarTitle(getString(R.string.freemium));
            this.tabController.setSelectedItemId(99064);
            fragmentFactory.onTabChanged(getResources().getString(R.string.title_main_freemium_tab), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {

            this.currentNavTab = customView.getTab(id).getNavTab();

            setToolbarTitle(getString(R.string.category));
            this.tabController.setSelectedItemId(99039);
            fragmentFactory.onTabChanged(getResources().getString(R.string.bottom_nav_title_category), "");

        } else if (customView.getTab(id).getNavTab() == BottomBarManager.NavTab.NAV_TAB_NONE) {

            this.currentNavTab = customView.getTab(id).getNavTab();

        }

        tabController.refresh();
    }

    /**
     * Runs 1000 ms later and reads currentNavTab when it runs, not when it is posted, so a tab
     * change within that second is what gets restored.
     */
    private void selectCurrentTabDelayed() {
        bottomNavigationBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomNavigationBar.setSelectedTab(
                        customView.findTab(currentNavTab).getNavTab().getPosition());
            }
        }, 1000L);
    }

    /**
     * Posted to the bar's message queue, so it runs on the UI thread after work already queued
     * there. Nothing happens if navTab is already current.
     */
    public void selectNavTab(final BottomBarManager.NavTab navTab, final String title) {

        bottomNavigationBar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentNavTab != navTab) {
                        // Args are set before selectTab so the title is in place when the new
                        // selection is handled.
                        customView.setArgs(new Object[]{title});
                        customView.selectTab(navTab);
                    }
                } catch (NullPointerException er) {
                    er.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns 0 before the switch exists, the same value as its first position.
     */
    public int getSwitchState() {
        if (tabSwitch != null) {
            return tabSwitch.getSelectedPosition();
        }
        return 0;
    }

    /**
     * Styling is applied first and the switch is bound to the pager last. Dimensions are read in
     * pixels and truncated to int.
     */
    public void setupTabSwitch(ViewPager viewPager) {
        tabSwitch.setThumbWidth((int) getResources().getDimension(R.dimen.switch_thumb_width));
        tabSwitch.setTrackHeight((int) getResources().getDimension(R.dimen.switch_thumb_height));
        tabSwitch.setThumbHeight((int) getResources().getDimension(R.dimen.switch_track_height));
        tabSwitch.setTitleTextSize((int) getResources().getDimension(R.dimen.switch_title_font_size));

        tabSwitch.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.ookbeeme_switch_thumb));
        tabSwitch.setThumbTextColor(ContextCompat.getColor(this, R.color.ookbeeme_blue_transparent_2percent));
        tabSwitch.setTrackTextColor(ContextCompat.getColor(this, R.color.ookbeeme_blue_dark));
        tabSwitch.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.ookbeeme_switch_track));

        tabSwitch.setupWithViewPager(viewPager);
    }


    public void showTabBar() {
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the bar from layout, so the content can take its space. INVISIBLE would keep
     * the space.
     */
    public void hideTabBar() {
        this.bottomLayout.setVisibility(View.GONE);
    }

    private void setupDebugButton() {

        // Type 0 is a debug build, type 1 a tester build
        boolean shouldShowDebug = NetworkHelper.ConnectionType.getType(this) == 0;

        TextView textview = (TextView) this.findViewById(R.id.debugView);
        // The debug view shows for type 0 or 1 and is hidden for every other type. The click opens
        // SettingsActivity and then shows a snackbar naming the build type.
        if (shouldShowDebug || NetworkHelper.ConnectionType.getType(this) == 1) {
            textview.setVisibility(View.VISIBLE);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FragmentTabs.this, SettingsActivity.class);
                    startActivity(intent);

                    Snackbar snackbar;
                    if (shouldShowDebug) {
                        snackbar = Snackbar.make(FragmentTabs.this.findViewById(android.R.id.content),
                                "This is DEBUG build (non-crashlytics)", Snackbar.LENGTH_LONG);
                    } else {
                        snackbar = Snackbar.make(FragmentTabs.this.findViewById(android.R.id.content),
                                "This is Tester build (with-crashlytics)", Snackbar.LENGTH_LONG);
                    }

                    snackbar.show();
                }
            });
        } else {
            textview.setVisibility(View.GONE);
        }

    }

    private void setupToolbarActions() {

        // On tablets the title is centered. Otherwise it sits right of the logo. The rule is added
        // to the view's existing params.
        if (isTabletLayout(MelnevexConfig.getInstance().getContext())) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView2.getLayoutParams();

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleView2.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) titleView2.getLayoutParams();

            params.addRule(RelativeLayout.RIGHT_OF, R.id.toolbarLogo);

            titleView2.setLayoutParams(params);
        }

        // The badge counts downloading plus completed items. For example, 2 downloading and 3
        // completed show "5". It is set once here so it is correct before the first queue change.
        int count = DownloadQueueManager.getInstance().getDownloadingItems().size()
                + DownloadQueueManager.getInstance().getCompletedItems().size();
        updateBadgeCount(count);

        // The listener recomputes the same total on every queue change. updateBadgeCount posts to
        // the UI thread, so the listener may be called from any thread.
        DownloadQueueManager.getInstance().setOnQueueChangedListener(new DownloadQueueManager.OnQueueChangedListener() {
            @Override
            public void onQueueChanged() {

                int downloadQueueCount = DownloadQueueManager.getInstance().getDownloadingItems().size();
                int completedQueueCount = DownloadQueueManager.getInstance().getCompletedItems().size();
                int count = downloadQueueCount + completedQueueCount;

                updateBadgeCount(count);

            }
        });

        // Connectivity is checked once during setup. The menu button does not follow later network
        // changes from here.
        updateOptionsVisibility(MelnevexConfig.getInstance().getContext());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes itself once it reports no downloads left.
                final LibraryMenuDialog libraryDialog = new LibraryMenuDialog(MelnevexConfig.getInstance().getContext(),
                        FragmentTabs.isTabletLayout(MelnevexConfig.getInstance().getContext()), true);
                libraryDialog.setListener(new LibraryMenuDialog.Listener() {
                    @Override
                    public void onDownloadStateChanged(boolean hasDownload) {
                        if (!hasDownload) {
                            libraryDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onUpdate(Observable observable, Object o) {

                    }
                });

                libraryDialog.setBackgroundColor(ContextCompat.getColor(FragmentTabs.this, R.color.ob_white));
                libraryDialog.show(getSupportFragmentManager(), "");
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadQueueDialog downloadQueueDialog =
                        new DownloadQueueDialog(com.app.AppConstants.isAudioEnabled, true);
                downloadQueueDialog.setBackgroundColor(ContextCompat.getColor(FragmentTabs.this, R.color.ob_white));
                downloadQueueDialog.setAccentColor(ContextCompat.getColor(FragmentTabs.this, R.color.ookbeeme_blue_transparent_2percent));
                downloadQueueDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Posts to the UI thread. A count of zero or below hides the whole header, and the text is
     * only updated for positive counts.
     */
    public void updateBadgeCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    headerLayout.setVisibility(View.VISIBLE);
                    titleView.setText("" + count);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The menu button is shown only while NetworkUtils reports a connection at the time this runs.
     */
    private void updateOptionsVisibility(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isConnected(context)) {
                    menuButton.setVisibility(View.VISIBLE);
                } else {
                    menuButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The order of addTab calls sets the page order in homeAdapter. Most feature flags both toggle
     * a side-menu item and add a page. The page titles here are the same strings onTabSelected
     * passes to onTabChanged, so a changed title must change in both places.
     */
    private void setupFragmentTabs() {

        // Login state picks the menu item set before any item is enabled or disabled below.
        if (ObClientMeService.getInstance().getSession().isLoggedIn()) {
            tabController.showLoggedInItems();
        } else {
            tabController.showLoggedOutItems();
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingLibraryTab)) {
            homeAdapter.addTab(getResources().getString(R.string.all), AllMyLibraryFragmentPlaceholder.class, null);
            homeAdapter.addTab(getResources().getString(R.string.audio_downloaded), AudioDownloadedFragment.class, null);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingTopChartTab)) {
            setTabEnabled(99023, true);
            homeAdapter.addTab(getResources().getString(R.string.topchart), TopChartFragment.class, null);
        } else {
            setTabEnabled(99023, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingFreemiumTab)) {
            // In lite mode the freemium flag adds no page and enables no menu item here.
            if (!MelnevexConfig.getInstance().isLiteMode()) {
                setTabEnabled(99064, true);
                homeAdapter.addTab(getResources().getString(R.string.title_main_freemium_tab), FreemiumFragment.class, null);
            }
        } else {
            setTabEnabled(99064, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingFreeTab)) {
            setTabEnabled(99065, true);
            homeAdapter.addTab(getResources().getString(R.string.titles_store_freetab), FreeFragment.class, null);
        } else {
            setTabEnabled(99065, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAlreadyBuyTab)) {
            setTabEnabled(99024, true);

            // For these behavior integers, 0 selects the dedicated fragment and any other value
            // uses ShopStandFragment under the same title.
            if (getResources().getInteger(R.integer.behavior_configure_already_buy_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.text_label_already_buy), AlreadyBuyFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.text_label_already_buy), ShopStandFragment.class, null);
            }
        } else {
            setTabEnabled(99024, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingTopSaleTab)) {
            setTabEnabled(99025, true);

            if (getResources().getInteger(R.integer.behavior_configure_top_sales_tab) == 0) {
                // Lite mode also uses ShopStandFragment when the behavior value is 0.
                if (MelnevexConfig.getInstance().isLiteMode()) {
                    homeAdapter.addTab(getResources().getString(R.string.top_sale), ShopStandFragment.class, null);
                } else {
                    homeAdapter.addTab(getResources().getString(R.string.top_sale), TopSaleFragment.class, null);
                }
            } else {
                homeAdapter.addTab(getResources().getString(R.string.top_sale), ShopStandFragment.class, null);
            }


        } else {
            setTabEnabled(99025, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingPopularTab)) {
            setTabEnabled(99026, true);

            if (getResources().getInteger(R.integer.behavior_configure_popular_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.titles_popular), PopularFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.titles_popular), ShopStandFragment.class, null);
            }

        } else {
            setTabEnabled(99026, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingHighlightStoreTab)) {
            setTabEnabled(99027, true);

            if (getResources().getInteger(R.integer.behavior_configure_highlight_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.highlight_store), HighlightStoreFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.highlight_store), ShopStandFragment.class, null);
            }

        } else {
            setTabEnabled(99027, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBestTab)) {

            setTabEnabled(99047, true);

            if (getResources().getInteger(R.integer.behavior_configure_best_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.best_top_chart), BestFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.best_top_chart), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingNovelTab)) {

            setTabEnabled(99048, true);

            if (getResources().getInteger(R.integer.behavior_configure_novel_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.title_novel_tab), NovelTabFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.title_novel_tab), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAudioTab)) {

            setTabEnabled(99049, true);

            if (getResources().getInteger(R.integer.behavior_configure_novel_tab) == 0) {
                homeAdapter.addTab(getResources().getString(R.string.title_audio_tab), AudioTabFragment.class, null);
            } else {
                homeAdapter.addTab(getResources().getString(R.string.title_audio_tab), ShopStandFragment.class, null);
            }

        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingPromotionTab)) {
            setTabEnabled(99022, true);
            homeAdapter.addTab(getResources().getString(R.string.titles_promotion_tab), PromotionFragment.class, null);
        } else {
            setTabEnabled(99022, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingGiftTab)) {
            setTabEnabled(99028, true);
            homeAdapter.addTab(getResources().getString(R.string.your_gift), GiftFragment.class, null);
        } else {
            setTabEnabled(99028, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingSubscriptionTab)) {
            setTabEnabled(99029, true);
            homeAdapter.addTab(getResources().getString(R.string.your_subscription), SubscriptionFragment.class, null);
        } else {
            setTabEnabled(99029, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingCategoryTab)) {
            setTabEnabled(99039, true);
            homeAdapter.addTab(getResources().getString(R.string.bottom_nav_title_category), CategoryFragment.class, null);
        } else {
            setTabEnabled(99039, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.usingArticleFeature)) {
            setTabEnabled(99060, true);
            homeAdapter.addTab(getResources().getString(R.string.title_article_tab), ArticleFeatureFragment.class, null);
        } else {
            setTabEnabled(99060, false);
        }

        // The store page is added on every configuration and gets its mode through the "MODE"
        // bundle entry.
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODE", ShopTabsContract.StoreMode.CURRENT_MODE);
        homeAdapter.addTab(getResources().getString(R.string.ob_text_store), ShopTabsContract.class, bundle);

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBrowseTab)) {
            setTabEnabled(99038, true);
            homeAdapter.addTab(getResources().getString(R.string.title_browse), BrowseFragment.class, null);
        } else {
            setTabEnabled(99038, false);
        }

        // From here to the buffet flag, the flags only toggle menu items; no page is added for
        // them.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingMyLibraryTab)) {
            setTabEnabled(99006, true);
        } else {
            setTabEnabled(99006, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAccountTab)) {
            setTabEnabled(99042, true);
        } else {
            setTabEnabled(99042, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingAllLibraryTab)) {
            setTabEnabled(99033, true);
        } else {
            setTabEnabled(99033, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingCriticTab)) {
            setTabEnabled(99013, true);
        } else {
            setTabEnabled(99013, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingHistoryTab)) {
            setTabEnabled(99035, true);
        } else {
            setTabEnabled(99035, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingNewsTab)) {
            setTabEnabled(99036, true);
        } else {
            setTabEnabled(99036, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingSettingTab)) {
            setTabEnabled(99021, true);
        } else {
            setTabEnabled(99021, false);
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.is_usingBuffetTab)) {
            setTabEnabled(99052, true);
            homeAdapter.addTab(getResources().getString(R.string.title_buffet_tab), BuffetFragment.class, null);
        } else {
            setTabEnabled(99052, false);
        }

        // More is appended unconditionally after all flagged pages, so it is always the last page.
        homeAdapter.addTab(getResources().getString(R.string.title_more), MoreFragment.class, null);

    }

}
