/*
 * Builds and drives the app's bottom navigation bar. setUp() reads the user's premium flag and
 * buffet count from ObClientMeService, fills the tab list with the free or premium layout, styles
 * the bar, and then bindTabs() adds every tab to the bar and, in a posted Runnable, initialises it
 * and selects a tab. Tabs are addressed by NavTab and turned into bar positions through indexOf(),
 * so selection and badge calls only act on tabs in the current layout. Text badges are kept in a
 * map by NavTab code so that later binds can reattach them.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;

public class BottomBarManager {
    private static final String TAG = "BottomBarManager";
    private Context context;
    private CustomButtonNavigationBar bottomBar;
    private boolean setUp = false;
    /**
     * Keyed by NavTab code rather than by position, so bindTabs() can reattach each badge after
     * the layout changes and positions shift.
     */
    private HashMap<Integer, BadgeItem> badges = new HashMap<>();

    private boolean premium;
    private boolean hasPurchases;

    /**
     * Tabs in bar order; an index into this list is the position passed to the bar's selectTab.
     */
    List<BottomBarTab> tabs = new ArrayList<>();

    /**
     * Each destination has a fixed code; neither buildFreeTabs() nor buildPremiumTabs() adds
     * NAV_TAB_NONE, NAV_TAB_PROMOTION or NAV_TAB_ARTICLE, so indexOf() returns -1 for them unless
     * the list is changed elsewhere.
     */
    public enum NavTab {
        NAV_TAB_NONE(-1),
        NAV_TAB_FREE(0),
        NAV_TAB_FREEMIUM(1),
        NAV_TAB_STORE(2),
        NAV_TAB_PROMOTION(3),
        NAV_TAB_LIBRARY(4),
        NAV_TAB_TOPCHART(5),
        NAV_TAB_ARTICLE(6),
        NAV_TAB_CATEGORY(7);

        private int code;

        public int getCode() {
            return code;
        }

        NavTab(int i) {
            this.code = i;
        }
    }

    /**
     * Values stored by setArgs() for callers to read back with getArgs(); this class does not
     * interpret them.
     */
    private Object[] args;

    public BottomBarManager(Context context, CustomButtonNavigationBar bottomBar) {
        this.bottomBar = bottomBar;
        this.context = context;
    }

    /**
     * Used as the fallback in setCurrentTab() when the requested NavTab has no position in the
     * current layout.
     */
    public void reselectCurrent() {
        bottomBar.selectTab(bottomBar.getCurrentSelectedPosition());
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public BottomBarTab findTab(NavTab navTab) {
        for (BottomBarTab tab : tabs) {
            if (tab.getNavTab() == navTab) {
                return tab;
            }
        }

        return null;
    }

    /**
     * Returns null when the list is empty or position is at or past its end, e.g. position 5 on
     * either five-tab layout.
     */
    public BottomBarTab getTab(int position) {
        if (tabs == null || tabs != null && tabs.isEmpty()) return null;
        if (tabs.size() > position) return tabs.get(position);
        return null;
    }

    public int indexOf(NavTab navTab) {
        if (tabs == null || tabs != null && tabs.isEmpty()) return -1;
        for (int i = 0; i < tabs.size(); i++) {
            // Matches on code; since every constant has its own code this finds the first matching
            // position, or -1 when none matches.
            if (tabs.get(i).getNavTab().code == navTab.code) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The tab list has to be filled here before bindTabs(), because getTabs() prints an error and
     * returns null for an empty list; a null navTab leads to the default tab.
     */
    public void setUp(@Nullable NavTab navTab) {
        setupTabsByPremium();
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomBar.setBarBackgroundColor(AppResources.ColorRes.bottom_bar_color);
        bottomBar.setAutoHideEnabled(false);

        bindTabs(navTab);

        // Set once the tabs are added and the selection is posted; the selection itself runs
        // later, so isSetUp() can be true before any tab is selected.
        setUp = true;
    }

    public boolean isSetUp() {
        return setUp;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean hasPurchases() {
        return hasPurchases;
    }

    /**
     * The second slot depends on the buffet count: a count of 2 gives Free, Category, Store, Top
     * chart, Library, while 0 or 1 puts Freemium in place of Category.
     */
    protected void buildPremiumTabs(int buffetCount) {
        tabs.clear();
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_free_selected, context.getString(AppResources.StringIds.tab_free)).setNavTab(NavTab.NAV_TAB_FREE).setIconRes(AppResources.ImageRes.ic_tab_free_normal));
        if (buffetCount > 1)
            tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_category_selected, context.getString(AppResources.StringIds.tab_category)).setNavTab(NavTab.NAV_TAB_CATEGORY).setIconRes(AppResources.ImageRes.ic_tab_category_normal));
        else
            tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_freemium_selected, context.getString(AppResources.StringIds.tab_freemium)).setNavTab(NavTab.NAV_TAB_FREEMIUM).setIconRes(AppResources.ImageRes.ic_tab_freemium_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_store_selected, context.getString(AppResources.StringIds.tab_store)).setNavTab(NavTab.NAV_TAB_STORE).setIconRes(AppResources.ImageRes.ic_tab_store_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_topchart_selected, context.getString(AppResources.StringIds.tab_topchart)).setNavTab(NavTab.NAV_TAB_TOPCHART).setIconRes(AppResources.ImageRes.ic_tab_topchart_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_library_selected, context.getString(AppResources.StringIds.tab_library)).setNavTab(NavTab.NAV_TAB_LIBRARY).setIconRes(AppResources.ImageRes.ic_tab_library_normal));
    }

    public void selectTab(NavTab navTab) {
        setCurrentTab(navTab, true);
    }

    /**
     * A NavTab with no position in the current layout leaves the selection as it is and reselects
     * the current position.
     */
    public void setCurrentTab(NavTab navTab, boolean animate) {
        int index = indexOf(navTab);
        if (index >= 0) {
            bottomBar.selectTab(index, animate);
        } else reselectCurrent();
    }

    /**
     * showWhenInActive is inverted into hideOnSelect, so passing false hides the badge while its
     * tab is selected; nothing happens if navTab is not in the current layout.
     */
    public void setTabTitle(String title, boolean showWhenInActive, NavTab navTab) {
        BadgeItem badge = new BadgeItem();
        badge.setText(title);
        badge.setBackgroundColor(ContextCompat.getColor(context, AppResources.ColorRes.tab_badge_background));
        badge.setHideOnSelect(!showWhenInActive);

        int index = indexOf(navTab);
        if (index >= 0) {
            // Stored in the map so bindTabs() can restore it, and also set on the live tab so the
            // current bar shows it.
            badges.put(tabs.get(index).getNavTab().getCode(), badge);
            tabs.get(index).setTextBadgeItem(badge);
        }
    }

    /**
     * Removing the map entry keeps the badge from coming back on the next bindTabs().
     */
    public void clearTabTitle(NavTab navTab) {
        int index = indexOf(navTab);
        if (index >= 0) {
            badges.remove(tabs.get(index).getNavTab().getCode());
            tabs.get(index).setTextBadgeItem((BadgeItem) null);
        }
    }

    public void bindTabs(@Nullable NavTab navTab) {
        // The bar's items are cleared first so that binding again does not add the tabs a second
        // time.
        bottomBar.clearAll();

        tabs = getTabs();
        // The same black color is passed to setInActiveColor on every tab.
        int itemActiveColor = ContextCompat.getColor(context, android.R.color.black);
        for (BottomBarTab tab : tabs) {
            // A tab with no stored badge gets null from the map for its text badge.
            bottomBar.addItem(
                    tab.setInActiveColor(itemActiveColor)
                            .setTextBadgeItem(badges.get(tab.getNavTab().getCode())));
        }
        // initialise() and the selection run from a posted Runnable, after this method has
        // returned and every item has been added; selection goes through indexOf() first so a
        // NavTab missing from the layout leads to selectDefaultTab().
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.initialise();

                if (navTab == null) {
                    selectDefaultTab();
                } else {
                    int index = indexOf(navTab);
                    if (index >= 0) {
                        selectTab(navTab);
                    } else selectDefaultTab();
                }
            }
        });
    }

    /**
     * Reinitialises the bar with the currently selected position kept as the first selected
     * position.
     */
    public void refreshCurrentTab(boolean animate) {
        int index = bottomBar.getCurrentSelectedPosition();
        bottomBar.setFirstSelectedPosition(index);
        bottomBar.initialise();
    }

    /**
     * Returns the live list, not a copy; an empty list makes it print a stack trace and return
     * null instead of throwing.
     */
    public List<BottomBarTab> getTabs() {
        if (tabs != null && !tabs.isEmpty()) {
            return tabs;
        }
        new Error("Error : setup first BottomBarManager.setUp()").printStackTrace();
        return null;
    }

    protected void buildFreeTabs() {
        tabs.clear();
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_free_selected, context.getString(AppResources.StringIds.tab_free)).setNavTab(NavTab.NAV_TAB_FREE).setIconRes(AppResources.ImageRes.ic_tab_free_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_freemium_selected, context.getString(AppResources.StringIds.tab_freemium)).setNavTab(NavTab.NAV_TAB_FREEMIUM).setIconRes(AppResources.ImageRes.ic_tab_freemium_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_store_selected, context.getString(AppResources.StringIds.tab_store)).setNavTab(NavTab.NAV_TAB_STORE).setIconRes(AppResources.ImageRes.ic_tab_store_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_topchart_selected, context.getString(AppResources.StringIds.tab_topchart)).setNavTab(NavTab.NAV_TAB_TOPCHART).setIconRes(AppResources.ImageRes.ic_tab_topchart_normal));
        tabs.add(new BottomBarTab(AppResources.ImageRes.ic_tab_library_selected, context.getString(AppResources.StringIds.tab_library)).setNavTab(NavTab.NAV_TAB_LIBRARY).setIconRes(AppResources.ImageRes.ic_tab_library_normal));
    }

    /**
     * Store is chosen when the config makes it the default or when a premium user has more than
     * one buffet; otherwise Freemium. E.g. premium with count 1 gives Freemium, which the premium
     * layout holds for counts of 0 or 1.
     */
    private void selectDefaultTab() {
        ObClientMeService obClientMeService = ObClientMeService.getInstance();
        boolean isPremium = obClientMeService.getUserInfo().isPremium();
        int count = obClientMeService.getUserInfo().getSubscription().getBuffet().getCount();
        if (MelnevexConfig.getInstance().isStoreDefault()) {
            selectTab(NavTab.NAV_TAB_STORE);
        } else if (isPremium) {
            if (count > 1)
                selectTab(NavTab.NAV_TAB_STORE);
            else
                selectTab(NavTab.NAV_TAB_FREEMIUM);
        } else selectTab(NavTab.NAV_TAB_FREEMIUM);
    }

    /**
     * Picks the layout from the premium flag and records premium and hasPurchases for their
     * getters; hasPurchases is true only for a premium user whose buffet count is above zero.
     */
    private void setupTabsByPremium() {
        ObClientMeService obClientMeService = ObClientMeService.getInstance();
        boolean isPremium = obClientMeService.getUserInfo().isPremium();
        int count = obClientMeService.getUserInfo().getSubscription().getBuffet().getCount();
        if (isPremium) {
            buildPremiumTabs(count);

            premium = true;
            hasPurchases = count > 0;
        } else {
            buildFreeTabs();

            premium = false;
            hasPurchases = false;
        }
    }
}
