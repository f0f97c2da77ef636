// Stand-in for the accounts service (AccountClientAPI: sign-in, register, tokens, profile, password,
// avatar, devices) and the push-registration service that shares its URL setting (PushApi).
// Sign-in only knows the accounts registered with the stand-in and checks their passwords.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Http.obj;
import static backend.Http.str;

final class AccountService {

    private AccountService() {
    }

    /** Uploaded avatar images by upload key. */
    private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> UPLOAD_OWNERS = new ConcurrentHashMap<>();

    static void register(Backend b) {
        Accounts acc = b.accounts;
        String p = Backend.PREFIXES.get("account_service");

        b.router.post(p + "meauth/melnevex", req -> {
            JsonObject body = req.jsonObject();
            String device = str(body, "deviceId");
            Accounts.Session s = acc.signIn(str(body, "username"), str(body, "password"), device);
            addDevice(s.user, device, str(body, "platform"), str(body, "appCode"));
            JsonObject data = Accounts.authSession(s);
            data.addProperty("redirectUri", b.url(p) + "meauth/melnevex/user/" + s.user.id + "/tracking");
            return Http.Res.data(data);
        });

        // the sign-in's tracking link (AuthSession.redirectUri), which the app calls when the user signs out
        b.router.get(p + "meauth/melnevex/user/{id}/tracking", req -> {
            b.record("tracking", req);
            return Http.Res.data(bool(true, "Tracked"));
        });

        b.router.post(p + "meauth/melnevex/register", req -> {
            JsonObject body = req.jsonObject();
            String email = str(body, "melnevexId") != null ? str(body, "melnevexId") : str(body, "username");
            Accounts.User u = acc.register(email, str(body, "password"), str(body, "firstName"), str(body, "lastName"));
            u.gender = nz(str(body, "gender"));
            u.dateOfBirth = nz(str(body, "birthDay"));
            String machine = str(body, "machineId");
            Accounts.Session s = acc.open(u, machine == null ? null : "deva/" + machine);
            addDevice(u, s.deviceId, "Android", str(body, "appCode"));
            MessageService.tell(u, "Welcome", "Your account " + u.email + " is ready.", "");
            return Http.Res.data(Accounts.authSession(s));
        });

        // Facebook sign-in: as a plain stand-in, the Facebook token is the account's key (the first
        // sign-in with a token creates its account); Facebook itself is not asked.
        b.router.post(p + "meauth/facebook", req -> {
            JsonObject body = req.jsonObject();
            String token = str(body, "facebookToken");
            if (token == null || token.isEmpty()) {
                throw new Http.Fail(400, "A Facebook token is required");
            }
            String email = "facebook-" + token + "@facebook.invalid";
            Accounts.User u = acc.byEmail(email);
            boolean created = u == null;
            if (created) {
                u = acc.register(email, Accounts.randomToken(), "Facebook", "Reader");
            }
            addDevice(u, str(body, "deviceId"), str(body, "platform"), str(body, "appCode"));
            JsonObject data = Accounts.authSession(acc.open(u, str(body, "deviceId")));
            data.addProperty("isNewUser", created);
            return Http.Res.data(data);
        });
        b.router.post(p + "meauth/facebook/connect", req -> {
            throw new Http.Fail(400, "Facebook is not available on the stand-in backend");
        });

        b.router.post(p + "meauth/accesstoken/refresh", req -> {
            Accounts.Session s = acc.refresh(str(req.jsonObject(), "refreshToken"));
            return Http.Res.data(Accounts.authSession(s));
        });

        // sign-out: the refresh token (and its access token) stop working
        b.router.post(p + "meauth/accesstoken/revoke", req -> {
            boolean done = acc.revoke(str(req.jsonObject(), "refreshToken"));
            return Http.Res.data(bool(done, done ? "Signed out" : "Unknown refresh token"));
        });

        b.router.post(p + "meauth/melnevex/resetpassword", req -> {
            // The request only records its time in passwordResets, keyed by the account's email;
            // no mail is sent, although the answer says a link was.
            String email = req.q("email", str(req.jsonObject(), "email"));
            Accounts.User u = acc.byEmail(email);
            if (u == null) {
                return Http.Res.data(bool(false, "No account uses this email address"));
            }
            acc.passwordResets.put(u.email, Accounts.now());
            return Http.Res.data(bool(true, "A password reset link was sent to " + u.email));
        });

        b.router.get(p + "meauth/melnevex/user/{id}/profile", req -> Http.Res.data(profile(b, acc.owner(req, "id"))));

        b.router.put(p + "meauth/melnevex/user/{id}/profile", req -> {
            Accounts.User u = acc.owner(req, "id");
            JsonObject body = req.jsonObject();
            if (body.has("firstName")) u.firstName = nz(str(body, "firstName"));
            if (body.has("lastName")) u.lastName = nz(str(body, "lastName"));
            if (body.has("gender")) u.gender = nz(str(body, "gender"));
            if (body.has("dateOfBirth")) u.dateOfBirth = nz(str(body, "dateOfBirth"));
            if (body.has("mobilePhoneNumber")) u.mobile = nz(str(body, "mobilePhoneNumber"));
            return Http.Res.data(bool(true, "Profile saved"));
        });

        b.router.put(p + "meauth/melnevex/user/{id}/password", req -> {
            Accounts.User u = acc.owner(req, "id");
            JsonObject body = req.jsonObject();
            String oldPassword = str(body, "oldPassword");
            String newPassword = str(body, "newPassword");
            if (oldPassword == null || !oldPassword.equals(u.password)) {
                return Http.Res.data(bool(false, "The current password is wrong"));
            }
            if (newPassword == null || newPassword.length() < 4) {
                return Http.Res.data(bool(false, "The new password must have at least 4 characters"));
            }
            u.password = newPassword;
            return Http.Res.data(bool(true, "Password changed"));
        });

        b.router.get(p + "meauth/melnevex/user/{id}/avatar/uploadtarget", req -> {
            Accounts.User u = acc.owner(req, "id");
            String key = Accounts.randomToken();
            UPLOAD_OWNERS.put(key, u.id);
            return Http.Res.data(obj("uploadPostUrl", b.base + p + "meauth/upload/" + key, "uploadKey", key));
        });
        b.router.post(p + "meauth/upload/{key}", req -> upload(req));
        b.router.put(p + "meauth/upload/{key}", req -> upload(req));
        b.router.post(p + "meauth/melnevex/user/{id}/avatar/commit", req -> {
            Accounts.User u = acc.owner(req, "id");
            String key = str(req.jsonObject(), "uploadKey");
            Integer owner = key == null ? null : UPLOAD_OWNERS.get(key);
            if (owner == null || owner != u.id || !AVATARS.containsKey(key)) {
                return Http.Res.data(bool(false, "Nothing was uploaded with this key"));
            }
            u.profileImageUrl = b.base + p + "meauth/avatar/" + key;
            return Http.Res.data(bool(true, "Picture saved"));
        });
        b.router.get(p + "meauth/avatar/{key}", req -> {
            byte[] img = AVATARS.get(req.p("key"));
            if (img == null) {
                throw new Http.Fail(404, "No such picture");
            }
            return new Http.Res(200, "image/jpeg", img);
        });

        // the user's devices (DeviceList; the account's UserInfo fields ride along)
        b.router.get(p + "meauth/melnevex/user/{id}/app/{appCode}/authorizeddevices", req -> {
            // The {appCode} path part is never read, so every app gets the same device list for
            // the account.
            Accounts.User u = acc.owner(req, "id");
            JsonObject data = userInfo(b, u);
            JsonArray items = new JsonArray();
            synchronized (u) {
                for (Accounts.Device d : u.devices) {
                    items.add(obj("deviceId", d.deviceId, "deviceLocalId", d.deviceId, "deviceClass", d.deviceClass,
                            "deviceClassText", "deva".equals(d.deviceClass) ? "Android device" : d.deviceClass,
                            "deviceLocalIdText", d.deviceId, "displayName", d.platform + " " + d.deviceId,
                            "devicePlatform", d.platform, "dateCreated", d.addedDate));
                }
            }
            data.add("items", items);
            return Http.Res.data(data);
        });

        b.router.delete(p + "meauth/melnevex/user/{id}/app/{appCode}/authorizeddevices/{deviceClass}/{deviceId}", req -> {
            Accounts.User u = acc.owner(req, "id");
            boolean removed;
            synchronized (u) {
                removed = u.devices.removeIf(d -> d.deviceClass.equalsIgnoreCase(req.p("deviceClass"))
                        && d.deviceId.equals(req.p("deviceId")));
            }
            if (!removed) {
                throw new Http.Fail(404, "No such device");
            }
            return Http.Res.json(new com.google.gson.JsonPrimitive(true));
        });

        // whether the user is a global test user (AccountStatusResponse: data AuthSession)
        b.router.get(p + "meauth/melnevex/user/{id}/flags", req -> {
            Accounts.User u = acc.owner(req, "id");
            Accounts.Session s = acc.session(req.token());
            JsonObject data = Accounts.authSession(s);
            data.addProperty("globalTest", u.testUser);
            data.addProperty("isGlobalTest", u.testUser);
            return Http.Res.data(data);
        });

        // push registration (PushApi, on the same setting key): the access token stands in the path
        b.router.put(p + "app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}", req -> {
            // The registration is only appended to the user's pushRegistrations and logged through
            // record; nothing here sends a push message to the device token.
            Accounts.User u = acc.owner(req, "userId");
            JsonObject reg = obj("appCode", req.p("appCode"), "deviceToken", req.p("deviceToken"),
                    "deviceId", str(req.jsonObject(), "deviceId"), "version", str(req.jsonObject(), "version"),
                    "timeZone", str(req.jsonObject(), "timeZone"), "time", Accounts.now());
            synchronized (u) {
                u.pushRegistrations.add(reg);
            }
            b.record("push-register", req);
            return Http.Res.data(bool(true, "Registered"));
        });
    }

    private static Http.Res upload(Http.Req req) {
        if (!UPLOAD_OWNERS.containsKey(req.p("key"))) {
            throw new Http.Fail(404, "Unknown upload key");
        }
        AVATARS.put(req.p("key"), req.raw);
        return new Http.Res(204, "text/plain", new byte[0]);
    }

    /** Devices an account may hold; a sign-in from another one is refused (403) until one is removed. */
    static final int MAX_DEVICES = 5;

    /** A web sign-in (device class "website", the device-management sign-in) takes no device. */
    static void addDevice(Accounts.User u, String device, String platform, String appCode) {
        if (device == null || device.isEmpty() || device.startsWith("website/")) {
            return;
        }
        int slash = device.indexOf('/');
        String cls = slash > 0 ? device.substring(0, slash) : "deva";
        String id = slash > 0 ? device.substring(slash + 1) : device;
        synchronized (u) {
            for (Accounts.Device d : u.devices) {
                if (d.deviceClass.equals(cls) && d.deviceId.equals(id)) {
                    return;
                }
            }
            if (u.devices.size() >= MAX_DEVICES) {
                throw new Http.Fail(403, "This account is already used on " + MAX_DEVICES + " devices: remove one to sign in here");
            }
            u.devices.add(new Accounts.Device(cls, id, platform == null ? "Android" : platform, appCode == null ? "" : appCode));
        }
    }

    static JsonObject bool(boolean ok, String message) {
        return obj("isSuccess", ok, "userMessage", message);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static JsonObject profile(Backend b, Accounts.User u) {
        String[] dob = u.dateOfBirth.split("[-/]");
        int year = dob.length == 3 ? Http.toInt(dob[0].length() == 4 ? dob[0] : dob[2], 0) : 0;
        int month = dob.length == 3 ? Http.toInt(dob[1], 0) : 0;
        int day = dob.length == 3 ? Http.toInt(dob[0].length() == 4 ? dob[2] : dob[0], 0) : 0;
        // isVerified is always true and isDevice always false, whatever the account's state; only
        // the stored fields and the parsed birth date vary per user.
        return obj(
                "emailAddress", u.email,
                "birthYear", year,
                "birthMonth", month,
                "birthDay", day,
                "isVerified", true,
                "isDevice", false,
                "profileImageUrl", u.profileImageUrl,
                "registrationDate", u.registered,
                "firstName", u.firstName,
                "lastName", u.lastName,
                "gender", u.gender,
                "dateOfBirth", u.dateOfBirth,
                "mobilePhoneNumber", u.mobile,
                "userId", u.id);
    }

    /** UserInfo: the account as the user services describe it, with its devices. */
    static JsonObject userInfo(Backend b, Accounts.User u) {
        JsonArray devices = new JsonArray();
        synchronized (u) {
            for (Accounts.Device d : u.devices) {
                devices.add(obj("deviceClass", d.deviceClass, "deviceId", d.deviceId, "deviceName",
                        d.platform + " " + d.deviceId, "platform", d.platform, "appCode", d.appCode,
                        "dateAdded", d.addedDate));
            }
        }
        // canStoreLibraryItems is always true, activePlanName always "none", and
        // bookPermissionLevel and offlineAccessLifetimeInSeconds always 0; of the plan fields only
        // permissionLevel follows the user's running plans.
        return obj(
                "userId", u.id,
                "firstName", u.firstName,
                "lastName", u.lastName,
                "melnevexId", u.email,
                "userImage", u.profileImageUrl,
                "canStoreLibraryItems", true,
                "activePlanName", "none",
                "dateOfBirth", u.dateOfBirth,
                "permissionLevel", u.planLevel(),
                "bookPermissionLevel", 0,
                "isGracePeriodPermissionLevel", false,
                "maximumNumberOfDevicesAllowed", MAX_DEVICES,
                "offlineAccessLifetimeInSeconds", 0,
                "melnevexNumericId", u.id,
                "referralCode", "R" + Integer.toString(u.id, 36).toUpperCase(Locale.ROOT),
                "serverTimeUtc", Accounts.now(),
                "session", obj("canBuyClassicSubscription", true, "isTestUser", u.testUser),
                "devices", devices);
    }
}
