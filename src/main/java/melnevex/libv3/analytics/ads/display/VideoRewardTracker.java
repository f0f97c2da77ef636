/*
 * Tracks video reward display ads, sending view and finished-reward events with the value "video".
 * displayView delegates to recordView, and each returns this for chaining. newTransactionTracker
 * is public and returns a transaction tracker bound to this instance.
 */
package melnevex.libv3.analytics.ads.display;

import android.app.Activity;

import melnevex.libv3.analytics.ads.AdsNetwork;

public class VideoRewardTracker extends ViewFinishedRewardTracker {
    
    @Override
    public ViewFinishedRewardTracker displayView(Activity activity) {
        return recordView(activity);
    }

    public VideoRewardTracker(AdsNetwork adsNetwork, Activity activity) {
        super(adsNetwork, activity);
    }

    public VideoRewardTracker recordView(Activity activity) {
        trackView(getAdType(), activity);
        return this;
    }

    @Override
    public VideoRewardTracker displayFinishedReward(Activity activity) {
        trackFinishedReward(getAdType(), activity);
        return this;
    }

    @Override
    public TransactionTracker newTransactionTracker() {
        return new TransactionTracker();
    }

    @Override
    protected String getAdType() {
        return "video";
    }
}
