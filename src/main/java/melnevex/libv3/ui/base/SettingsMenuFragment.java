/*
 * Builds and runs a navigation drawer menu. buildMenuList groups MenuEntry rows into sections of a
 * SettingsSectionAdapter set on drawerList. Title position 0 draws a profile header with counters,
 * avatar and subscription text, and the tabs section is drawn by SettingsGridAdapter from
 * dialogItems. Per-id visibility flags, written by setItemEnabled (mostly through the two refresh
 * methods), are read by configureItemView only when a row is drawn, so a refresh needs a notify
 * call to show. Taps close the drawer at once and run their action MENU_CLICK_DELAY_MS later on
 * one lazily made Handler. handleMenuItem maps each id to a page, callback code or activity.
 */
package melnevex.libv3.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.adapter.SettingsSectionAdapter;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.net.NetworkHelper;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.subscription.SubscriptionInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.custom.SnackbarBuilder;
import melnevex.lib.ui.list.CircleTransform;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.setting.BaseSettingFragment;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.buffet.activity.WebViewPageActivity;

public class SettingsMenuFragment extends BaseSettingFragment {
    public static String imageSizeQuery = "?width=300&height=300";

    /**
     * Delay between closing the drawer and running the tapped action. Each delayed click handler
     * here calls closeDrawer immediately and posts its action with this delay; the balance row
     * instead opens membership at once.
     */
    private static final int MENU_CLICK_DELAY_MS = 350;

    /**
     * Tabs drawn in the grid. createSidebarAdapter fills this list once with up to two MenuItem2
     * entries, ids 99057 and 99058. SettingsGridRecyclerAdapter counts it, LastItemSpanLookup
     * checks its parity, and GridItemHolder.onClick, selectFirstTab and selectSecondTab rewrite
     * the enabled flags. After any of those calls at most one flag is set.
     */
    ArrayList<MenuItem2> dialogItems = new ArrayList<>();

    /**
     * Id of the current row or tab; it starts at 0. handleMenuItem, setSelectedItemId and the tab
     * selectors write it. configureItemView highlights the row whose id matches, and
     * GridItemHolder.bind needs a match plus an enabled tab. Writing it redraws nothing by itself.
     */
    int selectedItemId;

    /**
     * Reassigned by every createMenuAdapter call. After buildMenuList it therefore holds the
     * adapter of the last section built, the one for sectionMiscList, and notifyMenuItemsChanged
     * refreshes only that adapter.
     */
    private ArrayAdapter<MenuEntry> itemAdapter;

    /**
     * The header views are assigned each time header position 0 is drawn in createSectionAdapter.
     * They are null before then, which is why updateProfile checks guestText first. The show and
     * hide helpers below assume the header exists.
     */
    private TextView guestText;

    private TextView emailText;
    private TextView nameText;
    private TextView unusedText;
    private ImageView avatarImage;

    private ProgressBar loadingBar;
    private LinearLayout upgradeLayout;

    /**
     * Badge texts for the header, compared as strings: "0" hides the badge. They are read only
     * when the header is drawn, so a change shows after notifySectionsChanged.
     */
    private String topCounter = "0";
    private String bottomCounter = "0";

    private TextView upgradeText;
    /**
     * Grid adapter for the tabs section. It is created once by createSidebarAdapter and returned
     * unchanged by later builds. selectFirstTab, selectSecondTab and notifyTabsChanged use it, so
     * buildMenu must have run before them.
     */
    private ArrayAdapter<MenuEntry> menuAdapter;
    /**
     * Replaced on each buildMenuList through createSectionAdapter and set on drawerList.
     * notifySectionsChanged redraws it, including the profile header.
     */
    private SettingsSectionAdapter settingsAdapter;

    private UserSession session;

    private View balanceRow;

    private BuffetSetting loginHelper;

    private RelativeLayout profileContainer;

    private FragmentActivity fragmentActivity;


    /**
     * Sets one visibility flag per id from a boolean resource read through the config singleton's
     * context. The exceptions: ids 99020, 99044, 99031, 99037 and 99003 are forced on, 99019
     * follows the user's debug setting, and 99043 follows the internal-tester flag. Only flags
     * change; rows pick them up in configureItemView on their next draw, so follow with
     * notifyMenuItemsChanged or notifySectionsChanged. Ids 99052, 99053 and 99059 are not touched
     * here and keep their field defaults.
     */
    public void refreshMenuVisibility() {
        setItemEnabled(99027, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99027));

        setItemEnabled(99024, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99024));

        setItemEnabled(99038, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99038));

        setItemEnabled(99039, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99039));

        setItemEnabled(99025, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99025));

        MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_extra);

        setItemEnabled(99026, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99026));

        setItemEnabled(99023, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99023));

        setItemEnabled(99060, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99060));

        setItemEnabled(99028, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99028));

        setItemEnabled(99022, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99022));

        setItemEnabled(99029, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99029));

        setItemEnabled(99020, true);

        setItemEnabled(99021, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99021));

        setItemEnabled(99044, true);

        setItemEnabled(99030, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99030));

        setItemEnabled(99050, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99050));

        setItemEnabled(99031, true);

        setItemEnabled(99040, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99040));

        setItemEnabled(99032, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99032));

        setItemEnabled(99033, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99033));

        setItemEnabled(99063, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99063));

        setItemEnabled(99045, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99045));

        setItemEnabled(99046,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99046));

        setItemEnabled(99066,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99066));

        setItemEnabled(99062, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99062));

        setItemEnabled(99061,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99061));

        setItemEnabled(99034, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99034));

        setItemEnabled(99042, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99042));

        setItemEnabled(99035, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99035));

        setItemEnabled(99036, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99036));

        setItemEnabled(99037, true);

        setItemEnabled(99051, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99051));

        setItemEnabled(99003, true);

        setItemEnabled(99013, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99013));

        // The user is fetched from the session singleton for each check and must exist. 99043 is
        // shown only for internal testers, and 99019 only when the user's settings enable debug.
        boolean internalTester = false;

        if (ObClientMeService.getInstance().getSession().getUser().isInternalTester()) {
            internalTester = true;
        }
        final boolean showDebugVisibility = ObClientMeService.getInstance().getSession().getUser().getSettings().isDebugEnabled();

        setItemEnabled(99019, showDebugVisibility);

        setItemEnabled(99043,
                internalTester);
    }


    /**
     * Offline variant of refreshMenuVisibility: the same resource-driven flags, but it reads no
     * session or user data. 99019 depends on the device connection type instead, and 99043 is
     * hidden whatever the user's tester status.
     */
    public void refreshOfflineMenuVisibility() {
        this.setItemEnabled(99027, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99027));

        this.setItemEnabled(99024, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99024));

        this.setItemEnabled(99038, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99038));

        this.setItemEnabled(99039, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99039));

        this.setItemEnabled(99025, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99025));

        this.setItemEnabled(99026, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99026));

        this.setItemEnabled(99023, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99023));

        this.setItemEnabled(99060, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99060));

        this.setItemEnabled(99028, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99028));

        this.setItemEnabled(99022, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99022));

        this.setItemEnabled(99029, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99029));

        this.setItemEnabled(99020, true);

        this.setItemEnabled(99021,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99021));

        this.setItemEnabled(99044, true);

        this.setItemEnabled(99030, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99030));

        this.setItemEnabled(99050, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99050));

        this.setItemEnabled(99031, true);

        this.setItemEnabled(99040, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99040));

        this.setItemEnabled(99032, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99032));

        this.setItemEnabled(99033, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99033));

        this.setItemEnabled(99063, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99063));

        this.setItemEnabled(99045, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99045));

        this.setItemEnabled(99046,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99046));

        this.setItemEnabled(99066,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99066));

        this.setItemEnabled(99062, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99062));

        this.setItemEnabled(99061,
                MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99061));

        this.setItemEnabled(99034, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99034));

        this.setItemEnabled(99042, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99042));

        this.setItemEnabled(99035, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99035));

        this.setItemEnabled(99036, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99036));

        this.setItemEnabled(99037, true);

        this.setItemEnabled(99051, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99051));

        this.setItemEnabled(99003, true);

        this.setItemEnabled(99013, MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_menu_99013));

        // The debug entry stays visible only for connection types 0 and 1
        if (NetworkHelper.ConnectionType.getType(MelnevexConfig.getInstance().getContext()) != 0
                && NetworkHelper.ConnectionType.getType(MelnevexConfig.getInstance().getContext()) != 1) {
            this.setItemEnabled(99019, false);
        } else {
            this.setItemEnabled(99019, true);
        }

        this.setItemEnabled(99043, false);
    }

    /**
     * Maps an id to its flag through an if-else chain. An id with no branch, such as 99065, 99057
     * or 99059, is ignored without error, and repeating an id just overwrites its flag. The value
     * takes effect when configureItemView next draws that row.
     */
    public void setItemEnabled(int itemId, boolean visible) {
        if (itemId == 99020) {
            this.visible99020 = visible;
        } else if (itemId == 99021) {
            this.visible99021 = visible;
        } else if (itemId == 99044) {
            this.visible99044 = visible;
        } else if (itemId == 99022) {
            this.visible99022 = visible;
        } else if (itemId == 99023) {
            this.visible99023 = visible;
        } else if (itemId == 99024) {
            this.visible99024 = visible;
        } else if (itemId == 99025) {
            this.visible99025 = visible;
        } else if (itemId == 99026) {
            this.visible99026 = visible;
        } else if (itemId == 99027) {
            this.visible99027 = visible;
        } else if (itemId == 99028) {
            this.visible99028 = visible;
        } else if (itemId == 99029) {
            this.visible99029 = visible;
        } else if (itemId == 99038) {
            this.visible99038 = visible;
        } else if (itemId == 99039) {
            this.visible99039 = visible;
        } else if (itemId == 99030) {
            this.visible99030 = visible;
        } else if (itemId == 99050) {
            this.visible99050 = visible;
        } else if (itemId == 99031) {
            this.visible99031 = visible;
        } else if (itemId == 99032) {
            this.visible99032 = visible;
        } else if (itemId == 99040) {
            this.visible99040 = visible;
        } else if (itemId == 99033) {
            this.visible99033 = visible;
        } else if (itemId == 99063) {
            this.visible99063 = visible;
        } else if (itemId == 99045) {
            this.visible99045 = visible;
        } else if (itemId == 99046) {
            this.visible99046 = visible;
        } else if (itemId == 99066) {
            this.visible99066 = visible;
        } else if (itemId == 99062) {
            this.visible99062 = visible;
        } else if (itemId == 99034) {
            this.visible99034 = visible;
        } else if (itemId == 99042) {
            this.visible99042 = visible;
        } else if (itemId == 99035) {
            this.visible99035 = visible;
        } else if (itemId == 99036) {
            this.visible99036 = visible;
        } else if (itemId == 99037) {
            this.visible99037 = visible;
        } else if (itemId == 99051) {
            this.visible99051 = visible;
        } else if (itemId == 99013) {
            this.visible99013 = visible;
        } else if (itemId == 99003) {
            this.visible99003 = visible;
        } else if (itemId == 99019) {
            this.visible99019 = visible;
        } else if (itemId == 99043) {
            this.visible99043 = visible;
        } else if (itemId == 99052) {
            this.visible99052 = visible;
        } else if (itemId == 99053) {
            this.visible99053 = visible;
        } else if (itemId == 99059) {
            this.visible99059 = visible;
        } else if (itemId == 99061) {
            this.visible99061 = visible;
        } else if (itemId == 99060) {
            this.visible99060 = visible;
        }
    }

    /**
     * Rebuilds every section and sets a new section adapter on drawerList on each call. The tabs
     * grid adapter and dialogItems are reused as they are, because createSidebarAdapter returns
     * early once menuAdapter exists.
     */
    public void buildMenu() {
        buildMenuList(hostActivity, drawerList, context);
    }

    public void notifyMenuItemsChanged() {
        itemAdapter.notifyDataSetChanged();
    }

    public void notifySectionsChanged() {
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the sections in order: account, profile, tabs, an untitled global section, shop, info
     * and more. Limited mode from the config singleton drops the profile, shop and info sections
     * and several global and misc entries. The info section also needs the show_info_section
     * resource. Being added here only creates a row; whether it is drawn still depends on its flag
     * in configureItemView.
     */
    private ListView buildMenuList(Activity activity, ListView listView, final Context menuContext) {

        List<MenuEntry> sectionAccountMenuList = new ArrayList<>();

        sectionAccountMenuList.add(new MenuEntry(99044,
                R.drawable.ic_menu_99044,
                R.drawable.ic_menu_99044_selected,
                R.string.label_99044, false)
        );

        sectionAccountMenuList.add(new MenuEntry(99021,
                R.drawable.ic_menu_99021,
                R.drawable.ic_menu_99021_selected,
                R.string.label_99021, false)
        );

        List<MenuEntry> sectionAccountProfileList = new ArrayList<>();

        sectionAccountProfileList.add(new MenuEntry(99053,
                R.drawable.ic_menu_99053,
                R.drawable.ic_menu_99053_selected,
                menuContext.getResources().getString(R.string.label_99053), false));

        sectionAccountProfileList.add(
                new MenuEntry(99059,
                        R.drawable.ic_menu_99059,
                        R.drawable.ic_menu_99059_selected,
                        context.getString(R.string.label_99059), false));

        // Holds one entry with id 0 and an empty label, so the tabs section has one row.
        // SettingsGridAdapter draws that row as the whole tab grid.
        List<MenuEntry> sectionBlankList = new ArrayList<>();
        sectionBlankList.add(new MenuEntry(0, R.drawable.ic_menu_tabs, R.drawable.ic_menu_tabs_selected, "", false));

        List<MenuEntry> sectionGlobalList = new ArrayList<>();

        // Each limited-mode check reads the config singleton again. Entries 99029, 99013 and 99003
        // are added in every mode.
        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99065,
                    R.drawable.ic_menu_99065,
                    R.drawable.ic_menu_99065_selected, R.string.title_99065, true));
        }

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99022,
                    R.drawable.ic_menu_99022, R.drawable.ic_menu_99022_selected, R.string.label_99022, false));
        }

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99023, R.drawable.ic_menu_99023, R.drawable.ic_menu_99023_selected, R.string.label_99023, false));
        }

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99028, R.drawable.ic_menu_99028, R.drawable.ic_menu_99028_selected, R.string.label_99028, false));
        }

        sectionGlobalList.add(new MenuEntry(99029, R.drawable.ic_menu_99029, R.drawable.ic_menu_99029_selected, R.string.label_99029, false));
        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99039, R.drawable.ic_menu_99039, R.drawable.ic_menu_99039_selected, R.string.label_99039, false));
        }

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionGlobalList.add(new MenuEntry(99038, R.drawable.ic_menu_99038, R.drawable.ic_menu_99038_selected, R.string.label_99038, false));
        }


        sectionGlobalList.add(new MenuEntry(99013, R.drawable.ic_menu_99013, -1, R.string.label_99013, true));
        sectionGlobalList.add(new MenuEntry(99003, R.drawable.ic_menu_99003, -1, R.string.label_99003, false));

        List<MenuEntry> sectionShopList = new ArrayList<>();
        sectionShopList.add(new MenuEntry(99030, R.drawable.ic_menu_99030, R.drawable.ic_menu_99030_selected, R.string.label_99030, false));

        List<MenuEntry> sectionInfoList = new ArrayList<>();

        sectionInfoList.add(new MenuEntry(99066, R.drawable.ic_menu_99066,
                menuContext.getResources().getString(R.string.label_99066), false));

        sectionInfoList.add(new MenuEntry(99034, R.drawable.ic_menu_99034,
                menuContext.getResources().getString(R.string.label_99034), false));
        sectionInfoList.add(new MenuEntry(99040, R.drawable.ic_menu_99040,
                menuContext.getResources().getString(R.string.label_99040), false));

        sectionInfoList.add(new MenuEntry(99046, R.drawable.ic_menu_99046,
                menuContext.getResources().getString(R.string.label_99046), false));

        sectionInfoList.add(new MenuEntry(99045, R.drawable.ic_menu_99045,
                menuContext.getResources().getString(R.string.label_99045), false));

        sectionInfoList.add(new MenuEntry(99033, R.drawable.ic_menu_99033,
                menuContext.getResources().getString(R.string.label_99033), false));

        sectionInfoList.add(new MenuEntry(99063, R.drawable.ic_menu_99063,
                menuContext.getResources().getString(R.string.label_99063), false));

        sectionInfoList.add(new MenuEntry(99032, R.drawable.ic_menu_99032,
                menuContext.getResources().getString(R.string.label_99032), false));

        sectionInfoList.add(new MenuEntry(99061, R.drawable.ic_menu_99061,
                menuContext.getResources().getString(R.string.label_99061),
                menuContext.getResources().getString(R.string.subtitle_99061),
                false));

        sectionInfoList.add(new MenuEntry(99062, R.drawable.ic_menu_99062,
                menuContext.getResources().getString(R.string.label_99062), false));


        List<MenuEntry> sectionMiscList = new ArrayList<>();

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            sectionMiscList.add(new MenuEntry(99042, R.drawable.ic_menu_99042, R.string.label_99042, false));
        }
        sectionMiscList.add(new MenuEntry(99035, R.drawable.ic_menu_99035, R.string.label_99035, false));
        sectionMiscList.add(new MenuEntry(99036, R.drawable.ic_menu_99036, R.string.label_99036, false));
        sectionMiscList.add(new MenuEntry(99037, R.drawable.ic_menu_99037, R.string.label_99037, false));
        sectionMiscList.add(new MenuEntry(99051, R.drawable.ic_menu_99051, R.string.label_99051, false));

        // The tester and debug rows exist only outside limited mode; whether they are drawn then
        // follows visible99043 and visible99019. Their labels are literal strings, not resources.
        if( !MelnevexConfig.getInstance().isLimitedMode() ) {
            sectionMiscList.add(new MenuEntry(99043, R.drawable.ic_menu_99037, "Internal Test", false));
        }

        if( !MelnevexConfig.getInstance().isLimitedMode() ) {
            sectionMiscList.add(new MenuEntry(99019, R.drawable.ic_menu_99037, "Debug", false));
        }

        // Each section gets its own adapter over its list. The list is captured by reference, so
        // later changes to it show on that adapter's next draw.
        ArrayAdapter<MenuEntry> sectionAccountMenuAdapter =
                createMenuAdapter(activity, sectionAccountMenuList);

        ArrayAdapter<MenuEntry> sectionAccountProfileListAdapter =
                createMenuAdapter(activity, sectionAccountProfileList);

        ArrayAdapter<MenuEntry> sectionGlobalListAdapter =
                createMenuAdapter(activity, sectionGlobalList);

        ArrayAdapter<MenuEntry> sectionShopListAdapter =
                createMenuAdapter(activity, sectionShopList);

        ArrayAdapter<MenuEntry> sectionInfoListAdapter =
                createMenuAdapter(activity, sectionInfoList);

        ArrayAdapter<MenuEntry> sectionMiscListAdapter =
                createMenuAdapter(activity, sectionMiscList);

        // Only the tabs section uses createSidebarAdapter. After the first build that method
        // ignores the list passed in and returns the existing grid adapter.
        ArrayAdapter<MenuEntry> sectionBlankListAdapter =
                createSidebarAdapter(activity, sectionBlankList);

        // Must run before any addSection call, because it creates the settingsAdapter those calls
        // add to. Otherwise sections would land on the previous adapter, or fail on null during
        // the first build.
        this.createSectionAdapter();
        settingsAdapter.addSection(R.string.section_account, sectionAccountMenuAdapter);

        if( !MelnevexConfig.getInstance().isLimitedMode() ) {
            settingsAdapter.addSection(R.string.section_profile, sectionAccountProfileListAdapter);
        }

        settingsAdapter.addSection(R.string.section_tabs, sectionBlankListAdapter);
        // Title resource 0 makes the title adapter hide the heading, so the global entries follow
        // the tab grid with no title row text.
        settingsAdapter.addSection(0, sectionGlobalListAdapter);

        if (!MelnevexConfig.getInstance().isLimitedMode()) {
            settingsAdapter.addSection(R.string.title_99022, sectionShopListAdapter);
        }

        if( MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_info_section) ) {
            if (!MelnevexConfig.getInstance().isLimitedMode()) {
                settingsAdapter.addSection(R.string.section_info, sectionInfoListAdapter);
            }
        }

        settingsAdapter.addSection(R.string.section_more, sectionMiscListAdapter);
        // The adapter goes onto the list passed in. buildMenu passes drawerList and ignores the
        // returned list.
        listView.setAdapter(settingsAdapter);

        return listView;
    }

    /**
     * Only stored; the header shows it on its next draw and hides the badge when the value equals
     * "0". A null value would throw at equals when the header is drawn.
     */
    public void setTopCounter(String counter) {
        this.topCounter = counter;
    }

    public String getTopCounter() {
        return this.topCounter;
    }

    /**
     * Normalises "-1" to "0", so that value also hides the bottom badge: "-1" is stored as "0",
     * and "4" as "4". The argument must not be null, because equals is called on it.
     */
    public void setBottomCounter(String bottomCounter) {
        if (bottomCounter.equals("-1")) {
            bottomCounter = "0";
        }
        this.bottomCounter = bottomCounter;
    }

    /**
     * Creates the section adapter whose title adapter draws headings from string resource ids.
     * Every getView inflates a new view without reusing convertView. Position 0 inflates the
     * profile header instead: it rebinds all header fields to it, wires its click listeners,
     * applies counters and logos, then fills it through updateProfile. Other positions inflate a
     * plain title row. Either way the title text comes from the section id, or is hidden when the
     * id is 0.
     */
    private void createSectionAdapter() {
        settingsAdapter = new SettingsSectionAdapter(hostActivity,
                new ArrayAdapter<Integer>(hostActivity, R.layout.item_menu_section) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v;

                        if (position == 0) {
                            v = View.inflate(getContext(), R.layout.item_menu_profile_header, null);

                            TextView counterTop = (TextView) v.findViewById(R.id.top_counter_text);
                            TextView counterBottom = (TextView) v.findViewById(R.id.bottom_counter_text);
                            guestText = (TextView) v.findViewById(R.id.guest_text);
                            avatarImage = (ImageView) v.findViewById(R.id.avatar_image);
                            nameText = (TextView) v.findViewById(R.id.name_text);
                            emailText = (TextView) v.findViewById(R.id.email_text);
                            balanceRow = v.findViewById(R.id.balance_row);
                            upgradeLayout = (LinearLayout) v.findViewById(R.id.upgrade_layout);

                            // The balance row starts hidden on each draw. updateLevelBadge,
                            // reached through updateProfile for non-guest users, may show it
                            // again.
                            balanceRow.setVisibility(View.GONE);

                            if( MelnevexConfig.getInstance().isLimitedMode() ) {
                                upgradeLayout.setVisibility(View.GONE);
                            } else {
                                upgradeLayout.setVisibility(View.VISIBLE);
                            }

                            upgradeText = (TextView) v.findViewById(R.id.upgrade_text);
                            // A tap on the subscription text closes the drawer now and opens
                            // membership with empty arguments after the delay.
                            upgradeText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getHandler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    FragmentTabListener.getInstance().getListener().openMembership("", "");
                                                }
                                            },
                                            MENU_CLICK_DELAY_MS
                                    );
                                    drawerLayout.closeDrawer(drawerList);
                                }
                            });

                            // Unlike the other header taps, this opens membership at once with
                            // null arguments and leaves the drawer open.
                            balanceRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentTabListener.getInstance().getListener().openMembership(null, null);
                                }
                            });

                            loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);
                            profileContainer = (RelativeLayout) v.findViewById(R.id.profile_container);
                            LinearLayout container = (LinearLayout) v.findViewById(R.id.profile_header_layout);
                            // The signed-in check runs after the delay, not at tap time. A
                            // signed-out session asks the callback for action 901. A signed-in one
                            // shows UserProfileDialog through fragmentActivity's support fragment
                            // manager under a fixed tag.
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getHandler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                                                        callback.onAction(901);
                                                    } else {
                                                        UserProfileDialog userProfileDialog = new UserProfileDialog(hostActivity, loginHelper, false);
                                                        userProfileDialog.show(fragmentActivity.getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
                                                    }
                                                }
                                            },
                                            MENU_CLICK_DELAY_MS
                                    );

                                    drawerLayout.closeDrawer(drawerList);
                                }
                            });

                            RelativeLayout logoLayout1 = (RelativeLayout) v.findViewById(R.id.logo_layout_one);
                            RelativeLayout logoLayout2 = (RelativeLayout) v.findViewById(R.id.logo_layout_two);

                            // Each logo is shown or hidden by its own boolean resource on every
                            // header draw.
                            if( MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_logo_one) ) {
                                logoLayout1.setVisibility(View.VISIBLE);
                            } else {
                                logoLayout1.setVisibility(View.GONE);
                            }

                            if( MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_logo_two)) {
                                logoLayout2.setVisibility(View.VISIBLE);
                            } else {
                                logoLayout2.setVisibility(View.GONE);
                            }

                            // Both logos share menuClickListener, which tells them apart by view
                            // id.
                            logoLayout1.setOnClickListener(menuClickListener);
                            logoLayout2.setOnClickListener(menuClickListener);

                            // Example: topCounter "0" hides the badge, while "3" shows "3". The
                            // text is set in both cases, so the view always holds the current
                            // value.
                            if (topCounter.equals("0")) {
                                counterTop.setVisibility(View.GONE);
                                counterTop.setText(topCounter);
                            } else {
                                counterTop.setVisibility(View.VISIBLE);
                                counterTop.setText(topCounter);
                            }

                            if (bottomCounter.equals("0")) {
                                counterBottom.setVisibility(View.GONE);
                                counterBottom.setText(bottomCounter);
                            } else {
                                counterBottom.setVisibility(View.VISIBLE);
                                counterBottom.setText(bottomCounter);
                            }

                            // Called last so updateProfile finds the fields just bound. Before
                            // this header exists, updateProfile returns early.
                            updateProfile();

                        } else {
                            v = View.inflate(getContext(), R.layout.item_menu_section, null);
                        }

                        // This also runs for the header, whose layout holds its own
                        // section_title_text and section_title_layout. Both are hidden when the
                        // section id is 0.
                        Integer section = getItem(position);
                        TextView title = (TextView) v.findViewById(R.id.section_title_text);

                        LinearLayout sectionTitle = (LinearLayout) v.findViewById(R.id.section_title_layout);
                        if (section != 0) {
                            title.setText(getContext().getString(section));
                        } else {
                            sectionTitle.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);
                        }

                        return v;
                    }
                });
    }

    /**
     * Fills the header from the session user. A user name equal to the literal "Guest" selects
     * guest mode: guest text shown, email hidden, name invisible but still laid out, profile
     * container hidden, email text set to "". Otherwise the name and email come from the profile,
     * and the banner and level badge are refreshed. The avatar is loaded separately: a
     * circle-cropped profile image when signed in with a non-empty URL, else the placeholder
     * drawable.
     */
    public void updateProfile() {
        if (guestText == null) {
            // The drawer header is not built yet: its getView calls updateProfile once it is.
            return;
        }
        String name = ObClientMeService.getInstance().getSession().getUser().getUserName();
        String profileName = "";
        if (name.equals("Guest")) {
            guestText.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.GONE);
            nameText.setVisibility(View.INVISIBLE);

            hideProfile();
        } else {
            showProfile();

            // The profile is checked separately for name and email. Without one, the name is blank
            // and hidden while the email view stays visible with an empty string.
            if (ObClientMeService.getInstance().getSession().getUser().getProfile() != null) {
                name = ObClientMeService.getInstance().getSession().getUser().getProfile().getDisplayName();
                nameText.setVisibility(View.VISIBLE);
            } else {
                name = "";
                nameText.setVisibility(View.INVISIBLE);
            }

            if (ObClientMeService.getInstance().getSession().getUser().getProfile() != null) {
                profileName = ObClientMeService.getInstance().getSession().getUser().getProfile().getEmail();
            }

            emailText.setVisibility(View.VISIBLE);
            guestText.setVisibility(View.GONE);

            updateUpgradeBanner();
            updateLevelBadge();
        }

        emailText.setText(profileName);
        nameText.setText(name);

        ProfileDetailInfo profile = ObClientMeService.getInstance().getSession().getUser().getProfileDetail();

        // This branch decides by isLoggedIn and the profile detail, not by the user name test
        // above.
        if (ObClientMeService.getInstance().getSession().isLoggedIn() && profile != null
                && profile.getProfileImageUrl() != null && !profile.getProfileImageUrl().isEmpty()) {

            Glide.with(avatarImage.getContext())
                    .load(profile.getProfileImageUrl())
                    .transform(new CircleTransform(avatarImage.getContext()))
                    .into(avatarImage);

        } else {
            Glide.with(avatarImage.getContext())
                    .load(R.drawable.avatar_placeholder)
                    .into(avatarImage);
        }
    }

    /**
     * Turns the user's numeric level and queued flag into balance row text through levelToLabel
     * and updateBalanceRow. The user's level info object must exist.
     */
    public void updateLevelBadge() {
        int level = ObClientMeService.getInstance().getSession().getUser().getLevelInfo().getLevel();
        boolean queue = ObClientMeService.getInstance().getSession().getUser().getLevelInfo().isQueued();
        String levelName = this.levelToLabel(level);
        this.updateBalanceRow(levelName, queue);
    }

    /**
     * Levels 1 and 2 both give the low label and level 3 gives the high one. Level 0 and any other
     * value give null, which updateBalanceRow treats as no level.
     */
    private String levelToLabel(int levelInt) {
        switch (levelInt) {
            case 0:
                return null;
            case 1:
                return this.context.getString(R.string.level_label_low);
            case 2:
                return this.context.getString(R.string.level_label_low);
            case 3:
                return this.context.getString(R.string.level_label_high);
        }
        return null;
    }

    /**
     * There are three outcomes. With no subscription info, the spinner runs and the text ends
     * hidden, because hideUpgrade undoes the VISIBLE set just before it. An unlimited subscription
     * hides the text and leaves the spinner alone. Any other subscription builds a message and
     * stops the spinner. With one day or less left, for example 0.5, that message is the expiring
     * string, a newline and the expiry date. With more, for example 5, it is prefix, space,
     * remaining-days text, space and the lowercased suffix.
     */
    private void updateUpgradeBanner() {
        SubscriptionInfo subscriptionInfo = ObClientMeService.getInstance().getSession().getUser().getSubscription();

        if (subscriptionInfo != null) {
            if (subscriptionInfo.isUnlimited()) {
                upgradeText.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                if (subscriptionInfo.getRemainingDays() <= 1.0f) {
                    builder.append(this.context.getString(R.string.subscription_expiring));
                    builder.append('\n');
                    builder.append(subscriptionInfo.getExpiryDate());
                } else {
                    builder.append(this.hostActivity.getString(R.string.subscription_remaining_prefix));
                    builder.append(" ");
                    builder.append(subscriptionInfo.getRemainingDaysText());
                    builder.append(" ");
                    builder.append(this.context.getString(R.string.subscription_remaining_suffix).toLowerCase());
                }
                showUpgradeText(builder.toString());
                upgradeText.setVisibility(View.VISIBLE);
                hideLoading();
            }
        } else {
            upgradeText.setVisibility(View.VISIBLE);
            showLoading();
            hideUpgrade();
        }
    }

    /**
     * Builds the balance text from the level label and the queued flag. Label and queued give
     * label, "+" and the queue label; label alone gives the label; queued alone gives the queue
     * label; neither hides the row and returns. Compact mode hides the row in every remaining
     * case. Example: level 3 and queued yields the high label, "+", then the queue label.
     */
    private void updateBalanceRow(String level, boolean queue) {
        boolean emptyLevel = TextUtils.isEmpty(level);
        StringBuilder balanceStr = new StringBuilder("");

        TextView balanceText = (TextView) balanceRow.findViewById(R.id.balance_text);

        if (!emptyLevel && queue) {
            balanceStr.append(level);
            balanceStr.append("+");
            balanceStr.append(this.context.getString(R.string.queue_label));
        } else if (!emptyLevel) {
            balanceStr.append(level);
        } else if (queue == false) {
            balanceRow.setVisibility(View.GONE);
            return;
        } else {
            balanceStr.append(this.context.getString(R.string.queue_label));
        }

        if( StorageManager.compactMode ) {
            balanceRow.setVisibility(View.GONE);
        } else {
            balanceText.setText(balanceStr.toString());
            balanceRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hideLoading also stops the indeterminate animation and showLoading starts it.
     * updateUpgradeBanner is their caller.
     */
    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        loadingBar.setIndeterminate(false);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setIndeterminate(true);
    }

    private void hideUpgrade() {
        upgradeText.setVisibility(View.GONE);
    }

    private void showUpgradeText(String text) {
        upgradeText.setVisibility(View.VISIBLE);
        upgradeText.setText(text);
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space in the header layout.
     */
    private void hideProfile() {
        profileContainer.setVisibility(View.INVISIBLE);
    }

    private void showProfile() {
        profileContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Applies one row's state. For an id with a flag, the row is made visible or gone by that
     * flag, and some ids also get a content description. 99021 and 99044 also show their info text
     * and send its taps to childItemClickListener, 99051 shows the language icon, and 99013 shows
     * a cart count. Any id without a branch, such as 99053 or 99059 in the profile section, is
     * always made visible. Finally the row gets the click state when its id equals selectedItemId.
     */
    private void configureItemView(SettingItemView settingItemView, int itemId) {
        if (itemId == 99020) {
            if (visible99020) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }
        } else if (itemId == 99021) {
            if (visible99021) {

                settingItemView.setVisibleItem();
                settingItemView.setShowInformation(true, context.getString(R.string.info_99021));
                settingItemView.setOnChildSettingItemClickListener( childItemClickListener );
                settingItemView.setContentDescription(context.getString(R.string.desc_99021));
            } else {

                settingItemView.setGoneItem();
            }

        } else if (itemId == 99044) {
            if (visible99044) {
                settingItemView.setVisibleItem();
                settingItemView.setShowInformation(true, context.getString(R.string.info_99044));

                settingItemView.setOnChildSettingItemClickListener(childItemClickListener);
                settingItemView.setContentDescription(context.getString(R.string.desc_99044));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99022) {
            if (visible99022) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99022));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99023) {
            if (visible99023) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99023));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99024) {

            if (visible99024) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99025) {

            if (visible99025) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99026) {

            if (visible99026) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99027) {

            if (visible99027) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99028) {

            if (visible99028) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99028));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99029) {
            if (visible99029) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99029));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99038) {
            if (visible99038) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99038));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99039) {
            if (visible99039) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99039));
            } else {
                settingItemView.setGoneItem();
            }
        } else if (itemId == 99030) {

            if (visible99030) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99030));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99050) {
            if (visible99050) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99050));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99031) {
            if (visible99031) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }
        } else if (itemId == 99040) {

            if (visible99040) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99032) {

            if (visible99032) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99032));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99033) {

            if (visible99033) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99033));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99063) {

            if (visible99063) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99063));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99045) {

            if (visible99045) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99045));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99046) {

            if (visible99046) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99046));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99066) {

            if (visible99066) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99066));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99062) {

            if (visible99062) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99062));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99034) {

            if (visible99034) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99042) {

            if (visible99042) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99042));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99035) {

            if (visible99035) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99035));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99036) {

            if (visible99036) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99036));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99037) {

            if (visible99037) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99037));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99051) {

            if (visible99051) {
                settingItemView.setVisibleItem();
                settingItemView.setLanguageIcon();
                settingItemView.setContentDescription(context.getString(R.string.desc_99051));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99003) {

            if (visible99003) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99003));
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99013) {

            if (visible99013) {
                settingItemView.setVisibleItem();
                settingItemView.setContentDescription(context.getString(R.string.desc_99013));
            } else {
                settingItemView.setGoneItem();
            }

            // Counts DiscountCache cart items on every draw, even when the row is gone. For
            // example, 2 items show "2", while 0 hides the counter.
            int counter = PaymentDiscountDialog.DiscountCache.getCartItems().size();

            if (counter != 0) {
                settingItemView.setCounter(String.valueOf(counter));
            } else {
                settingItemView.setHideCounter();
            }


        } else if (itemId == 99019) {

            if (visible99019) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99043) {

            if (visible99043) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }

        } else if (itemId == 99061) {
            if (visible99061) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }
        } else if (itemId == 99060) {
            if (visible99060) {
                settingItemView.setVisibleItem();
            } else {
                settingItemView.setGoneItem();
            }
        } else if (itemId == 99065) {
            // 99065 sets an empty counter when counter99065Enabled is set and never changes the
            // row's visibility, so the row keeps SettingItemView's initial state.
            if (counter99065Enabled) {
                settingItemView.setCounter("");
            }
        } else {
            settingItemView.setVisibleItem();
        }

        // Runs for every id, including those without a branch above.
        if (selectedItemId == itemId) {
            settingItemView.setVisibleCickState();
        } else {
            settingItemView.setGoneCickState();
        }
    }

    /**
     * Handles taps on the two header logos: logo two asks the callback for action 914 and logo one
     * for 915, each after the delay. The drawer closes immediately for any view this listener
     * receives, even one with neither id.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.logo_layout_two) {
                getHandler().postDelayed(
                        new Runnable() {
                            public void run() {
                                callback.onAction(914);
                            }
                        },
                        MENU_CLICK_DELAY_MS
                );
            } else if (v.getId() == R.id.logo_layout_one) {
                getHandler().postDelayed(
                        new Runnable() {
                            public void run() {
                                callback.onAction(915);
                            }
                        },
                        MENU_CLICK_DELAY_MS
                );
            }
            drawerLayout.closeDrawer(drawerList);
        }
    };

    /**
     * Only records the id. The highlight moves on the next row draw or grid bind.
     */
    public void setSelectedItemId(int postedItemId) {
        selectedItemId = postedItemId;
    }

    private SettingsCallback callback;
    /**
     * context, hostActivity, drawerLayout and drawerList are package-visible because
     * SettingsGridAdapter reads them too. hostActivity is cast to FragmentTabs there and in
     * handleMenuItem, so the host must be that type.
     */
    Context context;
    Activity hostActivity;

    /**
     * Created lazily by getHandler.
     */
    private Handler handler;

    DrawerLayout drawerLayout;

    ListView drawerList;


    /**
     * Makes the tab with id 99058 the only enabled one and selects it; GridItemHolder.bind needs
     * both before it styles a tab as selected. setNotifyOnChange(true) makes later list changes
     * through menuAdapter notify on their own. notifyDataSetInvalidated asks the drawer list to
     * redraw. buildMenu must have run first, since menuAdapter is null before.
     */
    public void selectSecondTab() {
        for (MenuItem2 e : this.dialogItems) {
            if (e.getId() == 99058) {
                e.setEnabled(true);
            } else {
                e.setEnabled(false);
            }
        }

        selectedItemId = 99058;
        menuAdapter.setNotifyOnChange(true);
        menuAdapter.notifyDataSetInvalidated();
    }

    /**
     * Same as selectSecondTab for id 99057. If show_tab_first is false no tab has that id, so
     * every tab ends disabled and none is styled selected.
     */
    public void selectFirstTab() {
        for (MenuItem2 e : this.dialogItems) {
            if (e.getId() == 99057) {
                e.setEnabled(true);
            } else {
                e.setEnabled(false);
            }
        }
        selectedItemId = 99057;
        menuAdapter.setNotifyOnChange(true);
        menuAdapter.notifyDataSetInvalidated();
    }


    /**
     * Stores the host, drawer and callbacks and wires the drawer right away. The menu itself is
     * not built until buildMenu is called.
     */
    public SettingsMenuFragment(Activity activity, Context c, DrawerLayout drawerLayout,
                                ListView drawerList, SettingsCallback callback,
                                BuffetSetting loginHelperListener, FragmentActivity fragmentActivity) {

        this.hostActivity = activity;
        this.drawerList = drawerList;
        this.drawerLayout = drawerLayout;
        this.context = c;
        this.callback = callback;
        this.loginHelper = loginHelperListener;
        this.fragmentActivity = fragmentActivity;

        this.setupDrawer();
    }


    /**
     * Shows an info snackbar for rows 99021 and 99044, and ignores null or empty text. Otherwise a
     * view_setting_info layout receives the text and a typeface loaded from assets on every tap,
     * and is shown as a custom snackbar anchored on the tapped view.
     */
    private SettingItemView.OnChildItemClickListener childItemClickListener = new SettingItemView.OnChildItemClickListener() {

        @Override
        public void onItemClick(View v, String text) {
            if (text == null || text.isEmpty()) {
                return;
            }

            View snackbarItem = LayoutInflater.from(context).inflate(R.layout.view_setting_info, null);
            TextView snackText = (TextView) snackbarItem.findViewById(R.id.info_text);
            snackText.setText(text);

            Typeface fontNorm = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            snackText.setTypeface(fontNorm);

            SnackbarBuilder builder = new SnackbarBuilder(v);
            builder.setCustomView(snackbarItem);
            builder.show();
        }
    };

    /**
     * Draws the shadow on the start edge and uses a transparent scrim. Each list tap closes the
     * drawer at once and calls handleMenuItem after the delay, with the parent and position
     * captured at tap time.
     */
    private void setupDrawer() {
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        this.drawerLayout.setScrimColor(Color.TRANSPARENT);

        this.drawerList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                        getHandler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        handleMenuItem(parent, position);
                                    }
                                },
                                MENU_CLICK_DELAY_MS);
                        drawerLayout.closeDrawer(drawerList);
                    }
                }
        );
    }

    /**
     * Creates the Handler on first use, bound to the calling thread's looper. Every shown caller
     * is a click handler, so posted actions run on the UI thread.
     */
    final Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Runs a tapped row's action by id. Ids 99020, 99044 and 99021 need a signed-in session;
     * otherwise a toast and the login screen appear and the selection stays unchanged. Page ids
     * set selectedItemId and the window title, then open a page through the tab listener with a
     * subtitle. Code ids pass a number to callback.onAction without changing the selection, and
     * info ids pass their label to callback.showContent. An id with no branch does nothing.
     */
    private void handleMenuItem(AdapterView<?> parent, int position) {

        // The cast expects the list item at this position to be a MenuEntry.
        MenuEntry menuItem = (MenuEntry) parent.getItemAtPosition(position);

        if (menuItem.getId() == 99020) {

            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                Toast.makeText(hostActivity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.loginHelper.showLogin(true);
                return;
            }

            selectedItemId = 99020;

            FragmentTabs.setTitle(context.getString(R.string.title_account));

            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99020),
                    hostActivity.getResources().getString(R.string.label_99044));
        } else if (menuItem.getId() == 99044) {

            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                Toast.makeText(hostActivity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.loginHelper.showLogin(true);
                return;
            }

            selectedItemId = 99044;

            FragmentTabs.setTitle(context.getString(R.string.title_account));

            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99044),
                    hostActivity.getResources().getString(R.string.page_99044));

        } else if (menuItem.getId() == 99021) {

            if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
                Toast.makeText(hostActivity, "Please Login first.", Toast.LENGTH_SHORT).show();
                this.loginHelper.showLogin(true);
                return;
            }

            selectedItemId = 99021;

            FragmentTabs.setTitle(context.getString(R.string.title_account));

            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99021),
                    hostActivity.getResources().getString(R.string.label_99021));

        } else if (menuItem.getId() == 99022) {
            // Ids 99022, 99060 and 99065 all send the same promotional-code screen name before
            // opening their page.
            this.trackScreen(this.getPromoTrackingPath());

            selectedItemId = 99022;
            FragmentTabs.setTitle(context.getString(R.string.title_99022));
            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99022),
                    hostActivity.getResources().getString(R.string.page_subtitle_default));

        } else if (menuItem.getId() == 99060) {
            this.trackScreen(this.getPromoTrackingPath());

            selectedItemId = 99060;
            FragmentTabs.setTitle(context.getString(R.string.title_99060));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99060),
                    hostActivity.getResources().getString(R.string.title_99060));

        } else if (menuItem.getId() == 99065) {

            this.trackScreen(this.getPromoTrackingPath());
            selectedItemId = 99065;
            FragmentTabs.setTitle(context.getString(R.string.title_99065));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99065),
                    hostActivity.getResources().getString(R.string.title_99065));

            // After opening 99065, the tabs are refreshed only if the host is not finishing and
            // AppPreferences reports active.
            if (hostActivity != null && !hostActivity.isFinishing()) {
                if (AppPreferences.isActive(hostActivity)) {
                    FragmentTabs activity_ = (FragmentTabs) hostActivity;

                    activity_.refreshTabs();
                }
            }

        } else if (menuItem.getId() == 99023) {

            selectedItemId = 99023;
            FragmentTabs.setTitle(context.getString(R.string.title_99023));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99023), "");

        } else if (menuItem.getId() == 99024) {

            selectedItemId = 99024;
            FragmentTabs.setTitle(context.getString(R.string.title_99024));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99024),
                    hostActivity.getResources().getString(R.string.page_subtitle_default));

        } else if (menuItem.getId() == 99025) {

            selectedItemId = 99025;
            FragmentTabs.setTitle(context.getString(R.string.title_99025));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99025),
                    hostActivity.getResources().getString(R.string.page_subtitle_default));

        } else if (menuItem.getId() == 99026) {

            selectedItemId = 99026;
            FragmentTabs.setTitle(context.getString(R.string.title_99026));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99026),
                    hostActivity.getResources().getString(R.string.page_subtitle_default));

        } else if (menuItem.getId() == 99027) {

            selectedItemId = 99027;
            FragmentTabs.setTitle(context.getString(R.string.title_99027));
            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99027),
                    hostActivity.getResources().getString(R.string.page_subtitle_default)
            );

        } else if (menuItem.getId() == 99028) {

            selectedItemId = 99028;
            FragmentTabs.setTitle(context.getString(R.string.title_99028));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99028), "");

        } else if (menuItem.getId() == 99029) {

            selectedItemId = 99029;
            FragmentTabs.setTitle(context.getString(R.string.title_99029));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99029), "");

        } else if (menuItem.getId() == 99038) {

            selectedItemId = 99038;
            FragmentTabs.setTitle(context.getString(R.string.title_99038));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99038), "");

        } else if (menuItem.getId() == 99039) {

            selectedItemId = 99039;
            FragmentTabs.setTitle(context.getString(R.string.title_99039));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99039), "");

        } else if (menuItem.getId() == 99030) {

            callback.onAction(909);
        } else if (menuItem.getId() == 99050) {

            callback.onAction(920);
        } else if (menuItem.getId() == 99031) {

            // 99031 only changes the selection and opens nothing.
            selectedItemId = 99031;
        } else if (menuItem.getId() == 99032) {
            callback.showContent(context.getResources().getString(R.string.label_99032));
        } else if (menuItem.getId() == 99040) {
            callback.showContent(context.getResources().getString(R.string.label_99040));
        } else if (menuItem.getId() == 99033) {
            callback.showContent(context.getResources().getString(R.string.label_99033));
        } else if (menuItem.getId() == 99063) {
            callback.showContent(context.getResources().getString(R.string.label_99063));
        } else if (menuItem.getId() == 99045) {
            callback.showContent(context.getResources().getString(R.string.label_99045));
        } else if (menuItem.getId() == 99046) {
            callback.showContent(context.getResources().getString(R.string.label_99046));
        } else if (menuItem.getId() == 99066) {
            callback.showContent(context.getResources().getString(R.string.label_99066));
        } else if (menuItem.getId() == 99062) {
            callback.showContent(context.getResources().getString(R.string.label_99062));
        } else if (menuItem.getId() == 99061) {
            FragmentTabListener.getInstance().getListener().openPage("courses_online", "");
        } else if (menuItem.getId() == 99034) {
            // Opens the URL from url_99034 in WebViewPageActivity with "url" and "title" extras.
            // The title is resolved through the application context.
            String pageUrl = hostActivity.getResources().getString(R.string.url_99034);
            Intent mainIntent = new Intent(hostActivity, WebViewPageActivity.class);
            mainIntent.putExtra("url", pageUrl);
            String title = hostActivity
                    .getApplicationContext()
                    .getResources()
                    .getString(R.string.label_99034);
            mainIntent.putExtra("title", title);

            hostActivity.startActivity(mainIntent);
        } else if (menuItem.getId() == 99042) {
            callback.onAction(918);
        } else if (menuItem.getId() == 99035) {
            this.trackScreen(this.getEmptyTrackingPath());

            // inAppSupport chooses between an in-app callback action (916 here, 917 for 99036) and
            // an external link taken from resources.
            if (StorageManager.inAppSupport) {
                callback.onAction(916);
            } else {
                callback.openExternalLink(hostActivity.getResources().getString(R.string.link_99035));
            }

        } else if (menuItem.getId() == 99036) {
            this.trackScreen(this.getSupportTrackingPath());

            if (StorageManager.inAppSupport) {
                callback.onAction(917);
            } else {
                callback.openExternalLink(hostActivity.getResources().getString(R.string.link_99036));
            }
        } else if (menuItem.getId() == 99037) {
            this.trackScreen(this.getSettingsTrackingPath());

            FragmentTabListener.getInstance().getListener().openSettings("");
        } else if (menuItem.getId() == 99051) {
            callback.onAction(921);

        } else if (menuItem.getId() == 99013) {
            callback.onAction(912);
        } else if (menuItem.getId() == 99019) {
            callback.onAction(911);
        } else if (menuItem.getId() == 99043) {

            selectedItemId = 99043;
            FragmentTabs.setTitle(context.getString(R.string.title_99043));
            FragmentTabListener.getInstance().getListener().openPage(
                    context.getResources().getString(R.string.page_99043),
                    hostActivity.getResources().getString(R.string.title_99043)
            );
        } else if (menuItem.getId() == 99003) {

            callback.onAction(907);

        } else if (menuItem.getId() == 99052) {

            selectedItemId = 99052;
            FragmentTabs.setTitle(context.getString(R.string.title_99052));
            FragmentTabListener.getInstance().getListener().openPage(context.getResources().getString(R.string.page_99052),
                    "");

        } else if (menuItem.getId() == 99053) {

            // 99053, 99055, 99059 and 99061 call tab listener methods directly without changing
            // selectedItemId.
            FragmentTabListener.getInstance().getListener().openShare();

        } else if (menuItem.getId() == 99055) {

            FragmentTabListener.getInstance().getListener().openLibrary(ContentType.MAGAZINE);

        } else if (menuItem.getId() == 99059) {

            FragmentTabListener.getInstance().getListener().openMembership("", "");

        }
    }

    /**
     * One flag per id, read by configureItemView and written by setItemEnabled. Most start true,
     * so their rows show before any refresh. visible99060, visible99061, visible99062 and
     * visible99063 start false, keeping those rows gone until a refresh enables them.
     */
    private boolean visible99020 = true;
    private boolean visible99021 = true;
    private boolean visible99022 = true;

    private boolean defaultVisible = true;
    private boolean defaultEnabled = true;
    private boolean defaultShown = true;
    private boolean defaultHidden;

    private boolean visible99023 = true;
    private boolean visible99024 = true;

    private boolean visible99025 = true;

    private boolean visible99026 = true;
    private boolean visible99027 = true;
    private boolean visible99028 = true;
    private boolean visible99029 = true;

    private boolean visible99039 = true;
    private boolean visible99040 = true;

    private boolean visible99013 = true;
    /**
     * Read only by the 99065 branch of configureItemView.
     */
    private boolean counter99065Enabled = true;

    private boolean visible99003 = true;

    private boolean visible99042 = true;

    private boolean visible99030 = true;
    private boolean visible99031 = true;
    private boolean visible99032 = true;
    private boolean visible99033 = true;

    private boolean visible99050 = true;

    private boolean visible99044 = true;
    private boolean visible99038 = true;
    private boolean visible99045 = true;


    private boolean visible99046 = true;

    private boolean visible99061;

    private boolean visible99060;

    private boolean visible99034 = true;
    private boolean visible99035 = true;
    private boolean visible99036 = true;
    private boolean visible99037 = true;
    private boolean visible99051 = true;
    private boolean visible99063;
    private boolean visible99066 = true;
    private boolean visible99062;

    private boolean visible99019 = true;


    private boolean visible99059;

    private boolean visible99043 = true;

    private boolean visible99052 = true;
    private boolean visible99053 = true;


    /**
     * Wraps one section list in an ArrayAdapter created with resource 0 and no backing items.
     * getCount, getItem and getView all go through the captured menuList, so the superclass
     * storage stays empty. Each call also stores the new adapter in itemAdapter.
     */
    private ArrayAdapter<MenuEntry> createMenuAdapter(Context context, final List<MenuEntry> menuList) {
        itemAdapter = new ArrayAdapter<MenuEntry>(context, 0) {

            @Override
            public MenuEntry getItem(int position) {
                return getItemAt(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new SettingItemView per call, ignoring convertView, so no state carries over
                // between rows. Info text is reset to hidden before configureItemView, which turns
                // it back on only for 99021 and 99044.
                SettingItemView settingItemView = new SettingItemView(getContext());
                settingItemView.setInfo(getItemAt(position));
                TextView titleView = (TextView) settingItemView.findViewById(R.id.setting_title_text);
                titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.setting_item_text));
                settingItemView.setShowInformation(false, "");

                configureItemView(settingItemView, menuList.get(position).getId());
                return settingItemView;
            }

            @Override
            public int getCount() {
                return menuList.size();
            }

            public MenuEntry getItemAt(int location) {
                return menuList.get(location);
            }
        };

        return itemAdapter;
    }

    public void notifyTabsChanged() {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the tabs grid adapter only once and returns it unchanged afterwards. As a result
     * dialogItems is not duplicated, and the tab labels keep their first-build values even if
     * compact mode changes later. Each tab enabled by resource adds one MenuItem2 that starts
     * disabled. firstTab becomes the grid's default label, which GridItemHolder compares with each
     * tab's label to pick the first-tab key and icon.
     */
    private ArrayAdapter<MenuEntry> createSidebarAdapter(Context context, final List<MenuEntry> menuList) {

        if (menuAdapter != null) {
            return menuAdapter;
        }

        Resources resources = hostActivity.getResources();

        String secondTab = resources.getString(R.string.tab_label_second);
        // Compact mode picks the alternative first-tab label. The same string then serves as the
        // default label, so the two always agree.
        String firstTab = resources.getString(StorageManager.compactMode ? R.string.tab_label_first_alt : R.string.tab_label_first);

        if (resources.getBoolean(R.bool.show_tab_first)) {
            dialogItems.add(new MenuItem2(firstTab, R.drawable.ic_tab_first, 99057, false));
        }

        if (resources.getBoolean(R.bool.show_tab_second)) {
            dialogItems.add(new MenuItem2(secondTab, R.drawable.ic_tab_second, 99058, false));
        }

        menuAdapter = new SettingsGridAdapter(
                this,
                context, R.layout.item_menu_tab_grid, R.id.tab_grid_text, menuList, firstTab, context, menuList);

        return menuAdapter;
    }

    public String getBottomCounter() {
        return this.bottomCounter;
    }

    /**
     * setBackground exists from API 16 (JELLY_BEAN) on; older versions fall back to
     * setBackgroundDrawable.
     */
    void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public void setIconResource(ImageView icon, int iconResId) {
        icon.setImageResource(iconResId);
    }

    /**
     * Tab entry for the grid: label, icon resource, id and an enabled flag that
     * GridItemHolder.bind requires before styling the tab as selected.
     */
    class MenuItem2 {
        private String label;
        private Integer icon;
        private Integer id;

        private boolean enabled;

        public MenuItem2(String label, Integer icon, Integer mMenuId, boolean enabled) {
            this.label = label;
            this.icon = icon;
            this.id = mMenuId;
            this.enabled = enabled;
        }

        public void setEnabled(boolean visible) {
            enabled = visible;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Unboxes the Integer id. The entries built in createSidebarAdapter always pass a number.
         */
        public int getId() {
            return id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIcon(Integer icon) {
            this.icon = icon;
        }

        public Integer getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Needs the application to be an AnalyticsApplication. Sets the screen name on the app
     * tracker, where it stays for later hits, and sends one screen-view hit.
     */
    private void trackScreen(String name) {
        AnalyticsApplication application = (AnalyticsApplication) this.hostActivity.getApplication();
        Tracker googleAnalyticsTracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        googleAnalyticsTracker.setScreenName(name);
        googleAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Used for 99035; the empty name is sent as it is.
     */
    private String getEmptyTrackingPath() {
        return "";
    }

    private String getSupportTrackingPath() {
        return "support";
    }

    private String getSettingsTrackingPath() {
        return "settings";
    }

    private String getPromoTrackingPath() {
        return "promotional-code";
    }

}
