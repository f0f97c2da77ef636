/*
 * Checks the User-Agent each API client's interceptor sets, and that two calls queued back to back
 * each keep their own arguments. The header tests pass a bare request through a proxy chain into
 * getRequest and compare the header with a string built from the configured app version. The
 * two-call tests register and sign in fresh accounts, issue both calls while the network thread is
 * held, then pump the main looper until every answer slot is filled or 20 seconds pass. Each
 * listener stores its result, or a labelled error or expiry text, so failed assertions show what
 * actually came back.
 */
package melnevex.lib.ookbeeme.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.urls.ObURLService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.service.shop.newservice.ObShopAPI;
import melnevex.libv3.servicev4.newservice.ShopAPI;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.Program;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The headers a client's interceptor puts on a request: an app whose code is neither ME_102 nor
 * AIS_102 (this build's own code) goes out as the plain app, not as Melnevex Me; two calls made
 * one after the other, before the first request goes out, each send their own values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ApiHeadersTest {

    @Test
    public void twoReadersMessagesAskedTogetherEachGoWithTheirOwnToken() throws Exception {
        // Each call registers its own account, so the two sessions carry different tokens and
        // numeric ids.
        AuthSession first = signedIn();
        AuthSession second = signedIn();
        AtomicReference<Object> firstAnswer = new AtomicReference<>();
        AtomicReference<Object> secondAnswer = new AtomicReference<>();
        sentTogether(() -> {
            // The two calls share every argument except the reader's id and token, so a mixed-up
            // token would come back as an error or expiry string instead of a GetMessageCore.
            ApiClient.getInstance().getMessageService().getUserMessages("test", first.getMelnevexNumericId(), first.getAccessToken(),
                    "0", "n", 20, 2, false, answer(firstAnswer));
            ApiClient.getInstance().getMessageService().getUserMessages("test", second.getMelnevexNumericId(), second.getAccessToken(),
                    "0", "n", 20, 2, false, answer(secondAnswer));
        }, firstAnswer, secondAnswer);
        // The message includes the stored answer, which on failure is the "error: ..." or "token
        // expired: ..." text set by answer.
        assertTrue("the first reader's messages: " + firstAnswer.get(), firstAnswer.get() instanceof GetMessageCore);
        assertTrue("the second reader's messages: " + secondAnswer.get(), secondAnswer.get() instanceof GetMessageCore);
    }

    @Test
    public void aWidgetAskedWithMatureTitlesKeepsThemWhenTheNextAskHidesThem() throws Exception {
        ShopAPI shop = new ShopAPI(RuntimeEnvironment.getApplication());
        // Both requests use this one link; only the boolean passed with them differs.
        String link = ObURLService.getUrlShopv4Service() + "app/test/widget/novel-all";
        AtomicReference<Object> shown = new AtomicReference<>();
        AtomicReference<Object> hidden = new AtomicReference<>();
        sentTogether(() -> {
            // The false call must come back with more titles than the true call, so the second
            // call's flag must not leak into the first request.
            shop.requestWidgetInfo(link, 0, 20, false, answer(shown));
            shop.requestWidgetInfo(link, 0, 20, true, answer(hidden));
        }, shown, hidden);
        // If an answer is an error string, this cast throws, so a failed call shows up here rather
        // than as a wrong count.
        int all = ((WidgetRequestResultServiceV4) shown.get()).getData().getList().size();
        int notMature = ((WidgetRequestResultServiceV4) hidden.get()).getData().getList().size();
        assertTrue(all + " titles with the mature ones, " + notMature + " without", all > notMature);
    }

    /** The request as the client's interceptor sends it on. */
    private static Request sent(BaseApi api) {
        // This address is never contacted; the request only carries whatever headers the
        // interceptor adds.
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        // Whatever method getRequest calls on the proxy chain, the handler returns this same
        // request, so no real network chain is needed.
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(Interceptor.Chain.class.getClassLoader(),
                new Class<?>[]{Interceptor.Chain.class}, (proxy, method, args) -> request);
        return api.getRequest(chain);
    }

    @Test
    public void audioCatalogRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        // The catalog, library and shop clients are expected to add the "/OkHttp Headers.java"
        // suffix after the version.
        assertEquals("Melnevex/" + version() + "/OkHttp Headers.java", sent(new AudioCatalogAPI(context)).header("User-Agent"));
    }

    @Test
    public void analyticRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        // The analytic and user clients are expected to send the name and version with no suffix.
        assertEquals("Melnevex/" + version(), sent(new MeClientAnalyticAPI(context)).header("User-Agent"));
    }

    @Test
    public void userApiRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Melnevex/" + version(), sent(new MeClientUserAPI(context)).header("User-Agent"));
    }

    @Test
    public void messageRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        // The message client is the only one here expected to use the SampleReader prefix.
        assertEquals("SampleReader/" + version() + "/OkHttp Headers.java", sent(new MessageAPI(context)).header("User-Agent"));
    }

    @Test
    public void libraryRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Melnevex/" + version() + "/OkHttp Headers.java", sent(new LibraryAPI(context)).header("User-Agent"));
    }

    @Test
    public void shopRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Melnevex/" + version() + "/OkHttp Headers.java", sent(new ObShopAPI(context)).header("User-Agent"));
    }

    private static String version() {
        // Every expected User-Agent is built from this value, so the header tests follow whatever
        // version the configuration reports.
        return MelnevexConfig.getInstance().getAppVersion();
    }

    private static AuthSession signedIn() throws InterruptedException {
        // nanoTime keeps each email unique, so repeated calls in one run register separate
        // accounts instead of colliding.
        String email = "headers" + System.nanoTime() + "@example.com";
        // Registration has to complete before sign-in; its result is discarded and only the login
        // response is used.
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Sam", "Reader", "ME_102", "machine-9", "M", "1990-01-01", (RequestListener<RegisterCore>) l));
        // getData gives the session whose numeric id and access token the message test sends.
        return Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), (RequestListener<LoginResponse>) l)).getData();
    }

    /** Keeps what the call's listener gets: its result, or its error. */
    private static <T> RequestListener<T> answer(AtomicReference<Object> answer) {
        // All three callbacks store a non-null value, so the wait in sentTogether ends on success,
        // error or token expiry alike.
        return new RequestListener<T>() {
            @Override
            public void onComplete(T result) {
                answer.set(result);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                answer.set("error: " + errorInfo.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {
                answer.set("token expired: " + message);
            }
        };
    }

    /**
     * Makes the calls while the network thread is held, so neither request goes out before both
     * calls are made, then lets them go and waits for every answer.
     */
    @SafeVarargs
    private static void sentTogether(Runnable calls, AtomicReference<Object>... answers) throws Exception {
        // Both calls are issued inside the held section; only after it returns can their requests
        // leave.
        Program.whileNetworkHeld(calls::run);
        // One deadline is shared by all answers, so the whole wait lasts about 20 seconds at most,
        // not 20 per answer.
        long end = System.currentTimeMillis() + 20_000;
        for (AtomicReference<Object> answer : answers) {
            while (answer.get() == null && System.currentTimeMillis() < end) {
                // Idling runs tasks posted to the main looper, so callbacks delivered through it
                // can fire; the short sleep gives other threads time to work.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // Answers are checked in order, so on timeout the first one still empty fails the
            // test.
            assertNotNull("no answer within 20 s", answer.get());
        }
    }
}
