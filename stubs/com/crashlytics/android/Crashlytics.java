// Stand-in for the Crashlytics (Fabric) SDK, which no registry serves: keys, log lines and caught
// exceptions are kept in memory and written to the device log; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = new LinkedHashMap<>();
    private static final List<String> LOG = new ArrayList<>();

    private Crashlytics() {
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void log(String message) {
        LOG.add(message);
        Log.i(TAG, String.valueOf(message));
    }

    public static synchronized void logException(Throwable throwable) {
        LOG.add(String.valueOf(throwable));
        Log.w(TAG, "non-fatal " + KEYS, throwable);
    }
}
