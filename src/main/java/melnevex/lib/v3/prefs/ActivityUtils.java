package melnevex.lib.v3.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

import melnevex.lib.DeviceUtils;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Helpers for screens: strings and resources in the app's chosen language, connectivity, a tap
 * guard and the activity state.
 */
public class ActivityUtils {
    /**
     * The platform name sent with device registrations.
     */
    public static final String platform = "android";
    /**
     * The quick-menu style of item menus.
     */
    public static int quickMenuType = 0;
    /**
     * The application context, set by initialize.
     */
    public static Context context;

    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    /**
     * Resources in the language the app is set to (MelnevexConfig), or the device's when none.
     */
    public static Resources getResources(Context ctx) {
        String language = MelnevexConfig.getInstance().getLanguage();
        if (TextUtils.isEmpty(language)) {
            return ctx.getResources();
        }
        Configuration configuration = new Configuration(ctx.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return ctx.createConfigurationContext(configuration).getResources();
    }

    public static String getString(Context ctx, int resId) {
        return getResources(ctx).getString(resId);
    }

    /**
     * A string resource holding HTML, as styled text.
     */
    public static CharSequence getFormattedText(Context ctx, int resId) {
        return Html.fromHtml(getString(ctx, resId));
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return DeviceUtils.isNetworkAvailable(ctx);
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    /**
     * Lets one tap through per half second, so a double tap does not act twice.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The auto-download service is needed when the user allows automatic downloads.
     */
    public static boolean isServiceRequired(Context ctx) {
        return AppPrefs.getMaxAutoDownloads(ctx) > 0;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
