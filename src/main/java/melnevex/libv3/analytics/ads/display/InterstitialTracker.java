/*
 * Tracks interstitial display ads, sending view and click events with the value "interstitial".
 * displayView and displayClick delegate to recordView and recordClick, which return this typed as
 * InterstitialTracker for chaining. newTransactionTracker widens the parent's protected method to
 * public and returns a transaction tracker bound to this instance.
 */
package melnevex.libv3.analytics.ads.display;

import android.app.Activity;

import melnevex.libv3.analytics.ads.AdsNetwork;

public class InterstitialTracker extends ViewClickTracker {
    public InterstitialTracker(AdsNetwork adsNetwork, Activity activity) {
        super(adsNetwork, activity);
    }

    @Override
    public ViewClickTracker displayView(Activity activity) {
        return recordView(activity);
    }

    @Override
    public ViewClickTracker displayClick(Activity activity) {
        return recordClick(activity);
    }

    public InterstitialTracker recordView(Activity activity) {
        trackView(getAdType(), activity);
        return this;
    }

    public InterstitialTracker recordClick(Activity activity) {
        trackClick(getAdType(), activity);
        return this;
    }

    @Override
    public TransactionTracker newTransactionTracker() {
        return new TransactionTracker();
    }

    @Override
    protected String getAdType() {
        return "interstitial";
    }
}
