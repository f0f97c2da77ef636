package melnevex.libv3.ui.base.setting;

import melnevex.libv3.ui.base.shop.BuffetSetting;

/**
 * Holds the shell's BuffetSetting so that views and dialogs outside FragmentTabs can reach it:
 * FragmentTabs registers its fragmentFactory with setListener at start, AutoDownloadService registers
 * its own with setBuffetSetting only while none is set. Every accessor returns that one callback.
 */
public class FragmentTabListener {

    private static FragmentTabListener instance;
    private BuffetSetting listener;

    public static synchronized FragmentTabListener getInstance() {
        if (instance == null) {
            instance = new FragmentTabListener();
        }
        return instance;
    }

    public void setListener(BuffetSetting listener) {
        this.listener = listener;
    }

    public void setBuffetSetting(BuffetSetting listener) {
        this.listener = listener;
    }

    public BuffetSetting getListener() { return listener; }
    public BuffetSetting getBuffetSetting() { return listener; }
    public BuffetSetting getCallback() { return listener; }
    public BuffetSetting getController() { return listener; }
    public BuffetSetting getHandler() { return listener; }
    public BuffetSetting getHost() { return listener; }
    public BuffetSetting getLoginHandler() { return listener; }
    public BuffetSetting getLoginNavigator() { return listener; }
    public BuffetSetting getPopupPainter() { return listener; }
    public BuffetSetting getSettings() { return listener; }
    public BuffetSetting getState() { return listener; }
    public BuffetSetting getTabCallback() { return listener; }
    public BuffetSetting getTabController() { return listener; }
    public BuffetSetting getTabListener() { return listener; }
    public BuffetSetting getTabManager() { return listener; }
    public BuffetSetting getTabState() { return listener; }
}
