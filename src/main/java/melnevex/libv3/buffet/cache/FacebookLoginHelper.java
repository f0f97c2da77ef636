/*
 * Turns a Facebook access token into a signed-in account with a redeemed trial, reporting the
 * outcome to a ResultListener. A successful Facebook sign-in first fetches the Graph profile to
 * capture the e-mail, then onLoginSuccess picks a route. The new-user route is a chain of nested
 * server callbacks: log in with the token, load the resource list, load user data, fetch device
 * list and detail, store the session in completeLogin, refresh status, save the profile locally,
 * and finally redeem the trial. The steps share the account held by the ObClientMeService
 * singleton, the activity and the captured e-mail, so each step reads state the earlier one wrote.
 */
package melnevex.libv3.buffet.cache;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.util.Collections;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.CompositeTracker;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.OfferCodeType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.response.ConnectResponse;
import melnevex.lib.ookbeeme.service.detail.DetailResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.DeviceListResponse;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.RedeemResultList;
import melnevex.lib.ookbeeme.service.userapi.redeem.TrialRequest;
import melnevex.lib.storage.LoginType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.DeviceUtils;
import melnevex.lib.v3.prefs.FileUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.prefs.PaymentChannel;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.dialog.DialogPrefs;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.lib.v3.prefs.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives a Facebook sign-in and then one of three server flows, chosen by the account state:
 * register or log in a new user, link Facebook to a signed-in Melnevex account, or go straight to
 * redeeming the free trial. Subclasses supply the tracker and analytics objects. The host screen
 * must hand Facebook activity results to getCallbackManager(), or none of the callbacks below ever
 * fire.
 */
public abstract class FacebookLoginHelper {
	/**
	 * Result code passed to ResultListener only after a trial redeem succeeds and the user
	 * confirms the success dialog.
	 */
	public static final int RESULT_TRIAL_ACTIVATED = 701;
	/**
	 * Result code for every failure that notifies the listener; some failure paths close dialogs
	 * or show messages without sending any result.
	 */
	public static final int RESULT_FAILED = 359;
	/**
	 * Receives Facebook activity results through getCallbackManager(); the callback registered on
	 * it in the constructor is what starts the whole flow.
	 */
	private CallbackManager callbackManager;
	/**
	 * Service that loads user data and detail during registration; passed in by the caller and
	 * used from registerUser's nested callbacks.
	 */
	private ServiceObserveManager userService;
	/**
	 * Context for dialogs, toasts, preferences and the files directory; getResources() fills it
	 * from MelnevexConfig if it is null.
	 */
	private Activity activity;
	/**
	 * May be null; notifyResult skips it in that case, so results are simply dropped.
	 */
	private ResultListener resultListener;

	/**
	 * Receives the final outcome: isSuccess true only with RESULT_TRIAL_ACTIVATED, false with
	 * RESULT_FAILED.
	 */
	public interface ResultListener {
		void onResult(boolean isSuccess, int resultCode);
	}

	/**
	 * Creates the callback manager before registering the Facebook callback, since
	 * registerFacebookCallback reads it through getCallbackManager().
	 */
	public FacebookLoginHelper(Activity activity, ServiceObserveManager userService, ResultListener resultListener) {
		this.activity = activity;
		callbackManager = CallbackManager.Factory.create();
		this.userService = userService;
		this.resultListener = resultListener;

		// Registers with the shared LoginManager, so the callback is tied to this helper's
		// callback manager rather than to the activity.
		registerFacebookCallback();
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}

	/**
	 * Single exit for outcome reporting; guards against a null listener so callers need not check.
	 */
	private void notifyResult(boolean isSuccess, int resultCode) {
		if (resultListener != null) {
			resultListener.onResult(isSuccess, resultCode);
		}
	}

	/**
	 * E-mail read from the Graph profile in fetchProfile and later written as the account user
	 * name in saveFacebookProfile; stays null until a profile with an e-mail arrives.
	 */
	private String email;

	/**
	 * Falls back to the current activity from MelnevexConfig when no activity was given, and
	 * stores it, so later dialogs and toasts use that same activity.
	 */
	private Resources getResources () {
		if (activity == null) {
			activity = MelnevexConfig.getInstance().getCurrentActivity();
		}
		return activity.getResources();
	}
	/**
	 * Passed to the logging-in dialog in registerUser; cancelling that dialog runs no code here,
	 * so server callbacks still arrive afterwards.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	/**
	 * Hooks the three Facebook outcomes: success fetches the profile, cancel reports
	 * RESULT_FAILED, and error only prints the stack trace without notifying the listener.
	 */
	private void registerFacebookCallback() {
		LoginManager.getInstance().registerCallback(
				getCallbackManager(),
				new FacebookCallback() {
					@Override
					public void onSuccess(Object o) {

						// The SDK callback is untyped here, so the result is cast to LoginResult
						// before the profile request.
						fetchProfile((LoginResult) o);

					}

					// Asks the Graph API for the signed-in user's profile with the new token; the
					// route in onLoginSuccess only starts after the e-mail is known.
					public void fetchProfile(final LoginResult loginResult) {

						// Non-cancelable loading dialog, closed first thing in the Graph callback
						// whatever the response holds.
						final MessageDialogHelper dialog = new MessageDialogHelper(activity);
						dialog.show(false, getResources().getString(AppResources.StringIds.loading));

						// The Graph "me" request is sent asynchronously at the end of this method,
						// so the callback below runs after fetchProfile has returned.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										// The dialog is dismissed before checking the result, so a
										// null profile object ends the flow silently with no
										// dialog and no listener result.
										dialog.dismissDialog();
										if (object != null) {
											String email = "";
											try {
												// getString throws when the profile has no "email"
												// field, for example when the user declined that
												// permission; that case shows an alert and stops.
												email = object.getString("email");
											} catch (JSONException e) {
												e.printStackTrace();
												AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.error),
														getResources().getString(AppResources.StringIds.email_not_found), getResources().getString(AppResources.StringIds.ok), null, false, true, null, null, null).show();
												// Stops here without calling notifyResult, so the
												// listener is not told about a missing e-mail.
												return;
											}

											// Stored on the helper because saveFacebookProfile
											// runs several callbacks later and needs it for the
											// account user name.
											FacebookLoginHelper.this.email = email;

											onLoginSuccess(loginResult);
										}
									}
								});
						Bundle parameters = new Bundle();
						// The e-mail field is the one this code reads; the other requested fields
						// are not used in this class.
						parameters.putString("fields", "id,name,email,gender, birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						// A user cancelling the Facebook sign-in is reported as a failure with
						// RESULT_FAILED.
						notifyResult(false, RESULT_FAILED);
					}

					@Override
					public void onError(FacebookException e) {
						// Facebook errors are only printed; no dialog is shown and the listener
						// receives nothing.
						e.printStackTrace();
					}
				});
	}

	/**
	 * Picks the route: with no signed-in account, register or log in; with an Melnevex-type account,
	 * link Facebook to it first; with any other signed-in account, redeem the trial directly. If
	 * either the token or the user id is null, nothing happens.
	 */
	private void onLoginSuccess(LoginResult result) {
		// Both values come from the same access token; the null check below guards the whole route
		// selection.
		String facebookToken = result.getAccessToken().getToken();
		String facebookId = result.getAccessToken().getUserId();
		if (facebookToken != null && facebookId != null) {
			if (!ObClientMeService.getInstance().getAccountManager().isLoggedIn()) {
				registerUser(facebookToken, facebookId);
			} else {
				if (!ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().isFacebookConnected()) {
					// then connect facebook account
					Logger.debug("connect", "username :" + ObClientMeService.getInstance().getAccountManager().getAccount().getUsername());
					connectFacebookAccount(facebookToken, facebookId);

					return;
				}

				activateFreeTrial(facebookToken, facebookId);
			}
		}
	}

	/**
	 * Logs in with the Facebook token and builds the full session through nested calls; the single
	 * dialog created here is passed down and closed by whichever step ends the chain.
	 */
	private void registerUser(final String facebookToken, final String facebookId) {
		final MessageDialogHelper dialog = new MessageDialogHelper(activity);
		// Cancelable dialog; cancelling only hides it, since cancelListener does nothing and the
		// request keeps going.
		dialog.showDialog(true, getResources().getString(AppResources.StringIds.logging_in), cancelListener);
		// Sends the token with the app id, device id and storage folder name; the response arrives
		// through onComplete or onCachingBody, both of which continue the chain.
		ApiClient.provider.getInstance().getAccountApi()
				.loginWithFacebook(facebookToken
						, ActivityUtils.getString(activity, AppResources.StringIds.app_id)
						, DeviceUtils.getDeviceId()
						, StorageManager.folderName
						, true
						, Collections.emptyList()
						, new RequestListener() {
							// A fresh response enters handleLogin, which has the same steps as
							// handleCachedLogin.
							@Override
							public void onComplete(Object o) {
								handleLogin((LoginResponse) o);
							}

							// Next step after login: fetches the resource list for the logged-in
							// data, then loads user data from it.
							public void handleLogin(final LoginResponse loginResponse) {
								// The fetchResourceList error callback has an empty body, so a
								// failure there leaves the dialog open and sends no result.
								ApiClient.provider.getInstance().getAccountApi().fetchResourceList(loginResponse.getData(), new RequestListener() {
									// Cached and fresh resource lists are handled with identical
									// steps, so either delivery path continues the flow.
									@Override
									public void onCachingBody(Object o) {
										final ResourceListResponse resourceList = (ResourceListResponse) o;
										// get user id by call userService
										Logger.info("dev01", "check callUser IDDDDd");
										// Loads user data for this login; its result carries the
										// header with the user id and the profile used later in
										// completeLogin.
										userService.loadUserData(loginResponse, resourceList, new Listener<ServiceObserveManager.ResultPair>() {
											@Override
											public void onError(ApiException exception) {
												// A user-data failure closes the dialog and reports
												// RESULT_FAILED; no message is shown to the user.
												dialog.dismissDialog();
												notifyResult(false, RESULT_FAILED);
											}

											@Override
											public void onSuccess(final ServiceObserveManager.ResultPair resultPair) {
												// Copies the server user id into the login data
												// before anything else reads it; completeLogin
												// builds UserInfo from this id.
												loginResponse.getData().setUserId(resultPair.header.getData().getId());

												AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												// Device list and permission requests are started
												// one after the other without waiting, so they run
												// side by side; only the device list result leads on
												// to completeLogin.
												ApiClient.provider.getInstance().getUserApi().fetchDeviceList(authSession, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														// The device list is needed both in completeLogin,
														// to activate the device, and in
														// saveFacebookProfile, to store the device data.
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																// A failed detail fetch closes the dialog, reports
																// RESULT_FAILED and shows this text as a toast.
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													// Same steps as onCachingBody above, for a device
													// list delivered through onComplete.
													@Override
													public void onComplete(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onError(ErrorInfo error) {
														// A device-list failure ends the chain the same way,
														// with its own toast text.
														dismissWithError(dialog, "error ExampleUserId");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});

												// call permissionTest
												AuthSession authSession1 = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												// The permission result is only read and logged;
												// nothing in the flow waits for it or uses it.
												ApiClient.provider.getInstance().getUserApi().fetchPermission(authSession1, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onComplete(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onError(ErrorInfo error) {
														Logger.info("dev01", "call re user corp failed");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});
											}
										});
									}

									// Same user-data, device-list and permission steps as
									// onCachingBody above, for a resource list delivered through
									// onComplete.
									@Override
									public void onComplete(Object o) {
										final ResourceListResponse resourceList = (ResourceListResponse) o;
										// get user id by call userService
										Logger.info("dev01", "check callUser IDDDDd");
										userService.loadUserData(loginResponse, resourceList, new Listener<ServiceObserveManager.ResultPair>() {
											@Override
											public void onError(ApiException exception) {
												dialog.dismissDialog();
												notifyResult(false, RESULT_FAILED);
											}

											@Override
											public void onSuccess(final ServiceObserveManager.ResultPair resultPair) {

												loginResponse.getData().setUserId(resultPair.header.getData().getId());

												AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchDeviceList(authSession, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onComplete(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onError(ErrorInfo error) {
														dismissWithError(dialog, "error ExampleUserId");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});

												// call permissionTest
												AuthSession authSession1 = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchPermission(authSession1, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onComplete(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onError(ErrorInfo error) {
														Logger.info("dev01", "call re user corp failed");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});
											}
										});
									}

									// Empty: a resource-list failure neither closes the logging-in
									// dialog nor notifies the listener.
									@Override
									public void onError(ErrorInfo error) {
									}

									@Override
									public void onTokenExpired(String message) {

									}
								});
							}

							// A cached login response follows handleCachedLogin, which repeats the
							// handleLogin chain step for step.
							@Override
							public void onCachingBody(Object o) {
								handleCachedLogin((LoginResponse) o);
							}

							// Identical to handleLogin; kept separate so the cached path has its
							// own set of nested listeners.
							public void handleCachedLogin(final LoginResponse loginResponse) {
								ApiClient.provider.getInstance().getAccountApi().fetchResourceList(loginResponse.getData(), new RequestListener() {
									@Override
									public void onCachingBody(Object o) {
										final ResourceListResponse resourceList = (ResourceListResponse) o;
										// get user id by call userService
										Logger.info("dev01", "check callUser IDDDDd");
										userService.loadUserData(loginResponse, resourceList, new Listener<ServiceObserveManager.ResultPair>() {
											@Override
											public void onError(ApiException exception) {
												dialog.dismissDialog();
												notifyResult(false, RESULT_FAILED);
											}

											@Override
											public void onSuccess(final ServiceObserveManager.ResultPair resultPair) {
												loginResponse.getData().setUserId(resultPair.header.getData().getId());

												AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchDeviceList(authSession, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onComplete(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {

															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onError(ErrorInfo error) {
														dismissWithError(dialog, "error ExampleUserId");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});

												AuthSession authSession1 = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchPermission(authSession1, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onComplete(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onError(ErrorInfo error) {
														Logger.info("dev01", "call re user corp failed");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});
											}
										});
									}

									@Override
									public void onComplete(Object o) {
										final ResourceListResponse resourceList = (ResourceListResponse) o;
										// get user id by call userService
										Logger.info("dev01", "check callUser IDDDDd");
										userService.loadUserData(loginResponse, resourceList, new Listener<ServiceObserveManager.ResultPair>() {
											@Override
											public void onError(ApiException exception) {
												dialog.dismissDialog();
												notifyResult(false, RESULT_FAILED);
											}

											@Override
											public void onSuccess(final ServiceObserveManager.ResultPair resultPair) {
												loginResponse.getData().setUserId(resultPair.header.getData().getId());

												AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchDeviceList(authSession, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {
															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onComplete(Object o) {
														DeviceListResponse deviceList = (DeviceListResponse) o;
														// call UserTest
														userService.fetchDetail(loginResponse, new ServiceObserveManager.ServiceCallback() {

															@Override
															public void onSuccess(DetailResponse userTest) {
																completeLogin(userTest, deviceList, loginResponse, resultPair, dialog, facebookToken, facebookId, resourceList);
															}

															@Override
															public void onError(ErrorInfo error) {
																dismissWithError(dialog, "error check UserTest");
															}
														});
													}

													@Override
													public void onError(ErrorInfo error) {
														dismissWithError(dialog, "error ExampleUserId");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});

												AuthSession authSession1 = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();
												ApiClient.provider.getInstance().getUserApi().fetchPermission(authSession1, new RequestListener() {
													@Override
													public void onCachingBody(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onComplete(Object o) {
														PermissionResponse permissionResponse = (PermissionResponse) o;
														Permission permission = permissionResponse.getData();
														Logger.info("dev01", "call re user corp success");
													}

													@Override
													public void onError(ErrorInfo error) {
														Logger.info("dev01", "call re user corp failed");
													}

													@Override
													public void onTokenExpired(String message) {

													}
												});
											}
										});
									}

									@Override
									public void onError(ErrorInfo error) {

									}

									@Override
									public void onTokenExpired(String message) {

									}
								});
							}

							// Login failure: closes the dialog and reports RESULT_FAILED before
							// any message is shown.
							@Override
							public void onError(final ErrorInfo error) {
								dialog.dismissDialog();
								notifyResult(false, RESULT_FAILED);
								// Routes by HTTP status: 401 shows nothing, 403 shows the
								// access-denied text, and any other code, for example 500, shows
								// the server's own message.
								if (error.getResponse() != 401) {
									if (error.getResponse() == 403) {
										AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.error),
												getResources().getString(AppResources.StringIds.access_denied), getResources().getString(AppResources.StringIds.ok), null, false, true, null, null, null).show();
									} else {
										AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.error), error.getMessage(),
												getResources().getString(AppResources.StringIds.ok), null, false, true, null, null, null).show();
									}
								}
							}

							@Override
							public void onTokenExpired(String message) {

							}
						}
				);
	}

	/**
	 * Turns the login, device and detail responses into the current user session, then refreshes
	 * account status; on success it hands over to saveFacebookProfile.
	 */
	private void completeLogin(DetailResponse userTest, DeviceListResponse deviceList, LoginResponse loginResponse, final ServiceObserveManager.ResultPair resultPair, final MessageDialogHelper dialog, final String facebookToken, final String facebookId, final ResourceListResponse resourceList) {
		// Marks the device active only when the device list contains a device and that device
		// reports itself active; a missing device leaves the login data unchanged.
		if (((deviceList).getData().getDevice() != null) && (deviceList).getData().getDevice().isActive()) {
			loginResponse.getData().activateDevice();
		}
		// The session's access token is replaced by the one from the detail response, so later
		// calls use that token rather than the login one.
		String accessToken = userTest.getData().getAccessToken();

		loginResponse.getData().setAccessToken(accessToken);

		// UserInfo is keyed by the user id set from the user-data header; concatenating with an
		// empty string turns the id into a String.
		UserInfo userInfo = new UserInfo("" + loginResponse.getData().getUserId());
		userInfo.setProfile(resultPair.profile.getData().getUserInfo());
		userInfo.setServerPermission(resultPair.profile.getData());

		// The session takes the permission level the server reported with the profile.
		loginResponse.getData().setPermissionLevel(resultPair.profile.getData().getPermissionLevel());

		// Stores the session on the service singleton; the AuthSession read right after and by
		// later steps comes from this call.
		ObClientMeService.getInstance().setCurrentUser(userInfo, loginResponse.getData(), true, false);
		// Renews the session's expiry right after it is stored, before any status or trial request
		// uses it.
		ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().renewExpiry();

		// Status loading must finish before the profile is saved and the trial redeemed, since
		// saveFacebookProfile needs its picture URL.
		StatusLoader.create().load(activity, new StatusLoader.StatusCallback() {
			@Override
			public void onComplete(ResourceListResponse resourceListResponse) {
				dialog.dismissDialog();
				saveFacebookProfile(resourceListResponse, deviceList, facebookToken, facebookId, resourceList);
			}

			@Override
			public void onError(ErrorInfo error) {
				dialog.dismissDialog();
				notifyResult(false, RESULT_FAILED);
				// A 503 status only closes the dialog and reports failure; any other status also
				// shows the server message as a toast.
				if (error.getResponse() != 503) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Shared ending for the inner-step failures: close the dialog, report RESULT_FAILED, and show
	 * the given text as a short toast.
	 */
	private void dismissWithError(MessageDialogHelper dialog, String error) {
		dialog.dismissDialog();
		notifyResult(false, RESULT_FAILED);
		Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes Facebook-derived data into the account and persists the auth session, then starts the
	 * trial redeem; reached only through completeLogin.
	 */
	private void saveFacebookProfile(ResourceListResponse resourceListResponse, DeviceListResponse deviceList, final String facebookToken, final String facebookId, ResourceListResponse resourceList) {
		// An unsuccessful device list ends the flow here with a toast; the listener is not
		// notified and no trial is redeemed.
		if (!deviceList.isSuccess()) {
			Toast.makeText(activity, deviceList.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		// Builds the large profile-picture URL from the Facebook user id and stores it as the
		// device-data user image.
		String facePic = String.format("https://graph.facebook.com/%s/picture?type=large", facebookId);
		(deviceList).getData().setUserImage(facePic);
		// The Facebook picture only fills an empty slot: a resource profile image that is null or
		// empty is replaced, a non-empty one is kept.
		String userDataPic = resourceList.getData().getProfileImageUrl();
		if (userDataPic == null || userDataPic.isEmpty()) {
			resourceList.getData().setProfileImageUrl(facePic);
		}
		// Device data is set after the user image was put into it, so the account holds the
		// updated picture.
		ObClientMeService.getInstance().getAccountManager().getAccount().setDeviceData((deviceList).getData());
		// The status response's picture URL is kept in DialogPrefs, a static field, so it is
		// shared by every screen that reads it.
		DialogPrefs.pictureUrl = resourceListResponse.getData().getPictureUrl();

		if (email != null) {
			// The account's user name is its e-mail address (as SignInDialog builds it).
			ObClientMeService.getInstance().getAccountManager().getAccount().setUserName(email);
			Logger.debug("email", email);
		}

		ObClientMeService.getInstance().getAccountManager().getAccount().setLoginType(LoginType.Facebook);
		ObClientMeService.getInstance().getAccountManager().getAccount().setResources(resourceList.getData());

		// Saves the auth session as JSON into a file in the app files directory, overwriting it on
		// each Facebook login.
		File token = new File(activity.getFilesDir(), "token.ob");
		String data = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().toJson().toString();
		FileUtils.writeBytes(token, data.getBytes());

		// The tracker comes from the subclass and may be null; it is only told the login type when
		// present.
		if (getMenu() != null) {
			getMenu().setLoginType(LoginType.Facebook);
		}
		ObClientMeService.getInstance().getAccountManager().getAccount().setLoginType(LoginType.Facebook);


		// Last step of the new-user route; the trial redeem runs with the same token and id that
		// started it.
		activateFreeTrial(facebookToken, facebookId);
	}

	/**
	 * Links Facebook to the signed-in Melnevex account using its refresh token, then redeems the
	 * trial. A response that is not successful only closes the dialog; no result is sent.
	 */
	private void connectFacebookAccount(final String facebookToken, final String facebookId) {
		final MessageDialogHelper dialog = new MessageDialogHelper(activity);
		dialog.show(true, "Connecting...");

		String refreshToken = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().getRefreshToken();
		ApiClient.provider.getInstance().getAccountApi().connectFacebook(facebookToken
				, getResources().getString(AppResources.StringIds.app_id),
				refreshToken, new RequestListener() {
					@Override
					public void onComplete(Object o) {

						ConnectResponse connectResult = (ConnectResponse) o;

						dialog.dismissDialog();
						if (!connectResult.isSuccess()) {
							return;
						}
						Logger.debug("connect", "connect facebook sccess");
						activateFreeTrial(facebookToken, facebookId);
					}

					@Override
					public void onCachingBody(Object o) {
						ConnectResponse connectResult = (ConnectResponse) o;

						dialog.dismissDialog();
						if (!connectResult.isSuccess()) {
							return;
						}
						Logger.debug("connect", "connect facebook sccess");
						activateFreeTrial(facebookToken, facebookId);
					}

					@Override
					public void onError(final ErrorInfo error) {
						dialog.dismissDialog();
						AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.error), error.getMessage(),
								getResources().getString(AppResources.StringIds.ok), null, false, true, null, null, null).show();
					}

					@Override
					public void onTokenExpired(String message) {

					}
				});
	}


	/**
	 * Fills a trial request by offer type: null sends the post id alone, FacebookPostId sends post
	 * id and offer code, FacebookFriendId sends the post id as the friend id plus the offer code,
	 * and FacebookOfferCode sends only the offer code.
	 */
	private TrialRequest buildTrialRequest(String appId, OfferCodeType offerCodeType, String postId, String facebookToken, String offerCode) {
		TrialRequest data = new TrialRequest();
		data.setAppId(appId);
		// With no offer type the offer code is never set, even if one is passed.
		if (offerCodeType == null) {
			data.setPostId(postId);
		} else if (offerCodeType == OfferCodeType.FacebookPostId) {
			data.setPostId(postId);
			data.setOfferCode(offerCode);
		} else if (offerCodeType == OfferCodeType.FacebookFriendId) {
			// For friend offers the postId argument holds the friend id.
			data.setFriendId(postId);
			data.setOfferCode(offerCode);
		} else if (offerCodeType == OfferCodeType.FacebookOfferCode) {
			data.setOfferCode(offerCode);
		}
		// App id, Facebook token and device unique id are set for every offer type, including an
		// offer type not matched above.
		data.setFacebookToken(facebookToken);
		data.setUniqueId(IoUtils.getUniqueId());
		return data;
	}

	/**
	 * Redeems the trial for the signed-in account and reports the final result; all three routes
	 * end here.
	 */
	private void activateFreeTrial(String facebookToken, final String facebookId) {
		final MessageDialogHelper dialog = new MessageDialogHelper(activity);
		dialog.show(true, getResources().getString(AppResources.StringIds.activating_trial));
		AuthSession authSession = ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession();

		// Uses the FacebookOfferCode type, so the null post id is ignored and only the fixed offer
		// code is sent with the token.
		TrialRequest trialRequest = buildTrialRequest(getResources().getString(AppResources.StringIds.app_id), OfferCodeType.FacebookOfferCode, null, facebookToken, "trial-7d-prem.disney-fb");

		// The redeem uses the AuthSession current at this moment, which on the new-user route is
		// the one stored in completeLogin.
		ApiClient.provider.getInstance().getUserApi().redeemTrial(authSession, trialRequest, new RequestListener() {
			@Override
			public void onComplete(Object o) {
				final RedeemResultList list = (RedeemResultList) o;
				dialog.dismissDialog();
				// Sets a preference that marks the trial as used, saved asynchronously with
				// apply() before the success dialog appears.
				PaymentChannel.getPreferences(activity).edit().putBoolean("key_hide_menu_trial", true).apply();

				// Tracking goes through the subclass tracker only when it exists; the analytics
				// event below is sent either way, with value 1 on success.
				if (getMenu() != null) {
					getMenu().trackTrial(getMenu().createTrialEvent(true), facebookId);
				}
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);
				// The success dialog shows the server's user message, and the listener hears of
				// success only when the user taps OK.
				AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.success), list.getData().getUserMessage(),
						getResources().getString(AppResources.StringIds.ok), null, false, true, new AlertDialogUtil.DialogButtonListener() {
							@Override
							public void onConfirm() {
								notifyResult(true, RESULT_TRIAL_ACTIVATED);
							}
						}, null, null).show();
			}

			// Same handling as onComplete, for a redeem result delivered through the cache path.
			@Override
			public void onCachingBody(Object o) {
				final RedeemResultList list = (RedeemResultList) o;
				dialog.dismissDialog();
				PaymentChannel.getPreferences(activity).edit().putBoolean("key_hide_menu_trial", true).apply();

				if (getMenu() != null) {
					getMenu().trackTrial(getMenu().createTrialEvent(true), facebookId);
				}
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 1L, activity);
				AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.success), list.getData().getUserMessage(),
						getResources().getString(AppResources.StringIds.ok), null, false, true, new AlertDialogUtil.DialogButtonListener() {
							@Override
							public void onConfirm() {
								notifyResult(true, RESULT_TRIAL_ACTIVATED);
							}
						}, null, null).show();
			}

			// A redeem failure tracks a failed trial event, sends the analytics event with value 0
			// and shows the server message.
			@Override
			public void onError(final ErrorInfo error) {
				dialog.dismissDialog();
				if (getMenu() != null) {
					getMenu().trackTrial(getMenu().createTrialEvent(false), facebookId);
				}
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", 0L, activity);
				AlertDialogUtil.create(activity, false, getResources().getString(AppResources.StringIds.error), error.getMessage(),
						getResources().getString(AppResources.StringIds.ok), null, false, true, new AlertDialogUtil.DialogButtonListener() {
							@Override
							public void onConfirm() {
								// The failure result is sent only after the user confirms the
								// error dialog, not when the error arrives.
								notifyResult(false, RESULT_FAILED);
							}
						}, null, null).show();
			}

			@Override
			public void onTokenExpired(String message) {

			}
		});
	}

	/**
	 * Subclass-supplied tracker; callers here check it for null before each use, so returning null
	 * turns off trial tracking and the login-type update.
	 */
	public abstract CompositeTracker getMenu();

	/**
	 * Subclass-supplied analytics tracker; nothing in this class calls it.
	 */
	public abstract AnalyticsTracker getAnalytics();
}
