/*
 * Holds process-wide settings in one lazily created instance: the application, a weak link to the
 * activity in front, fixed codes and keys, the chosen language and on/off switches. init has to
 * run before anything that uses preferences; until then the preference-backed getters return
 * defaults, some setters skip saving, and setStoredUserNumber cannot work at all. Many getters are
 * aliases returning the same field under different names, so changing one field changes every
 * alias. The language, user number, app token and package flag live in a private SharedPreferences
 * file, so they survive restarts.
 */
package melnevex.lib.v3.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import melnevex.config.AppConfig;
import melnevex.lib.ImageLoaderHelper;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.prefs.NetworkUtils;

/**
 * The process-wide configuration and context holder: the application context, the activity on
 * screen, the app's codes and keys, the language and the feature switches the screens read.
 * {@link #init(Application)} runs once, from the Application's onCreate, before any client or
 * screen reads it.
 */
public class MelnevexConfig {

    /**
     * Name of the private preferences file; the KEY_ constants below are the entries kept in it.
     */
    private static final String PREFS = "melnevex_config";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_USER_NUMBER = "stored_user_number";
    private static final String KEY_DISNEY = "has_disney_package";
    private static final String KEY_APP_TOKEN = "app_token";

    private static MelnevexConfig instance;

    private Application application;
    /**
     * Starts as an empty reference so getCurrentActivity returns null instead of throwing before
     * any activity is seen; being weak, it does not keep a finished activity in memory.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * appCode backs most of the code and id getters below and is not reassigned anywhere in this
     * class.
     */
    private String appCode = AppConfig.APP_CODE;
    private String appCodeMe = "ME_102";
    private String buffetCode = "";
    private String appName = AppConfig.APP_NAME;
    /**
     * Empty until init reads the package's versionName, and it stays empty when that lookup fails
     * or returns null.
     */
    private String appVersion = "";
    private String restApiKey = "";
    private String language;
    private String urlScheme = "melnevex";
    private String matureFlag;
    private String appToken;
    /**
     * Read in init and cached, so it is null before init.
     */
    private String deviceId;

    /**
     * Each switch is only assigned here, so the getters below return these initial values.
     */
    private boolean limitedMode = false;
    private boolean standalone = false;
    private boolean purchaseEnabled = true;
    private boolean freemiumDisabled = false;
    private boolean localPaymentDisabled = false;
    private boolean shopStandEnabled = false;
    private boolean widgetRangeEnabled = false;
    private boolean storeDefault = false;
    private boolean secondaryButtonHidden = false;
    private boolean buffetEnabled = true;

    /**
     * Synchronized so concurrent first calls share one instance; that instance holds no
     * application until init is called on it.
     */
    public static synchronized MelnevexConfig getInstance() {
        if (instance == null) {
            instance = new MelnevexConfig();
        }
        return instance;
    }

    /**
     * Takes the application, reads the version and the saved language and follows the activity on
     * screen from then on.
     */
    public void init(Application app) {
        this.application = app;
        try {
            // Any failure reading the package info is printed and ignored, leaving appVersion
            // empty.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (info.versionName != null) {
                appVersion = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the language and the app token are loaded into fields; the user number and the
        // package flag are read from preferences on each call.
        language = prefs().getString(KEY_LANGUAGE, null);
        appToken = prefs().getString(KEY_APP_TOKEN, null);
        deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both onActivityCreated and onActivityResumed attach, so the tracked activity follows
        // whichever was brought to the front last, including one returned to after another
        // finishes.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                attach(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                attach(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the tracked one, so an older activity
                // destroyed after a newer one resumed does not blank the newer link.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    private android.content.SharedPreferences prefs() {
        // Needs init first: application is null before it, and this call would then throw
        // NullPointerException.
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This object, for callers that reach the configuration through an app-config getter. */
    public MelnevexConfig getAppConfig() {
        return this;
    }

    // ---- context and activity ----

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public void attach(Activity activity) {
        // Replaces the reference on each call; the lifecycle callbacks registered in init call it
        // too.
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        // null before any activity is attached, and after the tracked one is destroyed or
        // collected.
        return currentActivity.get();
    }

    public Activity getActivity() {
        return currentActivity.get();
    }

    // ---- codes and keys ----

    public String getAppCode() {
        // This getter and every one down to getDefaultAppCode return appCode, as do getReaderId
        // and getStoreId.
        return appCode;
    }

    public String getAppcode() {
        return appCode;
    }

    public String getAppId() {
        return appCode;
    }

    public String getAppIdentifier() {
        return appCode;
    }

    public String getBrandCode() {
        return appCode;
    }

    public String getCarrierCode() {
        return appCode;
    }

    public String getOperatorCode() {
        return appCode;
    }

    public String getProjectCode() {
        return appCode;
    }

    public String getProductCode() {
        return appCode;
    }

    public String getAppType() {
        return appCode;
    }

    public String getClientCode() {
        return appCode;
    }

    public String getClientId() {
        return appCode;
    }

    public String getEffectiveAppCode() {
        return appCode;
    }

    public String getMainAppCode() {
        return appCode;
    }

    public String getDefaultAppCode() {
        return appCode;
    }

    /** The Me app code, sent where a call is made for the Me (ME_102) catalogue. */
    public String getAppCodeMe() {
        return appCodeMe;
    }

    public String getMeAppCode() {
        return appCodeMe;
    }

    public String getMelnevexMeAppCode() {
        return appCodeMe;
    }

    /** The buffet (subscription) app's code; it is the second app code the clients compare with. */
    public String getBuffetCode() {
        return buffetCode;
    }

    public String getAlternateAppCode() {
        return buffetCode;
    }

    public String getSecondaryAppCode() {
        return buffetCode;
    }

    /**
     * getAppName, getServiceName, getServiceKey, getTokenKey and getProductId all return appName.
     */
    public String getAppName() {
        return appName;
    }

    public String getServiceName() {
        return appName;
    }

    public String getServiceKey() {
        return appName;
    }

    public String getTokenKey() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMeAppVersion() {
        return appVersion;
    }

    /**
     * The four key getters return restApiKey, which starts empty and is not assigned elsewhere in
     * this class.
     */
    public String getRestApiKey() {
        return restApiKey;
    }

    public String getRestAPIKey() {
        return restApiKey;
    }

    public String getMeRestApiKey() {
        return restApiKey;
    }

    public String getAppKey() {
        return restApiKey;
    }

    public String getReaderId() {
        return appCode;
    }

    public String getProductId() {
        return appName;
    }

    public String getStoreId() {
        return appCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAppToken(String appToken) {
        // The field is set even before init, but the preference write only happens after init, so
        // a token set earlier is not there after a restart.
        this.appToken = appToken;
        if (application != null) {
            prefs().edit().putString(KEY_APP_TOKEN, appToken).apply();
        }
    }

    /** Keeps the user's corporate membership on the current user. */
    public void setCorpInfo(UserCorporateInfo corpInfo) {
        // Goes through the current user context of ObClientMeService; nothing is kept in this
        // class.
        ObClientMeService.getInstance().getUserContext().getUserInfo().setCorporateInfo(corpInfo);
    }

    public int getStoredUserNumber() {
        // 0 both before init and when no number has been stored.
        return application == null ? 0 : prefs().getInt(KEY_USER_NUMBER, 0);
    }

    public void setStoredUserNumber(int userNumber) {
        // Unlike the other preference setters this one has no init check, so init must have run.
        prefs().edit().putInt(KEY_USER_NUMBER, userNumber).apply();
    }

    // ---- language ----

    /** The language chosen in the app's settings; empty when none was chosen (callers then use the locale). */
    public String getLanguage() {
        // Maps a null field to "", so callers can test with isEmpty instead of checking for null.
        return language == null ? "" : language;
    }

    public void setLanguage(String language) {
        // Passing null clears both the field and the saved entry, after which getLanguage returns
        // "".
        this.language = language;
        if (application != null) {
            prefs().edit().putString(KEY_LANGUAGE, language).apply();
        }
    }

    /**
     * This getter and the three after it are aliases for getLanguage.
     */
    public String getAppLanguage() {
        return getLanguage();
    }

    public String getPreferredLanguage() {
        return getLanguage();
    }

    public String getLanguageOverride() {
        return getLanguage();
    }

    public String getCustomLanguage() {
        return getLanguage();
    }

    public boolean isEnglishLocale() {
        // An empty or null choice falls back to the device locale: with no choice on an English
        // device it gets "en" and returns true, while a saved "th" returns false even on an
        // English device.
        String lang = TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
        return "en".equals(lang);
    }

    public boolean isEnglishDefault() {
        return isEnglishLocale();
    }

    public String getCountryCode() {
        // Taken from the device locale, not from the chosen language.
        return Locale.getDefault().getCountry();
    }

    // ---- links ----

    public String getUrlScheme() {
        // All five link getters, getConfigUrl and getPurchaseUrl included, return this same scheme
        // string.
        return urlScheme;
    }

    public String getScheme() {
        return urlScheme;
    }

    public String getDeepLinkScheme() {
        return urlScheme;
    }

    public String getConfigUrl() {
        return urlScheme;
    }

    public String getPurchaseUrl() {
        return urlScheme;
    }

    // ---- storage ----

    public String getRootPath() {
        File dir = StorageManager.getPrimaryDir();
        // null when StorageManager has no primary directory.
        return dir == null ? null : dir.getAbsolutePath();
    }

    public String getStoragePath() {
        return getRootPath();
    }

    public String getAppDirectory() {
        return StorageManager.folderName;
    }

    public int getLibraryVersion() {
        return StorageManager.dataVersion;
    }

    /**
     * True when the app may read and write its storage. Otherwise it asks for the permission (with
     * requestCode when it is not negative) and returns false.
     */
    public boolean checkStorage(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        if (StorageManager.hasStoragePermission(activity)) {
            return true;
        }
        // A negative requestCode only checks: -1 returns false without showing the prompt. With 0
        // or more the system prompt is shown, and the answer arrives later through the activity's
        // permission-result callback with that code.
        if (requestCode >= 0) {
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }

    public boolean canProceed(Activity activity, int requestCode) {
        // This method and the five after it all delegate to checkStorage unchanged.
        return checkStorage(activity, requestCode);
    }

    public boolean checkAvailable(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    public boolean hasAccess(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    public boolean checkAccess(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    public boolean checkReadable(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    public boolean canOpenContent(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    // ---- images ----

    public ImageLoaderHelper getImageLoaderHelper() {
        // Both image getters return the shared ImageLoaderHelper instance.
        return ImageLoaderHelper.getInstance();
    }

    public ImageLoaderHelper getImageConfig() {
        return ImageLoaderHelper.getInstance();
    }

    // ---- content settings and switches ----

    /** The user's hide-mature setting as the clients send it ("true" / "false"); null before init. */
    public String getHideMatureSetting() {
        return application == null ? null : String.valueOf(NetworkUtils.isHideMature(application));
    }

    public String getMatureFlag() {
        return matureFlag;
    }

    /**
     * The five limited-mode getters share limitedMode, and isStandalone and isStandardLayout share
     * standalone.
     */
    public boolean isLimitedMode() {
        return limitedMode;
    }

    public boolean isLiteMode() {
        return limitedMode;
    }

    public boolean isRestrictedMode() {
        return limitedMode;
    }

    public boolean isRestricted() {
        return limitedMode;
    }

    public boolean isDemo() {
        return limitedMode;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isStandardLayout() {
        return standalone;
    }

    public boolean isPurchaseEnabled() {
        return purchaseEnabled;
    }

    public boolean isFreemiumDisabled() {
        return freemiumDisabled;
    }

    public boolean isLocalPaymentDisabled() {
        return localPaymentDisabled;
    }

    public boolean isShopStandEnabled() {
        return shopStandEnabled;
    }

    public boolean isWidgetRangeEnabled() {
        return widgetRangeEnabled;
    }

    public boolean isStoreDefault() {
        return storeDefault;
    }

    /** Action dialogs show only their main button when set. */
    public boolean isSecondaryButtonHidden() {
        return secondaryButtonHidden;
    }

    /** The signed-in user's library settings; null until a user is signed in. */
    public melnevex.lib.ookbeeme.service.UserInfo.UserConfig getLibraryConfig() {
        // Returns null rather than the stored config whenever the user object reports it is not
        // logged in.
        melnevex.lib.ookbeeme.service.UserInfo user = ObClientMeService.getInstance().getUser();
        return user.isLoggedIn() ? user.getConfig() : null;
    }

    public boolean isMagazineIssue() {
        // Fixed to false in this class.
        return false;
    }

    public boolean isBuffetEnabled() {
        return buffetEnabled;
    }

    /** Whether the user's store offers the Disney package; found while the dynamic store loads. */
    public boolean hasDisneyPackage() {
        // false before init or when nothing was saved; it is read from preferences on every call,
        // not cached.
        return application != null && prefs().getBoolean(KEY_DISNEY, false);
    }

    public void setDisneyPackage(boolean hasDisneyPackage) {
        // Before init the value is dropped rather than held in memory, so the package check stays
        // false.
        if (application != null) {
            prefs().edit().putBoolean(KEY_DISNEY, hasDisneyPackage).apply();
        }
    }

    /**
     * This method and the three below are aliases that read or write the same package flag.
     */
    public void setHasDisneyPackage(boolean hasDisneyPackage) {
        setDisneyPackage(hasDisneyPackage);
    }

    public boolean isDsnyEnabled() {
        return hasDisneyPackage();
    }

    public void setDsnyEnabled(boolean enabled) {
        setDisneyPackage(enabled);
    }

    public boolean hasDisneyAccess() {
        return hasDisneyPackage();
    }
}
