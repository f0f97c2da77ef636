/*
 * Runs the network calls for the signed-in user and keeps that user's session current. attach()
 * hands the ObClientMeService user context to both this manager and its TokenManager. observe()
 * then goes through TokenManager, which either uses the valid session at once or queues the
 * request and calls back into authorize() with the refresh token. authorize() stores the new
 * session in the user context and in the app preferences before its callback runs. The other
 * loaders call the API directly and pass cached and live bodies alike to their callbacks, so a
 * callback can be reached more than once per call.
 */
package melnevex.libv3.service.session;

import android.content.Context;

import logging.Logger;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ApiException;
import melnevex.lib.ookbeeme.service.Listener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.SessionManager;
import melnevex.lib.ookbeeme.service.UserContext;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.detail.DetailResponse;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.UserHeaderResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;

public class ServiceObserveManager {

    /**
     * Prefix and tag for this manager's debug log lines; the tag reuses StorageManager.userToken.
     */
    private final static String logPrefix = "ServiceObserveManager ";
    private final static String logTag = StorageManager.userToken;
    private static final String keyBackIssue = "key_backissie_";
    private static final String keyMagazineDetail = "key_magazine_detail_";
    public static final String keyLibrary = "key_library";
    private boolean authorized;
    /**
     * Bundles the user header with the server-permission answer loadUserData obtains after it; as
     * an inner class, each pair holds a reference to its manager.
     */
    public class ResultPair {
        public UserHeaderResponse header;
        public ServerPermissionResponse profile;

        public ResultPair(UserHeaderResponse header, ServerPermissionResponse profile) {
            this.header = header;
            this.profile = profile;
        }
    }
    /**
     * Built with a back reference to this manager, whose authorize() it calls to refresh an
     * expired session.
     */
    private TokenManager tokenManager;
    private Context context;
    private boolean observing;

    /**
     * Told the new session response after it has been stored, or the error of the authorize
     * request.
     */
    public interface AuthCallback {
        void onSuccess(AuthSessionResponse authResponse);
        void onError(ErrorInfo error);
    }


    /**
     * Receives the content detail fetchDetail loads, possibly twice: cached, then live.
     */
    public interface ServiceCallback {
        void onSuccess(DetailResponse detail);
        void onError(ErrorInfo error);
    }

    /**
     * Told one content type of the signed-in user's library (observe), or why it could not be
     * loaded.
     */
    public interface LibraryCallback {
        void onSuccess(LibraryCore library);
        void onError(ErrorInfo error);
    }

    /**
     * Told the catalog detail of a book, magazine or audio book, or why it could not be loaded.
     */
    public interface LoadCallback {
        void onLoaded(MagazineDetailCore detail);
        void onError(ErrorInfo error);
    }

    /**
     * Source of the client id and key that authorize() sends; replaced by the global user context
     * after each successful authorize.
     */
    private UserContext<UserSession> accountHolder;
    /**
     * The signed-in reader's account manager, handed over by the screens after attach(); its
     * session is the one the subscription list is asked with.
     */
    private SessionManager accountManager;

    /**
     * The TokenManager has no account holder yet; attach() or setAccountHolder() must run before
     * observe(), or its login check throws a NullPointerException.
     */
    public ServiceObserveManager() {
        tokenManager = new TokenManager(this);

    }

    /**
     * Sets the same context on the TokenManager so both check login and expiry against one session
     * holder.
     */
    public void setAccountHolder(UserContext<UserSession> contextUserSession) {

        this.accountHolder = contextUserSession;
        tokenManager.setAccountHolder(contextUserSession);
    }

    public void attach(Context c) {
        this.context = c;
        setAccountHolder(ObClientMeService.getInstance().getUserContext());
        tokenManager.setContext(c);
    }

    /**
     * Needed by loadSubscriptions, which reads its session.
     */
    public void setAccountManager(SessionManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Asks for the content detail of the numeric id in the login data, sent as a string. Cached
     * and live bodies both reach onSuccess; an expired-token signal reaches neither callback
     * method.
     */
    public void fetchDetail(final LoginResponse enduser, final ServiceCallback callback) {
        ApiClient.Companion.getInstance().getContentApi().requestDetail(enduser.getData(), String.valueOf(enduser.getData().getMelnevexNumericId()), new RequestListener<DetailResponse>() {

            @Override
            public void onCachingBody(DetailResponse detail) {
                handleCaching(detail);
            }

            @Override
            public void onComplete(DetailResponse detail) {
                handleComplete(detail);
            }

            void handleCaching(DetailResponse detail) {
                callback.onSuccess(detail);
            }

            void handleComplete(DetailResponse detail) {
                callback.onSuccess(detail);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onTokenExpired(String expiredToken) {

            }
        });
    }

    /**
     * Two chained requests: the user header, then the server permissions. Each header body, cached
     * and live, starts its own permission request, and each of those can deliver a cached and a
     * live body, so one call can produce up to 2 × 2 = 4 ResultPairs. When either request fails,
     * the listener is not called.
     */
    public void loadUserData(final LoginResponse enduser, final ResourceListResponse resourceListResponse, final Listener<ResultPair> listener) {
        ApiClient.Companion.getInstance().getUserApi().requestUserHeader(enduser.getData(), MelnevexConfig.getInstance().getClientId(), new RequestListener<UserHeaderResponse>() {
            @Override
            public void onCachingBody(UserHeaderResponse header) {
                handleCaching(header);
            }

            @Override
            public void onComplete(UserHeaderResponse header) {
                handleComplete(header);
            }

            // Requires the login data to be an AuthSession, or the cast throws a
            // ClassCastException; the header's user id is written into it before permissions are
            // asked for.
            void handleCaching(final UserHeaderResponse header) {

                ((AuthSession) enduser.getData()).setUserId(header.getData().getId());
                // The permission request uses the session the global user context holds at this
                // moment, read after the id has been stored.
                final AuthSession userRequest = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                ApiClient.Companion.getInstance().getUserApi().requestServerPermission(userRequest, new RequestListener<ServerPermissionResponse>() {
                    @Override
                    public void onCachingBody(ServerPermissionResponse profile) {
                        final ResultPair resultPair = new ResultPair(header, profile);
                        listener.onResult(resultPair);
                    }

                    @Override
                    public void onComplete(ServerPermissionResponse profile) {
                        final ResultPair resultPair = new ResultPair(header, profile);
                        listener.onResult(resultPair);
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }

                    @Override
                    public void onTokenExpired(String expiredToken) {

                    }
                });
            }

            // The same chain as handleCaching, started again for the live header body.
            void handleComplete(final UserHeaderResponse header) {

                ((AuthSession) enduser.getData()).setUserId(header.getData().getId());
                final AuthSession userRequest = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                ApiClient.Companion.getInstance().getUserApi().requestServerPermission(userRequest, new RequestListener<ServerPermissionResponse>() {
                    @Override
                    public void onCachingBody(ServerPermissionResponse profile) {
                        final ResultPair resultPair = new ResultPair(header, profile);
                        listener.onResult(resultPair);
                    }

                    @Override
                    public void onComplete(ServerPermissionResponse profile) {
                        final ResultPair resultPair = new ResultPair(header, profile);
                        listener.onResult(resultPair);
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }

                    @Override
                    public void onTokenExpired(String expiredToken) {

                    }
                });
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
     * Clears the context and resets the token manager. The shared token state goes back to Idle,
     * and this instance's queued requests are dropped.
     */
    public void initialize() {
        release();
        tokenManager.reset();
    }

    /**
     * Sends only while the shared token state is Idle; in any other state the call does nothing
     * and callback is never reached.
     */
    public void authorize(String token, final AuthCallback callback) {
        if (tokenManager.state == TokenManager.TokenState.Idle) {
            // accountHolder must already be set, as attach() does, since its session supplies the
            // client id and key.
            ApiClient.Companion.getInstance().getUserApi().authorize(token, accountHolder.getSession().getAuthSession().getClientId(), accountHolder.getSession().getAuthSession().getClientKey(), null, new RequestListener<AuthSessionResponse>() {
                @Override
                public void onCachingBody(AuthSessionResponse authResponse) {
                    handleCaching(authResponse);
                }

                @Override
                public void onComplete(AuthSessionResponse authResponse) {
                    handleComplete(authResponse);
                }

                void handleCaching(AuthSessionResponse authResponse) {
                    // On success the state becomes Authorize. TokenManager's own callback sets it
                    // back to Idle, but a direct caller must run initialize() or stop() before
                    // another authorize can send.
                    tokenManager.state = TokenManager.TokenState.Authorize;
                    accountHolder = ObClientMeService.getInstance().getUserContext();
                    // carry the current session's user state over to the new token
                    AuthSession session = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                    authResponse.getData().setUserId(session.getUserId());
                    if (session.isRestricted()) {
                        authResponse.getData().markFlagged();
                    }
                    authResponse.getData().setGlobalTest(session.isGlobalTest());
                    // Every value of the old session is read above, before this line replaces it
                    // with the new token's session.
                    ObClientMeService.getInstance().getUserContext().getSession().setAuthSession(authResponse.getData());
                    // Expiry is renewed on the stored session, so the JSON saved next includes it.
                    ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();
                    String sessionJsonData = ObClientMeService.getInstance().getUserContext().getSession().toJson().toString();
                    // The whole session is saved as JSON in the app's token preferences (read back at start).
                    AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), sessionJsonData);
                    // The callback runs after the new session is stored, so what it reads from the
                    // user context (and the requests it releases) carry the new token.
                    callback.onSuccess(authResponse);
                }

                // The same steps as handleCaching for the live body; if both bodies arrive, the
                // session is stored and the callback told twice.
                void handleComplete(AuthSessionResponse authResponse) {
                    tokenManager.state = TokenManager.TokenState.Authorize;
                    accountHolder = ObClientMeService.getInstance().getUserContext();
                    // carry the current session's user state over to the new token
                    AuthSession session = ObClientMeService.getInstance().getUserContext().getSession().getAuthSession();
                    authResponse.getData().setUserId(session.getUserId());
                    if (session.isRestricted()) {
                        authResponse.getData().markFlagged();
                    }
                    authResponse.getData().setGlobalTest(session.isGlobalTest());
                    ObClientMeService.getInstance().getUserContext().getSession().setAuthSession(authResponse.getData());
                    ObClientMeService.getInstance().getUserContext().getSession().getAuthSession().renewExpiry();
                    String sessionJsonData = ObClientMeService.getInstance().getUserContext().getSession().toJson().toString();
                    AppPreferences.saveOBToken(MelnevexConfig.getInstance().getContext(), sessionJsonData);
                    callback.onSuccess(authResponse);
                }

                @Override
                public void onError(ErrorInfo error) {
                    callback.onError(error);
                    // Resets the shared state so a later authorize or refresh can send again.
                    tokenManager.state = TokenManager.TokenState.Idle;
                }

                @Override
                public void onTokenExpired(String expiredToken) {

                }
            });
        }

    }

    /**
     * Loads the catalog detail of the item with this code; contentType (ContentType int) picks the
     * book, audio or magazine endpoint. Cached and live bodies both reach the callback.
     */
    public void loadIssue(String code, int contentType, final LoadCallback callback) {
        ApiClient.Companion.getInstance().getCatalogApi().requestMagazineDetail(code, contentType,
                MelnevexConfig.getInstance().getAppCode(), new RequestListener<MagazineDetailCore>() {
                    @Override
                    public void onCachingBody(MagazineDetailCore detail) {
                        callback.onLoaded(detail);
                    }

                    @Override
                    public void onComplete(MagazineDetailCore detail) {
                        callback.onLoaded(detail);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onTokenExpired(String expiredToken) {

                    }
                });
    }

    /**
     * Loads the user's subscribed magazines (the linked-account list of the signed-in session).
     */
    public void loadSubscriptions(final Listener<LinkedAccountListResponse> listener) {
        // setAccountManager() must have run; its session, not the user context's, is the one sent.
        AuthSession authSession = accountManager.getAuthSession();
        ApiClient.instance.getServices().getUserApi().fetchLinkedAccounts(authSession, new RequestListener<LinkedAccountListResponse>() {
            @Override
            public void onCachingBody(LinkedAccountListResponse response) {
                listener.onResult(response);
            }

            @Override
            public void onComplete(LinkedAccountListResponse response) {
                listener.onResult(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A failure is turned into an ApiException built from the error's response and
                // message, and delivered through the same onResult.
                listener.onResult(new ApiException(error.getResponse(), error.getMessage(), null));
            }

            @Override
            public void onTokenExpired(String expiredToken) {

            }
        });
    }

    /**
     * Loads the signed-in user's library of one content type (ContentType int: book, audio, any
     * other the magazines) once the session is usable: TokenManager hands over a valid session at
     * once, or refreshes an expired one first (requests arriving meanwhile wait for it). key names
     * the request in the log; with refresh only the live answer is delivered, without it a cached
     * body is delivered too.
     */
    public void observe(final String key, final boolean refresh, final int contentType, final LibraryCallback callback) {
        // If no user is logged in, requestToken returns without calling back, so neither method of
        // callback runs.
        tokenManager.requestToken(new PendingRequest() {
            @Override
            public void onTokenReady(AuthSession session) {
                Logger.debug(logTag, logPrefix + "observe " + key);
                ApiClient.Companion.getInstance().getMeClientUserAPI().requestLibrary(session, contentType, new RequestListener<LibraryCore>() {
                    @Override
                    public void onCachingBody(LibraryCore library) {
                        // With refresh set, the cached body is skipped and only the live one is
                        // delivered.
                        if (!refresh) {
                            callback.onSuccess(library);
                        }
                    }

                    @Override
                    public void onComplete(LibraryCore library) {
                        callback.onSuccess(library);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onTokenExpired(String expiredToken) {
                        // A token that expires during the request is reported as an ErrorInfo
                        // built with no arguments.
                        callback.onError(new ErrorInfo());
                    }
                });
            }

            @Override
            public void onTokenFailed(ErrorInfo error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Drops the requests still waiting for a session refresh: none of them is sent.
     */
    public void stop() {
        // Also sets the shared token state to Idle for every instance, so the next expired-token
        // request starts a new refresh even if an earlier one has not answered yet.
        tokenManager.reset();
    }

    /**
     * Detaches the manager from the context attach() gave it.
     */
    public void release() {
        this.context = null;
    }

    /**
     * Pairs with attach(): the screen gives the manager its context back when it stops.
     */
    public void detach() {
        release();
    }


}
