/*
 * Shows a portrait free-trial offer: "later" sends an analytics event and closes, and connect
 * starts a Facebook read-permission login. The login activity's result is passed through
 * onActivityResult to the callback manager of FacebookLoginHelper, which was given this activity
 * as its ResultListener. onResult records the outcome and, for source 701 with success, refreshes
 * the buffet setting screen and closes. The ServiceObserveManager is attached in onStart and
 * released in onStop, so it observes only while the screen is started.
 */
package melnevex.libv3.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.analytic.CompositeTracker;
import melnevex.lib.analytic.ObMeFragmentActivity;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.cache.FacebookLoginHelper;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;

/**
 * Free-trial screen that offers a Facebook connect and receives the login outcome through
 * onResult. Closing it with "later" only sends an analytics event.
 */
public class FreeTrialActivity extends ObMeFragmentActivity implements FacebookLoginHelper.ResultListener {

    /**
     * Shared with FacebookLoginHelper; attached and given the current user context on each start,
     * released on each stop.
     */
    private ServiceObserveManager subscriber = new ServiceObserveManager();
    private FacebookLoginHelper buffetHelper;

    @Override
    protected void trackScreenView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before setAccountHolder so the user context read next comes from an existing
        // service instance.
        ensureSession();

        subscriber.attach(this);
        subscriber.setAccountHolder(ObClientMeService.getInstance().getUserContext());
    }

    /**
     * Makes sure the session singleton exists: created, it takes back the user saved by the last
     * sign-in.
     */
    private void ensureSession() {
        ObClientMeService.getInstance();
    }

    @Override
    protected void onStop() {
        subscriber.release();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Glide requests run only while the activity is in the foreground; onPause pauses them
        // again.
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onPause() {
        Glide.with(this).pauseRequests();
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(AppResources.LayoutIds.activity_free_trial);
        setupButtons();

        // Built after setContentView; onActivityResult reads its callback manager, so it must
        // exist before any result arrives.
        buffetHelper = new FacebookLoginHelper(this, subscriber, this) {
            @Override
            public CompositeTracker getMenu() {
                return FreeTrialActivity.this.getTracker();
            }

            @Override
            public AnalyticsTracker getAnalytics() {
                return FreeTrialActivity.this.getAnalyticsTracker();
            }
        };
        getTracker().setUserId("Free Trial");
    }

    @Override
    protected String getScreenName() {
        return "free-trial";
    }

    private void setupButtons() {

        TextView btLater = (TextView) findViewById(AppResources.ViewIds.bt_later);
        Button btConnectFB = (Button) findViewById(AppResources.ViewIds.bt_connect_facebook);

        btLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsApplication application = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
                application.sendEvent("free-trial-activation", "later", "later", FreeTrialActivity.this);

                finish();
            }
        });
        btConnectFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login outcome comes back through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(
                        FreeTrialActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
                getTracker().clickFreeTrialFacebook();
            }
        });
    }

    private void trackFacebookConnect(boolean logged) {
        AnalyticsApplication application = (AnalyticsApplication) MelnevexConfig.getInstance().getApplication();
        // Value 1 marks a successful connect from source 701; any other outcome, including a
        // success from another source, sends 0.
        application.sendEventWithValue("free-trial-activation", "connect-with-facebook", "free-trial-redeemed", logged ? 1L : 0L, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered; the callback manager decides which belong to the
        // login.
        buffetHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(boolean success, int login_source) {
        trackFacebookConnect((login_source == 701) && success);
        if (login_source == 701 && success) {
            BuffetSetting fragment = FragmentTabListener.getInstance().getBuffetSetting();
            // If no buffet setting fragment is registered, the activity stays open even after a
            // successful login, with only the event sent.
            if (fragment != null) {
                fragment.refresh();
                finish(); // Close this activity
            }
        }
    }
}
