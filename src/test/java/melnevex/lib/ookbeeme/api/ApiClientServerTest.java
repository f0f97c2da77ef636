package melnevex.lib.ookbeeme.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPrefs;

/**
 * A catalog call made through ApiClient goes to the server the service-URL setting names, with
 * the app's headers, and its answer reaches the listener parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientServerTest {

    private HttpServer server;
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> accept = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            accept.set(exchange.getRequestHeaders().getFirst("Accept"));
            byte[] body = "{\"data\":{\"items\":[{\"id\":7,\"name\":\"Novels\",\"subcategoryCount\":3}]}}"
                    .getBytes(StandardCharsets.UTF_8);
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
        DebugUrlSetting catalog = new DebugUrlSetting("key_debug_url_catalog_service", "Catalog");
        catalog.setEnvironment(2);
        catalog.setHttps(false);
        catalog.setCustomUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        urls.put(catalog.getKey(), catalog);
        AppPrefs.Writer.saveDebugUrls(app, new Gson().toJson(urls));
        ApiClient.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiClient.getInstance().reset();
    }

    @Test
    public void exploreGoesToTheLocalServerAndIsParsed() throws Exception {
        AtomicReference<ExploreCore> answer = new AtomicReference<>();
        AtomicReference<ErrorInfo> failure = new AtomicReference<>();
        ApiClient.getInstance().getCatalogService().getExplore(1, new RequestListener<ExploreCore>() {
            @Override
            public void onComplete(ExploreCore result) {
                answer.set(result);
            }

            @Override
            public void onCachingBody(ExploreCore result) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                failure.set(errorInfo);
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });

        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && failure.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(null, failure.get());
        assertNotNull(answer.get());
        assertEquals("/app/" + BaseApi.APP_CODE_ME + "/books/categories", path.get());
        assertEquals("application/json", accept.get());
        assertTrue(answer.get().isSuccess());
        assertEquals("Novels", answer.get().getData().getList().get(0).getmName());
        assertEquals(7, answer.get().getData().getList().get(0).getmId());
    }
}
