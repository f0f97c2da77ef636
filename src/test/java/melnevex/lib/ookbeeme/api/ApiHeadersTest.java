package melnevex.lib.ookbeeme.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.lib.v3.config.MelnevexConfig;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The headers a client's interceptor puts on a request: an app whose code is neither ME_102 nor
 * AIS_102 (this build's own code) goes out as the plain app, not as Melnevex Me.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ApiHeadersTest {

    /** The request as the client's interceptor sends it on. */
    private static Request sent(BaseApi api) {
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(Interceptor.Chain.class.getClassLoader(),
                new Class<?>[]{Interceptor.Chain.class}, (proxy, method, args) -> request);
        return api.getRequest(chain);
    }

    @Test
    public void audioCatalogRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Melnevex/" + version() + "/OkHttp Headers.java", sent(new AudioCatalogAPI(context)).header("User-Agent"));
    }

    @Test
    public void analyticRequestOfThisAppIsNotMe() {
        Context context = RuntimeEnvironment.getApplication();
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
        assertEquals("SampleReader/" + version() + "/OkHttp Headers.java", sent(new MessageAPI(context)).header("User-Agent"));
    }

    private static String version() {
        return MelnevexConfig.getInstance().getAppVersion();
    }
}
