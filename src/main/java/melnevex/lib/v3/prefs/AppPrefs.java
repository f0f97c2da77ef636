package melnevex.lib.v3.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * App settings kept in the application settings file: the auto-download settings and the
 * service-URL setting (a JSON map of key_debug_url_* to DebugUrlSetting, as DebugUrlFragment saves
 * it). ServiceUrls reads the service-URL setting on every URL it builds.
 */
public class AppPrefs {

    static final String KEY_DEBUG_URLS = "debug_urls";
    static final String KEY_UPDATE_INTERVAL = "update_interval";
    static final String KEY_MAX_AUTO_DOWNLOADS = "max_auto_downloads";

    private static Context appContext;

    /** Keeps the application context and reloads the saved service-URL setting. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        AppPrefsWriter.getInstance().reload();
    }

    private static SharedPreferences prefs(Context context) {
        return AppPreferences.getAppPrefs(context);
    }

    private static Context context() {
        if (appContext == null && MelnevexConfig.getInstance().getContext() != null) {
            appContext = MelnevexConfig.getInstance().getContext().getApplicationContext();
        }
        return appContext;
    }

    /** How often the auto-download check runs, in milliseconds. */
    public static long getUpdateInterval(Context context) {
        return prefs(context).getLong(KEY_UPDATE_INTERVAL, AlarmManager.INTERVAL_HOUR);
    }

    /** How many new issues the auto-download may fetch per check; 0 turns it off. */
    public static int getMaxAutoDownloads(Context context) {
        return prefs(context).getInt(KEY_MAX_AUTO_DOWNLOADS, 1);
    }

    public static class Writer {
        /** Saves the whole service-URL setting (JSON map) and makes it the one ServiceUrls reads. */
        public static void saveDebugUrls(Context context, String json) {
            prefs(context).edit().putString(KEY_DEBUG_URLS, json).commit();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            AppPrefsWriter.getInstance().reload();
        }
    }

    /** Holds the saved service-URL setting, parsed once per change. */
    public static class AppPrefsWriter {
        private static AppPrefsWriter instance;

        private Map<String, DebugUrlSetting> debugUrls;

        public static synchronized AppPrefsWriter getInstance() {
            if (instance == null) {
                instance = new AppPrefsWriter();
            }
            return instance;
        }

        /** The saved setting for the key (a DebugUrlSetting), or null. */
        public Object get(String key) {
            return load().get(key);
        }

        /** The saved service-URL setting, by key; empty when none was saved. */
        public static Map<String, DebugUrlSetting> getDebugUrls() {
            return getInstance().load();
        }

        synchronized void reload() {
            debugUrls = null;
        }

        private synchronized Map<String, DebugUrlSetting> load() {
            if (debugUrls == null) {
                Context context = context();
                if (context == null) {
                    return new HashMap<>();
                }
                String json = prefs(context).getString(KEY_DEBUG_URLS, null);
                Map<String, DebugUrlSetting> parsed = null;
                if (!TextUtils.isEmpty(json)) {
                    parsed = new Gson().fromJson(json, new TypeToken<HashMap<String, DebugUrlSetting>>() {
                    }.getType());
                }
                debugUrls = parsed != null ? parsed : new HashMap<String, DebugUrlSetting>();
            }
            return debugUrls;
        }
    }
}
