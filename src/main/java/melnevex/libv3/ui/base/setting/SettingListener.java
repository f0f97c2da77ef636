package melnevex.libv3.ui.base.setting;

/**
 * Told by the profile screen (UserProfileDialog) when it is shown embedded in a host page and the
 * user asks to close it; a profile shown as a dialog closes itself instead.
 */
public interface SettingListener {

    void onCloseRequested();
}
