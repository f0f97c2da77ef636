/*
 * Shows the current user's profile, either as a full-screen dialog or embedded as a child
 * fragment, depending on the constructor flag. onCreateView wraps an inflated layout in a
 * FrameLayout with a fixed id, binds its views, fills in the name, avatar and hint from the shared
 * ObClientMeService user context, and wires the click handlers. If the user is logged in but has
 * no profile yet, it also loads the account status. onStart reloads the points balance each time
 * the screen becomes visible. When a boolean resource enables it and restricted mode is off, a
 * SkillLane section offers a link flow: connectSkillLane gets a URL, opens it in a web view for a
 * result, and onActivityResult passes the returned token to confirmConnectSkillLane before the
 * status is fetched again. Settings and password pages are pushed over the content through the
 * child fragment manager.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.AppConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;

import java.util.Observable;

import logging.Logger;
import melnevex.lib.ImageLoaderHelper;
import melnevex.lib.analytic.BaseAnalyticsFragment;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.points.PointsResponse;
import melnevex.lib.ui.SkillLaneConnectWebViewActivity;
import melnevex.lib.ui.list.CircleTransform;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.lib.v3.ui.listener.ProfileChangeListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.HoneyPointInformationActivityDialog;
import melnevex.libv3.buffet.activity.WebViewPageActivity;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4;
import melnevex.libv3.ui.base.setting.SettingListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.libv3.utilities.LibraryUtils;

public class UserProfileDialog extends BaseAnalyticsFragment  {
    /**
     * A public tag for callers that show or look up this dialog. The same text is also the
     * back-stack name for the settings and password pages pushed inside it.
     */
    public static final String DIALOG_FRAGMENT_TAG = "USER_PROFILE_DIALOG_FRAGMENT_TAG";
    private final String logTag;

    /**
     * The Bundle key under which pendingAction's enum name is saved in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String PENDING_ACTION_KEY = "melnevex.libv3.ui.base.dialog.FacebookShareDialog:PendingAction";

    /**
     * Attached in onStart and released in onStop, so it stays attached only while the screen is
     * started.
     */
    private ServiceObserveManager analyticsTracker;

    /**
     * Created lazily by setLoading on its first call. It shows a loading message while link
     * requests are running.
     */
    private MessageDialogHelper progressDialog;

    /**
     * True when this fragment is embedded in another fragment rather than shown as its own dialog.
     * In that mode the window setup is skipped, the close button is hidden, close requests go to
     * settingListener, and the web view is launched from the parent fragment.
     */
    private boolean isChildFragment;
    /**
     * The activity passed to the constructor. It is used to build the root layout and as the Glide
     * context, in place of getActivity().
     */
    private Activity activity;
    private Fragment hostFragment;
    /**
     * Receives the login and logout requests from the action row. When it is null, tapping that
     * row does nothing.
     */
    private BuffetSetting callback;
    private PendingAction pendingAction;

    private Button redeemButton;
    private TextView pointsText;
    private TextView displayNameText;
    private TextView fullNameText;
    private ImageView closeButton;
    private ImageView settingsButton;
    private ImageView avatarImage;
    private TextView subtitleText;
    private TextView hintText;
    private FrameLayout rootLayout;
    private FrameLayout profileLayout;
    private FrameLayout actionLayout;
    private LinearLayout pointsLayout;
    private View contentView;
    private boolean hasHostFragment;
    private LoginButton facebookLoginButton;
    /**
     * Holds the most recently pushed settings page so that onActivityResult can forward results to
     * it. It stays null until the settings button is tapped.
     */
    private Fragment settingFragment;

    private SettingListener settingListener;

    private View connectButton, disconnectButton;
    private TextView nameText;
    private TextView statusText;

    /**
     * Links the web-view launch in openSkillLaneWebView to the check in onActivityResult. Both
     * places must use the same value.
     */
    private final int skillLaneRequestCode = 88;

    /**
     * Only sets fields. No views or requests exist until onCreateView and onStart run, so the
     * activity and callback given here are the ones used for the whole life of this instance.
     */
    public UserProfileDialog(Activity activity, BuffetSetting callback, boolean isChildFragment) {
        logTag = "UserProfileDialog ";
        analyticsTracker = new ServiceObserveManager();
        hasHostFragment = false;
        pendingAction = PendingAction.NONE;
        this.activity = activity;
        this.callback = callback;
        this.isChildFragment = isChildFragment;
    }

    /**
     * Records the host fragment and sets the hasHostFragment flag. Nothing else in this class
     * reads either field.
     */
    public void setHostFragment(Fragment fragment) {
        hasHostFragment = true;
        hostFragment = fragment;
    }

    /**
     * The base analytics fragment reports this name when trackScreenView is called in onStart.
     */
    @Override
    protected String getScreenName() {
        return "profile";
    }

    @Override
    protected void setupTracking() {
    }


    /**
     * Runs on every start, not only the first one, so the points balance is requested again each
     * time the screen returns to view.
     */
    @Override
    public void onStart() {
        super.onStart();
        analyticsTracker.attach(activity);
        trackScreenView();
        loadPoints();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved string is the enum name written by onSaveInstanceState, so valueOf maps it
        // straight back to the same constant.
        if (savedInstanceState != null) {
            pendingAction = PendingAction.valueOf(savedInstanceState.getString(PENDING_ACTION_KEY));
        }

        // A frameless full-window theme is applied only when the audio flag is false; otherwise
        // the default dialog style is kept. onCreateView applies the matching full-screen layout
        // under the same condition.
        if (AppConstants.isAudioEnabled == false) {
            // API levels below 11 do not have the Holo themes, so they fall back to the plain
            // dialog theme.
            if (Build.VERSION.SDK_INT < 11) {
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog);
            } else {
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the standalone dialog has a window. In child mode getDialog is not used at all.
        // requestFeature runs here, before the dialog's content view is set, as the window
        // requires.
        if (isChildFragment == false) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().getAttributes().windowAnimations = AppResources.StyleIds.dialogAnimation;
            if (AppConstants.isAudioEnabled == false)
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The wrapper gets a fixed id so that the profile and settings taps can replace its
        // contents by that id. Pushed pages are added over contentView rather than replacing it.
        rootLayout = new FrameLayout(activity);
        rootLayout.setId(AppResources.ViewIds.userProfileRoot);
        contentView = inflater.inflate(AppResources.LayoutIds.userProfileDialog, null);
        // Making the content clickable lets it consume taps on its empty areas instead of passing
        // them to whatever lies beneath.
        contentView.setClickable(true);

        rootLayout.addView(contentView);

        setupViews();

        return rootLayout;
    }

    /**
     * bindViews must run first, because every later step uses the view fields it assigns. The
     * account fetch runs last and can call refreshUserProfile again when its data arrives.
     */
    private void setupViews() {
        bindViews();
        refreshUserProfile();
        setupClickListeners();
        fetchAccountIfNeeded();
    }

    /**
     * Returns true only when a status load was started, which happens only for a logged-in user
     * whose profile is still null. A logged-out user, or one who already has a profile, returns
     * false with no request made.
     */
    private boolean fetchAccountIfNeeded() {
        UserContext<UserSession> session = ObClientMeService.getInstance().getUserContext();
        if (!session.isLoggedIn()) {
            return false;
        }
        if (session.getUserInfo().getProfile() != null) {
            return false;
        }
        StatusLoader.create().load(getContext(), new StatusLoader.StatusCallback() {
            @Override
            public void onComplete(ResourceListResponse response) {
                // A response that carries data redraws the profile from the now-updated user
                // context. A null response, or one without data, closes the dialog. onError does
                // nothing, so after a failure the screen keeps the username shown earlier.
                if ((response != null) && (response.getData() != null)) {
                    refreshUserProfile();
                } else {
                    UserProfileDialog.this.dismiss();

                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
        return true;
    }

    private void resetPendingAction() {
        pendingAction = PendingAction.NONE;
    }

    /**
     * Reads the shared user context each time it is called, so it can be called again after the
     * account data changes and will show the new values.
     */
    private void refreshUserProfile() {
        final UserContext<UserSession> userContext = ObClientMeService.getInstance().getUserContext();
        UserInfo friend = getCurrentAccount();

        if (userContext.isLoggedIn()) {
            showLoggedInState();
            // The display name is set only when a profile exists. Without one, the text that came
            // from the layout stays.
            if (friend.getProfile() != null) {
                displayNameText.setText(friend.getProfile().getDisplayName());
            }
            String imageUrl = "";
            String fullname = "";

            // With a profile, the image URL and full name come from it and settings is shown.
            // Without one, the username stands in for the full name and the settings button is
            // hidden again, overriding the VISIBLE that showLoggedInState just set.
            if (friend.getProfile() != null) {
                imageUrl = friend.getProfile().getImageUrl();
                fullname = friend.getProfile().getFullName();
                settingsButton.setVisibility(View.VISIBLE);
            } else {
                settingsButton.setVisibility(View.GONE);
                fullname = friend.getUserName();

            }

            fullNameText.setText(fullname);

            // Only a non-null, empty URL uses the default avatar directly. A null or non-empty URL
            // goes to Glide, whose error drawable shows the same default when the load fails.
            // Skipping the memory cache keeps an avatar that changed at the same URL from being
            // served stale.
            if (imageUrl != null && imageUrl.isEmpty() == true) {
                avatarImage.setImageResource(AppResources.ImageRes.defaultAvatar);
            } else {
                Glide.with(activity)
                        .load(imageUrl)
                        .skipMemoryCache(true)
                        .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                        .error(AppResources.ImageRes.defaultAvatar)
                        .into(avatarImage);
            }

            // Only the resource flag is checked here. In restricted mode with the flag on, the
            // status is still requested even though bindViews hid its section. The buttons are
            // first drawn from the stored status, then refreshSkillLaneStatus asks the server.
            boolean enableSkillLane = MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.enableSkillLane);
            if (enableSkillLane) {
                updateSkillLaneButtons();
                refreshSkillLaneStatus();
            }
        } else {
            showLoggedOutState();
        }
    }


    /**
     * The cached body and the final result go through the same steps: store the connected flag and
     * email, then redraw the buttons. Null data leaves the stored status as it was. An error only
     * clears the loading dialog, and token expiry is ignored.
     */
    private void refreshSkillLaneStatus() {
        int userId = getCurrentAccount().getAuthSession().getAccountId();
        String token = getCurrentAccount().getAuthSession().getAccessToken();
        NewObService.Companion.getInstance().getObSkillLaneAPI().requestCheckSkillLaneConnected(userId, token, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((ProfileSkillLaneRequestResultServiceV4) o);
            }

            @Override
            public void onComplete(Object entity) {
                handleResult((ProfileSkillLaneRequestResultServiceV4) entity);

            }

            public void handleCachedResult(ProfileSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean connected = response.getData().isConnected();
                String email = response.getData().getEmail();
                // A null or empty email is stored as "", so updateSkillLaneButtons later falls
                // back to the default name.
                if (TextUtils.isEmpty(email)) {
                    email = "";
                }
                NetworkUtils.setSkillLaneStatus(getActivity(), connected, email);
                updateSkillLaneButtons();
            }

            public void handleResult(ProfileSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean connected = response.getData().isConnected();
                String email = response.getData().getEmail();
                if (TextUtils.isEmpty(email)) {
                    email = "";
                }
                NetworkUtils.setSkillLaneStatus(getActivity(), connected, email);
                updateSkillLaneButtons();
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                setLoading(false);

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenType) {
            }
        });
    }

    /**
     * Looks up the user info on every call instead of keeping a copy, so account id and token
     * reads always use the current session.
     */
    private UserInfo getCurrentAccount() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo();
    }

    /**
     * Shows exactly one of the two buttons, driven by the status stored through NetworkUtils. Only
     * the visible button gets the shared listener and the hidden one's listener is cleared. When
     * connected, the name shows the stored email, or the default name if the email is empty.
     */
    private void updateSkillLaneButtons() {
        if (NetworkUtils.isSkillLaneConnected(getActivity())) {
            String email = NetworkUtils.getSkillLaneEmail(getActivity());
            if (!TextUtils.isEmpty(email)) {
                nameText.setText(email);
            } else {
                nameText.setText(getString(AppResources.StringIds.skillLaneDefaultName));
            }
            disconnectButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);
            disconnectButton.setOnClickListener(skillLaneClickListener);
            connectButton.setOnClickListener(null);
        } else {
            nameText.setText(getString(AppResources.StringIds.skillLaneDefaultName));
            disconnectButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
            disconnectButton.setOnClickListener(null);
            connectButton.setOnClickListener(skillLaneClickListener);
        }
    }

    /**
     * Dispatches by comparing the tapped view's id with the two bound buttons' ids. A click from
     * any other view falls through and does nothing.
     */
    private View.OnClickListener skillLaneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == connectButton.getId()) {
                connectSkillLane();
            } else if (v.getId() == disconnectButton.getId()) {
                disconnectSkillLane();
            }
        }
    };

    /**
     * The server's value is parsed as a boolean. Boolean.parseBoolean returns true only for "true"
     * in any letter case, so "TRUE" disconnects, while "false", "yes" or null show the error
     * toast. On success the stored status is cleared to not connected with an empty email, the
     * buttons are redrawn, and notifyLibraryChanged is called.
     */
    private void disconnectSkillLane() {
        setLoading(true);
        int userId = getCurrentAccount().getAuthSession().getAccountId();
        String token = getCurrentAccount().getAuthSession().getAccessToken();
        NewObService.Companion.getInstance().getObSkillLaneAPI().requestDisconnectSkillLane(userId, token, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((DefaultValueSkillLaneRequestResultServiceV4) o);
            }

            @Override
            public void onComplete(Object entity) {
                handleResult((DefaultValueSkillLaneRequestResultServiceV4) entity);

            }

            public void handleCachedResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean result = Boolean.parseBoolean(response.getData().getValue());
                if (result) {
                    NetworkUtils.setSkillLaneStatus(getActivity(), false, "");
                    updateSkillLaneButtons();
                    LibraryUtils.getInstance().notifyLibraryChanged(false, false);
                } else {
                    showSkillLaneError();
                }
            }

            public void handleResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean result = Boolean.parseBoolean(response.getData().getValue());
                if (result) {
                    NetworkUtils.setSkillLaneStatus(getActivity(), false, "");
                    updateSkillLaneButtons();
                    LibraryUtils.getInstance().notifyLibraryChanged(false, false);
                } else {
                    showSkillLaneError();
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                setLoading(false);

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenType) {
            }
        });

    }

    /**
     * Here the value is a URL rather than a flag. An empty or null value shows the error toast;
     * any other value opens the web view. The stored status does not change until
     * confirmConnectSkillLane succeeds.
     */
    private void connectSkillLane() {
        setLoading(true);
        int userId = getCurrentAccount().getAuthSession().getAccountId();
        String token = getCurrentAccount().getAuthSession().getAccessToken();
        NewObService.Companion.getInstance().getObSkillLaneAPI().requestConnectSkillLane(userId, token, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((DefaultValueSkillLaneRequestResultServiceV4) o);
            }

            @Override
            public void onComplete(Object entity) {
                handleResult((DefaultValueSkillLaneRequestResultServiceV4) entity);

            }

            public void handleCachedResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                String pwlUrl = response.getData().getValue();
                if (TextUtils.isEmpty(pwlUrl)) {
                    showSkillLaneError();
                } else {
                    openSkillLaneWebView(pwlUrl);
                }
            }

            public void handleResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                String pwlUrl = response.getData().getValue();
                if (TextUtils.isEmpty(pwlUrl)) {
                    showSkillLaneError();
                } else {
                    openSkillLaneWebView(pwlUrl);
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                setLoading(false);

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenType) {
            }
        });

    }


    /**
     * Called from onActivityResult with the token returned by the web view. On success it does not
     * set the status locally, as disconnect does; instead it calls refreshSkillLaneStatus, so the
     * connected flag and email come from the server.
     */
    private void confirmConnectSkillLane(String tokenType) {
        setLoading(true);
        int userId = getCurrentAccount().getAuthSession().getAccountId();
        String token = getCurrentAccount().getAuthSession().getAccessToken();
        NewObService.Companion.getInstance().getObSkillLaneAPI().requestConfirmConnectSkillLane(userId, token, tokenType, new RequestListener() {
            @Override
            public void onCachingBody(Object o) {
                handleCachedResult((DefaultValueSkillLaneRequestResultServiceV4) o);
            }

            @Override
            public void onComplete(Object entity) {
                handleResult((DefaultValueSkillLaneRequestResultServiceV4) entity);

            }

            public void handleCachedResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean result = Boolean.parseBoolean(response.getData().getValue());
                if (result) {
                    refreshSkillLaneStatus();
                    LibraryUtils.getInstance().notifyLibraryChanged(false, false);
                } else {
                    showSkillLaneError();
                }
            }

            public void handleResult(DefaultValueSkillLaneRequestResultServiceV4 response) {
                setLoading(false);
                if (response == null || response.getData() == null) return;
                boolean result = Boolean.parseBoolean(response.getData().getValue());
                if (result) {
                    refreshSkillLaneStatus();
                    LibraryUtils.getInstance().notifyLibraryChanged(false, false);
                } else {
                    showSkillLaneError();
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                setLoading(false);

            }

            @Override
            public void onTokenExpired(@org.jetbrains.annotations.NotNull String tokenType) {
            }
        });

    }


    /**
     * The message is a fixed English string rather than a string resource.
     */
    private void showSkillLaneError() {
        Toast.makeText(getActivity(), "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the URL under the "URL_KEY" extra. In child mode the parent fragment starts the
     * activity, so the result reaches the parent's onActivityResult, not this fragment's, unless
     * it is passed on.
     */
    private void openSkillLaneWebView(String skillLaneURL) {
        Intent intent = new Intent(getActivity(), SkillLaneConnectWebViewActivity.class);
        intent.putExtra("URL_KEY", skillLaneURL);
        if (isChildFragment) {
            getParentFragment().startActivityForResult(intent, skillLaneRequestCode);
        } else {
            startActivityForResult(intent, skillLaneRequestCode);
        }

    }


    /**
     * Calls activateApp on every resume, not only the first one.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(activity);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Releases the tracker before super.onStop, mirroring the attach in onStart.
     */
    @Override
    public void onStop() {
        analyticsTracker.release();
        super.onStop();
    }


    /**
     * The settings button and profile row are hidden because both lead to pages that only make
     * sense for an account.
     */
    private void showLoggedOutState() {
        hintText.setText(ActivityUtils.getFormattedText(getActivity(), AppResources.StringIds.loggedOutHint));
        settingsButton.setVisibility(View.GONE);
        profileLayout.setVisibility(View.GONE);
    }

    /**
     * Sets settings to VISIBLE. refreshUserProfile may hide it again right afterwards when there
     * is no profile.
     */
    private void showLoggedInState() {
        hintText.setText(ActivityUtils.getFormattedText(getActivity(), AppResources.StringIds.loggedInHint));
        settingsButton.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.VISIBLE);
    }


    private void setupClickListeners() {
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewPageActivity.class);
                // The redeem address is built at tap time from the app code and the current
                // session's user id and access token, so it reflects the session as it is when the
                // user taps.
                intent.putExtra("url", "https://rewards.example/appcode/" + MelnevexConfig.getInstance().getAppCode() + "/rewards/redeem?userid=" + ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession().getUserId() + "&accesstoken=" + ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession().getAccessToken());
                startActivity(intent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the standalone dialog dismisses itself here. In child mode bindViews has
                // already hidden this button.
                if (isChildFragment == false)
                    dismiss();
            }
        });

        // A logged-in user is logged out and a logged-out user is sent to login(false) through the
        // callback. After either request the screen closes, through settingListener in child mode
        // or dismiss otherwise. With a null callback the tap does nothing and the screen stays
        // open.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObClientMeService.getInstance().getUserContext().isLoggedIn()) {
                    if (callback != null) {
                        callback.logout();

                        if (isChildFragment) {
                            if (settingListener != null) {
                                settingListener.onCloseRequested();
                            }
                        } else {
                            dismiss();
                        }
                    }
                } else {

                    if (callback != null) {
                        callback.login(false);

                        if (isChildFragment) {
                            if (settingListener != null) {
                                settingListener.onCloseRequested();
                            }
                        } else {
                            dismiss();
                        }
                    }
                }
            }
        });

        // Pushes a ChangePasswordFragment into the root container on the child back stack, so Back
        // pops it and shows the profile again.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // The four arguments are the enter, exit, pop-enter and pop-exit animations. Only
                // the incoming page's entry and its exit on pop are animated.
                ft.setCustomAnimations(AppResources.TransitionAnimations.enterAnimation, 0, 0, AppResources.TransitionAnimations.popExitAnimation);
                ft.replace(rootLayout.getId(), new ChangePasswordFragment());
                ft.addToBackStack("USER_PROFILE_DIALOG_FRAGMENT_TAG");
                ft.commit();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new settings page is created on every tap and kept in settingFragment for
                // result forwarding. The tag lets the page be found by name. The
                // avatarChangeListener passed in updates this screen when the settings page
                // reports changes.
                settingFragment = new UserProfileSettingFragment(activity, avatarChangeListener);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(AppResources.TransitionAnimations.enterAnimation, 0, 0, AppResources.TransitionAnimations.popExitAnimation);
                ft.replace(rootLayout.getId(), settingFragment, "USER_PROFILE_SETTING_FRAGMENT_TAG");
                ft.addToBackStack("USER_PROFILE_DIALOG_FRAGMENT_TAG");
                ft.commit();
            }
        });
    }

    /**
     * Called by the settings page, which can only be opened while a profile exists, because the
     * settings button is hidden without one. Both the new URL and the profile's current URL are
     * removed from ImageLoaderHelper's cache before Glide loads the new image.
     */
    private ProfileChangeListener avatarChangeListener = new ProfileChangeListener() {
        @Override
        public void onAvatarChanged(String url) {
            ImageLoaderHelper.getInstance().removeCachedImage(url);
            ImageLoaderHelper.getInstance().removeCachedImage(ObClientMeService.getInstance().getUserContext().getUserInfo().getProfile().getImageUrl());

            Glide.with((Activity)activity)
                    .load(url)
                    .skipMemoryCache(true)
                    .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                    .error(AppResources.ImageRes.defaultAvatar)
                    .into(avatarImage);
        }

        @Override
        public void onNameChanged() {
            String firstName = ObClientMeService.getInstance().getUserContext().getUserInfo().getProfile().getFirstName();
            String lastName = ObClientMeService.getInstance().getUserContext().getUserInfo().getProfile().getLastName();
            // The name is rebuilt only when both parts are non-empty, joined by two spaces: "Ann"
            // and "Lee" give "Ann  Lee". If either part is empty, the old text stays.
            if (!firstName.isEmpty() && !lastName.isEmpty() )
                fullNameText.setText(firstName + "  " + lastName);
        }
    };

    /**
     * All lookups search under rootLayout, which already holds the inflated content. The hidden
     * section is always hidden. Points are hidden in restricted mode, and the SkillLane title and
     * section are hidden when the resource flag is off or restricted mode is on.
     */
    private void bindViews() {
        redeemButton = (Button) rootLayout.findViewById(AppResources.ViewIds.redeemButton);
        pointsText = (TextView) rootLayout.findViewById(AppResources.ViewIds.pointsText);
        displayNameText = (TextView) rootLayout.findViewById(AppResources.ViewIds.displayNameText);
        fullNameText = (TextView) rootLayout.findViewById(AppResources.ViewIds.fullNameText);
        pointsLayout = (LinearLayout) rootLayout.findViewById(AppResources.ViewIds.pointsLayout);
        subtitleText = (TextView) rootLayout.findViewById(AppResources.ViewIds.subtitleText);

        closeButton = (ImageView) rootLayout.findViewById(AppResources.ViewIds.closeButton);
        settingsButton = (ImageView) rootLayout.findViewById(AppResources.ViewIds.settingsButton);

        profileLayout = (FrameLayout) rootLayout.findViewById(AppResources.ViewIds.profileLayout);
        actionLayout = (FrameLayout) rootLayout.findViewById(AppResources.ViewIds.actionLayout);
        avatarImage = (ImageView) rootLayout.findViewById(AppResources.ViewIds.avatarImage);
        hintText = (TextView) rootLayout.findViewById(AppResources.ViewIds.hintText);
        rootLayout.findViewById(AppResources.ViewIds.hiddenSection).setVisibility(View.GONE);

        connectButton = rootLayout.findViewById(AppResources.ViewIds.skillLaneConnectButton);
        disconnectButton = rootLayout.findViewById(AppResources.ViewIds.skillLaneDisconnectButton);

        nameText = (TextView) rootLayout.findViewById(AppResources.ViewIds.skillLaneNameText);
        statusText = (TextView) rootLayout.findViewById(AppResources.ViewIds.statusText);


        // When this storage flag is set, the status text is drawn in white.
        if (StorageManager.settingFlagM) {
            int textColor = AppResources.ColorIds.white_color;
            statusText.setTextColor(ContextCompat.getColor(requireContext(), textColor));
        }

        if (MelnevexConfig.getInstance().isRestrictedMode()) {
            pointsLayout.setVisibility(View.GONE);
        }

        // Tapping the points text opens the points information screen. This listener is separate
        // from the redeem button.
        pointsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HoneyPointInformationActivityDialog.class);
                startActivity(intent);
            }
        });

        if (isChildFragment) {
            closeButton.setVisibility(View.GONE);
        }
        boolean enableSkillLane = MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.enableSkillLane);
        if (!enableSkillLane || MelnevexConfig.getInstance().isRestrictedMode()) {
            LinearLayout skillLaneCamp = (LinearLayout) rootLayout.findViewById(AppResources.ViewIds.skillLaneCamp);
            TextView skillLaneTitle = (TextView) rootLayout.findViewById(AppResources.ViewIds.skillLaneTitle);
            skillLaneTitle.setVisibility(View.GONE);
            skillLaneCamp.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the current session's auth data without checking login state. The cached body and the
     * final result are handled the same way: the amount is copied into the shared credit, then the
     * text is set. Errors are only logged under "profile", and token expiry is ignored.
     */
    private void loadPoints() {
        AuthSession session = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession();

        ApiClient.getInstance().getUserService().requestPoints(session, new RequestListener() {


            @Override
            public void onCachingBody(Object o) {
                handleCachedPoints((PointsResponse) o);
            }

            @Override
            public void onComplete(Object o) {
                handlePoints((PointsResponse) o);
            }

            public void handleCachedPoints(PointsResponse pointsResponse) {
                ObClientMeService.getInstance().getUserContext().getUserInfo().getCredit().setAmount(pointsResponse.getData().getPoints());
                // Any value other than one gets the plural: 12 shows "12 Points", 1 shows "1 Point".
                if (pointsResponse.getData().getPoints() != 1) {
                    pointsText.setText(pointsResponse.getData().getPoints() + " Points");
                } else {
                    pointsText.setText(pointsResponse.getData().getPoints() + " Point");
                }            }

            public void handlePoints(PointsResponse pointsResponse) {
                // The same steps as handleCachedPoints, so whichever response arrives last decides
                // the text and the stored credit.
                ObClientMeService.getInstance().getUserContext().getUserInfo().getCredit().setAmount(pointsResponse.getData().getPoints());
                if (pointsResponse.getData().getPoints() != 1) {
                    pointsText.setText(pointsResponse.getData().getPoints() + " Points");
                } else {
                    pointsText.setText(pointsResponse.getData().getPoints() + " Point");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                Logger.log("profile", error.getMessage());
            }

            @Override
            public void onTokenExpired(String s) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Saved and restored through PENDING_ACTION_KEY so the value survives recreation.
     */
    private enum PendingAction {
        NONE,
        POST_STATUS_UPDATE
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the settings page first, whatever its request code, so the
        // page can handle its own requests.
        if (settingFragment != null)
            settingFragment.onActivityResult(requestCode, resultCode, data);
        if (skillLaneRequestCode == requestCode) {
            // Only an OK result sends the token on for confirmation. A cancelled web view leaves
            // the status and buttons unchanged.
            if (resultCode == getActivity().RESULT_OK) {
                // A missing result Intent makes the getStringExtra call throw inside this try, and
                // the exception is only printed.
                try {
                    confirmConnectSkillLane(data.getStringExtra("SUCCESS_TOKEN_KEY"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum name as a string, which onCreate turns back into the constant with
        // valueOf.
        outState.putString(PENDING_ACTION_KEY, pendingAction.name());
    }

    /**
     * Needed in child mode. Without a listener, the login and logout taps send their request but
     * the embedded screen stays open.
     */
    public void setSettingListener(SettingListener listener) {
        settingListener = listener;
    }

    /**
     * The helper is created before the activity check, so it exists even when the method returns
     * early. Nothing is shown or dismissed while the activity is gone or finishing. A false call
     * always dismisses; a true call shows the loading message when the dialog is not already
     * showing.
     */
    private void setLoading(boolean loading) {
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(getActivity());
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog.isShowing() || !loading) {
            progressDialog.dismissDialog();
        } else {
            progressDialog.show(false, getActivity().getString(AppResources.StringIds.loadingMessage));
        }
    }

}
