/*
 * Shows a full-screen sign-in dialog with email/password and Facebook sign-in, then runs a chain
 * of asynchronous API calls until the user session is stored and the LoginListener is told. Email
 * sign-in runs signInWithInput, signInWithEmail, linkAccount, loadSession, loadAccountSettings,
 * the corp lookup, saveSession, onLoginSuccess, verifyDevice, completeSignIn and then
 * userCallback. Facebook sign-in starts in startFacebookLogin; the caller then hands the result to
 * onFacebookLogin, which fetches the profile email and joins the chain through signInWithToken and
 * processAccountLogin. A 403 answer opens an alert whose confirm repeats the request and opens a
 * device list, and closing that list with a true state retries by email or by token depending on
 * deviceVerification. Fields such as loadingDialog, pendingEmail, pendingPassword, pendingToken
 * and deviceVerification carry state between these callbacks, so later steps read values that
 * earlier ones set.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.app.AppConstants;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.account.AccountStatusResponse;
import melnevex.lib.ookbeeme.service.config.ConfigResponse;
import melnevex.lib.ookbeeme.service.userapi.AppUserResponse;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.ookbeeme.service.userapi.UserStatusResponse;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.storage.LoginType;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.DeviceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.callback.LoadCallback;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.service.account.ConfigLoader;
import melnevex.libv3.service.account.CorpInfoLoader;
import melnevex.libv3.service.account.UserInfoLoader;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.setting.DeviceListDialog;
import melnevex.lib.v3.prefs.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a FragmentActivity because the device list is shown through its support fragment manager,
 * and because trackScreen casts that activity's Application to AnalyticsApplication.
 */
public class SignInDialog extends Dialog {
    /**
     * Opened in an ACTION_VIEW intent when either terms link is tapped.
     */
    private static final String termsUrl = "http://www.publisher.example/en/legal_notices.html#term_condition";
    /**
     * Opened in an ACTION_VIEW intent when either privacy link is tapped.
     */
    private static final String privacyUrl = "http://www.publisher.example/en/legal_notices.html#privacy";

    /**
     * Has one %s slot; String.format with a Graph user id fills it to give the large profile
     * picture address for that user.
     */
    public static final String facebookPictureUrlFormat = "https://graph.facebook.com/%s/picture?type=large";

    /**
     * Supplies the context for animations, the dialogs opened from here, analytics and the
     * fragment manager; showDialogSafely also checks whether it is finishing.
     */
    private FragmentActivity hostActivity;

    /**
     * Child 0 is the first screen with the sign-in choices and child 1 is the email form;
     * onBackPressed uses the displayed child to decide between stepping back and closing.
     */
    private ViewSwitcher viewSwitcher;
    private TextView accountSignInView, facebookLoginView, registerView, privacyLinkView, termsLinkView, privacyLinkViewAlt, termsLinkViewAlt, forgotPasswordView;
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private LinearLayout formLayout, buttonLayout, dismissLayout, facebookLoginLayout;

    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Set together with pendingTag and pendingInfo by setPendingRequest; userCallback resumes the
     * request only while this is true.
     */
    private boolean hasPendingRequest = false;
    private String pendingTag;
    private ShareableItem pendingInfo;
    /**
     * The last email and password sent, kept so the alert confirm and the device-list retry can
     * send them again after the password field has been cleared.
     */
    private String pendingEmail;
    private String pendingPassword;
    /**
     * Shared progress dialog. Each email or token sign-in replaces it, and the callback that ends
     * the chain, by success or error, dismisses it.
     */
    private Dialog loadingDialog;
    private LoginResult facebookResult;
    /**
     * Email read from the Graph profile; signInWithToken reports it to onNewUserRegistered when
     * the server marks the account as new.
     */
    private String facebookEmail;
    /**
     * Passed unchanged to onLoggedIn so the listener can tell an automatic sign-in from a manual
     * one.
     */
    private boolean autoSignIn;
    /**
     * Cleared by startFacebookLogin, so further taps do nothing; only setFacebookLoginAllowed sets
     * it back to true.
     */
    private boolean facebookLoginAllowed = true;
    /**
     * False after a 403 on email sign-in and true after a 403 on token sign-in; showSignInError
     * and showDeviceManageDialog read it to pick which kind of sign-in to repeat.
     */
    private boolean deviceVerification;
    /**
     * Facebook access token from the last signInWithToken call, reused when the device list is
     * closed with a true state.
     */
    private String pendingToken;

    private Dialog registerDialog;

    private LoginListener loginListener;

    /**
     * Private preferences file opened in setupViews; it holds the set of entered usernames and the
     * remember flag.
     */
    public SharedPreferences preferences;
    final String preferencesName = "SamplePreferences";

    /**
     * Holds the same text as the literal key that rememberUsername and getSavedUsernames use for
     * the username set.
     */
    final String usernameKey = "UserName";
    final String rememberUsernameKey = "RememberUsername";
    /**
     * Email text captured when sign-in is started; rememberUsername adds it to the saved set once
     * a login response arrives.
     */
    private String lastUsername = "";

    private ServiceObserveManager tracker = new ServiceObserveManager();

    /**
     * Applies the sign-in dialog style through the super constructor before init builds the views.
     */
    public SignInDialog(FragmentActivity context, LoginListener listener, boolean autoSignin) {
        super(context, AppResources.StyleIds.signInDialog);
        init(context, listener, autoSignin);
    }

    /**
     * requestWindowFeature must run before setContentView, which Android requires, so it comes
     * before setupViews. The closing trackScreen call records the first screen as soon as the
     * dialog is built.
     */
    private void init(FragmentActivity activity, LoginListener listener, boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
        hostActivity = activity;
        loginListener = listener;
        this.getWindow().getAttributes().windowAnimations = AppResources.StyleIds.dialogAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        trackScreen(getSignInTag());
    }

    /**
     * Stores a request that userCallback hands back through onResumePendingRequest after a
     * successful sign-in; passing false means nothing is resumed.
     */
    public void setPendingRequest(boolean pending, String tag, ShareableItem info) {
        hasPendingRequest = pending;
        pendingTag = tag;
        pendingInfo = info;
    }

    /**
     * The caller passes the Facebook SDK result here. It is stored, and the Graph profile fetch
     * starts, which leads to signInWithToken.
     */
    public void onFacebookLogin(LoginResult loginResult) {
        facebookResult = loginResult;
        fetchFacebookProfile(loginResult);
    }

    public void setFacebookLoginAllowed(boolean facebookLoginAllowed) {
        this.facebookLoginAllowed = facebookLoginAllowed;
    }

    /**
     * One listener serves every clickable view and branches on view ids. The sign-in, cancel and
     * forgot-password buttons compare against resource ids; the other branches compare against the
     * ids of views found in setupViews.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.ViewIds.signInButton) {
                signInWithInput();

                // lastUsername is read right after sign-in starts, because the request is
                // asynchronous and the save happens in its callbacks. The Enter key in the
                // password field sets it the same way.
                lastUsername = emailField.getText().toString();
                // Rebuilds the adapter from the stored set. The name just typed shows up only
                // after rememberUsername runs in the request callback, which rebuilds the adapter
                // again.
                setUsernameSuggestions(emailField);
            } else if (view.getId() == AppResources.ViewIds.cancelButton) {
                // Closes the dialog without calling onLoginCancelled; only the back key on the
                // first screen reports a cancel.
                dismissDialogSafely(SignInDialog.this);
            } else if (view.getId() == AppResources.ViewIds.forgotPasswordText) {
                // This dialog closes first, so the forgot-password dialog replaces it instead of
                // stacking on top; outside taps cannot close that dialog.
                dismissDialogSafely(SignInDialog.this);

                Dialog forgotPasswordDialog = new ForgotPasswordDialog(hostActivity);
                forgotPasswordDialog.setCanceledOnTouchOutside(false);
                forgotPasswordDialog.show();
            } else if (view.getId() == accountSignInView.getId()) {
                // Records the email screen and slides forward to child 1 with the forward
                // animation pair; onBackPressed uses the reverse pair.
                trackScreen(getAccountSignInTag());
                inAnimation = AnimationUtils.loadAnimation(hostActivity, AppResources.TransitionAnimations.nextIn);
                outAnimation = AnimationUtils.loadAnimation(hostActivity, AppResources.TransitionAnimations.nextOut);
                viewSwitcher.setInAnimation(inAnimation);
                viewSwitcher.setOutAnimation(outAnimation);
                viewSwitcher.showNext();
            } else if (view.getId() == facebookLoginView.getId() || view.getId() == facebookLoginLayout.getId()) {
                    // After the first accepted tap this stays false, so repeated taps cannot start
                    // more SDK logins.
                    if (facebookLoginAllowed) {
                        startFacebookLogin();
                    }
            } else if (view.getId() == registerView.getId()) {
                // Closes this dialog and opens a new RegisterDialog that shares the same
                // LoginListener.
                dismissDialogSafely(SignInDialog.this);
                createRegisterDialog().show();
            } else if (view.getId() == dismissLayout.getId()) {
                dismissDialogSafely(SignInDialog.this);
            } else if (view.getId() == privacyLinkView.getId() || view.getId() == privacyLinkViewAlt.getId()) {
                // Hands the privacy page to any app that handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
                getContext().startActivity(intent);
            } else if (view.getId() == termsLinkView.getId() || view.getId() == termsLinkViewAlt.getId()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * Picks the layout, sizes the window, opens preferences and wires every view to clickListener.
     * The alternate layout is used only when the app folder string equals
     * StorageManager.folderName and the config reports a non-standard layout; every other case
     * uses the standard layout.
     */
    public void setupViews() {
        String folderName = ActivityUtils.getString(hostActivity, AppResources.StringIds.appFolder);
        if (folderName.equals(StorageManager.folderName)) {
            if (MelnevexConfig.getInstance().isStandardLayout()) {
                setContentView(AppResources.LayoutIds.signInDialog);
            } else {
                setContentView(AppResources.LayoutIds.signInDialogAlt);

            }
        } else {
            setContentView(AppResources.LayoutIds.signInDialog);

        }

        // Runs after setContentView so the dialog window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Must be opened before setUsernameSuggestions, which reads the saved names from it.
        preferences = getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        emailField = (AutoCompleteTextView) findViewById(AppResources.ViewIds.emailInput);
        setUsernameSuggestions(emailField);

        passwordField = (EditText) findViewById(AppResources.ViewIds.passwordInput);
        // Only ACTION_DOWN of Enter starts a sign-in, so one key press makes one attempt.
        // Returning true consumes the key so the field does not handle it as well.
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    signInWithInput();
                    lastUsername = emailField.getText().toString();
                    return true;
                }
                return false;
            }
        });

        forgotPasswordView = (TextView) findViewById(AppResources.ViewIds.forgotPasswordText);

        formLayout = (LinearLayout) findViewById(AppResources.ViewIds.formLayout);
        buttonLayout = (LinearLayout) findViewById(AppResources.ViewIds.buttonLayout);
        dismissLayout = (LinearLayout) findViewById(AppResources.ViewIds.closeLayout);

        privacyLinkView = (TextView) findViewById(AppResources.ViewIds.privacyLink);
        termsLinkView = (TextView) findViewById(AppResources.ViewIds.termsLink);

        privacyLinkViewAlt = (TextView) findViewById(AppResources.ViewIds.privacyLinkAlt);
        termsLinkViewAlt = (TextView) findViewById(AppResources.ViewIds.termsLinkAlt);
        facebookLoginLayout = (LinearLayout) findViewById(AppResources.ViewIds.facebookLoginLayout);
        // With the resource flag false the layout is hidden and gets no listener; the separate
        // facebookLoginView text still receives clickListener further down.
        if(getContext().getResources().getBoolean(AppResources.BoolRes.facebookLoginEnabled)){
            facebookLoginLayout.setVisibility(View.VISIBLE);
            facebookLoginLayout.setOnClickListener(clickListener);
        } else {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        // With audio enabled, the form is centred both ways and the buttons only vertically.
        if (AppConstants.isAudioEnabled) {
            formLayout.setGravity(Gravity.CENTER);
            buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        }

        Button signInButton = (Button) findViewById(AppResources.ViewIds.signInButton);
        Button cancelButton = (Button) findViewById(AppResources.ViewIds.cancelButton);

        viewSwitcher = (ViewSwitcher) findViewById(AppResources.ViewIds.viewSwitcher);
        accountSignInView = (TextView) findViewById(AppResources.ViewIds.accountSignInText);
        facebookLoginView = (TextView) findViewById(AppResources.ViewIds.facebookLoginText);
        registerView = (TextView) findViewById(AppResources.ViewIds.registerText);

        registerView.setOnClickListener(clickListener);

        facebookLoginView.setOnClickListener(clickListener);
        accountSignInView.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);
        signInButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        dismissLayout.setOnClickListener(clickListener);

        privacyLinkView.setOnClickListener(clickListener);
        termsLinkView.setOnClickListener(clickListener);

        privacyLinkViewAlt.setOnClickListener(clickListener);
        termsLinkViewAlt.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // On the email form, back slides to the first screen instead of closing the dialog.
        if (viewSwitcher.getDisplayedChild() != 0) {
            inAnimation = AnimationUtils.loadAnimation(hostActivity, AppResources.TransitionAnimations.previousIn);
            outAnimation = AnimationUtils.loadAnimation(hostActivity, AppResources.TransitionAnimations.previousOut);
            viewSwitcher.setInAnimation(inAnimation);
            viewSwitcher.setOutAnimation(outAnimation);
            viewSwitcher.showPrevious();
        } else {
            try {
                // A cancel is reported only when no user is signed in. Any exception from the
                // service lookup is dropped, so the dialog still closes through
                // super.onBackPressed.
                if (!ObClientMeService.getInstance().getUserContext().isLoggedIn()) {
                    loginListener.onLoginCancelled();
                }
            } catch (Exception e) {
                // ignored
            }
            super.onBackPressed();
        }
    }

    /**
     * Builds the dialog without showing it; callers show it through showDialogSafely. Outside taps
     * do not close it, while the back key keeps the default cancel behaviour.
     */
    private ProgressDialog createProgressDialog(String title, String message) {
        ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    /**
     * Does nothing for null, for a dialog already showing, or while the host is finishing, which
     * prevents the window-token error Android raises when a dialog is shown on a finishing
     * activity.
     */
    private void showDialogSafely(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Any exception from dismissing, such as a window that is already detached, is dropped, so
     * callers can use this in late callbacks.
     */
    private void dismissDialogSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Email is checked before password, so with both empty only the email toast appears. Text is
     * not trimmed, so a field holding only spaces passes the check.
     */
    private void signInWithInput() {
        if (emailField.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Email", Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordField.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Password", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored before the request so a 403 retry or the device-list retry can send the same
        // credentials again.
        pendingEmail = emailField.getText().toString();
        pendingPassword = passwordField.getText().toString();
        signInWithEmail(pendingEmail, pendingPassword, this);
    }

    /**
     * Continues only when setCurrentUser left a signed-in user. Both outcomes of the user info
     * load go on to verifyDevice, so a failure there does not block sign-in.
     */
    public void onLoginSuccess(final Context context, final LoginResponse loginResponse) {
        if (!ObClientMeService.getInstance().getUserContext().isLoggedIn()) {
            return;
        }

        UserInfoLoader.create().load(context, new UserInfoLoader.UserInfoCallback() {

            @Override
            public void onComplete6(ServerPermissionResponse userInfo) {
                verifyDevice(loginResponse);
            }

            @Override
            public void onError5(ErrorInfo errorInfo) {
                verifyDevice(loginResponse);
            }
        });
    }

    /**
     * Loads the freemium config and ignores its success flag; completeSignIn runs in every case.
     */
    private void verifyDevice(final LoginResponse loginResponse) {
        FreemiumManager.getInstance().loadConfig(new LoadCallback() {
            @Override
            public void onLoaded(boolean success) {
                completeSignIn(loginResponse);
            }
        });
    }

    /**
     * Both outcomes of the config load close the progress dialog and report success, so the last
     * steps of the chain never turn a login into a failure.
     */
    private void completeSignIn(final LoginResponse loginResponse) {
        ConfigLoader.create().load(getContext(), new ConfigLoader.ConfigCallback() {
            @Override
            public void onComplete(ConfigResponse configResponse) {
                dismissDialogSafely(loadingDialog);
                userCallback.onSuccess(loginResponse);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissDialogSafely(loadingDialog);
                userCallback.onSuccess(loginResponse);
            }
        });
    }

    /**
     * Shows the shared progress dialog and sends the credentials with the client name, the device
     * id and a one-entry field list. Responses continue in linkAccount.
     */
    private void signInWithEmail(String email, String password, Dialog dialog) {
        loadingDialog = createProgressDialog("Loading", "Please Wait");
        showDialogSafely(loadingDialog);

        final UserContext userContext = ObClientMeService.getInstance().getUserContext();
        final List<String> fields = new ArrayList<>();
        fields.add("ME_102");

        // A cached body and a final body each run the full linking path, so both can arrive and
        // both start the chain.
        RequestListener callback = new RequestListener() {

            @Override
            public void onCachingBody(Object body) {
                cacheLogin((LoginResponse) body);
            }

            @Override
            public void onComplete(Object body) {

                completeLogin((LoginResponse) body);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A 403 marks this as an email attempt and opens the alert whose confirm repeats
                // the request; the same message is also toasted. Other errors only show a toast.
                dismissDialogSafely(loadingDialog);
                if (error.getResponse() == 403) {
                    deviceVerification = false;
                    showSignInError(error.getMessage());
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenExpired(String oldToken) {
                // Closes the progress dialog and clears deviceVerification without retrying.
                dismissDialogSafely(loadingDialog);
                deviceVerification = false;
                Toast.makeText(getContext(), oldToken , Toast.LENGTH_SHORT).show();
            }

            public void cacheLogin(LoginResponse loginResponse) {
                // linkAccount returns before its calls finish, so the username is saved and the
                // password cleared even if a later step fails.
                linkAccount(loginResponse, userContext, email);
                rememberUsername();
                setUsernameSuggestions(emailField);
                // Clearing the field does not affect pendingPassword, which the retries still use.
                passwordField.setText("");
            }

            public void completeLogin(LoginResponse loginResponse) {
                linkAccount(loginResponse, userContext, email);
                rememberUsername();
                setUsernameSuggestions(emailField);
                passwordField.setText("");
            }
        };

        ApiClient.INSTANCE.getInstance().getUserApi().signInWithClient(email, password, StorageManager.clientName, DeviceUtils.getDeviceId(), fields, callback);
    }

    /**
     * Plain wrapper for the sign-in call: no progress dialog, an empty field list, and cached
     * bodies, final bodies and errors passed to the caller. Token expiry is dropped.
     */
    public void requestSignIn(String username, String password, final RequestListener<LoginResponse> callback) {
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onTokenExpired(String oldToken) {

            }

            @Override
            public void onCachingBody(Object body) {
                LoginResponse loginResponse = (LoginResponse) body;
                callback.onCachingBody(loginResponse);
            }

            @Override
            public void onComplete(Object body) {

                LoginResponse loginResponse = (LoginResponse) body;

                callback.onComplete(loginResponse);
            }

            @Override
            public void onError(ErrorInfo error) {
               callback.onError(error);
            }
        };


        List<String> fields = Collections.emptyList();
        ApiClient.INSTANCE.getInstance().getUserApi().signIn(username, password, DeviceUtils.getDeviceId(), fields, requestListener);
    }

    /**
     * Passes every argument through to the optioned sign-in call and forwards cached bodies, final
     * bodies and errors. showSignInError calls it with the Facebook token in the email slot and
     * the social login key in the password slot.
     */
    public void requestSignInFull(String email, String password, String deviceUnique, String folderName, Boolean isFullInfo, List<String> fields, final RequestListener<LoginResponse> callback) {
        RequestListener requestListener = new RequestListener() {

            @Override
            public void onCachingBody(Object body) {
                LoginResponse userInfo = (LoginResponse) body;
                callback.onCachingBody(userInfo);
            }

            @Override
            public void onComplete(Object body) {
                LoginResponse userInfo = (LoginResponse) body;
                callback.onComplete(userInfo);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onTokenExpired(String oldToken) {
            }
        };
        ApiClient.INSTANCE.getInstance().getUserApi().signInWithOptions(email, password, deviceUnique, folderName, isFullInfo, fields, requestListener);
    }
    /**
     * Result of loadSession: success carries the app-user response and error carries the server
     * ErrorInfo.
     */
    public interface SignInCallback {
        void onSignInSuccess(AppUserResponse appUserResponse);

        void onSignInError(ErrorInfo errorInfo);
    }

    /**
     * The device list gets the user data from the login response. Closing it with a true state
     * repeats the last attempt, as email when deviceVerification is false (refilling both fields
     * first) and as token otherwise. A false state does nothing more.
     */
    private void showDeviceManageDialog(LoginResponse loginResponse) {
        DeviceListDialog deviceListDialog = DeviceListDialog.newInstance(true);
        deviceListDialog.setUser(loginResponse.getData());
        deviceListDialog.setDismissListener(new DeviceListDialog.DismissListener() {
            @Override
            public void onDismissed(boolean state) {
                if (state) {
                    if (!deviceVerification) {

                        emailField.setText(pendingEmail);
                        passwordField.setText(pendingPassword);

                        signInWithEmail(pendingEmail, pendingPassword, SignInDialog.this);
                    } else {
                        signInWithToken(pendingToken);
                    }
                }
            }
        });
        // Uses the host's support fragment manager, so this needs a FragmentActivity that is still
        // active.
        deviceListDialog.show(hostActivity.getSupportFragmentManager(), "device_manage_from_signin");
    }

    private void showSignInError(String message) {
        // Labels come from the application context's resources rather than from this dialog's
        // context.
        Resources res = MelnevexConfig.getInstance().getAppContext().getResources();
        String allow = res.getString(AppResources.StringIds.allowLabel);
        String cancel = res.getString(AppResources.StringIds.cancelLabel);
        String title = res.getString(AppResources.StringIds.alertTitle);

        // The cancel action passes no listener, so cancelling only closes the alert and the
        // sign-in dialog stays open for another attempt.
        AlertDialogUtil.show(hostActivity, true, title, message, allow, cancel, true, false, new AlertDialogUtil.DialogButtonListener() {
            @Override
            public void onConfirm() {
                if (!deviceVerification) {
                    // Uses the plain wrapper instead of signInWithEmail, so no progress dialog is
                    // shown; the answer goes to signInCallback, which opens the device list.
                    requestSignIn(pendingEmail, pendingPassword, signInCallback);
                } else {
                    String loginKey = getContext().getResources().getString(AppResources.StringIds.socialLoginKey);
                    String deviceUnique = DeviceUtils.getDeviceId();
                    List<String> fields = Collections.emptyList();

                    requestSignInFull(pendingToken, loginKey, deviceUnique, StorageManager.folderName, true, fields, signInCallback);
                }
            }

        }, null);
    }

    /**
     * Shared by both alert confirms. Cached and final bodies each open the device list, and errors
     * are shown as long toasts only when a message exists.
     */
    private RequestListener<LoginResponse> signInCallback = new RequestListener() {

        @Override
        public void onCachingBody(Object body) {
            LoginResponse userInfo = (LoginResponse) body;

            showDeviceManageDialog(userInfo);
        }

        @Override
        public void onComplete(Object body) {
            showDeviceManageDialog((LoginResponse) body);
        }

        @Override
        public void onError(ErrorInfo error) {

            if (error != null && error.getMessage() != null) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTokenExpired(String oldToken) {
        }
    };

    /**
     * Final stage of every successful chain, reached through completeSignIn. Error codes map to
     * toasts: 401 and 403 show fixed texts, 503 shows nothing, and other codes show the server
     * message.
     */
    private Listener<LoginResponse> userCallback = new Listener<LoginResponse>() {
        @Override
        public void onError(ApiException error) {
            dismissDialogSafely(loadingDialog);
            if (error.getStatusCode() == 401) {
                Toast.makeText(getContext(), "UnAuthorize", Toast.LENGTH_LONG).show();
            } else if (error.getStatusCode() == 403) {
                Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_LONG).show();
            } else if (error.getStatusCode() != 503) {
                Toast.makeText(getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            // The progress dialog closes before this dialog, and the listener learns of the login
            // before any pending request is resumed.
            dismissDialogSafely(loadingDialog);
            dismissDialogSafely(SignInDialog.this);

            loginListener.onLoggedIn(LoginType.Melnevex, autoSignIn);
            if (hasPendingRequest) {
                loginListener.onResumePendingRequest(pendingTag, pendingInfo);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call builds a new RegisterDialog and keeps it in registerDialog; outside taps cannot
     * close it.
     */
    private Dialog createRegisterDialog() {
        registerDialog = new RegisterDialog(hostActivity, loginListener);
        registerDialog.setCanceledOnTouchOutside(false);
        return registerDialog;
    }

    private void startFacebookLogin() {
        // Without a network the flag stays unchanged, so the user can tap again after
        // reconnecting.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        facebookLoginAllowed = false;
        // Asks for three read permissions. The outcome comes back through the SDK callbacks, and
        // onFacebookLogin is where this class continues.
        LoginManager.getInstance().logInWithReadPermissions(hostActivity, Arrays.asList("public_profile", "user_friends", "email"));
    }

    private void fetchFacebookProfile(final LoginResult loginResult) {
        // A local progress dialog, separate from the shared field, so signInWithToken can later
        // install its own without conflict.
        final ProgressDialog loadingDialog = createProgressDialog("Loading", "Please Wait");
        showDialogSafely(loadingDialog);
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                dismissDialogSafely(loadingDialog);
                // A null Graph object ends the flow with only the progress dialog closed.
                if (object != null) {
                    String email;
                    try {
                        // A profile without an email throws JSONException here; the alert is then
                        // built on the current activity and the flow stops before any server
                        // sign-in.
                        email = object.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();

                        AlertDialogUtil.create(MelnevexConfig.getInstance().getCurrentActivity(), false, MelnevexConfig.getInstance().getCurrentActivity().getResources().getString(AppResources.StringIds.emailErrorTitle), MelnevexConfig.getInstance().getCurrentActivity().getResources().getString(AppResources.StringIds.emailErrorMessage), MelnevexConfig.getInstance().getCurrentActivity().getResources().getString(AppResources.StringIds.emailErrorButton), null, false, true, null, null, null).show();
                        return;
                    }
                    facebookEmail = email;

                    // If the user closed this dialog while the Graph request was running, no
                    // server sign-in is started.
                    if (!isShowing()) return;
                    signInWithToken(loginResult.getAccessToken().getToken());
                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks the Graph API for these profile fields; only email is read in the callback.
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Email chain: profile, app user, account status, then the current user is installed, corp
     * permission is loaded and the session is saved. The typed email names the UserInfo. An
     * app-user error shows its message, an account-status error only closes the progress dialog,
     * and a profile error shows a toast unless the code is 503.
     */
    private void linkAccount(final LoginResponse loginResponse, UserContext<UserSession> userContext, final String email) {
        ApiClient.INSTANCE.getInstance().getUserApi().getProfile(loginResponse.getData(), new RequestListener() {

            @Override
            public void onCachingBody(Object body) {
                final ResourceListResponse profileInfo = (ResourceListResponse) body;

                loadSession(loginResponse, profileInfo, new SignInCallback() {
                    @Override
                    public void onSignInSuccess(final AppUserResponse appUserResponse) {
                        // The app token and user id from the app-user response are set before
                        // loadAccountSettings so that loginResponse carries them into
                        // setCurrentUser.
                        MelnevexConfig.getInstance().setAppToken(appUserResponse.getData().getAppToken());
                        loginResponse.getData().setUserId(appUserResponse.getData().getUserId());

                        loadAccountSettings(loginResponse, new RequestListener() {
                            @Override
                            public void onCachingBody(Object body) {
                            }

                            @Override
                            public void onComplete(Object body) {
                                UserStatusResponse statusResponse = (UserStatusResponse) body;

                                if (statusResponse.getData().isFlagged()) {
                                    loginResponse.getData().markFlagged();
                                }

                                String appToken = appUserResponse.getData().getAppToken();
                                // The following writes go to the session that is current after
                                // setCurrentUser, and saveSession serializes that same session, so
                                // saving must come after all of them.
                                ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), loginResponse.getData(), true, false);
                                ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();
                                ObClientMeService.getInstance().getUserContext().getSession().setProfileDetail(profileInfo.getData());
                                ObClientMeService.getInstance().getUserContext().getSession().setSessionToken(appToken);

                                // Both outcomes save the session and call onLoginSuccess. Only
                                // success stores the corp permission and copies the user id into
                                // the auth session.
                                CorpInfoLoader.create().requestCorp(getContext(), new CorpInfoLoader.CorpInfoListener() {
                                    @Override
                                    public void onSuccess(PermissionResponse corpResponse) {
                                        ObClientMeService.getInstance().getUser().setCorpPermission(corpResponse.getData());
                                        if (corpResponse.getData() != null) {
                                            AuthSession user = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                                            // Not awaited: saveSession and onLoginSuccess run
                                            // right after the update starts, and its result is
                                            // only logged.
                                            ApiClient.INSTANCE.getInstance().getCorpApi().updateCorpData(user, new RequestListener() {
                                                @Override
                                                public void onCachingBody(Object body) {
                                                    Logger.debug("dbg01", "set corp data update success");
                                                }

                                                @Override
                                                public void onComplete(Object body) {
                                                    Logger.debug("dbg01", "set corp data update success");
                                                }

                                                @Override
                                                public void onError(ErrorInfo error) {
                                                    Logger.debug("dbg01", "set corp data update failed");
                                                }

                                                @Override
                                                public void onTokenExpired(String oldToken) {
                                                }
                                            });
                                        }
                                        ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().setUserId(appUserResponse.getData().getUserId());
                                        saveSession();
                                        onLoginSuccess(getContext(), loginResponse);
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        saveSession();
                                        onLoginSuccess(getContext(), loginResponse);
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                dismissDialogSafely(loadingDialog);
                            }

                            @Override
                            public void onTokenExpired(String oldToken) {
                            }
                        });
                    }

                    @Override
                    public void onSignInError(ErrorInfo errorInfo) {
                        DialogHelper.showMessage(hostActivity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                        dismissDialogSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onComplete(Object body) {
                // Repeats the cached-body steps for the final profile body, so the chain runs once
                // for each body that arrives.
                final ResourceListResponse profileInfo = (ResourceListResponse) body;

                loadSession(loginResponse, profileInfo, new SignInCallback() {
                    @Override
                    public void onSignInSuccess(final AppUserResponse appUserResponse) {
                        MelnevexConfig.getInstance().setAppToken(appUserResponse.getData().getAppToken());
                        loginResponse.getData().setUserId(appUserResponse.getData().getUserId());

                        loadAccountSettings(loginResponse, new RequestListener() {
                            @Override
                            public void onCachingBody(Object body) {
                            }

                            @Override
                            public void onComplete(Object body) {
                                UserStatusResponse statusResponse = (UserStatusResponse) body;

                                if (statusResponse.getData().isFlagged()) {
                                    loginResponse.getData().markFlagged();
                                }

                                String appToken = appUserResponse.getData().getAppToken();
                                ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), loginResponse.getData(), true, false);
                                ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();
                                ObClientMeService.getInstance().getUserContext().getSession().setProfileDetail(profileInfo.getData());
                                ObClientMeService.getInstance().getUserContext().getSession().setSessionToken(appToken);

                                CorpInfoLoader.create().requestCorp(getContext(), new CorpInfoLoader.CorpInfoListener() {
                                    @Override
                                    public void onSuccess(PermissionResponse corpResponse) {
                                        ObClientMeService.getInstance().getUser().setCorpPermission(corpResponse.getData());
                                        if (corpResponse.getData() != null) {
                                            AuthSession user = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                                            ApiClient.INSTANCE.getInstance().getCorpApi().updateCorpData(user, new RequestListener() {
                                                @Override
                                                public void onCachingBody(Object body) {
                                                    Logger.debug("dbg01", "set corp data update success");
                                                }

                                                @Override
                                                public void onComplete(Object body) {
                                                    Logger.debug("dbg01", "set corp data update success");
                                                }

                                                @Override
                                                public void onError(ErrorInfo error) {
                                                    Logger.debug("dbg01", "set corp data update failed");
                                                }

                                                @Override
                                                public void onTokenExpired(String oldToken) {
                                                }
                                            });
                                        }
                                        ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().setUserId(appUserResponse.getData().getUserId());
                                        saveSession();
                                        onLoginSuccess(getContext(), loginResponse);
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        saveSession();
                                        onLoginSuccess(getContext(), loginResponse);
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                dismissDialogSafely(loadingDialog);
                            }

                            @Override
                            public void onTokenExpired(String oldToken) {
                            }
                        });
                    }

                    @Override
                    public void onSignInError(ErrorInfo errorInfo) {
                        DialogHelper.showMessage(hostActivity, errorInfo.getMessage(), Toast.LENGTH_LONG);
                        dismissDialogSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissDialogSafely(loadingDialog);
                // A 503 closes the progress dialog without a toast; other codes show the server
                // message.
                if (error.getResponse() != 503) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenExpired(String oldToken) {
            }
        });
    }

    /**
     * Account status first, then the user status request; the status result goes straight to the
     * caller's listener. A cached or a final account-status body each mark the global-test flag
     * and start a status request.
     */
    private void loadAccountSettings(final LoginResponse loginResponse, RequestListener<UserStatusResponse> callback) {
        ApiClient.INSTANCE.getInstance().getUserApi().getAccountStatus(loginResponse.getData(), loginResponse.getData().getMemberId(), new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                AccountStatusResponse statusResponse = (AccountStatusResponse) body;

                if (statusResponse.getData().isGlobalTest()) {
                    loginResponse.getData().setGlobalTest(true);
                }

                // The member id becomes a string by concatenation, so member id 42 is sent as
                // "42", together with the client id and the login's access token.
                ApiClient.INSTANCE.getInstance().getStatusApi().getUserStatus("" + loginResponse.getData().getMemberId(),
                        MelnevexConfig.getInstance().getClientId(),
                        loginResponse.getData().getAccessToken(),
                        callback);
            }

            @Override
            public void onComplete(Object body) {

                AccountStatusResponse statusResponse = (AccountStatusResponse) body;

                if (statusResponse.getData().isGlobalTest()) {
                    loginResponse.getData().setGlobalTest(true);
                }

                ApiClient.INSTANCE.getInstance().getStatusApi().getUserStatus("" + loginResponse.getData().getMemberId(),
                        MelnevexConfig.getInstance().getClientId(),
                        loginResponse.getData().getAccessToken(),
                        callback);
            }

            // An account-status error is forwarded to callback, which closes loadingDialog.
            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onTokenExpired(String oldToken) {
            }
        });
    }

    /**
     * Token chain. It differs from linkAccount in several ways: no app token or session token is
     * set, the UserInfo email comes from the profile, the profile result is checked, and there is
     * no corp step. An app-user error code of 991 shows the account error text; other codes show
     * "Error".
     */
    private void processAccountLogin(final LoginResponse loginResponse) {
        ApiClient.INSTANCE.getInstance().getUserApi().getProfile(loginResponse.getData(), new RequestListener() {

            @Override
            public void onCachingBody(Object body) {
                final ResourceListResponse profileInfo = (ResourceListResponse) body;

                loadSession(loginResponse, profileInfo, new SignInCallback() {
                    @Override
                    public void onSignInSuccess(final AppUserResponse appUserResponse) {

                        // Copied before the status request so that the user id travels with
                        // loginResponse into setCurrentUser.
                        loginResponse.getData().setUserId(appUserResponse.getData().getUserId());

                        loadAccountSettings(loginResponse, new RequestListener() {
                            @Override
                            public void onCachingBody(Object body) {
                            }

                            @Override
                            public void onComplete(Object body) {

                                UserStatusResponse statusResponse = (UserStatusResponse) body;

                                if (statusResponse.getData().isFlagged()) {
                                    loginResponse.getData().markFlagged();
                                }


                                // The profile result is checked before setCurrentUser runs. On
                                // failure the progress dialog is closed, and the user, the profile
                                // detail, saveSession and onLoginSuccess are skipped.
                                if (!profileInfo.isSuccess()) {
                                    dismissDialogSafely(loadingDialog);
                                    Toast.makeText(getContext(), profileInfo.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                ObClientMeService.getInstance().setCurrentUser(new UserInfo(profileInfo.getData().getEmail()), loginResponse.getData(), true, false);

                                ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();

                                ObClientMeService.getInstance().getUserContext().getSession().setProfileDetail(profileInfo.getData());

                                saveSession();
                                // The pending request is resumed by userCallback once
                                // onLoginSuccess finishes its loaders.
                                onLoginSuccess(getContext(), loginResponse);
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                dismissDialogSafely(loadingDialog);
                            }

                            @Override
                            public void onTokenExpired(String oldToken) {
                            }
                        });
                    }

                    @Override
                    public void onSignInError(ErrorInfo errorInfo) {

                        String message = "Error";
                        // Only code 991 gets the localized account message; every other failure
                        // shows the generic text.
                        if (errorInfo.getResponse() == 991) {
                            message = hostActivity.getResources().getString(AppResources.StringIds.accountErrorMessage);
                        }

                        DialogHelper.showMessage(hostActivity, message, Toast.LENGTH_LONG);
                        dismissDialogSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onComplete(Object body) {

                // Same steps as the cached-body branch, run again for the final profile body.
                final ResourceListResponse profileInfo = (ResourceListResponse) body;

                loadSession(loginResponse, profileInfo, new SignInCallback() {
                    @Override
                    public void onSignInSuccess(final AppUserResponse appUserResponse) {

                        loginResponse.getData().setUserId(appUserResponse.getData().getUserId());

                        loadAccountSettings(loginResponse, new RequestListener() {
                            @Override
                            public void onCachingBody(Object body) {
                            }

                            @Override
                            public void onComplete(Object body) {

                                UserStatusResponse statusResponse = (UserStatusResponse) body;

                                if (statusResponse.getData().isFlagged()) {
                                    loginResponse.getData().markFlagged();
                                }


                                if (!profileInfo.isSuccess()) {
                                    dismissDialogSafely(loadingDialog);
                                    Toast.makeText(getContext(), profileInfo.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                ObClientMeService.getInstance().setCurrentUser(new UserInfo(profileInfo.getData().getEmail()), loginResponse.getData(), true, false);

                                ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();

                                ObClientMeService.getInstance().getUserContext().getSession().setProfileDetail(profileInfo.getData());

                                saveSession();
                                onLoginSuccess(getContext(), loginResponse);
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                dismissDialogSafely(loadingDialog);
                            }

                            @Override
                            public void onTokenExpired(String oldToken) {

                            }
                        });
                    }

                    @Override
                    public void onSignInError(ErrorInfo errorInfo) {

                        String message = "Error";
                        if (errorInfo.getResponse() == 991) {
                            message = hostActivity.getResources().getString(AppResources.StringIds.accountErrorMessage);
                        }

                        DialogHelper.showMessage(hostActivity, message, Toast.LENGTH_LONG);
                        dismissDialogSafely(loadingDialog);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                // A profile error in the token chain only closes the progress dialog and shows no
                // message.
                dismissDialogSafely(loadingDialog);
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }



        });
    }

    /**
     * Stores the token for the device-list retry, shows the shared progress dialog and signs in
     * with the social login key, device id and folder name, requesting full info and no extra
     * fields.
     */
    private void signInWithToken(String token) {
        pendingToken = token;
        String loginKey = ActivityUtils.getString(hostActivity, AppResources.StringIds.socialLoginKey);
        String deviceUnique = DeviceUtils.getDeviceId();

        loadingDialog = createProgressDialog("Loading", "Signin....");
        showDialogSafely(loadingDialog);

        ApiClient.INSTANCE.getInstance().getUserApi().signInWithFacebook(token, loginKey, deviceUnique, StorageManager.folderName, true, Collections.emptyList(), new RequestListener() {
            @Override
            public void onCachingBody(Object body) {
                LoginResponse loginResponse = (LoginResponse) body;
                // A new account is reported with the Graph email and the "Facebook" label before
                // the profile chain starts, for both cached and final bodies.
                if (loginResponse.getData().isNewUser()) {
                    loginListener.onNewUserRegistered(facebookEmail, "Facebook");
                }

                processAccountLogin(loginResponse);
            }

            @Override
            public void onComplete(Object body) {
                LoginResponse loginResponse = (LoginResponse) body;

                if (loginResponse.getData().isNewUser()) {
                    loginListener.onNewUserRegistered(facebookEmail, "Facebook");
                }

                processAccountLogin(loginResponse);
            }

            @Override
            public void onError(ErrorInfo error) {

                dismissDialogSafely(loadingDialog);
                // A 401 closes the progress dialog without a message. A 403 marks this as a token
                // attempt and opens the device alert, 991 shows the account error text, and any
                // other code shows "Error".
                if (error.getResponse() == 401) {
                    // no message for unauthorized responses
                } else if (error.getResponse() == 403) {
                    deviceVerification = true;
                    showSignInError(error.getMessage());

                } else {
                    String message = "Error";
                    if (error.getResponse() == 991) {
                        message = hostActivity.getResources().getString(AppResources.StringIds.accountErrorMessage);
                    }
                    DialogHelper.showMessage(hostActivity, message, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onTokenExpired(String oldToken) {

            }
        });
    }

    /**
     * Serializes the current session to JSON and stores it through AppPreferences with the
     * application context, so it must run after every session setter in the chain.
     */
    private void saveSession() {
        String sessionJsonString = ObClientMeService.getInstance().getUserContext().getSession().toJson().toString();

        AppPreferences.saveOBToken(MelnevexConfig.getInstance().getAppContext(), sessionJsonString);
    }

    /**
     * Fetches the app user for the login's data and access token; cached and final bodies both
     * report success, so onSignInSuccess can run twice. Token expiry is dropped.
     */
    private void loadSession(final LoginResponse loginResponse, final ResourceListResponse profileInfo, final SignInCallback callback) {
        ApiClient.INSTANCE.getInstance().getAppApi().getAppUser(loginResponse.getData(), loginResponse.getData().getAccessToken(), new RequestListener() {

            @Override
            public void onCachingBody(Object body) {
                AppUserResponse appUserResponse = (AppUserResponse) body;
                callback.onSignInSuccess(appUserResponse);
            }

            @Override
            public void onComplete(Object body) {
                AppUserResponse appUserResponse = (AppUserResponse) body;
                callback.onSignInSuccess(appUserResponse);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onSignInError(error);
            }

            @Override
            public void onTokenExpired(String oldToken) {
            }
        });
    }

    /**
     * The host's Application must be an AnalyticsApplication. The screen name is set on the app
     * tracker and then a screen-view hit is sent, and the tracker keeps that name for later hits.
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication application = (AnalyticsApplication) hostActivity.getApplication();
        AnalyticsApplication.TrackerId ti = AnalyticsApplication.TrackerId.APP_TRACKER;
        Tracker tracker = application.getTracker(ti);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /* Remember Username */
    public void rememberUsername() {
        // getSavedUsernames returns a copy, so adding to it and writing it back replaces the
        // stored set; a name already saved is not added twice.
        Set<String> set = getSavedUsernames();
        set.add(lastUsername);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet("UserName", set);
        edit.putBoolean(rememberUsernameKey, true);
        // apply writes in the background, so the next read through preferences already sees the
        // new set while the disk write is still pending.
        edit.apply();
    }

    public Set<String> getSavedUsernames() {
        // Copies the stored set because the set returned by getStringSet must not be changed in
        // place; with nothing stored the result is empty.
        return new HashSet<>(preferences.getStringSet("UserName", new HashSet<String>()));
    }

    /**
     * The parameter hides the field of the same name and is the view that gets the adapter.
     * HashSet order is undefined, so with saved names such as "a@x" and "b@y" the two suggestions
     * may show in either order.
     */
    private void setUsernameSuggestions(AutoCompleteTextView emailField) {
        Set<String> set = new HashSet<>();
        set.addAll(getSavedUsernames());
        ArrayList<String> result = new ArrayList<>(set);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), AppResources.LayoutIds.usernameSuggestionItem,
                result);
        emailField.setAdapter(adapter);
    }


    /**
     * Pager adapter with three fixed intro images; each page is a full-size ImageView that also
     * serves as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        int[] imageResIds = { AppResources.ImageRes.introImage1, AppResources.ImageRes.introImage2, AppResources.ImageRes.introImage3};

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // Positions run from 0 to 2 because getCount returns the length of the three-entry
            // array.
            imageView.setImageResource(imageResIds[position]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the container holds only live
            // pages.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, which works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Screen name recorded in init for the first screen.
     */
    private String getSignInTag() {
        return "sign-in";
    }

    /**
     * Screen name recorded when the user moves to the email form.
     */
    private String getAccountSignInTag() {
        return "sign-in-melnevex";
    }
}
