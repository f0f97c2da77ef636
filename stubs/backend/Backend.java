// Stand-in for the backend services as a whole: one local HTTP server on a loopback port that
// answers, under one path prefix per service, the endpoints the app's clients call (accounts,
// me-user, catalog, audio catalog and audio user, user library, collection, content, message,
// push, analytics and logs, payment center, Google Play receipts, local payment gateways, shop v4,
// the legacy store, article, help/support). Holds the shared state: the catalogue, the accounts
// and what the write-only services were sent.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Backend {

    /**
     * The path prefix each service answers under, by the app's service-URL setting key
     * (key_debug_url_<key>). The catalog answers at the root: its client's paths begin with "/".
     */
    static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("account_service", "accounts/");
        PREFIXES.put("catalog_service", "");
        PREFIXES.put("shopv4_service", "shopv4/");
        PREFIXES.put("userapi_service", "userapi/");
        PREFIXES.put("userlibrary_service", "userlibrary/");
        PREFIXES.put("2c2p_payment_service", "pay2c2p/");
        PREFIXES.put("store_service", "store/");
        PREFIXES.put("bookservice_service", "bookservice/");
        PREFIXES.put("messageapi_service", "message/");
        PREFIXES.put("audiocatalog_service", "audiocatalog/");
        PREFIXES.put("auuserapi_service", "auuser/");
        PREFIXES.put("payment_redeem_googleplay", "googleplay/");
        PREFIXES.put("payment_push_noti_service", "push/");
        PREFIXES.put("payment_paysbuy_service", "paysbuy/");
        PREFIXES.put("payment_omise_service", "omise/");
        PREFIXES.put("123_payment_service", "pay123/");
        PREFIXES.put("mpay_payment_service", "mpay/");
        PREFIXES.put("report_problem_service", "backend/");
        PREFIXES.put("payment_counterservice_service", "counterservice/");
        PREFIXES.put("payment_center_service", "paymentcenter/");
        PREFIXES.put("payment_center_api_service", "paymentcenter/");
        PREFIXES.put("payment_airpay", "airpay/");
        PREFIXES.put("payment_payplus", "payplus/");
        PREFIXES.put("content_api_service", "content/");
        PREFIXES.put("collection_api_service", "collection/");
        PREFIXES.put("article_api_service", "article/");
        PREFIXES.put("log_api_service", "log/");
        PREFIXES.put("analytic_service", "analytics/");
        PREFIXES.put("corporate_learning_service", "learning/");
        PREFIXES.put("userpurchaselog_service", "purchaselog/");
        PREFIXES.put("shopsearch_service", "shopsearch/");
        PREFIXES.put("coursesearch_service", "coursesearch/");
        PREFIXES.put("corpcourses_service", "corpcourses/");
        PREFIXES.put("userservice_service", "userservice/");
        PREFIXES.put("widgetsapi_service", "widgetsapi/");
        PREFIXES.put("partnercatalog_service", "partnercatalog/");
        PREFIXES.put("learningapi_service", "learningapi/");
        PREFIXES.put("master_service", "master/");
    }

    final Catalogue catalogue;
    final Accounts accounts = new Accounts();
    final Http.Router router = new Http.Router();
    /** What the write-only services (analytics, logs, push, reports, receipts) were sent, newest last. */
    final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    /** Reviews and chat messages users wrote, by item code (SubmitReview / SubmitChat). */
    final Map<String, List<JsonObject>> reviews = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<String, List<JsonObject>> chats = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpFront server;
    final int port;
    final String base;

    Backend(int port) throws IOException {
        this.catalogue = Catalogue.load();
        server = new HttpFront(port, this::serve);
        this.port = server.port();
        this.base = "http://127.0.0.1:" + this.port + "/";
        Services.register(this);
        server.start();
    }

    void stop() {
        server.stop();
    }

    /** The base URL of a service (its prefix under this server), as the app's setting holds it. */
    String url(String prefix) {
        return base + prefix;
    }

    /** The user (by e-mail) holds these catalogue plans from now for 30 days (StandIn.grantPlans). */
    void grantPlans(String email, String... codes) {
        Accounts.User user = accounts.byEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        long now = System.currentTimeMillis();
        synchronized (user) {
            for (String code : codes) {
                JsonObject plan = null;
                for (com.google.gson.JsonElement e : catalogue.plans) {
                    if (code.equals(Http.str(e.getAsJsonObject(), "code"))) {
                        plan = e.getAsJsonObject().deepCopy();
                    }
                }
                if (plan == null) {
                    throw new IllegalArgumentException("no plan " + code + " in the catalogue");
                }
                plan.addProperty("starts", now);
                plan.addProperty("ends", now + 30L * 86400000L);
                user.plans.add(plan);
            }
        }
    }

    /** The user (by e-mail) is a member of this company of the data file's corporates (StandIn.joinCorporate). */
    void joinCorporate(String email, int id) {
        Accounts.User user = accounts.byEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        for (com.google.gson.JsonElement e : catalogue.corporates) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                synchronized (user) {
                    user.corporate = e.getAsJsonObject().deepCopy();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no corporate " + id + " in the catalogue");
    }

    /** The user (by e-mail) owns these catalogue items, bought (StandIn.grantItems). */
    void grantItems(String email, String... codes) {
        Accounts.User user = accounts.byEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        synchronized (user) {
            for (String code : codes) {
                user.addToLibrary(catalogue.need(code).code, "purchase");
            }
        }
    }

    /** Notes what a write-only endpoint was sent. */
    void record(String what, Http.Req req) {
        received.add(Http.obj("what", what, "path", "/" + req.path(), "body", req.json(), "time", Accounts.now()));
    }

    private Http.Res serve(String method, String target, Map<String, String> headers, byte[] body) {
        Http.Res res;
        try {
            String[] pq = HttpFront.pathAndQuery(target);
            Http.Req req = new Http.Req(method, pq[0], pq[1], headers, body);
            res = router.dispatch(req);
            if (Boolean.getBoolean("backend.log")) {
                System.err.println("backend: " + req.method + " /" + req.path() + " -> " + res.status);
            }
        } catch (Http.Fail f) {
            res = Http.Res.error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            res = Http.Res.error(500, "Stand-in error: " + e);
        }
        return res;
    }
}
