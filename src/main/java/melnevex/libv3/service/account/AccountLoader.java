/*
 * Refreshes the signed-in user's session and then reloads the account data that depends on it.
 * load checks connectivity, then asks the account API for a new session using the stored refresh
 * token, but only while the shared static state is Idle, which trigger can force. Each refreshed
 * body runs one fixed sequence: saveAccount installs it in the ObClientMeService session and
 * preferences, the load methods start their own requests through the other loaders in this package
 * or the API, and the caller's AccountCallback gets onSuccess without waiting for any of them.
 * Every follow-up method returns at once unless the user manager reports a login, and their
 * results land in the shared session, MelnevexConfig, a file or analytics rather than in the
 * callback.
 */
package melnevex.libv3.service.account;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

import logging.Logger;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus;
import melnevex.lib.ookbeeme.service.config.ConfigResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.DeviceListResponse;
import melnevex.lib.ookbeeme.service.userapi.ItemResponse;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.permission.ActionResponse;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileUtils;
import melnevex.libv3.listener.AppResources;

public class AccountLoader {
    /**
     * Told when there is no network and when a refreshed session has been stored; each use checks
     * it for null first.
     */
    private AppResources listener;

    // Shared refresh state; a session refresh is only started while Idle.
    public static LoginState state = LoginState.Idle;

    /**
     * Values of the shared refresh state. Only Idle lets load send a refresh; saveAccount sets
     * Authorize after storing a session, and an error from the refresh or from the
     * permission-status request in loadUserAnalytic sets Idle again.
     */
    public enum LoginState {
        Authorize,
        Refresh,
        Idle
    }

    /**
     * Each call builds a new loader, so the listener field is never shared between loaders.
     */
    public static AccountLoader create() {
        return new AccountLoader();
    }


    /**
     * With no network only listener.onNoConnection runs and callback hears nothing. trigger=true
     * resets state to Idle first, so a refresh runs even after an earlier one left Authorize; with
     * trigger=false and state Authorize the call returns without a request and without calling
     * callback.
     */
    public void load(final Context context, boolean trigger, final AccountCallback callback) {
        if (!ActivityUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onNoConnection();
            }
            return;
        }
        if (trigger) {
            state = LoginState.Idle;
        }
        if (state == LoginState.Idle) {
            // onCachingBody and onComplete each run the full sequence, so if both arrive the
            // session is saved, the loaders start and callback.onSuccess fires twice. The refresh
            // token is read from the current AuthSession, so a session must already be installed.
            ApiClient.instance.getServices().getAccountApi().refreshSession(ObClientMeService.getInstance().getUserManager().getSession().getAuthSession().getRefreshToken(), new RequestListener<AuthSessionResponse>() {
                @Override
                public void onCachingBody(AuthSessionResponse body) {
                    handleCached(body);
                }

                @Override
                public void onComplete(AuthSessionResponse body) {
                    handleComplete(body);
                }

                @Override
                public void onTokenExpired(String token) {
                    callback.onTokenExpired(token);
                }

                @Override
                public void onError(ErrorInfo error) {
                    // Back to Idle so a later load can retry without trigger.
                    state = LoginState.Idle;
                    callback.onError(error);
                }

                public void handleCached(AuthSessionResponse body) {
                    // saveAccount goes first because the loaders below read the AuthSession it
                    // installs. If the body was null or carried an error, saveAccount changes
                    // nothing, the loaders run with the previous session and callback.onSuccess
                    // still receives that body.
                    saveAccount(context, body);
                    loadExtraData(context);
                    loadMenuConfig(context);
                    loadUserAnalytic(context);
                    loadSettings(context);
                    trackAnalytics(context);
                    loadUserList(context);
                    callback.onSuccess(body);
                }

                private void handleComplete(AuthSessionResponse body) {
                    saveAccount(context, body);
                    loadExtraData(context);
                    loadMenuConfig(context);
                    loadUserAnalytic(context);
                    loadSettings(context);
                    trackAnalytics(context);
                    loadUserList(context);
                    callback.onSuccess(body);
                }
            });
        }

    }

    /**
     * Stores a refreshed session. The new data takes the user id, the restricted flag, the global
     * test flag and the sign-in's tracking link from the previous session, then replaces it, gets a renewed expiry and is
     * persisted as the full session JSON.
     */
    public void saveAccount(Context context, AuthSessionResponse body) {
        if (body != null && body.getData() != null) {
            // From here on load refuses to refresh until trigger, a refresh error or a
            // permission-status error puts the state back to Idle.
            state = LoginState.Authorize;
            AuthSession prevSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
            body.getData().setUserId(prevSession.getUserId());
            // The restricted mark is carried forward, never removed: when the old session was
            // restricted the new data is marked, otherwise it keeps whatever the response set.
            if (prevSession.isRestricted()) {
                body.getData().markFlagged();
            }
            body.getData().setGlobalTest(prevSession.isGlobalTest());
            body.getData().setRedirectUri(prevSession.getRedirectUri());
            ObClientMeService.getInstance().getUserManager().getSession().setAuthSession(body.getData());
            // Renewal runs on the session just installed and before serialising, so the saved JSON
            // is taken after it.
            ObClientMeService.getInstance().getUserManager().getSession().getAuthSession().renewExpiry();
            String sessionJson = ObClientMeService.getInstance().getUserManager().getSession().getSessionJson().toString();
            // Saved with MelnevexConfig's context, not the context passed in.
            AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), sessionJson);
            if (listener != null) {
                listener.onAccountLoaded(body);
            }
        } else {


            // A null body shows nothing; an error shows its text, or the error's toString when the
            // text is null.
            if (body != null && body.getError() != null) {
                if (body.getError().getErrorText() != null) {
                    Toast.makeText(context, body.getError().getErrorText(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, body.getError().toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The callbacks are empty because ConfigLoader stores the config in the session and sets the
     * help flags itself.
     */
    public void loadSettings(Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        ConfigLoader.create().load(context, new ConfigLoader.ConfigCallback() {
            @Override
            public void onComplete(ConfigResponse body) {

            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    /**
     * Starts three requests with no ordering between them: user info through UserInfoLoader2 with
     * empty callbacks, the item request that supplies MelnevexConfig's corp info, and the corp
     * permission request that may lead to an action fetch.
     */
    public void loadExtraData(Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        UserInfoLoader2.create().requestUserInfo(context, new UserInfoLoader2.UserInfoListener() {
            @Override
            public void onSuccess(DeviceListResponse body) {
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });

        ItemLoader.create().load(context, new ItemLoader.ItemCallback() {
            @Override
            public void onComplete(ItemResponse body) {
                Logger.log("pzd40", "set corp data");
                // body.getData() must be non-null here; the corp info replaces what MelnevexConfig
                // held, on every cached or live body.
                MelnevexConfig.getInstance().setCorpInfo(body.getData().getCorpInfo());
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });

        CorpInfoLoader.create().requestCorp(context, new CorpInfoLoader.CorpInfoListener() {
            @Override
            public void onSuccess(PermissionResponse body) {
                Logger.log("pzd40", "set corp data");
                // The permission data is passed on even when null; only non-null data leads to the
                // action fetch below.
                ObClientMeService.getInstance().getUserManager().getSession().setCorpPermission(body.getData());
                if (body.getData() != null) {
                    AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
                    // The action results are only logged, with the same text for cached and live
                    // bodies; nothing is stored.
                    ApiClient.instance.getServices().getActionApi().fetchActions(authSession, new RequestListener<ActionResponse>() {
                        @Override
                        public void onCachingBody(ActionResponse body) {
                            handleCached(body);
                        }

                        @Override
                        public void onComplete(ActionResponse body) {
                            handleComplete(body);
                        }

                        private void handleComplete(ActionResponse body) {
                            Logger.log("pzd40", "set corp data update success");
                        }

                        private void handleCached(ActionResponse body) {
                            Logger.log("pzd40", "set corp data update success");
                        }

                        @Override
                        public void onTokenExpired(String token) {

                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            Logger.log("pzd40", "set corp data update failed");
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }


    /**
     * DISNEY_FLAG records whether the user-info request succeeded, not a field of its response:
     * true on any completed body, false on error. UserInfoLoader updates the session itself.
     */
    public void trackAnalytics(Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        UserInfoLoader.create().load(context, new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onComplete6(ServerPermissionResponse body) {
                AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.DISNEY_FLAG, true));
            }

            @Override
            public void onError5(ErrorInfo error) {
                AnalyticsTracker.getInstance().track(new AnalyticsEvent(AnalyticsEvent.DISNEY_FLAG, false));
            }
        });
    }


    /**
     * TrialLoader stores the plans and resets the tabs itself, so these callbacks have nothing to
     * do.
     */
    public void loadMenuConfig(Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        TrialLoader.create().load(context, new TrialLoader.TrialCallback() {
            @Override
            public void onComplete5(SubscriptionPlansResponse body) {

            }

            @Override
            public void onError4(ErrorInfo error) {

            }
        });
    }

    /**
     * Unlike the other follow-up loaders, an error here resets the shared refresh state to Idle,
     * so the next load call refreshes again without trigger.
     */
    public void loadUserAnalytic(final Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        ApiClient.instance.getServices().getAnalyticsApi().fetchPermissionStatus(authSession, new RequestListener<PermissionStatus>() {

            @Override
            public void onCachingBody(PermissionStatus body) {
                handleCached(body);
            }

            @Override
            public void onComplete(PermissionStatus body) {
                handleComplete(body);
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                state = LoginState.Idle;
            }

            public void handleCached(PermissionStatus response) {
                if (response == null) {
                    return;
                }
                // A non-null response becomes the session's permission status and its data's
                // string form is written to userAnalytic.ob in the app's files directory;
                // getData() must be non-null or toString throws. Cached and live responses do the
                // same work.
                ObClientMeService.getInstance().getUserManager().getSession().setPermissionStatus(response);
                FileUtils.writeBytes(new File(context.getFilesDir(), "userAnalytic.ob"), response.getData().toString().getBytes());
                String name = planName(ObClientMeService.getInstance().getUserManager().getSession().getProfile().getPlan());
                boolean isDisney = response.isDisney();
                if (isDisney) {
                    name = name + " +disney";
                }
            }

            public void handleComplete(PermissionStatus response) {
                if (response == null) {
                    return;
                }
                ObClientMeService.getInstance().getUserManager().getSession().setPermissionStatus(response);
                FileUtils.writeBytes(new File(context.getFilesDir(), "userAnalytic.ob"), response.getData().toString().getBytes());
                String name = planName(ObClientMeService.getInstance().getUserManager().getSession().getProfile().getPlan());
                boolean isDisney = response.isDisney();
                if (isDisney) {
                    name = name + " +disney";
                }
            }

            // Plan code to label: 0 Free, 1 Value, 2 Basic, 3 Premium; any other code, such as 4
            // or -1, falls back to Free.
            private String planName(int status) {
                String name = "Free";
                switch (status) {
                    case 0:
                        name = "Free";
                        break;
                    case 1:
                        name = "Value";
                        break;
                    case 2:
                        name = "Basic";
                        break;
                    case 3:
                        name = "Premium";
                        break;
                    default:
                        name = "Free";
                        break;
                }
                return name;
            }
        });
    }

    /**
     * Does the same storing as ListLoader but without a caller callback: each cached or live
     * body's list replaces the session's linked accounts, and body.getData() must be non-null. An
     * error only shows a long Toast.
     */
    public void loadUserList(final Context context) {
        if (!ObClientMeService.getInstance().getUserManager().isLoggedIn()) {
            return;
        }
        AuthSession authSession = ObClientMeService.getInstance().getUserManager().getSession().getAuthSession();
        ApiClient.instance.getServices().getUserApi().fetchLinkedAccounts(authSession, new RequestListener<LinkedAccountListResponse>() {
            @Override
            public void onCachingBody(LinkedAccountListResponse body) {
                handleCached(body);
            }

            @Override
            public void onComplete(LinkedAccountListResponse body) {
                handleComplete(body);
            }

            private void handleCached(LinkedAccountListResponse body) {
                ObClientMeService.getInstance().getUserManager().getSession().setLinkedAccounts(body.getData().getList());
            }

            private void handleComplete(LinkedAccountListResponse body) {
                ObClientMeService.getInstance().getUserManager().getSession().setLinkedAccounts(body.getData().getList());
            }

            @Override
            public void onTokenExpired(String token) {

            }

            @Override
            public void onError(ErrorInfo error) {
                String message = error.getMessage();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Outcome of load: onSuccess once per cached or live body after the follow-up requests start,
     * onError after state returns to Idle, onTokenExpired passed straight through from the
     * refresh.
     */
    public interface AccountCallback {
        void onSuccess(AuthSessionResponse body);
        void onError(ErrorInfo error);
        void onTokenExpired(String token);
    }
}
