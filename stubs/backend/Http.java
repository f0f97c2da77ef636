// Stand-in for the backend services' HTTP front (their hosts, paths and JSON envelope): the request
// and answer types of the local stand-in server, and the table that routes a method and path to the
// service code that answers it.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parses a raw HTTP request into a Req (upper-cased method, URL-decoded non-empty path segments
 * with a literal plus kept as plus, query map, headers looked up by lower-cased name, body bytes
 * and lazily parsed JSON) and hands it to a Router, which picks the matching-method route with the
 * same segment count and the most literal segments, the first registered winning ties, fills
 * req.params from its {name} segments and calls its Handler. When nothing fits, dispatch answers
 * 405 if only the method differed and otherwise 404. Res wraps answers in an apiVersion/data or
 * apiVersion/error JSON envelope, and the static helpers build and read Gson trees, falling back
 * to defaults on missing or malformed values.
 */
final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** One request as the services see it: method, path (slashes collapsed), query, headers, body. */
    static final class Req {
        final String method;
        final List<String> segments;
        final Map<String, String> query;
        final Map<String, String> headers;
        final String body;
        final byte[] raw;
        final Map<String, String> params = new LinkedHashMap<>();
        private JsonElement json;

        Req(String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] raw) {
            this.method = method.toUpperCase(Locale.ROOT);
            this.segments = splitPath(rawPath);
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.raw = raw == null ? new byte[0] : raw;
            this.body = new String(this.raw, java.nio.charset.StandardCharsets.UTF_8);
        }

        /** A path parameter ({name} in the route), as sent. */
        String p(String name) {
            return params.get(name);
        }

        int pInt(String name) {
            return toInt(params.get(name), -1);
        }

        /** A query parameter, or the fallback when absent or empty. */
        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int qInt(String name, int fallback) {
            return toInt(query.get(name), fallback);
        }

        boolean qBool(String name, boolean fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : Boolean.parseBoolean(v);
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The body as JSON (an empty object when there is none or it is not JSON). */
        JsonElement json() {
            if (json == null) {
                try {
                    json = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
                if (json == null || json.isJsonNull()) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /**
         * The access token the request carries: the Authorization header (Token token="...") or,
         * for the store's JSON operations, the body's tokenContext.tokenKey.
         */
        String token() {
            String auth = header("Authorization");
            if (auth != null) {
                int start = auth.indexOf('"');
                int end = auth.lastIndexOf('"');
                if (start >= 0 && end > start) {
                    return auth.substring(start + 1, end);
                }
                return auth.trim();
            }
            return null;
        }

        String path() {
            return String.join("/", segments);
        }
    }

    /** An answer: status, content type and bytes. */
    static final class Res {
        final int status;
        final String contentType;
        final byte[] bytes;

        Res(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res json(JsonElement body) {
            return json(200, body);
        }

        /** The services' envelope: {"apiVersion": "1.0", "data": ...}. */
        static Res data(JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("apiVersion", "1.0");
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return json(o);
        }

        static Res error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("apiVersion", "1.0");
            JsonObject err = new JsonObject();
            err.addProperty("code", status);
            err.addProperty("message", message);
            o.add("error", err);
            return json(status, o);
        }
    }

    /** Thrown by service code to answer with an error status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Res handle(Req req);
    }

    /** Routes by method and path pattern; a {name} segment matches any one segment. */
    static final class Router {
        private static final class Route {
            final String method;
            final String[] parts;
            final Handler handler;
            final int literals;

            Route(String method, String pattern, Handler handler) {
                this.method = method;
                this.parts = splitPath(pattern).toArray(new String[0]);
                this.handler = handler;
                int n = 0;
                for (String part : parts) {
                    if (!part.startsWith("{")) {
                        n++;
                    }
                }
                this.literals = n;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        Router on(String method, String pattern, Handler handler) {
            routes.add(new Route(method, pattern, handler));
            return this;
        }

        Router get(String pattern, Handler h) {
            return on("GET", pattern, h);
        }

        Router post(String pattern, Handler h) {
            return on("POST", pattern, h);
        }

        Router put(String pattern, Handler h) {
            return on("PUT", pattern, h);
        }

        Router delete(String pattern, Handler h) {
            return on("DELETE", pattern, h);
        }

        /** The answer of the best-matching route (most literal segments), or 404/405. */
        Res dispatch(Req req) {
            Route best = null;
            boolean pathMatched = false;
            for (Route r : routes) {
                if (r.parts.length != req.segments.size() || !matches(r, req.segments)) {
                    continue;
                }
                pathMatched = true;
                if (!r.method.equals(req.method)) {
                    continue;
                }
                if (best == null || r.literals > best.literals) {
                    best = r;
                }
            }
            if (best == null) {
                return pathMatched ? Res.error(405, "Method not allowed")
                        : Res.error(404, "No such endpoint: " + req.method + " /" + req.path());
            }
            req.params.clear();
            for (int i = 0; i < best.parts.length; i++) {
                String part = best.parts[i];
                if (part.startsWith("{")) {
                    req.params.put(part.substring(1, part.length() - 1), req.segments.get(i));
                }
            }
            return best.handler.handle(req);
        }

        private static boolean matches(Route r, List<String> segs) {
            for (int i = 0; i < r.parts.length; i++) {
                String part = r.parts[i];
                if (!part.startsWith("{") && !part.equalsIgnoreCase(segs.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    static List<String> splitPath(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        for (String s : raw.split("/")) {
            if (!s.isEmpty()) {
                out.add(decode(s));
            }
        }
        return Collections.unmodifiableList(out);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.put(k, v);
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static int toInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- small JSON builders used by every service

    /** An object from name/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) {
                a.add(el(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** {"items": [...]} — the list holder most services answer with. */
    static JsonObject items(Iterable<? extends JsonElement> items) {
        return obj("items", arr(items));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String name, int fallback) {
        JsonElement e = o == null ? null : o.get(name);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static JsonObject child(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }
}
