/*
 * Writes a service-URL setting the same way the debug screen saves it, then reads the resulting
 * URLs from ServiceUrls and ObURLService. Each save stores a map with just one key, so it replaces
 * every earlier setting, and any service not in the map falls back to its production URL. The
 * environment values used here are 0 for production, 1 for the dev host and 2 for a custom URL.
 */
package melnevex.lib.urls;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPrefs;

/**
 * The service-URL setting (as DebugUrlFragment saves it) decides where each service goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUrlsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        // Both the save helper and the URL getters work through these preferences, so they are set
        // up before each test.
        AppPrefs.init(app);
    }

    private void save(String key, int environment, boolean https, String customUrl) {
        Map<String, DebugUrlSetting> urls = new HashMap<>();
        // The key doubles as the setting's name; the key must match the one the URL getters look
        // up.
        DebugUrlSetting setting = new DebugUrlSetting(key, key);
        setting.setEnvironment(environment);
        setting.setHttps(https);
        setting.setCustomUrl(customUrl);
        urls.put(key, setting);
        AppPrefs.Writer.saveDebugUrls(app, new Gson().toJson(urls));
    }

    @Test
    public void customSettingPointsOnlyThatServiceAtTheLocalServer() {
        save("key_debug_url_userapi_service", 2, false, "http://127.0.0.1:8181/");

        // The user-API setting also moves getMeApiUrl, while the catalog stays on its https
        // production URL.
        assertEquals("http://127.0.0.1:8181/", ServiceUrls.getUserApiUrl());
        assertEquals("http://127.0.0.1:8181/", ServiceUrls.getMeApiUrl());
        assertEquals("https://me-catalog.api.example/", ServiceUrls.getMeCatalogUrl());

        // the message service follows its custom URL too (its other environments stay production)
        save("key_debug_url_messageapi_service", 2, false, "http://127.0.0.1:8282/");
        // The message service URL comes from ObURLService, not ServiceUrls.
        assertEquals("http://127.0.0.1:8282/", ObURLService.getUrlMessageapiProduct());
    }

    @Test
    public void environmentAndSchemeSwitchesPickDevAndHttp() {
        save("key_debug_url_catalog_service", 0, false, "");
        // With environment 0 and https off, the production catalog host is used over http.
        assertEquals("http://me-catalog.api.example/", ServiceUrls.getMeCatalogUrl());

        save("key_debug_url_catalog_service", 1, true, "");
        assertEquals("http://me-catalogsvc-dev.cloud.example/", ServiceUrls.getMeCatalogUrl());

        // This save writes a map with only the shop key, which drops the catalog setting saved
        // just before.
        save("key_debug_url_shopv4_service", 2, false, "http://127.0.0.1:9/");
        // the catalog setting was replaced by the shop one: the catalog is back on production
        assertEquals("https://me-catalog.api.example/", ServiceUrls.getMeCatalogUrl());
        assertEquals("http://127.0.0.1:9/", ObURLService.getUrlShopv4Service());
    }
}
