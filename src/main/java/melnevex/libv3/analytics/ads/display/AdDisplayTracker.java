/*
 * Sends display-ad analytics. Every event uses category "ads-display" and action
 * "ads-display-info", with a label naming what happened and the ad type, network or transaction
 * kind as the extra value. The constructor sends the network event at once, so creating a tracker
 * is itself a reported event. Subclasses supply the ad-type string, and the inner
 * TransactionTracker maps the AdsAction callbacks onto transaction-type events of its enclosing
 * tracker.
 */
package melnevex.libv3.analytics.ads.display;

import android.app.Activity;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.analytics.ads.AdsAction;
import melnevex.libv3.analytics.ads.AdsEvent;
import melnevex.libv3.analytics.ads.AdsNetwork;
import melnevex.libv3.analytics.ads.AdsTransactionType;

public abstract class AdDisplayTracker {
    /**
     * Field initializers run after the superclass constructor and before this class's constructor
     * body, so this field is already set when the constructor calls trackNetwork.
     */
    private final AnalyticsApplication analytics = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();

    public AdDisplayTracker(AdsNetwork adsNetwork, Activity activity) {
        // Sends the network event, with its label, during construction; a null adsNetwork throws
        // NullPointerException.
        trackNetwork(adsNetwork.getLabel(), activity);
    }

    protected void trackView(String adType, Activity activity) {
        analytics.sendEventWithLabel("ads-display", "ads-display-info",
                AdsEvent.VIEW.getLabel(), adType, activity);
    }

    protected void trackClick(String adType, Activity activity) {
        analytics.sendEventWithLabel("ads-display", "ads-display-info",
                AdsEvent.CLICK.getLabel(), adType, activity);
    }

    protected void trackFinishedReward(String adType, Activity activity) {
        analytics.sendEventWithLabel("ads-display", "ads-display-info",
                AdsEvent.FINISHED_REWARD.getLabel(), adType, activity);
    }

    protected void trackNetwork(String network, Activity activity) {
        analytics.sendEventWithLabel("ads-display", "ads-display-info",
                "ads-network", network, activity);
    }

    protected void trackTransactionType(String transactionType, Activity activity) {
        analytics.sendEventWithLabel("ads-display", "ads-display-info",
                "ads-transaction-type", transactionType, activity);
    }

    protected abstract String getAdType();

    protected abstract TransactionTracker newTransactionTracker();

    /**
     * A non-static inner class: its events go through the enclosing tracker's analytics field, so
     * each instance must be created from a tracker.
     */
    public class TransactionTracker extends AdsAction {

        @Override
        public void trackNormal(Activity activity) {
            trackTransactionType(AdsTransactionType.NORMAL.getLabel(), activity);
        }

        @Override
        public void trackExtend(Activity activity) {
            trackTransactionType(AdsTransactionType.EXTEND.getLabel(), activity);

        }

        @Override
        public void trackRequestExtend(Activity activity) {
            trackTransactionType(AdsTransactionType.REQUEST_EXTEND.getLabel(), activity);
        }
    }
}
