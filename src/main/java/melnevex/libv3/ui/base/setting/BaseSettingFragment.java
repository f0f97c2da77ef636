package melnevex.libv3.ui.base.setting;

import androidx.fragment.app.Fragment;

/**
 * Base of the drawer's settings menu (SettingsMenuFragment). The menu builds its own views into the
 * drawer list it is given, so this base adds nothing to the Fragment it is.
 */
public abstract class BaseSettingFragment extends Fragment {
}
