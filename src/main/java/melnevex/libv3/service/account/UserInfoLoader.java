/*
 * Fetches the server's user info and permissions for the current session and merges them into the
 * shared session. For each cached or live body it notifies the caller, records the profile's user
 * number in MelnevexConfig, tracks ACCOUNT_CHANGED when the response's number differs, replaces
 * the refresh token, stores user info, flags and permission, and saves the session JSON. Errors
 * reach the caller and then show as a long Toast.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.lib.analytic.AnalyticsTracker;

public class UserInfoLoader {
    private AuthSession request;
    private UserSession service;
    private Listener<ServerPermissionResponse> callback;

    public static UserInfoLoader create() {
        return new UserInfoLoader();
    }

    private UserInfoLoader() {
    }

    /**
     * Returns this for chaining; load takes its AuthSession from ObClientMeService at call time.
     */
    public UserInfoLoader setRequest(AuthSession request, UserSession service) {
        this.request = request;
        this.service = service;
        return this;
    }

    public UserInfoLoader setCallback(Listener<ServerPermissionResponse> callback) {
        this.callback = callback;
        return this;
    }

    private ServiceObserveManager store = new ServiceObserveManager();

    public UserInfoLoader load(final Context context, UserInfoCallback userInfoCallback) {
        // Captured once: both handlers write the new refresh token into this object, even if
        // another AuthSession is installed in the session before the response arrives.
        final AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        ApiClient.instance.getServices().getUserApi().fetchUserInfo(authSession, new RequestListener<ServerPermissionResponse>() {
            @Override
            public void onCachingBody(ServerPermissionResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(ServerPermissionResponse body) {
                handleComplete(body);
            }

            private void handleCached(ServerPermissionResponse body) {
                // The callback runs before any session update, so it sees the old user info and
                // refresh token.
                userInfoCallback.onComplete6(body);
                // The stored number is overwritten with the profile's number before the
                // comparison, so the check is response against current profile: profile 42 and
                // response 57 track ACCOUNT_CHANGED, equal numbers track nothing. body.getData()
                // must be non-null.
                int userid = ObClientMeService.getInstance().getUserManager().getSession().getProfile().getUserNumber();
                MelnevexConfig.getInstance().setStoredUserNumber(userid);
                if (body.getData().getUserNumber() != MelnevexConfig.getInstance().getStoredUserNumber()) {
                    AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.ACCOUNT_CHANGED, null));
                }
                // This is the token AccountLoader.load sends on its next refresh, as long as the
                // captured AuthSession is still the session's current one.
                authSession.setRefreshToken(body.getData().getRefreshToken());
                ObClientMeService.getInstance().getUserManager().getSession().setUserInfo(body.getData().getUserInfo());
                ObClientMeService.getInstance().getUserManager().getSession().setServerFlags(body.getData().getFlags());
                ObClientMeService.getInstance().getUserManager().getSession().setServerPermission(body.getData());
                String sessionJson = ObClientMeService.getInstance().getUserManager().getSession().getSessionJson().toString();
                // Saved with the context passed to load, after all the session updates above, so
                // the JSON includes them.
                AppPreferences.saveOBToken(context, sessionJson);
            }

            private void handleComplete(ServerPermissionResponse body) {
                userInfoCallback.onComplete6(body);
                int userid = ObClientMeService.getInstance().getUserManager().getSession().getProfile().getUserNumber();
                MelnevexConfig.getInstance().setStoredUserNumber(userid);
                if (body.getData().getUserNumber() != MelnevexConfig.getInstance().getStoredUserNumber()) {
                    AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.ACCOUNT_CHANGED, null));
                }
                authSession.setRefreshToken(body.getData().getRefreshToken());
                ObClientMeService.getInstance().getUserManager().getSession().setUserInfo(body.getData().getUserInfo());
                ObClientMeService.getInstance().getUserManager().getSession().setServerFlags(body.getData().getFlags());
                ObClientMeService.getInstance().getUserManager().getSession().setServerPermission(body.getData());
                String sessionJson = ObClientMeService.getInstance().getUserManager().getSession().getSessionJson().toString();
                AppPreferences.saveOBToken(context, sessionJson);
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                // On error the session, the refresh token and MelnevexConfig's stored number stay
                // unchanged.
                userInfoCallback.onError5(error);
                String message = error.getMessage();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return this;
    }

    /**
     * onComplete6 runs once per cached or live body, before the session is updated; onError5 runs
     * before the Toast.
     */
    public interface UserInfoCallback {
        void onComplete6(ServerPermissionResponse body);

        void onError5(ErrorInfo error);
    }

}
