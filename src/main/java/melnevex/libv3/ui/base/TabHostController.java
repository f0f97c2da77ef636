package melnevex.libv3.ui.base;

/**
 * The store-mode tab host FragmentTabs.getTabHost() hands to the settings grid: position 0 is the
 * a la carte store, 1 the buffet store. The toolbar switch (ObSwitchCompat) is it.
 */
public interface TabHostController {

    void setCurrentTab(int position);
}
