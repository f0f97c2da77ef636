/*
 * Fetches the account's resource list for the current session, reports each cached or live body to
 * the caller's StatusCallback, and persists it. A body with data becomes the session's resources,
 * after which the whole session JSON is saved as the OB token in preferences. Errors reach the
 * callback and then show as a long Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;

public class StatusLoader {
    private AuthSession request;
    private UserSession service;
    private Listener<ResourceListResponse> callback;

    public static StatusLoader create() {
        return new StatusLoader();
    }

    private StatusLoader() {
    }

    /**
     * Returns this for chaining; load takes its AuthSession from ObClientMeService at call time.
     */
    public StatusLoader setRequest(AuthSession request, UserSession service) {
        this.request = request;
        this.service = service;
        return this;
    }

    public StatusLoader setCallback(Listener<ResourceListResponse> callback) {
        this.callback = callback;
        return this;
    }

    public StatusLoader load(final Context context, final StatusCallback statusCallback) {
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        ApiClient.instance.getServices().getAccountApi().fetchStatus(authSession, new RequestListener<ResourceListResponse>() {
            @Override
            public void onCachingBody(ResourceListResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(ResourceListResponse body) {
                handleComplete(body);
            }

            private void handleCached(ResourceListResponse body) {
                // The callback runs first and even for a null body or null data, so it cannot read
                // the new resources from the session yet; without data the session and preferences
                // are left unchanged.
                statusCallback.onComplete(body);
                if (body != null && body.getData() != null) {
                    ObClientMeService.getInstance().getUserManager().getSession().setResources(body.getData());
                    String sessionJson = ObClientMeService.getInstance().getUserManager().getSession().getSessionJson().toString();
                    // Saved with MelnevexConfig's context rather than the one passed to load,
                    // after each body with data, so the stored JSON follows the latest resources.
                    AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), sessionJson);
                }
            }

            private void handleComplete(ResourceListResponse body) {
                statusCallback.onComplete(body);
                if (body != null && body.getData() != null) {
                    ObClientMeService.getInstance().getUserManager().getSession().setResources(body.getData());
                    String sessionJson = ObClientMeService.getInstance().getUserManager().getSession().getSessionJson().toString();
                    AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), sessionJson);
                }
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                statusCallback.onError(error);
                String message = error.getMessage();
                // Neither the session nor the saved JSON changes on error.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }

    public interface StatusCallback {
        void onComplete(ResourceListResponse body);

        void onError(ErrorInfo error);
    }
}
