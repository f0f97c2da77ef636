package melnevex.lib.analytic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import java.util.Observer;

/**
 * Base fragment (usable as a dialog) with tracking: it listens to the app's events
 * (AnalyticsTracker) while started and sends a screen view each time it starts. The tracking
 * steps are hooks: initTracking on create, setupTracking and sendScreenView on start,
 * onTrackingStop on stop.
 */
public abstract class BaseAnalyticsFragment extends DialogFragment implements Observer {

    /**
     * The name this screen is tracked under.
     */
    protected abstract String getScreenName();

    public AnalyticsTracker getAnalyticsTracker() {
        return AnalyticsTracker.getInstance();
    }

    /**
     * The hosting activity's tracker, or a tracker of its own when the host is not tracked.
     */
    public Tracker getTracker() {
        if (getActivity() instanceof ObAppCompatActivity) {
            return ((ObAppCompatActivity) getActivity()).getTracker();
        }
        Context context = getActivity() != null ? getActivity() : null;
        return new CompositeTracker(context, new Tracker(context));
    }

    protected void initTracking() {
    }

    protected void setupTracking() {
    }

    protected void onTrackingStop() {
    }

    /**
     * Names this screen on the host's tracker, so later hits carry it.
     */
    protected void setupScreen() {
        getTracker().setScreenName(getScreenName());
    }

    protected void sendScreenView() {
        trackScreen();
    }

    protected void trackScreen() {
        trackScreenView();
    }

    protected void trackScreenView() {
        String name = getTrackingName();
        if (!TextUtils.isEmpty(name)) {
            getAnalyticsTracker().trackScreen(name);
        }
    }

    protected String screenTitle() {
        return getScreenName();
    }

    protected String getTrackingName() {
        return screenTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracking();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().addObserver(this);
        setupTracking();
        sendScreenView();
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().deleteObserver(this);
        onTrackingStop();
        super.onStop();
    }
}
