package melnevex.libv3.ui.base;

/**
 * What the drawer (SettingsMenuFragment) asks of its host: an action code (901 sign in ... 921
 * language), a static info page by its label, or an outside link. FragmentTabs implements it.
 */
public interface SettingsCallback {

    void onAction(int action);

    void showContent(String label);

    void openExternalLink(String url);
}
