/*
 * Drives TokenManager against a user whose stored session expired a second before each test. The
 * authorize call is replaced by RefreshRecorder, so each test decides when and how the refresh
 * ends. Requests come in through requestToken with Waiter objects that log each answer as text,
 * and the tests compare those logs with the refresh tokens recorded. setUp also points the user
 * service's URL at a local HTTP server that answers {} to any path. The static TokenManager.state
 * is put back to Idle before and after each test because it outlives any one instance.
 */
package melnevex.libv3.service.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPrefs;

/**
 * Requests that need the signed-in user's token while it has expired wait for one refresh (sent
 * with the refresh token) and then all go on with the new session; a failed refresh fails them
 * and lets the next request try again. A valid token is handed over at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /**
     * Bound to port 0 in setUp, so the system picks a free port; tearDown stops it with no delay.
     */
    private HttpServer server;
    private RefreshRecorder observer;
    private TokenManager tokens;

    /** Stands in for the authorize call: records the token and keeps the callback. */
    private static class RefreshRecorder extends ServiceObserveManager {
        /**
         * One entry per authorize call, in call order; a second request made while a refresh is
         * pending must add nothing here.
         */
        final List<String> sent = new ArrayList<>();
        /**
         * Only the latest callback is kept; the tests end the refresh themselves by calling its
         * onSuccess or onError.
         */
        AuthCallback callback;

        @Override
        public void authorize(String token, AuthCallback callback) {
            sent.add(token);
            this.callback = callback;
        }
    }

    /**
     * Logs each answer as "ready <access token>" or "failed", so one list comparison checks both
     * which answer came and which session it carried.
     */
    private static class Waiter implements PendingRequest {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onTokenReady(AuthSession session) {
            heard.add("ready " + session.getAccessToken());
        }

        @Override
        public void onTokenFailed(ErrorInfo error) {
            heard.add("failed");
        }
    }

    /**
     * expireMillis is an absolute epoch time, so now minus 1000 gives a session already expired
     * and now plus 3_600_000 one valid for another hour.
     */
    private static AuthSession session(String access, String refresh, long expireMillis) throws Exception {
        return new AuthSession(new JSONObject().put("id", 7).put("access", access).put("refresh", refresh)
                .put("expire_time_millisec", expireMillis));
    }

    @Before
    public void setUp() throws Exception {
        // Follow-up calls after a refresh go to a local server that answers with no data.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        AppPrefs.init(app);
        Map<String, DebugUrlSetting> urls = new HashMap<>();
        DebugUrlSetting user = new DebugUrlSetting("key_debug_url_userapi_service", "User");
        user.setEnvironment(2);
        user.setHttps(false);
        // The port is read after the server is created, because binding to port 0 only fixes the
        // real port at that point.
        user.setCustomUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        urls.put(user.getKey(), user);
        AppPrefs.Writer.saveDebugUrls(app, new Gson().toJson(urls));
        // Reset after the URLs are saved; tearDown resets again so later tests do not reuse this
        // test's client.
        ApiClient.getInstance().reset();

        // state is static and shared by every TokenManager, so a value left by another test would
        // otherwise carry into this one.
        TokenManager.state = TokenManager.TokenState.Idle;
        // Expired by one second and holding refresh-1, which is what makes the first requestToken
        // start a refresh.
        ObClientMeService.getInstance().updateUser(new UserInfo("reader", false),
                session("old", "refresh-1", System.currentTimeMillis() - 1000), false, false);
        observer = new RefreshRecorder();
        tokens = new TokenManager(observer);
        tokens.setAccountHolder(ObClientMeService.getInstance().getUserContext());
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiClient.getInstance().reset();
        TokenManager.state = TokenManager.TokenState.Idle;
    }

    @Test
    public void expiredTokenWaitersShareOneRefreshAndGetTheNewSession() throws Exception {
        Waiter first = new Waiter();
        Waiter second = new Waiter();
        tokens.requestToken(first);
        tokens.requestToken(second);

        // Two requests but a single authorize call: the second request waits on the refresh the
        // first one started, and neither waiter hears anything yet.
        assertEquals("one refresh, sent with the refresh token", List.of("refresh-1"), observer.sent);
        assertTrue(first.heard.isEmpty());
        assertTrue(second.heard.isEmpty());

        // The refresh stores the new session before it answers (as authorize does).
        ObClientMeService.getInstance().getUserContext().getSession()
                .setAuthSession(session("new", "refresh-2", System.currentTimeMillis() + 3_600_000));
        // The response carries no session, so the "new" token the waiters hear can only come from
        // the stored session set just before.
        observer.callback.onSuccess(new AuthSessionResponse());

        assertEquals(List.of("ready new"), first.heard);
        assertEquals(List.of("ready new"), second.heard);
        assertEquals(TokenManager.TokenState.Idle, TokenManager.state);

        // The stored session now expires an hour from now, so this request is answered inside
        // requestToken and sent stays at one entry.
        Waiter later = new Waiter();
        tokens.requestToken(later);
        assertEquals(List.of("ready new"), later.heard);
        assertEquals("a valid token needs no refresh", 1, observer.sent.size());
    }

    @Test
    public void aFailedRefreshFailsTheWaitersAndTheNextRequestTriesAgain() {
        Waiter first = new Waiter();
        tokens.requestToken(first);
        observer.callback.onError(new ErrorInfo());

        assertEquals(List.of("failed"), first.heard);
        assertEquals(TokenManager.TokenState.Idle, TokenManager.state);

        Waiter again = new Waiter();
        // The stored session is still the expired one, so this request refreshes again with
        // refresh-1 and its waiter hears nothing until that refresh ends.
        tokens.requestToken(again);
        assertEquals(List.of("refresh-1", "refresh-1"), observer.sent);
        assertTrue(again.heard.isEmpty());
    }
}
