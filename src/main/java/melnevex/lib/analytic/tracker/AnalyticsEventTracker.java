package melnevex.lib.analytic.tracker;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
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

    /**
     * A bought item, logged as a Facebook "purchased" event worth its amount, with its name,
     * purchase code, category, content type, variant and item id as parameters.
     */
    public void trackPurchase(Activity activity, String itemName, String purchaseCode, String category,
                              String contentType, String variant, float amount, String itemId) {
        if (activity == null || !FacebookSdk.isInitialized()) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, purchaseCode);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, itemName);
        params.putString("category", category);
        params.putString("variant", variant);
        params.putString("item_id", itemId);
        AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, amount, params);
    }
}
