/*
 * Shop-detail placement: its first five event names match the reader placement's, plus one for
 * reading a vip-free title now; each method sets its name on the shared tracker and returns it for
 * send().
 */
package melnevex.libv3.ads;

import android.app.Activity;

public class ShopDetailAds extends AdsPlacement {
    public ShopDetailAds(Activity activity) {
        // Sent as the placement with every event of this object.
        super("shop-detail-ads", activity);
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

    public Tracker clickReadnowVipFree() {
        trackEvent("click-readnow-vip-free");
        return getTracker();
    }
}
