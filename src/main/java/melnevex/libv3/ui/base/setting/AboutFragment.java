/*
 * Builds an about screen with the app label, a "name (code)" version string and a description,
 * plus two rows that each open an ACTION_VIEW intent on the store URL string. The inflated layout
 * is wrapped in a new full-size FrameLayout kept in a field, so any later onCreateView call
 * returns that same wrapper without inflating again. onStart reports a screen view and an
 * about-screen event every time the fragment starts.
 */
package melnevex.libv3.ui.base.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Observable;

import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.AppResources;
import melnevex.lib.v3.prefs.ActivityUtils;

public class AboutFragment extends BaseAnalyticsFragment {
	private FrameLayout container;
	private View rootView;
	private TextView appNameText;
	private TextView versionText;
	private RelativeLayout rateRow;
	private RelativeLayout policyRow;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// After the first call the wrapper built earlier is returned, so the texts and click
		// listeners are set up once per fragment instance.
		if (this.container != null) {
			return this.container;
		}
		rootView = inflater.inflate(AppResources.LayoutIds.fragment_about, container, false);
		appNameText = (TextView) rootView.findViewById(AppResources.ViewIds.about_app_name);
		versionText = (TextView) rootView.findViewById(AppResources.ViewIds.about_version);
		rateRow = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.about_rate_row);
		policyRow = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.about_policy_row);

		rateRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The store URL is read from resources through ActivityUtils and parsed into the
				// intent's data URI.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityUtils.getString(getActivity(), AppResources.StringIds.store_url)));
				startActivity(goToMarket);
			}
		});

		policyRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(ActivityUtils.getString(getActivity(), AppResources.StringIds.store_url)));
				startActivity(goToMarket);
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		appNameText.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
		// The version stays empty if the package lookup fails, so the field shows blank text
		// instead of failing. For example, versionName "2.1" with versionCode 45 gives "2.1 (45)".
		String version = "";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			version = pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText(version);
		((TextView) rootView.findViewById(AppResources.ViewIds.about_description_text)).setText(AppResources.StringIds.about_description);

		this.container = new FrameLayout(getActivity());
		this.container.setLayoutParams(params);
		// A clickable root consumes taps, so they do not fall through to views beneath this
		// screen.
		rootView.setClickable(true);
		this.container.setLayoutParams(params);
		this.container.addView(rootView);
		return this.container;
	}

	@Override
	public void onStart() {
		super.onStart();
		sendScreenView();
		this.getAnalyticsTracker().trackAboutScreen();
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	protected String getScreenName() {
		return "about";
	}

	@Override
	protected void setupTracking() {

	}

}
