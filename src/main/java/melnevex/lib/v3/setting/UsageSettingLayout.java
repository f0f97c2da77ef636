/*
 * Lets setting code reach the widgets of one usage row through getters, without knowing how the
 * row was built. The interface holds no state and only hands back views, so each implementer
 * decides where every view comes from.
 */
package melnevex.lib.v3.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The views of one storage/usage setting row, as the setting screens fill them in.
 */
public interface UsageSettingLayout {
    TextView getTitleTextView();

    TextView getDescriptionTextView();

    TextView getValueTextView();

    TextView getStatusTextView();

    View getRootView();

    SeekBar getPrimarySeekBar();

    SeekBar getSecondarySeekBar();

    LinearLayout getOptionsLayout();

    /**
     * SwitchCompat is the AndroidX switch class, so an implementer must return that type and not a
     * platform android.widget.Switch.
     */
    SwitchCompat getPrimarySwitch();

    SwitchCompat getSecondarySwitch();

    Button getActionButton();

    ProgressBar getProgressBar();

    Spinner getSpinner();

    LinearLayout getExtraOptionsLayout();
}
