// Stand-in for the app's backend services as a process: the command that serves them on a
// loopback port (README), and the start/stop the tests use (through StandIn).
//
//   java -cp <class path> backend.Server [port]      serves on http://127.0.0.1:<port>/ (default 8089)
package backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Server {

    private static Backend backend;

    private Server() {
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free one) and answers the port it listens on; a running one is reused. */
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

    /** The running stand-in. */
    static synchronized Backend running() {
        if (backend == null) {
            throw new IllegalStateException("the stand-in backend is not running");
        }
        return backend;
    }

    /** http://127.0.0.1:PORT/ of the running stand-in. */
    public static synchronized String baseUrl() {
        if (backend == null) {
            throw new IllegalStateException("the stand-in backend is not running");
        }
        return backend.base;
    }

    /** The custom URL of each service-URL setting key (key_debug_url_<service>) for a stand-in on this port. */
    public static Map<String, String> serviceUrls(int port) {
        Map<String, String> urls = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : Backend.PREFIXES.entrySet()) {
            urls.put("key_debug_url_" + e.getKey(), "http://127.0.0.1:" + port + "/" + e.getValue());
        }
        return urls;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        int bound = start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + bound + "/ (Ctrl-C stops it). Service-URL setting (custom URL, type 2):");
        for (Map.Entry<String, String> e : serviceUrls(bound).entrySet()) {
            System.out.println("  " + e.getKey() + " -> " + e.getValue());
        }
        Thread.currentThread().join();
    }
}
