/*
 * Base for display trackers whose ads report views and clicks; both methods return a tracker so
 * calls can be chained.
 */
package melnevex.libv3.analytics.ads.display;

import android.app.Activity;

import melnevex.libv3.analytics.ads.AdsNetwork;

public abstract class ViewClickTracker extends AdDisplayTracker {
    public ViewClickTracker(AdsNetwork adsNetwork, Activity activity) {
        super(adsNetwork, activity);
    }

    public abstract ViewClickTracker displayView(Activity activity);

    public abstract ViewClickTracker displayClick(Activity activity);
}
