/*
 * Lists the devices registered to an account and lets the user remove any device except the one
 * whose local id equals StorageManager.userToken. It reports through DismissListener whether a
 * removal was confirmed. onStart attaches the observe manager, checks login and connectivity,
 * chooses the signed-in user or a session given through setUser, and calls loadDevices; onStop
 * releases the manager. loadDevices and removeDevice both go through ApiClient's user API, and
 * their callbacks update the progress bar, empty text and adapter. setUser must be called before
 * onStart for the supplied session to be used.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Observable;

import com.app.AppConstants;

import logging.Logger;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.device.DeviceInfo;
import melnevex.lib.ookbeeme.service.userapi.device.DeviceInfoResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.lib.v3.prefs.ActivityUtils;

public class DeviceListDialog extends BaseAnalyticsFragment {
	private ListView deviceList;
	private View contentView;
	private FrameLayout container;
	/**
	 * Static, so newInstance sets it for the whole class, and every instance reads the value from
	 * the latest call.
	 */
	private static boolean showHeader;
	private ServiceObserveManager deviceService = new ServiceObserveManager();
	private ProgressBar progressBar;
	private TextView emptyText, headerText;
	private ImageView closeButton;
	private AuthSession user;
	/**
	 * Set together with user in setUser. When true, loading and removal use that session instead
	 * of the signed-in user's.
	 */
	private boolean useCustomUser;
	private DismissListener dismissListener;
	/**
	 * Becomes true once the server answers true to any removal and is not reset afterwards.
	 * onDismiss passes it to the listener.
	 */
	private boolean devicesChanged;

	public void setUser(AuthSession user) {
		useCustomUser = true;
		this.user = user;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// After the first call the existing wrapper is returned, so bindViews runs once per
		// instance.
		if (this.container != null) return this.container;
		int layoutId = AppResources.LayoutIds.fragment_device_list;
		contentView = inflater.inflate(layoutId, container, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.container = new FrameLayout(getActivity());
		this.container.setLayoutParams(params);
		contentView.setClickable(true);
		bindViews(contentView);
		this.container.addView(contentView);
		return this.container;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		// With audio disabled a dedicated dialog theme is used. Otherwise the fragment's theme is
		// used and the title feature is removed, which has to be requested before the window gets
		// its content.
		if (!AppConstants.isAudioEnabled) {
			dialog = new Dialog(getActivity(), AppResources.StyleIds.device_list_dialog_theme);
		} else {
			dialog = new Dialog(getActivity(), getTheme());
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.dialog_animation;
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		sendScreenView();
		deviceService.attach(getActivity());

		boolean loggedIn = ObClientMeService.getInstance().getCurrentUser().isLoggedIn();
		// With no session from setUser, a signed-out user only sees the spinner hidden. A session
		// given through setUser lets the list load even when nobody is signed in.
		if (!useCustomUser && !loggedIn) {
			progressBar.setVisibility(View.GONE);
			return;
		}

		// When offline only a toast is shown, and the progress bar keeps its state.
		if (!NetworkUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
			return;
		}

		UserContext<UserSession> activeUsertemp = ObClientMeService.getInstance().getCurrentUser();
		// Wrap the supplied session in its own user context
		if (useCustomUser) {
			user.setUserId(-2);
			UserInfo account = new UserInfo("ManageUser");
			activeUsertemp = new UserContext<UserSession>(account, user);
			activeUsertemp.setClientInfo(ObClientMeService.getInstance().getAppConfig().getClientInfo());
			user.renewExpiry();
			account.setAuthSession(user);
		}
		deviceService.setAccountHolder(activeUsertemp);
		loadDevices();
	}

	public static DeviceListDialog newInstance(boolean showHeader) {
		DeviceListDialog fragment = new DeviceListDialog();
		// Only the class-wide header flag is set, so nothing else is stored on the new instance.
		DeviceListDialog.showHeader = showHeader;
		return fragment;

	}

	private void loadDevices() {
		// The session is chosen the same way as in removeDevice, so listing and removal act on the
		// same account.
		AuthSession user = ObClientMeService.getInstance().getCurrentUser().getAccount().getAuthSession();
		if (useCustomUser) {
			user = this.user;
		}
		// onComplete and onCachingBody render a response the same way. If both fire, the later one
		// replaces the adapter.
		ApiClient.getInstance().getUserApi().getDevices(user, user.getAccessToken(), new RequestListener() {

			@Override
			public void onComplete(Object info) {
				handleDevices((DeviceInfoResponse) info);
			}

			@Override
			public void onCachingBody(Object info) {
				handleCachedDevices((DeviceInfoResponse) info);
			}

			public void handleCachedDevices(DeviceInfoResponse info) {
				// A null or empty list shows the empty text, but an adapter is still set.
				// createAdapter reports zero rows for a null list.
				if (info.getData().getList() == null || info.getData().getList().size() == 0) {
					progressBar.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				}
				deviceList.setAdapter(createAdapter(info.getData().getList()));
				progressBar.setVisibility(View.GONE);

				if (ObClientMeService.getInstance().getCurrentUser().getAccount().getProfile() != null) {
					headerText.setVisibility(View.GONE);
				} else if (showHeader) {
					headerText.setVisibility(View.GONE);
				} else {
					headerText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				progressBar.setVisibility(View.GONE);
				// With a null errorInfo only the spinner is hidden, and no message is shown.
				if (errorInfo != null) {
					String error = errorInfo.getMessage();
					DialogHelper.showMessage(getActivity(), errorInfo.getMessage(), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onTokenExpired(String message) {
				progressBar.setVisibility(View.GONE);
				DialogHelper.showMessage(getActivity(), message, Toast.LENGTH_LONG);
			}

			public void handleDevices(DeviceInfoResponse info) {
				if (info.getData().getList() == null || info.getData().getList().size() == 0) {
					progressBar.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				}
				deviceList.setAdapter(createAdapter(info.getData().getList()));
				progressBar.setVisibility(View.GONE);

				if (ObClientMeService.getInstance().getCurrentUser().getAccount().getProfile() != null) {
					headerText.setVisibility(View.GONE);
				} else if (showHeader) {
					headerText.setVisibility(View.GONE);
				} else {
					headerText.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onStop() {
		deviceService.release();
		super.onStop();
	}

	private void bindViews(View contentView) {
		RelativeLayout titleBar = (RelativeLayout) contentView.findViewById(AppResources.ViewIds.device_list_title_bar);
		// The title bar is shown only when the flag is set. Otherwise it keeps the visibility
		// given in the layout.
		if (showHeader) {
			titleBar.setVisibility(View.VISIBLE);
		}
		deviceList = (ListView) contentView.findViewById(AppResources.ViewIds.device_list);
		emptyText = (TextView) contentView.findViewById(AppResources.ViewIds.device_list_empty_text);
		progressBar = (ProgressBar) contentView.findViewById(AppResources.ViewIds.device_list_progress);
		headerText = (TextView) contentView.findViewById(AppResources.ViewIds.device_list_header_text);

		closeButton = (ImageView) contentView.findViewById(AppResources.ViewIds.device_list_close_button);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The adapter works on the given list directly. Confirmed removals delete from that same list,
	 * and notifyDataSetChanged redraws the rows. Resource id 0 is passed because getView inflates
	 * item_device itself.
	 */
	private ArrayAdapter<DeviceInfo> createAdapter(final List<DeviceInfo> list) {
		ArrayAdapter<DeviceInfo> adapter = new ArrayAdapter<DeviceInfo>(getActivity(), 0) {

			@Override
			public int getCount() {
				// A null list gives zero rows, so no getDevice call reaches the null list.
				return list == null ? 0 : list.size();
			}

			@Override
			public DeviceInfo getItem(int position) {
				return getDevice(position);
			}

			public DeviceInfo getDevice(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// A recycled row is reused as is. Every field below is set again so no data from a
				// previous device remains.
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					int layoutResource = AppResources.LayoutIds.item_device;
					view = inflater.inflate(layoutResource, null);
				}
				final DeviceInfo deviceInfo = getDevice(position);
				TextView platform = (TextView) view.findViewById(AppResources.ViewIds.device_platform);
				TextView version = (TextView) view.findViewById(AppResources.ViewIds.device_version);
				TextView time = (TextView) view.findViewById(AppResources.ViewIds.device_time);
				TextView machine = (TextView) view.findViewById(AppResources.ViewIds.device_machine_id);
				if (deviceInfo.getDevicePlatform() == null) {
					platform.setText("null");
				} else {
					platform.setText(deviceInfo.getDevicePlatform());
				}
				// INVISIBLE hides the version and time but keeps their space in the row.
				version.setVisibility(View.INVISIBLE);
				time.setVisibility(View.INVISIBLE);

				machine.setText(deviceInfo.getDeviceLocalIdText());

				ImageView removeDeviceBtn = (ImageView) view.findViewById(AppResources.ViewIds.device_remove_button);
				Logger.debug("ID", "localID " + deviceInfo.getDeviceLocalIdText());
				Logger.debug("ID", "MatchineID " + StorageManager.userToken);
				// The current device cannot be removed
				if (deviceInfo.getDeviceLocalIdText().equals(StorageManager.userToken)) {
					removeDeviceBtn.setVisibility(View.GONE);
				} else {
					removeDeviceBtn.setVisibility(View.VISIBLE);
				}
				// The listener is attached again on every bind, so a recycled row always targets
				// the device it now shows.
				removeDeviceBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Resources res = ActivityUtils.getResources(getActivity());
						AlertDialogUtil.show(getActivity(), true, res.getString(AppResources.StringIds.remove_device_title), res.getString(AppResources.StringIds.remove_device_message), res.getString(AppResources.StringIds.remove_device_confirm), res.getString(AppResources.StringIds.remove_device_cancel), true, true, new AlertDialogUtil.DialogButtonListener() {
							@Override
							public void onConfirm() {
								// The row is dropped locally before the server call, so it
								// disappears at once. For example, with three devices, confirming
								// one leaves two rows. If the server call fails, the list is
								// fetched again and redrawn.
								list.remove(deviceInfo);
								removeDevice(deviceInfo);
								// Removing the last device shows the empty text right away.
								if (list.size() == 0) {
									emptyText.setVisibility(View.VISIBLE);

								}
								getAnalyticsTracker().trackDeviceRemoved(deviceInfo.getDeviceId());
								notifyDataSetChanged();
							}
						}, null);
					}
				});
				return view;
			}
		};
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
		return adapter;
	}

	/**
	 * On an error or token expiry the list is loaded again from the server. The local list has
	 * already dropped the device either way.
	 */
	private void removeDevice(DeviceInfo info) {
		// The session is chosen the same way as in loadDevices. The device is identified by its
		// class and local id.
		AuthSession user = ObClientMeService.getInstance().getCurrentUser().getAccount().getAuthSession();
		if (useCustomUser) {
			user = this.user;
		}
		ApiClient.getInstance().getUserApi().removeDevice(user, user.getAccessToken(), info.getDeviceClass(), info.getDeviceLocalId(), new RequestListener() {
			@Override
			public void onComplete(Object response) {
				handleComplete((Boolean) response);
			}

			@Override
			public void onCachingBody(Object response) {
				handleCached((Boolean) response);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				DialogHelper.showMessage(getActivity(), errorInfo.getMessage(), Toast.LENGTH_LONG);
				// The empty text is hidden before the reload, so handleDevices shows it again only
				// if the reloaded list is empty.
				emptyText.setVisibility(View.GONE);
				loadDevices();
			}

			@Override
			public void onTokenExpired(String message) {
				emptyText.setVisibility(View.GONE);
				loadDevices();
			}

			public void handleCached(Boolean response) {
				// Only a true answer sets the flag; a false answer leaves it unchanged.
				if (response == true) {
					devicesChanged = true;
				}
			}

			public void handleComplete(Boolean response) {
				if (response == true) {
					devicesChanged = true;
				}
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is optional; without one the dismissal is not reported.
		if (dismissListener != null) {
			dismissListener.onDismissed(devicesChanged);
		}
	}

	@Override
	protected String getScreenName() {
		return "registered-devices";
	}

	@Override
	protected void setupTracking() {

	}


	/**
	 * Receives true if the server confirmed at least one removal while the dialog was open.
	 */
	public interface DismissListener {
		void onDismissed(boolean devicesChanged);
	}
}
