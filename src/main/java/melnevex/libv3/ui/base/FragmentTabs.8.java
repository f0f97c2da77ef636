package melnevex.libv3.ui.base;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import com.app.AppConstants;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.DeviceUtils;
import melnevex.lib.PrefsProvider;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.message.MessageDialog;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.AlertDialogUtil.DialogButtonListener;
import melnevex.lib.ui.dialog.AlertDialogUtil.DialogDismissListener;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.BillingHelper;
import melnevex.libv3.BillingHelper.Action;
import melnevex.libv3.BillingHelper.BuffetNavigationListener;
import melnevex.libv3.R;
import melnevex.libv3.callback.AccountListener;
import melnevex.libv3.callback.ActionCallback;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.ForgotPasswordDialog;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;
import melnevex.libv3.ui.base.dialog.RegisterDialog;
import melnevex.libv3.ui.base.dialog.SpecialCodeDialog;
import melnevex.libv3.ui.base.setting.QuickSettingDialog;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.ui.base.audiodownload.ReadingTabFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.utilities.ActivityUtils;
import melnevex.libv3.utilities.MessageHelper;
import melnevex.libv3.utilities.SettingsActivity;

// Tab host activity: the tab-title stack, payment and sign-in flows,
// and the dialogs and menu actions it opens.
public class FragmentTabs extends ObAppCompatActivity implements Observer
{

	private static final int DEFAULT_TAB = 0;
	public static final int REQUEST_CODE = 1122;
	public static final String PROPERTY_REG_ID = "registration_id";

	private boolean freemiumShown;

	/**
	 * These fields are static, so the title stack and the views outlive a single activity
	 * instance. The static title methods need the views assigned before they are called.
	 */
	static private ArrayList<String> historyStack = new ArrayList<>();
	static private String currentTitle = "";
	public static String currentTabTag;
	private BottomBarManager.NavTab currentNavTab;
	private CoordinatorLayout coordinatorLayout;
	public static String accessToken;
	private boolean isPendingLogin;

	public static boolean active;
	private BillingHelper billingHelper;
	private FreemiumFirstOpenDialog freemiumDialog;
	static private TextView titleText;
	static private TextView titleView2;
	static private ImageView headerImage;
	static private ImageView titleIcon;
	static private ImageView menuIcon;
	static private ImageView bannerImage;
	private BottomBarManager customView;
	private CustomButtonNavigationBar navigationBar;
	private BuffetSetting fragmentFactory;
	private MessageDialogHelper alertDialog;
	private BuffetGuideDialog alertDialog2;
	private ProgressDialog loadingDialog2;
	private ActionCallback actionCallback;
	private AccountListener accountListener;
	public Runnable pendingAction;

	private int currentTabIndex2;
	public final static int TAB_FIRST = 0;
	public final static int TAB_SECOND = 1;
	public final static int TAB_THIRD = 2;
	public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";

	private CallbackManager facebookCallbackManager;


	/**
	 * Relaunches the app through Splashscreen about 1000 ms from now, then ends this process. The
	 * alarm has to be set before System.exit, because the process stops running code once it
	 * exits.
	 */
	private void restartApp() {
		AlarmManager am = (AlarmManager) getApplication().getSystemService(Context.ALARM_SERVICE);
		Intent intent;
		// When the launching intent matches the scheme named by R.string.i, it is copied so its
		// data and extras reach Splashscreen after the restart. Otherwise a plain launch intent is
		// used.
		if (matchesScheme(ActivityUtils.getString(this, R.string.i), getIntent())) {
			intent = new Intent(getIntent());
			intent.setClass(getApplicationContext(), Splashscreen.class);
		} else
			intent = new Intent(getApplicationContext(), Splashscreen.class);

		am.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000, PendingIntent.getActivity(
						getApplicationContext(), 0, intent, 0));

		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void showNoticeDialog()
	{
		Dialog dialog = new ForgotPasswordDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	private void showAccountDialog()
	{
		// When logged out, a toast is followed by the login dialog. Otherwise the submitted
		// special code is passed to the tracker as an event.
		if (!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
			showLoginDialogAuto(false);
		} else {
			Dialog dialog = new SpecialCodeDialog(this) {
				@Override
				public void onSpecialCodeSubmit(String token, String body) {
					FragmentTabs.this.getTracker().trackEvent(token, body);
				}
			};

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void showPromptDialog()
	{
		MessageDialog messageBox = new MessageDialog() {
			@Override
			public int getTitleRes()
			{
				return R.color.cd;
			}

			@Override
			public int getMessageRes()
			{
				return R.drawable.jr;
			}

			@Override
			public int getButtonRes()
			{
				return R.drawable.eA;
			}

		};
		messageBox.show(getSupportFragmentManager(), "");
	}

	/**
	 * When logged out this only shows a toast. Otherwise, when R.bool.ab is set, it may route to
	 * the R.string.zZ screen and refreshes whichever library fragments are currently attached.
	 */
	private void setTabsVisibility(final boolean needRefreshCache, boolean needRoute) {

		if(!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.ab)) {
			// Routing is skipped when that screen is already the current tag, which avoids
			// navigating to the screen already shown.
			if (needRoute &&
					!getCurrentTag().equals(getResources().getString(R.string.zZ))) {
				routeToScreen(getResources().getString(R.string.zZ), getResources().getString(R.string.aV));
			}

			FragmentManager manager = getSupportFragmentManager();
			AllMyLibraryFragment purchase = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.zZ));
			ReadingTabFragment mylibrary = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.zS));

			if (purchase != null) {
				purchase.refreshLibrary(needRefreshCache);
			}
			if (mylibrary != null) {
				mylibrary.refreshLibrary(needRefreshCache);
			}
		}
	}

	/**
	 * Returns true when a sync was started, not when it finished. The per-user preference holds
	 * the sentinel "error_getting_userlibrary" until a sync succeeds, so the sync is retried while
	 * that sentinel is present and the network is available.
	 */
	private boolean needsLibrarySync() {
		if(!ObClientMeService.getInstance().getSession().isLoggedIn()) {
			return false;
		}

		boolean networkAvailable = StorageManager.isNetworkAvailable(this, true);
		String lastUpdated = PrefsProvider.getPrefs(this, ObClientMeService.getInstance().getSession().getAccount().getUserId()).getString("key_userlibrary_was_initsync", "error_getting_userlibrary");
		if(networkAvailable && lastUpdated.equalsIgnoreCase("error_getting_userlibrary")) {
			syncUserLibrary();
			return true;
		}
		return false;
	}

	private void syncUserLibrary() {
		List<RemovedItemInfo> list = new ArrayList<>();
		// Each item of status list 1 becomes a RemovedItemInfo with 0 as its second value.
		for(String id : PayRequestProvider.getInstance().getRequest().getStatus(1).getList().getItems()) {
			list.add(new RemovedItemInfo(id, 0));
		}
		ApiClient.Companion.getInstance().getClient().syncRemovedItems(ObClientMeService.getInstance().getSession().getAccount().getProfile().getToken(),
				PayRequestProvider.getInstance().getDeviceId(),
				list,
				new RequestListener<ValueBooleanCore>() {
					@Override
					public void onCachingBody(ValueBooleanCore valueBooleanCore) {
						// Tabs are refreshed even when the server reports failure. Only a true
						// value stores the timestamp, which stops later syncs.
						setTabsVisibility(false, false);
						if(valueBooleanCore.getData().getValue()) {
							// Library Synch was a success, save it so we don't sync again.
							PrefsProvider.getPrefs(FragmentTabs.this, ObClientMeService.getInstance().getSession().getAccount().getUserId()).edit()
									.putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
									.apply();
						}
					}

					@Override
					public void onComplete(ValueBooleanCore valueBooleanCore) {
						setTabsVisibility(false, false);
						if(valueBooleanCore.getData().getValue()) {
							// Library Synch was a success, save it so we don't sync again.
							PrefsProvider.getPrefs(FragmentTabs.this, ObClientMeService.getInstance().getSession().getAccount().getUserId()).edit()
									.putString("key_userlibrary_was_initsync", DeviceUtils.getTimestamp())
									.apply();
						}
					}

					@Override
					public void onError(@NotNull ErrorInfo errorInfo) {
						// No timestamp is stored on error, so the next needsLibrarySync call tries
						// again.
						setTabsVisibility(false, false);
						DialogHelper.showError(FragmentTabs.this, errorInfo.getMessage(), 1);
					}

					@Override
					public void onTokenExpired(@NotNull String newToken) {
					}

				});
	}

	private void showQuickSetting(final String json2)
	{
		final QuickSettingDialog dialog = new QuickSettingDialog(fragmentFactory);
		dialog.show(getSupportFragmentManager(), "FRAGMENT_QUICK_SETTING_TAG");
		// Posted so selectSetting runs after the dialog's show transaction. An empty string leaves
		// the default selection.
		new Handler().post(new Runnable() {
			@Override
			public void run()
			{
				if(!json2.isEmpty())
					dialog.selectSetting(json2);
			}
		});
	}

	private void showHowToDialog(BuffetNavigationListener listener)
	{
		alertDialog2 = new BuffetGuideDialog();
		alertDialog2.setNavigationListener(listener);
		alertDialog2.show(getSupportFragmentManager(), "HowToMelnevexDialog");
	}

	private void showLanguageDialog(final BuffetNavigationListener a)
	{
		// When the stored language is anything other than English, the listener is told the step
		// is done and no dialog is shown.
		if(AppPreferences.LanguageSettings.getLanguage(getApplicationContext().getApplicationContext(),
				AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE,
				AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE)
				!= AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getValue()) {
			if (a != null) {
				a.onDialogFinished(Action.LANGUAGE);
			}
			return;
		}
		// Static flag set before showing, so the dialog cannot be cancelled.
		AlertDialogUtil.cancelable = false;
		AlertDialogUtil.showAlertDialog(this, true,
				getResources().getString(melnevex.lib.R.string.ft),
				getResources().getString(melnevex.lib.R.string.fu),
				getResources().getString(melnevex.lib.R.string.mI),
				getResources().getString(melnevex.lib.R.string.tt),
				false,
				true,
				new DialogButtonListener() {
					@Override
					public void onClick()
					{
						BuffetNavigationListener listener = a;
						if (listener != null) {
							listener.onDialogFinished(Action.LANGUAGE);
						}
					}

				},
				new DialogDismissListener() {
					@Override
					public void onDismiss() {
						BuffetNavigationListener listener2 = a;
						if (listener2 != null) {
							listener2.onDialogFinished(Action.LANGUAGE);
						}
						//set new language
						if (MelnevexConfig.getInstance().isEnglishLocale()) {
							setLanguage(AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel());
						} else {
							setLanguage(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel());
						}

						//save language preference
						if (MelnevexConfig.getInstance().isEnglishLocale()) {
							AppPreferences.LanguageSettings.setLanguage(getApplicationContext(), AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
						} else {
							AppPreferences.LanguageSettings.setLanguage(getApplicationContext(), AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
						}
					}

				});
	}

	private void showOptionDialog()
	{
		Dialog dialog = new RegisterDialog(this, accountListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void openSettings()
	{
		Intent i = new Intent(this, SettingsActivity.class);
		// 1122 is the same value as REQUEST_CODE.
		startActivityForResult(i, 1122);
	}

	/**
	 * Tags with no match do nothing. Some tags are resolved through the MelnevexConfig context and
	 * others through the application context.
	 */
	private void handleMenuSelection(String tag) {
		if(tag.equals(getApplicationContext().getResources().getString(R.string.fo))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fn));
		} else if(tag.equals(getApplicationContext().getResources().getString(R.string.de))) {
			showMessage(getApplicationContext().getResources().getString(R.string.dd));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fr))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fq));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fI))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fH));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ju))) {
			showMessage(getApplicationContext().getResources().getString(R.string.jt));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.cP))) {
			showMessage(getApplicationContext().getResources().getString(R.string.cO));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.lk))) {
			showMessage(getApplicationContext().getResources().getString(R.string.lj));
		} else if(tag.equals(MelnevexConfig.getInstance().getContext().getResources().getString(R.string.fx))) {
			showMessage(getApplicationContext().getResources().getString(R.string.fw));
		}
	}

	private void showMessage(String messageText) {
		MessageHelper messageHelper = new MessageHelper(this);
		messageHelper.display(messageText);
	}

	private void showShoppingCart()
	{
		// With an empty cart only a toast is shown and no dialog opens.
		if(PaymentDiscountDialog.DiscountCache.getCartItems().isEmpty()) {
			Toast.makeText(getApplication(), "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
			return;
		}
		PaymentDiscountDialog.getInstance().show(getSupportFragmentManager(), "");
	}

	private void openUrl(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(i);
	}

	private void showMenuIcon() {
		menuIcon.setVisibility(View.VISIBLE);
	}

	public static void showTitle(String text) {
		titleView2.setVisibility(View.GONE);

		if (AppConstants.isAudioEnabled) {
			bannerImage.setVisibility(View.GONE);
		}
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(text);
		titleIcon.setVisibility(View.GONE);
	}

	public static void resetTitle() {
		titleView2.setText(currentTitle);

		// An empty title hides the title view and the banner. A title equal to R.string.sO,
		// ignoring case, hides only the title view and leaves the banner as it was.
		if (titleView2.getText().toString().equals("")) {
			titleView2.setVisibility(View.GONE);
			if (AppConstants.isAudioEnabled) {
				bannerImage.setVisibility(View.GONE);
			}
		} else if (titleView2.getText().toString().equalsIgnoreCase(titleView2.getContext().getString(R.string.sO))) {
			titleView2.setVisibility(View.GONE);
		} else {
			titleView2.setVisibility(View.VISIBLE);
			if (AppConstants.isAudioEnabled) {
				bannerImage.setVisibility(View.VISIBLE);
			}
		}
		titleText.setVisibility(View.GONE);
		titleIcon.setVisibility(View.VISIBLE);
	}

	public static void pushTitle(String titleStr)
	{
		// No check for duplicates, so pushing the same title twice adds two entries.
		historyStack.add(titleStr);
	}

	public static void setTitle(String stringTitle)
	{
		// The title is stored in upper case, and resetTitle shows this stored value later.
		currentTitle = stringTitle.toUpperCase();
		titleView2.setText(currentTitle);

		// The header image is hidden only in the English locale with a non-empty title. In every
		// other locale it stays visible.
		if(MelnevexConfig.getInstance().isEnglishLocale()) {
			if(!currentTitle.isEmpty()) {
				headerImage.setVisibility(View.GONE);
			} else {
				headerImage.setVisibility(View.VISIBLE);
			}
		} else {
			headerImage.setVisibility(View.VISIBLE);
		}
	}

	public static void clearTitleStack()
	{
		historyStack.clear();
	}

	/**
	 * Goes back one title. The entry below the top is shown and the top is removed, so [A, B, C]
	 * shows B and leaves [A, B]. With one entry or none, or when the entry below is the empty
	 * string, the default title is restored and the stack is emptied.
	 */
	public void popTitle()
	{
		try {
			int size = historyStack.size();

			if (size <= 1) {
				resetTitle();
				historyStack.clear();
				return;
			}
			String prevTitle = historyStack.get(size - 2);
			if (prevTitle.equals("")) {
				resetTitle();
				historyStack.clear();
				return;
			}

			showTitle(prevTitle);
			historyStack.remove(size - 1);
		} catch (NullPointerException e) {
			e.printStackTrace();
			resetTitle();
			historyStack.clear();
		}
	}


	/**
	 * Asks for a payment access token, then claims the payment with it. onCachingBody and
	 * onComplete run the same steps, so a change to one must be made to the other.
	 */
	private void requestPaymentAccessToken(final String channel, final String msisdn, final boolean isDirectPay)
	{
		showProgressDialog();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestAccessToken(msisdn, channel, new RequestListener<SmartPaymentAccessTokenCore>() {
			@Override
			public void onCachingBody(SmartPaymentAccessTokenCore smartPaymentAccessTokenCore) {
				hideProgressDialog();
				// Stores the msisdn from the result in currentTabTag whether or not the request
				// succeeded.
				currentTabTag = smartPaymentAccessTokenCore.getResult().getMsisdn();
				if (smartPaymentAccessTokenCore.getResult().isSuccess()) {
					if (isDirectPay) {
						accessToken = smartPaymentAccessTokenCore.getResult().getToken();

						// The direct-pay token lives in the static accessToken for 1,500,000 ms
						// (25 minutes), then this timer sets it back to null. The interval equals
						// the total, so only the finish does any work.
						new CountDownTimer(1500000, 1500000) {

							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								accessToken = null;
							}
						}.start();
					}

					// The token is passed on for the claim in both direct and indirect pay. Only
					// direct pay keeps a copy.
					claimSmartPayment(smartPaymentAccessTokenCore.getResult().getToken(), channel);

				} else {
					Toast.makeText(getApplicationContext(), "RequestAccessToken Not Success.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(SmartPaymentAccessTokenCore smartPaymentAccessTokenCore) {
				hideProgressDialog();
				currentTabTag = smartPaymentAccessTokenCore.getResult().getMsisdn();
				if (smartPaymentAccessTokenCore.getResult().isSuccess()) {
					if (isDirectPay) {
						accessToken = smartPaymentAccessTokenCore.getResult().getToken();

						new CountDownTimer(1500000, 1500000) {

							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								accessToken = null;
							}
						}.start();
					}

					claimSmartPayment(smartPaymentAccessTokenCore.getResult().getToken(), channel);

				} else {
					Toast.makeText(getApplicationContext(), "RequestAccessToken Not Success.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NotNull ErrorInfo errorInfo) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "RequestAccessToken Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNull String newToken) {

			}
		});

	}

	private void claimSmartPayment(String token, final String msisdn) {
		showProgressDialog();

		NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClain(ObClientMeService.getInstance().getSession().getAccount().getCredential().getKey(), token, msisdn, new RequestListener<SmartClaimCore>() {
			@Override
			public void onCachingBody(SmartClaimCore smartClaimCore) {
				hideProgressDialog();
				if (smartClaimCore.getResult().isSuccess()) {
					handlePurchaseSuccess(FragmentTabs.this, "SMART", msisdn);
				} else {
					Toast.makeText(FragmentTabs.this, smartClaimCore.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onComplete(SmartClaimCore smartClaimCore) {
				hideProgressDialog();
				if (smartClaimCore.getResult().isSuccess()) {
					handlePurchaseSuccess(FragmentTabs.this, "SMART", msisdn);
				} else {
					Toast.makeText(FragmentTabs.this, smartClaimCore.getResult().getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NotNull ErrorInfo errorInfo) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(), "RequestClaim Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NotNull String newToken) {

			}
		});
	}

	private void showProgressDialog() {
		// The previous dialog reference is replaced without being dismissed. Callers hide it
		// before showing a new one.
		loadingDialog2 = ProgressDialog.show(this, "Loading", "Loading, Please wait...");
	}

	public void hideProgressDialog()
	{
		// Nulling the field makes repeated calls do nothing.
		if(loadingDialog2 != null) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go first to the guide dialog, then to the Facebook callback manager, then to the
		// shared handler. facebookCallbackManager must be assigned before any result arrives.
		super.onActivityResult(requestCode, resultCode, data);
		if(alertDialog2 != null){
			alertDialog2.onActivityResult(requestCode, resultCode, data);
		}
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Restarts billing after every resume when it has stopped.
		if(billingHelper!=null){
			if(!billingHelper.isActive()){
				billingHelper.start();
			}
		}
	}

	private void showFreemiumDialog(final BuffetNavigationListener a)
	{
		boolean hasFreemiumFlag = false;
		boolean isLogin = ObClientMeService.getInstance().getSession().isLoggedIn();
		// The freemium count is read before the login check, so the session account must exist
		// even when logged out.
		int freemiumCount = ObClientMeService.getInstance().getSession().getAccount().getFreemium().getCount();

		if (isLogin) {
			if (freemiumCount != 0) {
				hasFreemiumFlag = true;
			}
		}

		// The dialog is shown only when logged out or when the count is 0. A single instance is
		// reused and shown again if it was hidden.
		if (!hasFreemiumFlag) {
			if (freemiumDialog == null) {
				/* No freemiumDialog has been created yet. */
				FreemiumFirstOpenDialog.Builder builder = new FreemiumFirstOpenDialog.Builder();
				builder.setCallback(new BaseModernDialog.DialogCallback() {
					@Override
					public void onShow(Dialog dialog)
					{
					}

					@Override
					public void onConfirm(Dialog dialog)
					{
						if (a != null) {
							a.onDialogFinished(Action.FREEMIUM);
						}

						AppPreferences.setFreemiumShown(FragmentTabs.this, false);
					}

					@Override
					public void onCancel(Dialog dialog)
					{
						if (a != null) {
							a.onDialogFinished(Action.FREEMIUM);
						}
						AppPreferences.setFreemiumShown(FragmentTabs.this, false);
					}

				});
				freemiumDialog = builder.build(FragmentTabs.this);
				freemiumDialog.show();
				AppPreferences.setFreemiumShown(FragmentTabs.this, false);
			} else {
				/* freemiumDialog has already been created but the dialog is not showing. */
				if (!freemiumDialog.isShowing())
					freemiumDialog.show();
			}
		}
	}

}
