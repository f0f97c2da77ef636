package melnevex.lib.v3.ui.listener;

/**
 * Told when the user changed their profile picture (its new address) or name.
 */
public interface ProfileChangeListener {
    void onAvatarChanged(String url);

    void onNameChanged();
}
