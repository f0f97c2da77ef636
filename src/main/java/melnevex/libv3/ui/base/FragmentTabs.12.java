package melnevex.libv3.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.DeviceInfo;
import melnevex.lib.PreferenceStore;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.LibraryItem;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.constants.AnalyticsValues;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.DeviceToken;
import melnevex.lib.ookbeeme.service.ServiceResponse;
import melnevex.lib.ookbeeme.service.SessionService;
import melnevex.lib.ookbeeme.service.userapi.UserInfo;
import melnevex.lib.v3.config.AppConfig;
import melnevex.libv3.buffet.cleanup.AudioCleanupHandler;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.LibrarySync;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;

    public static final String REGISTRATION_ID_KEY = "registration_id";

    private static final int DEFAULT_TAB = TAB_FIRST;

    private static TextView titleText;
    private static ImageView bannerImage;

    private SignInDialog loadingDialog;

    @Override
    public void update(Observable observable, Object data) {
        if( data instanceof AnalyticsEvent){
            AnalyticsEvent event = (AnalyticsEvent) data ;
            if(event.getType() == AnalyticsEvent.COUNTRY_UPDATED){
                setCountryFlag(AppConfig.getInstance().getCountryCode());
            }else if(event.getType() == AnalyticsEvent.BADGE_UPDATED){
                // Event data must be an Integer; anything else throws ClassCastException and null
                // throws NullPointerException.
                updateBadgeCount((int)event.getData());
            }else if(event.getType() == 13 ){
                // The audio handler is stopped only when it reports that it should stop.
                if(AudioCleanupHandler.getInstance().shouldStop(this)) {
                    AudioCleanupHandler.getInstance().stop(this);
                }
            }else if(event.getType() == 16){
                // Forwarded activity result: [context, requestCode, resultCode, intent]
                try
                {
                    // Data must be a list in this order: context, request code, result code,
                    // intent. A wrong type, short list or null code throws and is only logged to
                    // Crashlytics.
                    List<Object> list = (List<Object>) event.getData();
                    final Context context_ = (Context) list.get(0);
                    final int requestCode = ((Integer) list.get(1)).intValue();
                    final int resultCode = ((Integer) list.get(2)).intValue();
                    final Intent data_ = (Intent) list.get(3);

                    handleActivityResult(context_,requestCode,resultCode,data_);
                }catch(Exception e){
                    Crashlytics.logException(e);
                }
            }
        }

    }

    private void trackScreenView() {
        Tracker tracker = ((AnalyticsApplication) getApplication())
                .getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getGoogleAnalyticsScreenName());
        // Custom dimension 1 tags every screen view with the app name.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, AnalyticsValues.APP_NAME).build());
    }

    private void trackUserDimensions() {
        // Dimension 3 is sent as the string "true" or "false", not as a boolean.
        String loggedIn = "false";
        // Logged-out users send an empty member ID for dimension 18.
        String memberId = "";
        if (SessionService.getInstance().getSession().isLoggedIn()) {
            loggedIn = "true";
            memberId = String.valueOf(SessionService.getInstance().getSession().getAccount().getUserInfo().getMemberId());
        }
        ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER)
                .send(new HitBuilders.ScreenViewBuilder().setNewSession()
                        .setCustomDimension(3, loggedIn).setCustomDimension(18, memberId)
                        .setCustomDimension(19, DeviceInfo.getVersionName()).build());
    }

    private CustomButtonNavigationBar bottomNavigationBar;
    public CustomButtonNavigationBar getNavigationBar(){
        return bottomNavigationBar;
    }
    public void setNavigationBar(CustomButtonNavigationBar buttonNavigationBar){
        this.bottomNavigationBar = buttonNavigationBar;
    }
    @Deprecated
    private void clearLegacyState() {

    }

    private ImageButton menuButton;
    private TextView titleView;

    private ObSwitchCompat tabSwitch;

    public ObSwitchCompat getTabSwitch() {
        return tabSwitch;
    }

    public void setTabSwitch(ObSwitchCompat compat) {
        tabSwitch = compat;
    }

    public static boolean active = false;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "";
    }

    @Override
    protected void restoreCore() {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This runs only for changes the activity handles itself, so the dialog is not recreated
        // and has to rebuild its views.
        if (loadingDialog != null)
            loadingDialog.setupViews();
    }

    public static String currentTabTag = "TAG_TAB_BROWSE";

    /**
     * Any type not listed, including 4, 6 and 7, is labelled "Magazine".
     */
    private String getTypeLabel(int type){
        switch (type){
            case 1:
                return "Book";
            case 2:
                return "Newspaper";
            case 3:
                return "Audio";
            case 5:
                return "Disney";
            case 8:
                return "Skilllane";
            default:
                return "Magazine";
        }
    }

    public static final int REQUEST_CODE = 1122;

    private BottomBarManager.NavTab currentNavTab;

    public static String accessToken;

    public static String sessionId;

    private class GcmRegistrar {

        private GoogleCloudMessaging gcmInstance;
        private String registrationId;
        private Activity activity;

        public GcmRegistrar(Activity activity) {
            this.activity = activity;
        }

        /**
         * Uses the stored registration ID or registers in the background,
         * then sends the ID to the server.
         */
        private void startRegistration() {

            // Registration is skipped when both checks fail; either Play Services being available
            // or a logged-in session is enough to continue.
            if (!checkPlayServices() && !SessionService.getInstance().getSession().isLoggedIn()) {
                return;
            }

            gcmInstance = GoogleCloudMessaging.getInstance(activity);
            registrationId = getStoredRegistrationId(getApplicationContext());
            Logger.log("appNoti", ""+registrationId);
            // An empty ID means none was stored or the app version changed since it was saved.
            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                onRegistrationIdReady(registrationId);
            }
        }

        private boolean checkPlayServices() {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(FragmentTabs.this);
            // A user-resolvable error shows the Play Services dialog with request code 9000; any
            // other error finishes the activity. Both return false.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(FragmentTabs.this, resultCode,
                            9000).show();
                } else {
                    Log.i("AppGCM", "This device is not supported.");
                    finish();
                }
                return false;
            }
            return true;
        }

        private String getStoredRegistrationId(Context c) {
            final SharedPreferences prefs = PreferenceStore.get(c);
            String registrationId = prefs.getString(REGISTRATION_ID_KEY, "");
            if (registrationId.isEmpty()) {
                Log.i("AppGCM", "Registration not found.");
                return "";
            }

            // Integer.MIN_VALUE is the fallback, so an ID saved without a version number is
            // treated as stale and re-registered.
            int savedVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(c);
            if (savedVersion != currentVersion) {
                Log.i("AppGCM", "App version changed.");
                return "";
            }
            return registrationId;
        }

        private int getAppVersion(Context c) {
            try {
                PackageInfo packageInfo = c.getPackageManager()
                        .getPackageInfo(c.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package should always resolve, so this wraps the checked exception
                // instead of returning a fake version.
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        private void onRegistrationIdReady(String registrationId) {
            sendTokenToServer(registrationId);
        }

        private void registerInBackground() {

            // register blocks on the network, so it runs off the main thread, and
            // sendTokenToServer is then called from that background thread too.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String msg;
                    try {
                        // Falls back to a fresh instance if startRegistration did not set one.
                        if (gcmInstance == null) {
                            gcmInstance = GoogleCloudMessaging.getInstance(FragmentTabs.this);
                        }
                        registrationId = gcmInstance.register("YOUR_GCM_SENDER_ID");
                        msg = "Device registered, registration ID=" + registrationId;

                        // Persist the regID - no need to register again.
                        onRegistrationIdReady(registrationId);
                        // The ID is saved only after register succeeds; on IOException the
                        // preferences stay untouched and the next start tries again.
                        storeRegistrationId(FragmentTabs.this, registrationId);

                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    Logger.log("gcm", "" + msg);
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    onRegistered(msg);
                }

                protected void onRegistered(String message) {

                }
            }.execute(null, null, null);

        }

        /**
         * Stores the registration ID and the app versionCode in the application's
         * {@code SharedPreferences}.
         *
         * @param context application's context.
         * @param regId   registration ID
         */
        private void storeRegistrationId(Context context, String regId) {
            final SharedPreferences prefs = PreferenceStore.get(context);
            int appVersion = getAppVersion(context);
            Log.i("AppGCM", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(REGISTRATION_ID_KEY, regId);
            editor.putInt("appVersion", appVersion);
            editor.apply();
        }

        private void sendTokenToServer(final String token) {

            // A DeviceToken is created only when the account has none; an existing one is kept and
            // gets its token replaced in the callbacks.
            if (SessionService.getInstance().getSession().getAccount().getDeviceToken() == null) {
                DeviceToken sourceInfo = new DeviceToken(token);
                SessionService.getInstance().getSession().getAccount().setDeviceToken(sourceInfo);
            }

            UserInfo url = SessionService.getInstance().getSession().getAccount().getUserInfo();
            // Guests (-1) and missing users (0) are not registered
            if (url.getUserId() != -1 && url.getUserId() != 0) {
                ApiClient.Companion.getInstance().getNotificationApi().registerToken(url, token, AppConfig.getInstance().getAppKey(), new RequestListener() {
                    @Override
                    public void onCachingBody(Object body){
                        handleCached((ServiceResponse) body);
                    }

                    @Override
                    public void onComplete(Object body){
                        handleComplete((ServiceResponse) body);
                    }

                    // Cached and fresh responses are handled the same way: store the token, stamp
                    // a day-month-year date and save.
                    public void handleCached(ServiceResponse body){
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        DeviceToken account = SessionService.getInstance().getSession().getAccount().getDeviceToken();
                        // The device token may have been cleared while the request was running, so
                        // nothing is saved then.
                        if (account == null)
                            return;
                        account.setToken(token);
                        account.setUpdatedDate(sdf.format(Calendar.getInstance().getTime()));
                        saveUserToken();
                    }

                    public void handleComplete(ServiceResponse body){
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        DeviceToken account = SessionService.getInstance().getSession().getAccount().getDeviceToken();
                        if (account == null)
                            return;
                        account.setToken(token);
                        account.setUpdatedDate(sdf.format(Calendar.getInstance().getTime()));
                        saveUserToken();
                    }

                    @Override
                    public void onError(@org.g.a.d_2 ErrorInfo e){

                    }

                    @Override
                    public void onTokenExpired(@org.g.a.d_2 String requestId){

                    }
                });
                return;
            }
        }
    }

    private FragmentTabs.GcmRegistrar gcmRegistrar;

    private FragmentTabs.GcmRegistrar getGcmRegistrar() {
        // Created on first use and reused, so the GCM instance and registration ID stay with this
        // activity.
        if (gcmRegistrar == null)
            gcmRegistrar = new FragmentTabs.GcmRegistrar(this);
        return gcmRegistrar;
    }

    private void startSyncListeners() {
        // Sync runs only with read-storage permission and a logged-in session; otherwise this does
        // nothing.
        if (ActivityCompat.checkSelfPermission(this
                , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            if (SessionService.getInstance().getSession().isLoggedIn()) {
                // Once installed items are synced, the user's installed library is synced.
                LibrarySync.syncInstalled(this, SessionService.getInstance().getSession().getAccount().getAccountId()
                        , new com.c.a.a_2.c_2() {
                            @Override
                            public void onResult(Object result) {
                                handleAction((Void) result);
                            }

                            public void handleAction(Void result) {
                                syncUserLibraryInstall();
                            }
                        });

                // Once downloaded items are synced, the library is refreshed with the flags true
                // and false.
                LibrarySync.syncDownloaded(this, SessionService.getInstance().getSession().getAccount().getAccountId()
                        , new com.c.a.a_2.c_2() {
                            @Override
                            public void onResult(Object result) {
                                handleAction((Void) result);
                            }

                            public void handleAction(Void result) {
                                refreshLibrary(true, false);
                            }
                        });
            }
        }

    }

    private List<LibraryItem> libraryItems;

    public static void setMaintenanceMode(boolean enable) {
    }
}
