// Stand-in for the backend hosts' HTTP front end: a small HTTP/1.1 server on a loopback socket
// (keep-alive, Content-Length and chunked request bodies). The JDK's own HttpServer refuses a
// request path that begins with "//", which the app's clients send when they join a base URL
// ending in "/" with a path beginning with "/" (MeCatalogApi's metadata lists).
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An accept loop runs on a daemon cached pool and hands each accepted socket to its own pooled
 * task. That task reads requests one after another on a kept-alive connection until the client
 * closes, sends "Connection: close" or HTTP/1.0, or the front end stops. Each request's line,
 * lower-cased headers and body (Content-Length or chunked) go to the Answerer, and its Http.Res is
 * written back with a fixed head. TAKEN and ANSWERING count requests across every instance. The
 * socket binds in the constructor, so start only begins accepting, and stop closes the socket to
 * end the accept loop and shuts the pool down.
 */
final class HttpFront {

    /** What a request is answered with: given method, raw target, headers (lower-case names) and body. */
    interface Answerer {
        Http.Res answer(String method, String target, Map<String, String> headers, byte[] body);
    }

    private static final int MAX_HEADER = 64 * 1024;

    /** Requests taken so far, and those still being answered, by every stand-in of this process (StandIn). */
    static final AtomicLong TAKEN = new AtomicLong();
    static final AtomicInteger ANSWERING = new AtomicInteger();

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Answerer answerer;
    private volatile boolean running = true;

    HttpFront(int port, Answerer answerer) throws IOException {
        this.answerer = answerer;
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Begins taking connections (the answerer must be ready). */
    void start() {
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> connection(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void connection(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (running) {
                String requestLine = line(in);
                if (requestLine == null || !running) {
                    return; // the client closed, or the stand-in stopped: a kept-alive connection is answered no more
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    write(out, Http.Res.error(400, "Bad request line"), false);
                    return;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                int size = 0;
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    size += h.length();
                    if (size > MAX_HEADER) {
                        write(out, Http.Res.error(431, "Headers too large"), false);
                        return;
                    }
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = body(in, headers);
                boolean keep = !"HTTP/1.0".equals(parts[2]) && !"close".equalsIgnoreCase(headers.get("connection"));
                TAKEN.incrementAndGet();
                ANSWERING.incrementAndGet();
                try {
                    write(out, answerer.answer(parts[0], parts[1], headers, body), keep);
                } finally {
                    ANSWERING.decrementAndGet();
                }
                if (!keep) {
                    return;
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            // the client went away or stayed idle
        } catch (IOException e) {
            // a broken connection ends it
        }
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = line(in);
                if (sizeLine == null) {
                    throw new IOException("truncated chunked body");
                }
                int semi = sizeLine.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
                if (n == 0) {
                    for (String trailer = line(in); trailer != null && !trailer.isEmpty(); trailer = line(in)) {
                        // trailers are ignored
                    }
                    return out.toByteArray();
                }
                out.write(exactly(in, n));
                line(in);
            }
        }
        int length = Http.toInt(headers.get("content-length"), 0);
        return length > 0 ? exactly(in, length) : new byte[0];
    }

    private static byte[] exactly(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("truncated body");
            }
            off += r;
        }
        return b;
    }

    /** One CRLF- (or LF-) terminated line, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > MAX_HEADER) {
                throw new IOException("line too long");
            }
        }
        if (c < 0 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Http.Res res, boolean keep) throws IOException {
        String head = "HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\n"
                + "Content-Type: " + res.contentType + "\r\n"
                + "Content-Length: " + res.bytes.length + "\r\n"
                + "Connection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.bytes);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 431: return "Request Header Fields Too Large";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    /** The path and query of a request target (origin form "/p?q" or absolute form "http://h/p?q"). */
    static String[] pathAndQuery(String target) {
        String t = target;
        int scheme = t.indexOf("://");
        if (scheme > 0 && scheme < 8) {
            int slash = t.indexOf('/', scheme + 3);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int q = t.indexOf('?');
        return q < 0 ? new String[]{t, null} : new String[]{t.substring(0, q), t.substring(q + 1)};
    }
}
