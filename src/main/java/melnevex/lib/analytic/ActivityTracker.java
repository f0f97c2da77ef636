package melnevex.lib.analytic;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * The tracker of one activity: its events go to Google Analytics, and start/stop report the
 * activity's visibility.
 */
public class ActivityTracker extends Tracker {
    private final Activity activity;

    public ActivityTracker(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void start() {
        if (activity != null) {
            GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        }
    }

    @Override
    public void stop() {
        if (activity != null) {
            GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
        }
    }
}
