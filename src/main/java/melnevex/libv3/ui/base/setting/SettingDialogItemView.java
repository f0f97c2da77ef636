/*
 * A settings dialog row that inflates its layout into itself and finds its title, detail, subtitle
 * and submenu views once in the constructor. setInfo copies the three texts from a SettingItem.
 * The other methods only switch the visibility of the detail text and the submenu icon.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.AppResources;

public class SettingDialogItemView extends LinearLayout {

	private TextView titleView;
	private TextView detailView;
	private TextView subtitleView;
	private ImageView submenuView;

	public SettingDialogItemView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because attachToRoot is true, this LinearLayout becomes the parent, so bindViews can
		// find the children on itself.
		inflater.inflate(AppResources.LayoutIds.view_setting_dialog_item, this, true);
		bindViews();
	}

	private void bindViews() {
		this.titleView = (TextView) findViewById(AppResources.ViewIds.setting_item_title);
		this.detailView = (TextView) findViewById(AppResources.ViewIds.setting_item_detail);
		this.subtitleView = (TextView) findViewById(AppResources.ViewIds.setting_item_subtitle);
		this.submenuView = (ImageView) findViewById(AppResources.ViewIds.setting_item_submenu);

	}

	public void setInfo(SettingItem item) {
		titleView.setText(item.getTitle());
		detailView.setText(item.getDetail());
		subtitleView.setText(item.getSubtitle());
	}

	/**
	 * setGoneDatil and setGoneInfo both hide the same detail view, and the two visible setters
	 * both show it.
	 */
	public void setGoneDatil() {
		detailView.setVisibility(View.GONE);
	}

	public void setVisibleDatil() {
		detailView.setVisibility(View.VISIBLE);
	}

	public void setVisibleSubMenu() {
		submenuView.setVisibility(View.VISIBLE);
	}

	public void setGoneSubmenu() {
		// INVISIBLE keeps the icon's space, so the row layout does not shift when the icon is
		// hidden.
		submenuView.setVisibility(View.INVISIBLE);
	}

	public void setGoneInfo() {
		detailView.setVisibility(View.GONE);
	}

	public void setVisibleInfo() {
		detailView.setVisibility(View.VISIBLE);
	}
}
