/*
 * Vip-free placement with the largest event set: clicks on the timer, banner, covers and details,
 * the same clicks again on the see-all view, and choices in the timeout and watch-video dialogs.
 * Each method only records its event name on the placement's single tracker and returns that
 * tracker, and the caller then calls send().
 */
package melnevex.libv3.ads;

import android.app.Activity;

public class VipFreeAds extends AdsPlacement {
    public VipFreeAds(Activity activity) {
        super("vip-free-ads", activity);
    }

    /* Events */

    public Tracker clickHideTimer() {
        // Calling two event methods before one send() sends only the later name, since both write
        // to the same tracker.
        trackEvent("click-hide-timer");
        return getTracker();
    }

    public Tracker clickBannerOneDayPackage() {
        trackEvent("click-banner-oneday-package");
        return getTracker();
    }

    public Tracker clickSeeAll() {
        trackEvent("click-seeall");
        return getTracker();
    }

    public Tracker clickCoverReadNow() {
        trackEvent("click-cover-read-now");
        return getTracker();
    }

    public Tracker clickViewDetail() {
        trackEvent("click-view-detail");
        return getTracker();
    }

    public Tracker bannerDialogClickBuyNow() {
        trackEvent("banner-dialog-click-buy-now");
        return getTracker();
    }

    public Tracker clickTimer() {
        trackEvent("click-timer");
        return getTracker();
    }

    public Tracker seeAllClickHideTimer() {
        // The see-all prefix gives this click its own event name, distinct from the main-screen
        // click-hide-timer.
        trackEvent("see-all-click-hide-timer");
        return getTracker();
    }

    public Tracker seeAllClickCoverReadNow() {
        trackEvent("see-all-click-cover-read-now");
        return getTracker();
    }

    public Tracker seeAllClickViewDetail() {
        trackEvent("see-all-click-view-detail");
        return getTracker();
    }

    public Tracker timeoutDialogClickViewDetail() {
        trackEvent("timeout-dialog-click-view-detail");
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
        // This is the same name as the other placements' not-ready event; only the vip-free-ads
        // placement string differs.
        trackEvent("ads-not-ready");
        return getTracker();
    }
}
