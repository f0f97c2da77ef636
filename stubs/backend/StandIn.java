// Stand-in for the app's backend services (accounts, catalog, store, library, content, messages,
// payments, analytics ...): starts and stops the local stand-in server and points the app's own
// service-URL setting (AppPrefs / DebugUrlSetting, type 2 = custom URL) at it.
//
//   java -cp <class path> backend.StandIn [port]      serves on http://127.0.0.1:<port>/ (default 8089)
//   StandIn.start(0) / StandIn.stop()                 from tests (0 = any free port)
//   StandIn.pointAppAt(context, port)                 before the app's clients are built
package backend;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import melnevex.lib.debug.url.model.DebugUrlSetting;
import melnevex.lib.v3.prefs.AppPrefs;

public final class StandIn {

    private static Backend backend;

    private StandIn() {
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free one) and answers the port it listens on. */
    public static synchronized int start(int port) {
        if (backend != null) {
            if (port == 0 || port == backend.port) {
                return backend.port;
            }
            stop();
        }
        try {
            backend = new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the stand-in backend on port " + port, e);
        }
        return backend.port;
    }

    public static synchronized void stop() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** http://127.0.0.1:PORT/ of the running stand-in. */
    public static synchronized String baseUrl() {
        if (backend == null) {
            throw new IllegalStateException("the stand-in backend is not running");
        }
        return backend.base;
    }

    /**
     * The service-URL setting that sends every service to the stand-in on this port: for each key
     * key_debug_url_<service>, environment 2 (custom URL) with http://127.0.0.1:PORT/<prefix>.
     */
    public static Map<String, DebugUrlSetting> settings(int port) {
        Map<String, DebugUrlSetting> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : Backend.PREFIXES.entrySet()) {
            String key = "key_debug_url_" + e.getKey();
            DebugUrlSetting s = new DebugUrlSetting(key, e.getKey());
            s.setEnvironment(2);
            s.setHttps(false);
            s.setCustomUrl("http://127.0.0.1:" + port + "/" + e.getValue());
            map.put(key, s);
        }
        return map;
    }

    /**
     * Points every service the app's setting can switch at the stand-in on this port. Call it
     * before the app's clients are built (the Application's start builds them): they read their
     * base URL when constructed.
     */
    public static void pointAppAt(Context context, int port) {
        AppPrefs.Writer.saveDebugUrls(context, new Gson().toJson(settings(port)));
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        int bound = start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + bound + "/ (Ctrl-C stops it)");
        for (Map.Entry<String, String> e : Backend.PREFIXES.entrySet()) {
            System.out.println("  key_debug_url_" + e.getKey() + " -> http://127.0.0.1:" + bound + "/" + e.getValue());
        }
        Thread.currentThread().join();
    }
}
