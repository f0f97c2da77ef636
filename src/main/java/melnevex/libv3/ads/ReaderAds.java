/*
 * Reader-screen placement: each method stores its event name on the shared tracker and returns it,
 * so callers chain the call, as in adsNotReady().send().
 */
package melnevex.libv3.ads;

import android.app.Activity;

public class ReaderAds extends AdsPlacement {
    public ReaderAds(Activity activity) {
        // The same event names appear under other placements, so this placement string is what
        // tells them apart when sent.
        super("reader-ads", activity);
    }

    public Tracker clickHideTimer() {
        trackEvent("click-hide-timer");
        return getTracker();
    }

    public Tracker timeoutDialogClickBuyOneDayPackage() {
        trackEvent("timeout-dialog-click-buy-oneday-package");
        return getTracker();
    }

    public Tracker timeoutDialogClickWatchVideoExtend() {
        trackEvent("timeout-dialog-click-watch-video-extend");
        return getTracker();
    }

    public Tracker dialogWatchVideoFinishClickGetExtend() {
        trackEvent("dialog-watch-video-finish-click-get-extend");
        return getTracker();
    }

    public Tracker adsNotReady() {
        trackEvent("ads-not-ready");
        return getTracker();
    }
}
