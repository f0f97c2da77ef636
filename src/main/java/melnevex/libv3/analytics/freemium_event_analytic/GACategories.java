package melnevex.libv3.analytics.freemium_event_analytic;

import android.app.Activity;

import melnevex.libv3.ads.AdsPlacement;
import melnevex.libv3.ads.VipFreeAds;

/**
 * The analytics events of the freemium "see all" page, grouped by category. Each action is its own
 * tracker (a placement keeps one event name), ready to be sent when the user does it.
 */
public class GACategories {

    private final FreemiumEvent freemiumEvent;

    public GACategories(Activity activity) {
        this.freemiumEvent = new FreemiumEvent(activity);
    }

    public FreemiumEvent getFreemiumEvent() {
        return freemiumEvent;
    }

    /**
     * Events of the vip-free-ads placement sent from the freemium list and its time-out dialog.
     */
    public static class FreemiumEvent {
        private final AdsPlacement.Tracker closeTimeBarAction;
        private final AdsPlacement.Tracker itemClickAction;
        private final AdsPlacement.Tracker buyAction;
        private final AdsPlacement.Tracker extendAction;
        private final AdsPlacement.Tracker watchAdsAction;

        FreemiumEvent(Activity activity) {
            closeTimeBarAction = new VipFreeAds(activity).seeAllClickHideTimer();
            itemClickAction = new VipFreeAds(activity).seeAllClickCoverReadNow();
            buyAction = new VipFreeAds(activity).timeoutDialogClickBuyOneDayPackage();
            extendAction = new VipFreeAds(activity).timeoutDialogClickWatchVideoExtend();
            watchAdsAction = new VipFreeAds(activity).dialogWatchVideoFinishClickGetExtend();
        }

        public AdsPlacement.Tracker getCloseTimeBarAction() {
            return closeTimeBarAction;
        }

        public AdsPlacement.Tracker getItemClickAction() {
            return itemClickAction;
        }

        public AdsPlacement.Tracker getBuyAction() {
            return buyAction;
        }

        public AdsPlacement.Tracker getExtendAction() {
            return extendAction;
        }

        public AdsPlacement.Tracker getWatchAdsAction() {
            return watchAdsAction;
        }
    }
}
