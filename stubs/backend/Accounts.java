// Stand-in for the backend's account and user-data stores: the accounts registered with the
// stand-in (kept in memory), their passwords, access and refresh tokens, devices and profiles, and
// each user's library, collections, bookmarks, wish lists, follows, messages and notifications.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

final class Accounts {

    /** Seconds an access token lives. */
    static final int TOKEN_LIFETIME = 3600;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(100001);

    static String now() {
        return iso(System.currentTimeMillis());
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String randomToken() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    /** One entry of a user's library. */
    static final class Owned {
        final String code;
        final String addedDate;
        final String source;
        boolean removed;

        Owned(String code, String source) {
            this.code = code;
            this.source = source;
            this.addedDate = now();
        }
    }

    static final class Device {
        final String deviceClass;
        final String deviceId;
        final String platform;
        final String appCode;
        final String addedDate = now();

        Device(String deviceClass, String deviceId, String platform, String appCode) {
            this.deviceClass = deviceClass;
            this.deviceId = deviceId;
            this.platform = platform;
            this.appCode = appCode;
        }
    }

    static final class Collection {
        int id;
        String name;
        int type;
        String created = now();
        String synced = now();
        /** book code -> date added */
        final Map<String, String> books = new LinkedHashMap<>();
    }

    static final class Message {
        final int id;
        final String title;
        final String text;
        final String date;
        final String link;
        boolean read;

        Message(int id, String title, String text, String link) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.link = link;
            this.date = now();
        }
    }

    static final class User {
        final int id;
        final String email;
        String password;
        String firstName;
        String lastName;
        String gender = "";
        String dateOfBirth = "";
        String mobile = "";
        String profileImageUrl = "";
        final String registered = now();
        boolean testUser;
        final List<Device> devices = new ArrayList<>();
        final Map<String, Owned> library = new LinkedHashMap<>();
        final Map<Integer, Collection> collections = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> bookmarks = new LinkedHashMap<>();
        final Map<String, JsonObject> lastPages = new LinkedHashMap<>();
        final Set<String> wishBooks = new LinkedHashSet<>();
        final Set<String> wishMagazines = new LinkedHashSet<>();
        final Set<String> wishAudio = new LinkedHashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> magazineSubscriptions = new LinkedHashSet<>();
        final Set<String> redeemedCodes = new LinkedHashSet<>();
        final Set<Integer> readAppMessages = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
        final List<Message> notifications = new ArrayList<>();
        final Map<String, Integer> chapterMarks = new LinkedHashMap<>();
        final List<JsonObject> pushRegistrations = new ArrayList<>();
        int nextCollectionId = 1;
        /** When today's free reading window started (0 = not started) and on which day, and the day it was extended. */
        long freemiumStartedAt;
        String freemiumStartedDay = "";
        String freemiumExtendedDay = "";
        boolean skillLaneConnected;
        /** The catalogue plans the user holds, each with its start and end (a test grants them: StandIn.grantPlans). */
        final List<JsonObject> plans = new ArrayList<>();
        /** The company (of the data file's corporates) the user is a member of, or null (a test makes one: StandIn.joinCorporate). */
        JsonObject corporate;
        /** The corporate updates the user's app sent (CorporateSkillLaneAPI, after each sign-in). */
        int corporateUpdates;

        User(int id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }

        boolean owns(String code) {
            Owned o = library.get(code.toLowerCase(Locale.ROOT));
            return o != null && !o.removed;
        }

        /** Adds the item; answers false when it is already there. */
        boolean addToLibrary(String code, String source) {
            String key = code.toLowerCase(Locale.ROOT);
            Owned o = library.get(key);
            if (o != null && !o.removed) {
                return false;
            }
            library.put(key, new Owned(code, source));
            return true;
        }

        boolean removeFromLibrary(String code) {
            Owned o = library.get(code.toLowerCase(Locale.ROOT));
            if (o == null || o.removed) {
                return false;
            }
            o.removed = true;
            return true;
        }

        /** The user's subscription level: the highest level of the plans still running (0 without one). */
        synchronized int planLevel() {
            int level = 0;
            long now = System.currentTimeMillis();
            for (JsonObject plan : plans) {
                if (plan.get("ends").getAsLong() > now) {
                    level = Math.max(level, plan.get("level").getAsInt());
                }
            }
            return level;
        }

        /** Whether a running plan's code holds this word (e.g. "dsny", the Disney packages). */
        synchronized boolean holdsPlan(String word) {
            for (JsonObject plan : plans) {
                if (plan.get("ends").getAsLong() > System.currentTimeMillis() && plan.get("code").getAsString().contains(word)) {
                    return true;
                }
            }
            return false;
        }

        /** Whole days (rounded up) until the last of the running plans ends (0 without one). */
        synchronized int planDaysLeft() {
            long now = System.currentTimeMillis();
            long end = now;
            for (JsonObject plan : plans) {
                end = Math.max(end, plan.get("ends").getAsLong());
            }
            return (int) ((end - now + 86399999L) / 86400000L);
        }

        String displayName() {
            String n = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            return n.isEmpty() ? email : n;
        }
    }

    static final class Session {
        final User user;
        final String accessToken;
        final String refreshToken;
        final long expires;
        final String deviceId;

        Session(User user, String deviceId) {
            this.user = user;
            this.accessToken = randomToken();
            this.refreshToken = randomToken();
            this.expires = System.currentTimeMillis() + TOKEN_LIFETIME * 1000L;
            this.deviceId = deviceId;
        }

        boolean expired() {
            return System.currentTimeMillis() > expires;
        }
    }

    private final Map<String, User> byEmail = new LinkedHashMap<>();
    private final Map<Integer, User> byId = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new LinkedHashMap<>();
    private final Map<String, Session> byRefresh = new LinkedHashMap<>();
    /** Password-reset requests the stand-in received (email -> time); it sends no mail. */
    final Map<String, String> passwordResets = new LinkedHashMap<>();

    synchronized User register(String email, String password, String firstName, String lastName) {
        if (email == null || email.trim().isEmpty()) {
            throw new Http.Fail(400, "An email address is required");
        }
        if (password == null || password.length() < 4) {
            throw new Http.Fail(400, "The password must have at least 4 characters");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (byEmail.containsKey(key)) {
            throw new Http.Fail(409, "This email address is already registered");
        }
        User u = new User(NEXT_ID.getAndIncrement(), email.trim(), password);
        u.firstName = firstName == null ? "" : firstName;
        u.lastName = lastName == null ? "" : lastName;
        byEmail.put(key, u);
        byId.put(u.id, u);
        return u;
    }

    synchronized User byEmail(String email) {
        return email == null ? null : byEmail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    synchronized User byId(int id) {
        return byId.get(id);
    }

    /** Checks the password; a wrong one or an unknown account is a 401. */
    synchronized Session signIn(String email, String password, String deviceId) {
        User u = byEmail(email);
        if (u == null || password == null || !u.password.equals(password)) {
            throw new Http.Fail(400, "Wrong email or password");
        }
        return open(u, deviceId);
    }

    synchronized Session open(User u, String deviceId) {
        Session s = new Session(u, deviceId);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    /** A new session for a refresh token; the old access token works until it expires, the refresh token stays until revoked. */
    synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (old == null) {
            throw new Http.Fail(401, "Unknown refresh token");
        }
        return open(old.user, old.deviceId);
    }

    synchronized boolean revoke(String refreshToken) {
        Session s = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (s == null) {
            return false;
        }
        byAccess.remove(s.accessToken);
        return true;
    }

    /** The live session of an access token, or null. */
    synchronized Session session(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        return s == null || s.expired() ? null : s;
    }

    /** The user the request's token belongs to; 401 when it carries none or a dead one. */
    User caller(Http.Req req) {
        Session s = session(req.token());
        if (s == null) {
            throw new Http.Fail(401, "Token expired or missing");
        }
        return s.user;
    }

    /**
     * The user a path names ({userId}), who must be the one the token belongs to (401 otherwise):
     * a user's data is only served to that user.
     */
    User owner(Http.Req req, String idParam) {
        User u = caller(req);
        int id = req.pInt(idParam);
        if (id != u.id) {
            throw new Http.Fail(401, "The token does not belong to user " + req.p(idParam));
        }
        return u;
    }

    /** Same as owner(), for a token sent in a store body's tokenContext. */
    User byToken(String token) {
        Session s = session(token);
        if (s == null) {
            throw new Http.Fail(401, "Token expired or missing");
        }
        return s.user;
    }

    /** The AuthSession JSON the account services answer with. */
    static JsonObject authSession(Session s) {
        return Http.obj(
                "accessToken", s.accessToken,
                "accessTokenLifetimeInSeconds", TOKEN_LIFETIME,
                "accessTokenExpiresDate", iso(s.expires),
                "refreshToken", s.refreshToken,
                "userId", s.user.id,
                "melnevexNumericId", s.user.id,
                "permissionLevel", s.user.planLevel(),
                "flags", s.user.testUser ? "d" : "",
                "globalTest", s.user.testUser,
                "facebookConnectActionDone", 0);
    }
}
