package melnevex.lib.analytic.tracker;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Logs named app events (checkout, purchases, screens ...) to Facebook App Events, once the
 * Facebook SDK has been initialised.
 */
public class AnalyticsEventTracker {
    private static AnalyticsEventTracker instance;

    public static synchronized AnalyticsEventTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsEventTracker();
        }
        return instance;
    }

    public void trackEvent(Activity activity, String eventName) {
        if (activity == null || eventName == null || !FacebookSdk.isInitialized()) {
            return;
        }
        AppEventsLogger.newLogger(activity).logEvent(eventName);
    }

    /**
     * A screen shown, logged as an event named after it (e.g. "screen_My Packages").
     */
    public void trackScreen(Activity activity, String screenName) {
        if (screenName != null) {
            trackEvent(activity, "screen_" + screenName);
        }
    }
}
