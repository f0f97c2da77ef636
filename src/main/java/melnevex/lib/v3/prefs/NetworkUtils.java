package melnevex.lib.v3.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Connectivity checks and the small per-device settings kept with them: the mature-content
 * filter, the mobile-data warning, the SkillLane link, the library sort choice and the sync
 * times (all in the "network_settings" preferences).
 */
public class NetworkUtils {
    private static final String PREF_NAME = "network_settings";
    private static final String KEY_MATURE_HIDDEN = "mature_content_hidden";
    private static final String KEY_MATURE_WARNING = "mature_warning_enabled";
    private static final String KEY_MATURE_DECLINED = "mature_content_declined";
    private static final String KEY_ALLOW_MOBILE_DATA = "allow_mobile_data";
    private static final String KEY_INSTALL_SYNCED = "install_synced";
    private static final String KEY_SKILLLANE_CONNECTED = "skilllane_connected";
    private static final String KEY_SKILLLANE_EMAIL = "skilllane_email";
    private static final String KEY_CATEGORY = "library_category_";
    private static final String KEY_LAST_ONLINE_TIME = "last_online_time";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";

    private static Context contextOf(Context context) {
        return context != null ? context : MelnevexConfig.getInstance().getContext();
    }

    private static SharedPreferences prefs(Context context) {
        return contextOf(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---- connectivity ----

    private static NetworkInfo activeNetwork(Context context) {
        Context ctx = contextOf(context);
        if (ctx == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_MOBILE 0, TYPE_WIFI 1 ...), or
     * fallback when there is none.
     */
    public static int getConnectionType(Context context, int fallback) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : fallback;
    }

    /**
     * Starts the auto-download service (melnevex.libv3.test.AutoDownloadService, named here because
     * this library does not depend on the app's classes) with its "CreateServiceInstance" extra.
     */
    public static void startService(Context context) {
        Intent intent = new Intent().setClassName(context, "melnevex.libv3.test.AutoDownloadService");
        intent.putExtra("CreateServiceInstance", true);
        context.startService(intent);
    }

    public static boolean isMobileData(Context context) {
        return getConnectionType(context, -1) == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Whether downloads may use mobile data without asking.
     */
    public static boolean isMobileDataAllowed(Context context) {
        return prefs(context).getBoolean(KEY_ALLOW_MOBILE_DATA, false);
    }

    public static void setAllowMobileData(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_ALLOW_MOBILE_DATA, allowed).apply();
    }

    // ---- mature content ----

    /**
     * Whether mature content is filtered out (off until the user turns it on).
     */
    public static boolean isMatureContentHidden(Context context) {
        return prefs(context).getBoolean(KEY_MATURE_HIDDEN, false);
    }

    public static void setMatureContentHidden(Context context, boolean hidden) {
        prefs(context).edit().putBoolean(KEY_MATURE_HIDDEN, hidden).apply();
    }

    /**
     * The filter state as the service clients send it.
     */
    public static Boolean isHideMature(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * The filter as the shop requests send it (their hideMature argument).
     */
    public static boolean getRequestParameter(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * The filter as the "also bought" requests send it (their hideMatureContent argument).
     */
    public static boolean getUserId(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * The filter as the widget-list request sends it (its hideMature argument).
     */
    public static boolean getAccessToken(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * The filter as the library queries take it (their isExcludeMatureContent argument).
     */
    public static boolean getStorageKey(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * The filter as the library group query takes it (its isExcludeMatureContent argument).
     */
    public static boolean getSortMode(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * Whether the user counts as under 17, i.e. mature content is filtered out.
     */
    public static boolean isUnderAge(Context context) {
        return isMatureContentHidden(context);
    }

    /**
     * Whether the mature-content warning is still to be shown (on until dismissed).
     */
    public static boolean isMatureWarningEnabled(Context context) {
        return prefs(context).getBoolean(KEY_MATURE_WARNING, true);
    }

    public static void setMatureWarningEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_MATURE_WARNING, enabled).apply();
    }

    public static boolean isMatureContentDeclined(Context context) {
        return prefs(context).getBoolean(KEY_MATURE_DECLINED, false);
    }

    public static void setMatureContentDeclined(Context context, boolean declined) {
        prefs(context).edit().putBoolean(KEY_MATURE_DECLINED, declined).apply();
    }

    // ---- library ----

    public static boolean isInstallSynced(Context context) {
        return prefs(context).getBoolean(KEY_INSTALL_SYNCED, false);
    }

    public static void setInstallSynced(Context context) {
        prefs(context).edit().putBoolean(KEY_INSTALL_SYNCED, true).apply();
    }

    /**
     * Keeps the library sort choice of one user database of one app.
     */
    public static void saveCategory(Context context, String appCode, String databaseName, int sortId) {
        prefs(context).edit().putInt(KEY_CATEGORY + appCode + "_" + databaseName, sortId).apply();
    }

    /**
     * The sort choice saveCategory kept, 0 when none.
     */
    public static int countItems(Context context, String appCode, String databaseName) {
        return prefs(context).getInt(KEY_CATEGORY + appCode + "_" + databaseName, 0);
    }

    /**
     * Until when the library may be read offline, or null when no time was recorded.
     */
    public static DateTime getLastOnlineTime(Context context) {
        long millis = prefs(context).getLong(KEY_LAST_ONLINE_TIME, -1);
        return millis < 0 ? null : new DateTime(millis, DateTimeZone.UTC);
    }

    /**
     * When the library was last synced; the epoch when never.
     */
    public static DateTime getLastSyncTime(Context context) {
        return new DateTime(prefs(context).getLong(KEY_LAST_SYNC_TIME, 0), DateTimeZone.UTC);
    }

    // ---- SkillLane ----

    public static boolean isSkillLaneConnected(Context context) {
        return prefs(context).getBoolean(KEY_SKILLLANE_CONNECTED, false);
    }

    public static String getSkillLaneEmail(Context context) {
        return prefs(context).getString(KEY_SKILLLANE_EMAIL, "");
    }

    public static void setSkillLaneStatus(Context context, boolean connected, String email) {
        prefs(context).edit().putBoolean(KEY_SKILLLANE_CONNECTED, connected).putString(KEY_SKILLLANE_EMAIL, email).apply();
    }
}
