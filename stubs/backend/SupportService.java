// Stand-in for the help/support backend (HelpShiftAPI: image upload targets, image submit,
// problem reports), the push service's unregistration, the user event log (LogAPIRepo), the
// SkillLane account link of the corporate-learning service (ObSkillLaneAPI), the learning API's
// corporate update (CorporateSkillLaneAPI) and the user analytics service (UserAnalyticApi). They keep what they are sent and answer as the
// clients expect.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Http.obj;
import static backend.Http.str;

final class SupportService {

    private SupportService() {
    }

    /** Report images uploaded to the stand-in, by upload id. */
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    /** SkillLane link tokens handed out and not yet confirmed, to the user they were made for. */
    private static final Map<String, Integer> LINK_TOKENS = new ConcurrentHashMap<>();

    static void register(Backend b) {
        Accounts acc = b.accounts;
        String s = Backend.PREFIXES.get("report_problem_service") + "support/app/{appCode}/";

        b.router.get(s + "user/{userId}/report/image/uploadTarget", req -> {
            acc.owner(req, "userId");
            String id = Accounts.randomToken();
            IMAGES.put(id, new byte[0]);
            return Http.Res.data(obj("value", b.base + Backend.PREFIXES.get("report_problem_service") + "support/upload/" + id));
        });
        Http.Handler upload = req -> {
            String id = req.p("id");
            if (!IMAGES.containsKey(id)) {
                throw new Http.Fail(404, "Unknown upload target");
            }
            IMAGES.put(id, req.raw);
            return new Http.Res(200, "text/plain", new byte[0]);
        };
        b.router.put(Backend.PREFIXES.get("report_problem_service") + "support/upload/{id}", upload);
        b.router.post(Backend.PREFIXES.get("report_problem_service") + "support/upload/{id}", upload);
        b.router.post(s + "image/submit", req -> {
            String url = str(req.jsonObject(), "url");
            String id = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
            byte[] img = IMAGES.get(id);
            boolean ok = img != null && img.length > 0;
            b.record("report-image", req);
            return Http.Res.data(obj("isSuccess", ok, "message", ok ? "Image received" : "Nothing was uploaded to " + url));
        });
        b.router.post(s + "report", req -> {
            JsonObject body = req.jsonObject();
            String email = str(body, "contactEmail");
            String text = str(body, "body");
            if (email == null || !email.contains("@") || text == null || text.trim().isEmpty()) {
                return Http.Res.data(obj("isSuccess", false, "message", "missing fields",
                        "userMessage", "Please give your email address and describe the problem"));
            }
            b.record("problem-report", req);
            return Http.Res.data(obj("isSuccess", true, "message", "received",
                    "userMessage", "Thank you, we received your report"));
        });

        // push unregistration: the user's registrations are dropped
        b.router.post(Backend.PREFIXES.get("payment_push_noti_service") + "appcode/{appCode}/user/{userId}/unregister", req -> {
            Accounts.User u = acc.owner(req, "userId");
            int n;
            synchronized (u) {
                n = u.pushRegistrations.size();
                u.pushRegistrations.clear();
            }
            b.record("push-unregister", req);
            return Http.Res.json(obj("isSuccess", true, "removed", n));
        });

        b.router.post(Backend.PREFIXES.get("log_api_service") + "app/{appCode}/usereventlog", req -> {
            b.record("user-event-log", req);
            return Http.Res.data(AccountService.bool(true, "Logged"));
        });

        // SkillLane account link (ObSkillLaneAPI, on the corporate-learning setting): connect hands
        // out a linking page with a one-time token; confirming that token links the user's account
        String l = Backend.PREFIXES.get("corporate_learning_service");
        String sl = l + "app/{appCode}/user/{userId}/skilllane/";
        b.router.get(sl + "profile", req -> {
            Accounts.User u = acc.owner(req, "userId");
            synchronized (u) {
                return Http.Res.data(obj("connect", u.skillLaneConnected, "email", u.skillLaneConnected ? u.email : ""));
            }
        });
        b.router.post(sl + "connect", req -> {
            Accounts.User u = acc.owner(req, "userId");
            String token = Accounts.randomToken();
            LINK_TOKENS.put(token, u.id);
            return Http.Res.data(obj("value", b.base + l + "skilllane/link?token=" + token));
        });
        // the corporate update the sign-in sends (CorporateSkillLaneAPI, on the learning API setting;
        // its path begins with "/", so it answers at the root): it names the user's corporate
        // permission by its id (the permission answer's, UserApiService.permission)
        b.router.post("skilllane/app/{appCode}/user/{userId}/corporate/{userCorporateId}/update", req -> {
            Accounts.User u = acc.owner(req, "userId");
            if (req.pInt("userCorporateId") != u.id) {
                throw new Http.Fail(404, "No corporate permission " + req.p("userCorporateId"));
            }
            synchronized (u) {
                u.corporateUpdates++;
            }
            return Http.Res.data(AccountService.bool(true, "Updated"));
        });
        b.router.get(l + "skilllane/link", req -> {
            String token = req.q("token", "");
            Integer id = LINK_TOKENS.get(token);
            Accounts.User u = id == null ? null : acc.byId(id);
            if (u == null) {
                throw new Http.Fail(404, "This link is not valid");
            }
            String html = "<html><body><h1>Link SkillLane</h1><p>Link the SkillLane courses of " + u.email
                    + ".</p><a href=\"melnevex://skilllane/connect?token=" + token + "\">Link</a></body></html>";
            return new Http.Res(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        b.router.post(sl + "connect/confirm", req -> {
            Accounts.User u = acc.owner(req, "userId");
            Integer id = LINK_TOKENS.remove(req.q("token", ""));
            boolean ok = id != null && id == u.id;
            if (ok) {
                synchronized (u) {
                    u.skillLaneConnected = true;
                }
            }
            return Http.Res.data(obj("value", String.valueOf(ok)));
        });
        b.router.post(sl + "disconnect", req -> {
            Accounts.User u = acc.owner(req, "userId");
            boolean was;
            synchronized (u) {
                was = u.skillLaneConnected;
                u.skillLaneConnected = false;
            }
            return Http.Res.data(obj("value", String.valueOf(was)));
        });

        // user analytics: what the analytics service knows of the user (no plan)
        b.router.get(Backend.PREFIXES.get("analytic_service") + "api/melnevex/{userId}/me", req -> {
            Accounts.User u = acc.owner(req, "userId");
            int owned;
            synchronized (u) {
                owned = (int) u.library.values().stream().filter(o -> !o.removed).count();
            }
            return Http.Res.data(obj("userId", u.id, "permissionLevel", 0, "plan", "none", "subscriptionStatus", "none",
                    "libraryItemCount", owned, "registrationDate", u.registered, "isTestUser", u.testUser));
        });
    }
}
