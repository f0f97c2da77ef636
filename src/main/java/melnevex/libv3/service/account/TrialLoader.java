/*
 * Fetches the subscription plans for the current session and applies only the live response: it
 * goes to the caller's TrialCallback, its plans are stored in the shared session, and
 * FragmentTabListener's tab manager is reset. Errors reach the callback and then show as a long
 * Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse;
import melnevex.libv3.buffet.prefs.PaymentChannel;
import melnevex.libv3.ui.base.setting.FragmentTabListener;

public class TrialLoader {
    private AuthSession request;
    private UserSession service;
    private Listener<SubscriptionPlansResponse> callback;

    public static TrialLoader create() {
        return new TrialLoader();
    }

    private TrialLoader() {
    }

    /**
     * Returns this for chaining; load takes its AuthSession from ObClientMeService at call time.
     */
    public TrialLoader setRequest(AuthSession request, UserSession service) {
        this.request = request;
        this.service = service;
        return this;
    }

    public TrialLoader setCallback(Listener<SubscriptionPlansResponse> callback) {
        this.callback = callback;
        return this;
    }


    public TrialLoader load(Context context, TrialCallback trialCallback) {
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        final Context mContext = context;
        // Unlike the other loaders here, trialCallback.onComplete5 runs only for the live body,
        // never for a cached one.
        ApiClient.instance.getServices().getUserApi().fetchTrial(authSession, new RequestListener<SubscriptionPlansResponse>() {
            @Override
            public void onCachingBody(SubscriptionPlansResponse plans) {
                handleCached(plans);
            }

            @Override
            public void onComplete(SubscriptionPlansResponse plans) {
                handleComplete(plans);
            }

            @Override
            public void onTokenExpired(String token) {

            }

            // Cached plans are ignored; only the live response is applied.
            private void handleCached(SubscriptionPlansResponse plans) {
            }

            private void handleComplete(SubscriptionPlansResponse plans) {
                // The callback runs before setPlans, so it still sees the previous plans in the
                // session; plans.getData() must be non-null.
                trialCallback.onComplete5(plans);
                ObClientMeService.getInstance().getUserManager().getSession().setPlans(plans.getData().getPlans());
                // the bottom bar's tabs depend on the plans (BottomBarManager): choose them again
                FragmentTabListener.getInstance().getTabManager().reset();
                SharedPreferences prefs = PaymentChannel.getPrefs(mContext);
                boolean state = prefs.getBoolean("key_hide_menu_trial", true);
            }

            @Override
            public void onError(ErrorInfo error) {
                // On error the session plans and the tabs stay as they were.
                trialCallback.onError4(error);
                String message = error.getMessage();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }

    public interface TrialCallback {
        void onComplete5(SubscriptionPlansResponse body);

        void onError4(ErrorInfo error);
    }
}
