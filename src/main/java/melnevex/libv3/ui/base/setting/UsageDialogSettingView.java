/*
 * Supplies the widgets of the usage setting dialog through the UsageSettingLayout interface, so
 * callers can set them up without knowing the layout ids. The constructor inflates the layout into
 * this LinearLayout. Every getter looks its widget up by id on each call instead of caching it,
 * and the class keeps no state of its own.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import melnevex.lib.v3.setting.UsageSettingLayout;
import melnevex.libv3.AppResources;

public class UsageDialogSettingView extends LinearLayout implements UsageSettingLayout {


	public UsageDialogSettingView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view is what lets the getters below find the widgets with findViewById
		// on this view.
		inflater.inflate(AppResources.LayoutIds.view_usage_dialog_setting, this, true);
	}

	@Override
	public TextView getTitleTextView() {
		// Each getter searches the view tree on every call, so callers that use a widget often can
		// keep the result. If the layout lacks the id the result is null, and a widget of another
		// type throws ClassCastException at the cast.
		return (TextView) findViewById(AppResources.ViewIds.usage_title);
	}

	@Override
	public TextView getDescriptionTextView() {
		return (TextView) findViewById(AppResources.ViewIds.usage_description);
	}

	@Override
	public TextView getValueTextView() {
		return (TextView) findViewById(AppResources.ViewIds.usage_value);
	}

	@Override
	public TextView getStatusTextView() {
		return (TextView) findViewById(AppResources.ViewIds.usage_status);
	}

	@Override
	public View getRootView() {
		// This overrides View.getRootView, so any caller gets this layout itself rather than the
		// top of the window's view tree.
		return this;
	}

	@Override
	public SeekBar getPrimarySeekBar() {
		return (SeekBar) findViewById(AppResources.ViewIds.usage_primary_seek_bar);
	}

	@Override
	public SeekBar getSecondarySeekBar() {
		return (SeekBar) findViewById(AppResources.ViewIds.usage_secondary_seek_bar);
	}

	@Override
	public LinearLayout getOptionsLayout() {
		return (LinearLayout) findViewById(AppResources.ViewIds.usage_options_layout);
	}

	@Override
	public SwitchCompat getPrimarySwitch() {
		return (SwitchCompat) findViewById(AppResources.ViewIds.usage_primary_switch);
	}

	@Override
	public SwitchCompat getSecondarySwitch() {
		return (SwitchCompat) findViewById(AppResources.ViewIds.usage_secondary_switch);
	}

	@Override
	public Button getActionButton() {
		return (Button) findViewById(AppResources.ViewIds.usage_action_button);
	}

	@Override
	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(AppResources.ViewIds.usage_progress_bar);
	}

	@Override
	public Spinner getSpinner() {
		return (Spinner) findViewById(AppResources.ViewIds.usage_spinner);
	}

	@Override
	public LinearLayout getExtraOptionsLayout() {
		return (LinearLayout) findViewById(AppResources.ViewIds.usage_extra_options_layout);
	}
}
