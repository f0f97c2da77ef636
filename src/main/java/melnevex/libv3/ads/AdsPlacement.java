/*
 * Base for analytics placements: a subclass fixes the placement name, and its event methods store
 * an event name on one tracker that the caller sends afterwards.
 */
package melnevex.libv3.ads;

import android.app.Activity;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.v3.config.MelnevexConfig;

public abstract  class AdsPlacement {

    /**
     * There is one tracker per placement object, and each event call overwrites its name, so send
     * it before the next event call.
     */
    private Tracker tracker;

    public AdsPlacement(String placement, Activity activity) {
        this.tracker = new Tracker(placement, activity);
    }

    // Only stores the event name; the caller sends it through the returned tracker.
    protected void trackEvent(String eventName) {
        this.tracker.setEventName(eventName);
    }

    protected Tracker getTracker() {
        return tracker;
    }

    public class Tracker {
        private String placement;
        private Activity activity;
        protected String eventName;

        Tracker(String placement, Activity activity) {
            this.placement = placement;
            this.activity = activity;
        }

        private void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void send() {
            // Casts the configured application, so it must be an AnalyticsApplication; the third
            // value sent is always an empty string.
            AnalyticsApplication application = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
            application.sendEvent(placement, eventName, "", activity);
        }
    }
}
