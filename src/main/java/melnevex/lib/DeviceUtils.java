/*
 * Builds and reads the UTC timestamps the library stores, formats dates for display, and answers
 * questions about the device: screen size and type, network, dp conversion and its id. Timestamps
 * go through utcFormat, which makes a fresh UTC formatter on every call, while display formatting
 * uses the default locale and zone. No state is kept between calls.
 */
package melnevex.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Device facts (screen, network, id) and the ISO-8601 UTC timestamps the library tables store.
 */
public class DeviceUtils {
    public static final int DEVICE_TYPE_PHONE = 0;
    public static final int DEVICE_TYPE_TABLET = 1;

    /**
     * The quoted 'T' and 'Z' are literal text, not a zone field, so the Z means UTC only because
     * utcFormat sets the zone to UTC; without that step local time would carry the Z.
     */
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe and must not be
     * shared across threads.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Now, e.g. "2024-05-01T09:30:00Z".
     */
    public static String getCurrentTimestamp() {
        return getTimestamp(0);
    }

    public static String getTimestamp() {
        return getTimestamp(0);
    }

    /**
     * Now plus offsetMillis; queue entries use offsets to keep their order.
     */
    public static String getTimestamp(int offsetMillis) {
        // The offset is an int of milliseconds, e.g. 1500 yields a time 1.5 s later, so offsets
        // reach only about 24.8 days either way.
        return utcFormat().format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /**
     * The date in the pattern, or null when it cannot be read.
     */
    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // No zone is set here, so the text is read in the device's default zone; text the
            // pattern cannot read gives null after printing the stack trace.
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // The default locale and zone apply, so month and day names follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * An ISO-8601 text ("2020-01-31T10:00:00Z", or with milliseconds) written in the pattern; text
     * that is not ISO is returned as it is.
     */
    public static String formatDate(String isoDate, String pattern) {
        if (isoDate == null) {
            return "";
        }
        Date date;
        try {
            // The regex drops fractional seconds just before the Z, e.g.
            // "2020-01-31T10:00:00.123Z" becomes "2020-01-31T10:00:00Z" before it is read as UTC;
            // text with an offset such as "+07:00" fails and comes back unchanged.
            date = utcFormat().parse(isoDate.replaceAll("\\.\\d+Z$", "Z"));
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date == null ? isoDate : formatDate(date, pattern);
    }

    public static String getDeviceId() {
        return MelnevexConfig.getInstance().getDeviceId();
    }

    public static int dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density scaling, rounded: 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A phone is a device whose screen is smaller than "large".
     */
    public static boolean isPhone(Context context) {
        // The mask keeps only the size bits; small, normal and undefined (0) are below large and
        // count as phone, large and xlarge as tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getDeviceType(Context context) {
        return isPhone(context) ? DEVICE_TYPE_PHONE : DEVICE_TYPE_TABLET;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }
}
