package melnevex.libv3;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.navigation.BuffetNavigationTarget;

/**
 * The main screen's billing link and buffet guide. start() binds the Play store's billing
 * service; once it answers, a pending guide (AppPreferences.isFreemiumShown still true) runs its
 * steps in order: how-to, language, freemium. Each step is shown by the subclass and hands on
 * through the BuffetNavigationListener it is given.
 */
public abstract class BillingHelper {

    /**
     * A finished guide step.
     */
    public enum Action {
        HOWTO,
        LANGUAGE,
        FREEMIUM
    }

    /**
     * Told when a guide step's dialog is done. A guide screen that names the next target
     * (navigateTo) finishes the step of that name.
     */
    public interface BuffetNavigationListener extends melnevex.libv3.navigation.BuffetNavigationListener {
        void onDialogFinished(Action action);

        @Override
        default void navigateTo(BuffetNavigationTarget target) {
            onDialogFinished(Action.valueOf(target.name()));
        }
    }

    private final Activity activity;
    private final melnevex.libv3.service.play.billing.BillingHelper billing;
    private boolean active;
    private boolean unavailable;
    private boolean guideStarted;

    private final BuffetNavigationListener guideListener = new BuffetNavigationListener() {
        @Override
        public void onDialogFinished(Action action) {
            if (activity.isFinishing()) {
                return;
            }
            switch (action) {
                case HOWTO:
                    onLanguageRequested(this);
                    break;
                case LANGUAGE:
                    onFreemiumRequested(this);
                    break;
                default:
                    break;
            }
        }
    };

    public BillingHelper(Activity activity) {
        this.activity = activity;
        this.billing = new melnevex.libv3.service.play.billing.BillingHelper(activity, 0);
        this.billing.setSetupListener(new melnevex.libv3.service.play.billing.BillingHelper.SetupListener() {
            @Override
            public void onServiceDisconnected() {
                active = false;
            }

            @Override
            public void onSetupSuccess(int status) {
                unavailable = false;
                startGuide();
            }

            @Override
            public void onSetupFailure(int status) {
                active = false;
                unavailable = true;
                startGuide();
            }

            @Override
            public void onBillingReady() {
            }
        });
    }

    public abstract void onHowToRequested(BuffetNavigationListener replyGuideListener);

    public abstract void onLanguageRequested(BuffetNavigationListener replyGuideListener);

    public abstract void onFreemiumRequested(BuffetNavigationListener replyGuideListener);

    /**
     * Binds the billing service. Called again after the service went away or failed.
     */
    public void start() {
        active = true;
        billing.dispose();
        billing.startSetup();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True when the store's billing service could not be bound or does not support billing.
     */
    public boolean isUnavailable() {
        return unavailable;
    }

    /**
     * The signed-in user's subscription plans (empty when signed out).
     */
    public List<SubscriptionPlan> getSubscriptionPlans() {
        ObClientMeService service = ObClientMeService.getInstance();
        if (!service.getSession().isLoggedIn() || service.getSession().getUser().getSubscriptionPlans() == null) {
            return new ArrayList<>();
        }
        return service.getSession().getUser().getSubscriptionPlans();
    }

    private void startGuide() {
        if (guideStarted || activity.isFinishing()) {
            return;
        }
        if (AppPreferences.isFreemiumShown(activity)) {
            guideStarted = true;
            onHowToRequested(guideListener);
        }
    }
}
