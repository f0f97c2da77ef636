/*
 * Base for display trackers whose ads report a view and a finished reward; the reward method
 * returns the concrete video tracker type.
 */
package melnevex.libv3.analytics.ads.display;

import android.app.Activity;

import melnevex.libv3.analytics.ads.AdsNetwork;

public abstract class ViewFinishedRewardTracker extends AdDisplayTracker {
    public ViewFinishedRewardTracker(AdsNetwork adsNetwork, Activity activity) {
        super(adsNetwork, activity);
    }

    public abstract ViewFinishedRewardTracker displayView(Activity activity);

    public abstract VideoRewardTracker displayFinishedReward(Activity activity);
}
