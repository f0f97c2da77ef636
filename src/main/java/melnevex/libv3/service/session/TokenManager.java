/*
 * Gives PendingRequest callbacks a usable AuthSession, refreshing an expired one first. A valid
 * session is handed over at once. An expired one is queued and, if no refresh is running,
 * refreshed through the owning ServiceObserveManager's authorize() with the session's refresh
 * token. state and SHARED_PENDING are static, so all instances share one refresh at a time, and
 * whichever refresh answers serves the queued requests of every instance. setAccountHolder() must
 * run before requestToken().
 */
package melnevex.libv3.service.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.permission.Permission;
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse;

public class TokenManager {

    public enum TokenState {
        Authorize, Refresh, Idle
    }

    /**
     * Shared by all instances. Idle lets the next expired request start a refresh, and Refresh
     * marks one in flight. Authorize is set by authorize()'s success handler, and the callback
     * here returns it to Idle.
     */
    public static TokenState state = TokenState.Idle;
    /** Every instance's waiting requests, so whichever refresh finishes answers them all. */
    private static final List<PendingRequest> SHARED_PENDING = new ArrayList<>();
    /** This instance's own waiting requests, the ones reset() drops. */
    private List<PendingRequest> pendingCallbacks;
    private ServiceObserveManager observeManager;
    private UserContext<UserSession> accountHolder;
    private Context context;

    public TokenManager(ServiceObserveManager observeManager) {
        pendingCallbacks = new ArrayList<>();
        this.observeManager = observeManager;

    }

    private void fetchNonce() {
        Logger.debug("pzd40", "nonce");
        final AuthSession userRequest = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
        ApiClient.Companion.getInstance().getUserApi().requestCorpPermission(userRequest, new RequestListener<PermissionResponse>() {
            @Override
            public void onCachingBody(PermissionResponse response) {
                handleCaching(response);
            }

            @Override
            public void onComplete(PermissionResponse response) {
                handleComplete(response);
            }

            void handleCaching(PermissionResponse response) {
                final Permission data = response.getData();
            }

            void handleComplete(PermissionResponse response) {
                final Permission data = response.getData();
            }

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onTokenExpired(String expiredToken) {

            }
        });

    }

    /**
     * Example: three requests arrive while the session is expired. The first is queued, calls
     * authorize and sets state to Refresh; the other two are only queued. On success all three get
     * onTokenReady once with the same refreshed session; on failure all three get onTokenFailed.
     * With no logged-in user the callback is dropped without a call.
     */
    public void requestToken(PendingRequest callback) {
        if (!accountHolder.isLoggedIn()) {
            return;
        }
        if (accountHolder.isLoggedIn()) {
            // A token that is still valid is handed over at once; an expired one is refreshed first.
            if (!accountHolder.getSession().getAuthSession().isExpired()) {
                callback.onTokenReady(accountHolder.getSession().getAuthSession());
            } else {
                pendingCallbacks.add(callback);
                SHARED_PENDING.add(callback);
                // only one refresh runs at a time
                if (state == TokenState.Idle) {
                    observeManager.authorize(accountHolder.getSession().getAuthSession().getRefreshToken(), new ServiceObserveManager.AuthCallback() {
                        @Override
                        public void onSuccess(AuthSessionResponse authResponse) {
                            Logger.info("handleerror", "success");
                            state = TokenState.Idle;
                            // Reread because authorize() has just stored the new session in the
                            // global user context.
                            accountHolder = ObClientMeService.getInstance().getUserContext();
                            // The queued requests run once, with the refreshed session.
                            List<PendingRequest> waiting = new ArrayList<>(SHARED_PENDING);
                            // The shared list is copied before it is cleared, so a callback that
                            // queues a new request adds it to the emptied list rather than the one
                            // being walked.
                            SHARED_PENDING.clear();
                            pendingCallbacks.clear();
                            for (PendingRequest obj : waiting) {
                                obj.onTokenReady(accountHolder.getSession().getAuthSession());
                            }

                            // Runs after every queued request has been answered, with the session
                            // just stored.
                            fetchNonce();
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            // A failed refresh frees the state for the next try and fails the
                            // queued requests.
                            state = TokenState.Idle;
                            List<PendingRequest> waiting = new ArrayList<>(SHARED_PENDING);
                            SHARED_PENDING.clear();
                            pendingCallbacks.clear();
                            for (PendingRequest obj : waiting) {
                                obj.onTokenFailed(error);
                            }
                        }
                    });
                    // Set once authorize has sent (it sends only while Idle); its answer always
                    // comes later, on the main thread.
                    state = TokenState.Refresh;
                }
            }
        }

    }

    /**
     * Replaced again by the global user context after every successful refresh.
     */
    public void setAccountHolder(UserContext<UserSession> contextUserSession) {
        this.accountHolder = contextUserSession;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The state reset affects all instances, but only this instance's queued requests leave the
     * shared list; requests queued by other instances are still answered by the next refresh that
     * completes.
     */
    public void reset() {
        state = TokenState.Idle;
        SHARED_PENDING.removeAll(pendingCallbacks);
        pendingCallbacks.clear();
    }
}
