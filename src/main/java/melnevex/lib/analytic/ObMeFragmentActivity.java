package melnevex.lib.analytic;

import java.util.Observer;

/**
 * A tracked activity that listens to the app's events while it is started and reports its screen
 * (getScreenName) each time it starts.
 */
public abstract class ObMeFragmentActivity extends ObAppCompatActivity implements Observer {

    /**
     * The screen name tracked by trackScreenView; none by default.
     */
    protected String getScreenName() {
        return getGoogleAnalyticsScreenName();
    }

    /**
     * The tracker subclasses send their events through (this activity's tracker).
     */
    protected CompositeTracker getAnalytics() {
        return getTracker();
    }

    /**
     * Sends a screen view for getScreenName(); subclasses may replace it.
     */
    protected void trackScreenView() {
        String screenName = getScreenName();
        if (screenName != null && screenName.length() > 0) {
            getAnalyticsTracker().trackScreen(screenName);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().addObserver(this);
        trackScreenView();
    }

    @Override
    protected void onStop() {
        AnalyticsTracker.getInstance().deleteObserver(this);
        super.onStop();
    }
}
