package melnevex.libv3.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.app.AppConstants;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;

import h.af;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Observer;
import log.Logger;
import melnevex.lib.AppSession;
import melnevex.lib.IoUtils;
import melnevex.lib.UserCache;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.common.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.dialog.ConfirmDialog;
import melnevex.lib.urls.AccountState;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.utils.DateUtils;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.R;
import melnevex.libv3.helpshift.model.FcmToken;
import melnevex.libv3.listener.AccountListener;
import melnevex.libv3.service.account.AccountLoader;
import melnevex.libv3.service.account.AccountSessionManager;
import melnevex.libv3.service.account.StatusLoader;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.InfoDialog;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.audiodownload.AllMyLibraryFragment;
import melnevex.libv3.ui.base.audiodownload.ReadingTabFragment;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHaveNoPackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHavePackageDialogFragment;
import melnevex.libv3.ui.message.MessageCallback;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final String REGISTRATION_ID_KEY = "registration_id";
    public static final int REQUEST_CODE = 1122;
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static boolean active = false;
    public static String TAB_BROWSE_TAG = "TAG_TAB_BROWSE";
    private static final int DEFAULT_TAB = 0;
    private static boolean analyticsTracking = false;
    public static String accessToken = null;
    public static String currentTabTag;
    public static boolean autoDownloadEnabled = false;
    private static ImageView headerImage;
    public TabFragmentSwitcher homeAdapter;
    private LinearLayout tabContainer;
    private RelativeLayout headerLayout;
    private ImageView avatarImage;
    private TextView titleView;
    private ImageButton downloadButton;
    private ImageButton menuButton;
    private SettingsMenuFragment tabController;
    private boolean exitPending = false;
    private ObSwitchCompat tabSwitch;
    private MessageDialogHelper alertDialog;
    private BuffetGuideDialog alertDialog2;
    private boolean freemiumShown;
    private CatalogInfo catalogInfo;
    private BottomBarManager customView;
    private BottomBarManager.NavTab currentNavTab;
    private InfoDialog dialog;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private CallbackManager facebookCallbackManager;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes between account refreshes.
     */
    private long refreshIntervalMillis = 15 * 60 * 1000L;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, so posted
     * tasks run on the main thread.
     */
    private Handler handler = new Handler();

    private String currentTabState = "n";
    private String pendingCount = "0";
    private boolean appCountLoaded = false;
    private String queryText = "";
    private String pendingTitle = "";
    private int currentTabIndex;
    private boolean isPendingLogin;
    private MessageCallback messageCallback;
    private SignInDialog loadingDialog;
    private View.OnClickListener clickListener;
    private AccountListener accountListener;
    public Runnable accountRefreshTask;

    private void setTabEnabled(int position, boolean enabled) {
        tabController.setItemEnabled(position, enabled);
    }

    /**
     * Because super is skipped from Honeycomb on, outState stays empty, so a recreated activity
     * gets no saved view or fragment state back from the framework.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is only saved on devices before Honeycomb
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * The result comes from a resource flag, so it follows the device configuration qualifiers and
     * can change when the configuration changes.
     */
    public static boolean isTabletLayout(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet_layout);
    }

    public static boolean isPhoneLayout(Context context) {
        return context.getResources().getBoolean(R.bool.is_phone_layout);
    }

    /**
     * This may run more than once per logout, because more than one request callback can fire.
     * Every step is a reset or a file delete, and File.delete just returns false for a missing
     * file, so repeating it is harmless.
     */
    private void clearUserSession() {

        PayRequestProvider.getInstance().getUserData().clear();

        // The remaining steps touch tabController and other UI-bound state while being called from
        // request callbacks, so they are posted to the UI thread. The user data map above is
        // cleared on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRequestProvider.getInstance().putBoolean("d", false);
                PayRequestProvider.getInstance().getAccountState().setStatus(AccountState.Status.Empty);
                StorageManager.setCacheEnabled(false);
                new File(StorageManager.getPrimaryAppDir(), "user.txt").delete();
                new File(StorageManager.getPrimaryAppDir(), "token.txt").delete();
                new File(getFilesDir(), "token.ob").delete();
                clearStoredToken();
                // The account ends as a "Guest" user with an empty AuthSession and freemium marked
                // inactive.
                ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
                ObClientMeService.getInstance().getAccount().getUser().getFreemiumState().setActive(false);
                tabController.updateProfile();
            }
        });

    }

    /**
     * Back handling order: close an open drawer, then let the current tab fragment consume the
     * press, then pop the title, then apply the two-press exit.
     */
    @Override
    public void onBackPressed() {

        // This dispatch happens on every back press while auto download is on, even when the press
        // only closes the drawer.
        if (autoDownloadEnabled) {
            LibraryCache.dispatchAutoDownload(MelnevexConfig.getInstance().getContext(),
                    AutoDownloadService.ExtraKey.DOWNLOADER_PROGRESS_UPDATE);
        }
        // Close the menu
        if (drawerLayout != null && drawerLayout.j(drawerList)) {
            drawerLayout.d();

        } else {

            FragmentManager manager = getSupportFragmentManager();

            // The reading and my-library fragments only get the back press while logged in. Browse
            // only gets it when audio is disabled. A fragment found under one of these tags must
            // be of the cast type, or the cast throws.
            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_reading)) && ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                ReadingTabFragment myFragment = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_reading));
                if (myFragment != null && myFragment.onBackPressed()) {
                    return;
                }
            }

            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_my_library)) && ObClientMeService.getInstance().getAccount().isLoggedIn()) {
                AllMyLibraryFragment myFragment = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_my_library));

                if (myFragment != null && myFragment.onBackPressed()) {
                    return;
                }

            }

            if (getCurrentTag() != null && getCurrentTag().equals(getResources().getString(R.string.tab_browse)) && !AppConstants.isAudioEnabled) {
                BrowseFragment myFragment = (BrowseFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_browse));
                if (myFragment != null && myFragment.onBackPressed()) {
                    return;
                }
            }

            popTitle();

            if (manager.f() == 0) {
                // Two-press exit: the first press arms exitPending and shows a message. A second
                // press within 2000 ms clears the session, dialogs, music and analytics, then
                // finishes through super.
                if (exitPending) {
                    AccountSessionManager.getInstance().clear();
                    clearAllDialogs();
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().onDestroy();
                    }

                    // The flag is static, so this analytics teardown happens at most once until
                    // something sets it again.
                    if (analyticsTracking) {
                        GoogleAnalytics.getInstance(this).c(this);
                        analyticsTracking = false;
                    }

                    AppSession.getInstance().onExit();
                    super.onBackPressed();
                } else {
                    exitPending = true;

                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
                    // Without a coordinator layout in the content view a Snackbar cannot be
                    // anchored, so a Toast shows the same message instead.
                    if (coordinatorLayout != null) {
                        final Snackbar snackbar = Snackbar.make(coordinatorLayout, getExitMessage(), Snackbar.LENGTH_LONG);
                        View view = snackbar.f();

                        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
                        TextView textView2 = (TextView) view.findViewById(R.id.snackbar_action);

                        snackbar.setAction(getString(R.string.action_dismiss), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                snackbar.h();

                            }
                        });
                        view.setBackgroundColor(getResources().getColor(R.color.snackbar_background));
                        snackbar.g();
                    } else {
                        Toast.makeText(this, getExitMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // This resets the window 2000 ms after the first press. A later press then has
                    // to arm it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    private String getExitMessage() {
        String message = "";
        // Locked mode uses a different exit message.
        if (StorageManager.lockedMode) {
            message = getResources().getString(R.string.exit_message_locked);
        } else {
            message = getResources().getString(R.string.exit_message);
        }

        return message;
    }

    private void observeAccount(AuthSession authSessionResponse) {
        StatusLoader.create().load(this, new StatusLoader.StatusCallback() {

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onComplete(ResourceListResponse response) {

            }
        });
    }

    private void saveUserToken() {
        String token = ObClientMeService.getInstance().getAccount().getUser().getToken().toString();
        AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), token);
    }

    private void clearStoredToken() {
        String token = ObClientMeService.getInstance().getAccount().getUser().getToken().toString();
        AppPreferences.clearOBToken(MelnevexConfig.getInstance().getContext());
    }

    /**
     * Zero or negative remaining minutes count as having no package. Dialogs only appear when the
     * login came through showLoginDialog with isPendingLogin set. Logged-out users get nothing.
     */
    private void checkFreemiumStatus() {
        ObClientMeService obSDKService = ObClientMeService.getInstance();
        boolean isLoggedIn = obSDKService.getAccount().isLoggedIn();
        int remainMinuteAfterNew = obSDKService.getAccount().getUser().getFreemiumState().getRemainingMinutes();

        if (isLoggedIn && remainMinuteAfterNew > 0) {
            if (isPendingLogin) {
                showFreemiumHavePackageDialog();
            }

            customView.setUp(null);
        } else if (isLoggedIn) {
            boolean show = FreemiumManager.getInstance().isAvailable();
            if (!show && isPendingLogin) {
                showFreemiumNoPackageDialog();
            }
        }
    }

    private void showFreemiumHavePackageDialog() {
        FreemiumHavePackageDialogFragment freeminumDialog = new FreemiumHavePackageDialogFragment.Builder().build();

        // isDestroyed exists only from API 17; older versions fall back to isFinishing, so the
        // dialog is never shown into an activity that is going away.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) {
                freeminumDialog.show(this.getSupportFragmentManager());
            }
        } else {
            if (!this.isFinishing()) {
                freeminumDialog.show(this.getSupportFragmentManager());
            }
        }
    }

    /**
     * A missing freemium config shows "00:00" instead of a formatted time.
     */
    private void showFreemiumNoPackageDialog() {
        FreemiumHaveNoPackageDialogFragment freeminumDialog2 = new FreemiumHaveNoPackageDialogFragment.Builder().build();
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        if (freemiumConfig != null) {
            freeminumDialog2.setTimeRemaining(this.formatRemainingTime(freemiumConfig.getTimeRemain()));
        } else {
            freeminumDialog2.setTimeRemaining("00:00");
        }

        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) {
                freeminumDialog2.show(this.getSupportFragmentManager());
            }
        } else {
            if (!this.isFinishing()) {
                freeminumDialog2.show(this.getSupportFragmentManager());
            }
        }
    }

    private void startFreemiumRead() {
        FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();
        // This runs only while reading has not started. It marks the badge as shown and switches
        // to the freemium tab.
        if (freemiumConfig != null && !freemiumConfig.isStartedRead()) {
            AppPreferences.setFreemiumBadgeShown(this, true);

            showFreemiumTab();

        }
    }

    /**
     * Text starting with "00" is reparsed and shown as mm:ss; anything else, such as "01:05:30",
     * is returned as given. The text must still parse, or the result is "00:00". Only
     * ParseException is caught, so any other exception propagates.
     */
    private String formatRemainingTime(String time) {
        String formattedTime = "";
        try {
            Date date = DateUtils.parseTime(time);
            if (time.startsWith("00")) {
                formattedTime = DateUtils.formatWithPattern("mm:ss", date);
            } else {
                formattedTime = time;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            formattedTime = "00:00";
        }
        return formattedTime;
    }

    /**
     * The path is <storage>/App/<appId>/<userId>. mkdir creates only the last level, so if
     * App/<appId> is missing nothing is created and the failure is silent.
     */
    private void createAppDirectory(String appId) {
        String path = MelnevexConfig.getInstance().getStoragePath() + "/App/"
                + appId + "/" + ObClientMeService.getInstance().getAccount().getUser().getUserId();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    private void fetchUserInfo() {
        Logger.debug("pzd40", "Fragment tab test");
        ServiceObserveManager serviceObserveManager = new ServiceObserveManager();

        AuthSession authSession = ObClientMeService.getInstance().getAccount().getUser().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().getPermissions(authSession, new RequestListener<PermissionResponse>() {

            @Override
            public void onCachingBody(PermissionResponse sdkMyPermResponse) {
                Logger.debug("pzd40", "Fragment tab test suc");

                Permission permissionList = sdkMyPermResponse.getData();

            }

            @Override
            public void onComplete(PermissionResponse sdkMyPermResponse) {
                Logger.debug("pzd40", "Fragment tab test suc");
                Permission permissionList = sdkMyPermResponse.getData();

            }

            @Override
            public void onError(ErrorInfo sdkError) {
                Logger.debug("pzd40", "Fragment tab test failed");
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * The token-expired path logs out without a toast, reopens the sign-in dialog with pending
     * login set, and removes the scheduled refresh. Plain errors only disable magazines and leave
     * any scheduled refresh in place.
     */
    private void performLogin(final boolean shouldNotify) {

        AccountLoader.create().load(this, shouldNotify, new AccountLoader.AccountCallback() {
            @Override
            public void onError(ErrorInfo error) {
                AppConstants.isMagazineEnabled = false;
            }

            @Override
            public void onTokenExpired(String message) {
                logout(false);
                showLoginDialogAuto(false);
                AppConstants.isMagazineEnabled = false;
                handler.removeCallbacks(accountRefreshTask);

            }

            @Override
            public void onComplete(AuthSessionResponse authSessionResponse) {

                fetchUserInfo();
                checkUnreadMessages();
                AppConstants.isMagazineEnabled = true;
                // Each successful load posts the refresh task again 15 minutes later. Only the
                // token-expired path removes it.
                handler.postDelayed(accountRefreshTask, refreshIntervalMillis);
                FragmentTabListener.getInstance().getState().setLoggedIn(true);

                FcmToken fcmToken = new FcmToken();
                if (FirebaseInstanceId.getInstance().g() != null) {
                    fcmToken.setFcmToken(FirebaseInstanceId.getInstance().g());
                }
            }
        });
    }

    private void showInfoDialog() {
        routeToScreen(getResources().getString(R.string.tab_my_library), getResources().getString(R.string.title_my_library));
    }

    /**
     * isPendingLogin is kept so checkFreemiumStatus shows freemium dialogs only after a login
     * started here. Touching outside does not cancel; the dialog must close through its own
     * controls.
     */
    public void showLoginDialog(boolean isLogout, boolean isPendingLogin) {
        this.isPendingLogin = isPendingLogin;
        loadingDialog = new SignInDialog(this, accountListener, isLogout);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * The automatic prompt always counts as a pending login.
     */
    public void showLoginDialogAuto(boolean isLogout) {
        showLoginDialog(isLogout, true);
    }

    /**
     * Both cached and fresh responses store the effective app code. Errors and token expiry leave
     * the previous value untouched.
     */
    private void sendUserTracking() {

        String redirectionURI = ObClientMeService.getInstance().getAccount().getUser().getAuthSession().getRedirectUri();
        ApiClient apiClient = ApiClient.Companion.getInstance();
        apiClient.getTrackingApi().sendTracking(redirectionURI, new RequestListener<ApiResponse>() {

            @Override
            public void onCachingBody(ApiResponse apiResponse) {
                AppPreferences.setEffectiveAppCode(FragmentTabs.this, "ME_102");
            }

            @Override
            public void onComplete(ApiResponse apiResponse) {
                AppPreferences.setEffectiveAppCode(FragmentTabs.this, "ME_102");
            }

            @Override
            public void onError(ErrorInfo apiError) {
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });
    }

    /**
     * Logout order: unregister push, refresh store flags, send tracking, then reset local state,
     * UI, counters and the bottom bar. The network results land later, after the local reset has
     * already run.
     */
    protected void logout(boolean shouldNotify) {

        FcmToken fcmToken = new FcmToken();
        // clearUserSession is only reached through this unregister request, and it runs from every
        // callback, success or failure. Without a push token none of these callbacks fire, so
        // logout never calls clearUserSession.
        if (FirebaseInstanceId.getInstance().g() != null) {
            fcmToken.setFcmToken(FirebaseInstanceId.getInstance().g());
            NewObService.Companion.getInstance().getHelpShiftAPI().requestUnregisterNotification(fcmToken.getFcmToken(), new RequestListener<af>() {
                @Override
                public void onCachingBody(af body) {
                    clearUserSession();
                }

                @Override
                public void onComplete(af body) {
                    clearUserSession();
                }

                @Override
                public void onTokenExpired(@org.g.a.d_2 String message) {
                    clearUserSession();
                }

                @Override
                public void onError(@org.g.a.d_2 ErrorInfo error) {
                    clearUserSession();
                }
            });
        }

        ApiClient apiClient = ApiClient.Companion.getInstance();
        // The flag is only ever set here, never cleared. It is set once any store package id
        // contains "dsny", and the loop stops after that. An empty list leaves it as it was.
        apiClient.getCatalogApi().getDynamicStores(new RequestListener<DynamicStoreCore>() {
            @Override
            public void onCachingBody(DynamicStoreCore core) {
                for (int i = 0; i < core.getData().getList().size(); i++) {
                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (core.getData().getList().get(i).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);
                    }
                }
            }

            @Override
            public void onComplete(DynamicStoreCore core) {
                for (int i = 0; i < core.getData().getList().size(); i++) {
                    if (MelnevexConfig.getInstance().isDsnyEnabled()) {
                        break;
                    }
                    if (core.getData().getList().get(i).getPackageId().contains("dsny")) {
                        MelnevexConfig.getInstance().setDsnyEnabled(true);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo apiError) {

                Logger.error("test", apiError.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });

        sendUserTracking();

        MusicService.stopPlayback();
        UserCache.getInstance().clear();

        saveDownloadQueueState();

        AppSession.getInstance().onLogout();
        trackUserDimensions();

        // Callers pass false on token expiry, so a forced logout shows no toast.
        if (shouldNotify) {
            Toast.makeText(getApplicationContext(), "You now logged out.", Toast.LENGTH_LONG).show();
        }

        tabController.updateItemVisibilityLoggedOut();

        FragmentManager manager = getSupportFragmentManager();

        AllMyLibraryFragment myFragment = (AllMyLibraryFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_my_library));
        if (myFragment != null) {
            myFragment.resetContent();

        }

        if (manager.findFragmentByTag(getResources().getString(R.string.tab_reading)) != null) {
            ReadingTabFragment readingFragment = (ReadingTabFragment) manager.findFragmentByTag(getResources().getString(R.string.tab_reading));
            if (readingFragment != null) {
                readingFragment.resetContent();
            }
        }

        // The counters are only zeroed when the matching resource flag enables them for this
        // build.
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_top_counter)) {
            tabController.setTopCounter("0");
        }

        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_bottom_counter)) {
            tabController.setBottomCounter("0");
        }

        clearLegacyState();
        AccountSessionManager.getInstance().clear();
        clearAllDialogs();
        checkUnreadMessages();
        AnalyticsManager.getInstance().track(new AnalyticsEvent(AnalyticsEvent.LOGOUT, null));
        getTracker().i();
        logOutFacebook();

        tabController.notifyCountersChanged();
        tabController.notifyMenuChanged();

        FreemiumManager.getInstance();
        FreemiumManager.reset();

        // After logout the category and library tabs fall back to the freemium tab. Locked mode
        // shows no nav tab at all.
        if (customView != null) {
            if (currentNavTab == BottomBarManager.NavTab.NAV_TAB_CATEGORY) {
                currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREEMIUM;
            } else if (currentNavTab == BottomBarManager.NavTab.NAV_TAB_LIBRARY) {
                currentNavTab = BottomBarManager.NavTab.NAV_TAB_FREEMIUM;
            }
            if (StorageManager.lockedMode) {
                customView.setUp(BottomBarManager.NavTab.NAV_TAB_NONE);
            } else {
                customView.setUp(currentNavTab);
            }
        }
    }

    /**
     * The Facebook SDK logout is only called when a current access token exists.
     */
    private void logOutFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Wiping app data always goes through this confirmation first.
     */
    private void showConfirmDialog() {
        ConfirmDialog.newInstance(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                clearAppData();
            }
        }, getResources().getColor(R.color.dialog_accent)).show(getSupportFragmentManager(), "");
    }

    /**
     * This deletes everything under the app's private data directory, including preferences and
     * cached tokens, then restarts the app.
     */
    protected void clearAppData() {
        IoUtils.deleteRecursive(new File("/data/data/" + getPackageName()));
        restartApp();
    }
}
