package melnevex.lib.analytic;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import melnevex.lib.runtime.permission.PermissionResult;

/**
 * Base activity with tracking: a CompositeTracker wrapping this activity's tracker, started and
 * stopped with the activity, and a screen view sent on start when the activity names its screen.
 */
public class ObAppCompatActivity extends AppCompatActivity {
    private CompositeTracker tracker;

    public CompositeTracker getTracker() {
        if (tracker == null) {
            tracker = new CompositeTracker(this, this);
        }
        return tracker;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return AnalyticsTracker.getInstance();
    }

    /**
     * The screen name sent to Google Analytics on start; none by default.
     */
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    /**
     * Called when the activity is recreated from saved state, before the subclass's onCreate goes
     * on; subclasses reload what they need.
     */
    protected void restoreCore() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreCore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getTracker().start();
        String screenName = getGoogleAnalyticsScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            getTracker().setScreenName(screenName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTracker().resume();
    }

    @Override
    protected void onPause() {
        getTracker().pause();
        super.onPause();
    }

    /**
     * Permission answers are passed on to whoever asked (see PermissionChecker).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.PERMISSION_RESULT,
                new PermissionResult(requestCode, permissions, grantResults)));
    }

    @Override
    protected void onStop() {
        getTracker().stop();
        super.onStop();
    }
}
