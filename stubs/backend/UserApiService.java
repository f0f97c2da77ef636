// Stand-in for the Me-user service (MeClientUserAPI): the user's plans and permissions (the stand-in
// sells none: a user holds only plans a test granted, StandIn.grantPlans), devices, points, redeem codes,
// library add/remove of free items, magazine subscriptions, content permission checks, status,
// config and the Me authorize/refresh of tokens.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

final class UserApiService {

    private UserApiService() {
    }

    static void register(Backend b, Views v) {
        Accounts acc = b.accounts;
        Catalogue cat = b.catalogue;
        String p = Backend.PREFIXES.get("userapi_service");
        String u = p + "user/{userId}/app/{appCode}/";

        // the user's subscription plans: those the user holds, a running one active
        b.router.get(u + "subscription", req -> {
            Accounts.User user = acc.owner(req, "userId");
            JsonArray plans = new JsonArray();
            synchronized (user) {
                for (JsonObject plan : user.plans) {
                    boolean active = plan.get("ends").getAsLong() > System.currentTimeMillis();
                    int level = plan.get("level").getAsInt();
                    plans.add(obj("subscriptionPlanCode", str(plan, "code"), "title", str(plan, "title"),
                            "shortName", str(plan, "code"), "startDateUtc", Accounts.iso(plan.get("starts").getAsLong()),
                            "endDateUtc", Accounts.iso(plan.get("ends").getAsLong()), "isActive", active,
                            "isAutoRenewal", false, "isCancellable", false, "isTrial", false,
                            "canAccessBackIssues", level >= 1, "canAccessLatestIssues", level >= 2,
                            "canAccessNewspapers", level >= 2));
                }
            }
            return Http.Res.data(obj("disneyPlans", new JsonArray(), "plans", plans,
                    "status", permissionLevel(user) > 0 ? "active" : "none"));
        });

        // also the caller's refresh token, Me-user record and flags (UserInfoLoader copies them onto the session)
        b.router.get(u + "serverpermission", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(obj("permissionLevel", permissionLevel(user), "offlineAccessLifetimeInSeconds", 0,
                    "hasDisneyContentAccess", user.holdsPlan("dsny"), "serverTime", Accounts.now(), "melnevexNumericId", user.id,
                    "refreshToken", acc.session(req.token()).refreshToken, "user", AccountService.userInfo(b, user),
                    "flags", obj("canPurchase", true, "visible", true)));
        });

        b.router.get(u + "authorizeddevices", req -> Http.Res.data(AccountService.userInfo(b, acc.owner(req, "userId"))));

        b.router.get(u + "referral", req -> {
            acc.owner(req, "userId");
            return Http.Res.data(Http.items(new ArrayList<>()));
        });

        b.router.get(u + "rewards", req -> {
            Accounts.User user = acc.owner(req, "userId");
            JsonObject info = AccountService.userInfo(b, user);
            return Http.Res.data(obj("referralCode", str(info, "referralCode"), "currentPointsBalance", 0,
                    "rewardedPoints", 0, "redeemedPoints", 0, "transactions", ""));
        });

        // which plans can be bought: the data file's plans, none of them owned
        b.router.get(u + "plans/withdisney", req -> {
            acc.owner(req, "userId");
            JsonObject plans = new JsonObject();
            for (JsonElement e : cat.plans) {
                plans.add(str(e.getAsJsonObject(), "code"), obj("canPurchase", true, "visible", true));
            }
            for (String d : new String[]{"dsny-full", "dsny-prem", "dsny", "dsny-topf", "dsny-topp"}) {
                plans.add(d, obj("canPurchase", false, "visible", false));
            }
            return Http.Res.data(plans);
        });

        b.router.get(u + "permissions", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(permission(cat, user));
        });

        // the user's magazine subscriptions
        b.router.get(u + "userInfo", req -> {
            Accounts.User user = acc.owner(req, "userId");
            JsonArray items = new JsonArray();
            synchronized (user) {
                for (String code : user.magazineSubscriptions) {
                    items.add(subscribed(cat, code));
                }
            }
            return Http.Res.data(obj("items", items));
        });

        b.router.get(u + "library/books", req -> Http.Res.data(library(b, v, acc.owner(req, "userId"), Catalogue.BOOK)));
        b.router.get(u + "library/audio", req -> Http.Res.data(library(b, v, acc.owner(req, "userId"), Catalogue.AUDIO)));
        b.router.get(u + "library/magazines", req -> Http.Res.data(library(b, v, acc.owner(req, "userId"), Catalogue.MAGAZINE)));

        // a redeem (subscriber) code: the data file's codes put their items in the library
        b.router.post(u + "redeem", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(redeem(cat, user, str(req.jsonObject(), "redeemCode")));
        });

        // Facebook trial offers need Facebook: refused
        b.router.post(u + "offer/trial", req -> {
            acc.owner(req, "userId");
            return Http.Res.data(obj("dayCount", 0, "isSuccess", false,
                    "userMessage", "Trial offers are not available on the stand-in backend"));
        });

        // whether a plan product can be bought: yes while the user has no plan (none ever is active)
        b.router.get(u + "canPurchase", req -> {
            acc.owner(req, "userId");
            String product = req.q("product", "");
            boolean known = false;
            for (JsonElement e : cat.plans) {
                if (product.startsWith(str(e.getAsJsonObject(), "code"))) {
                    known = true;
                }
            }
            return Http.Res.data(obj("canPurchase", known, "canUseReferralCode", false,
                    "userMessage", known ? "" : "Unknown product " + product));
        });

        // authorize the Me app with an accounts access token: the same user's session
        b.router.post(p + "authorize", req -> {
            String token = str(req.jsonObject(), "accessToken");
            Accounts.Session s = acc.session(token != null ? token : req.token());
            if (s == null) {
                throw new Http.Fail(401, "Token expired or missing");
            }
            JsonObject data = Accounts.authSession(s);
            data.addProperty("appToken", s.accessToken);
            return Http.Res.data(data);
        });

        b.router.post(p + "authorize/refresh", req -> {
            Accounts.Session s = acc.refresh(str(req.jsonObject(), "refreshToken"));
            return Http.Res.data(Accounts.authSession(s));
        });

        // add (PUT) or remove (DELETE) an item in the user's library: free items, and the
        // subscription catalogue's items within the user's plan
        for (String kind : new String[]{"book", "audio", "magazineissue"}) {
            b.router.put(u + "library/" + kind + "/{issueCode}", req -> {
                Accounts.User user = acc.owner(req, "userId");
                Item it = cat.need(req.p("issueCode"));
                if (!it.isHead() && CatalogService.inPlan(it) && it.level <= permissionLevel(user)) {
                    synchronized (user) {
                        user.addToLibrary(it.code, "buffet");
                    }
                    return Http.Res.data(AccountService.bool(true, it.title + " is in your library"));
                }
                return Http.Res.data(LibraryService.getFree(user, it, "library"));
            });
            b.router.delete(u + "library/" + kind + "/{issueCode}", req -> {
                Accounts.User user = acc.owner(req, "userId");
                Item it = cat.need(req.p("issueCode"));
                boolean removed;
                synchronized (user) {
                    removed = user.removeFromLibrary(it.code);
                }
                return Http.Res.data(AccountService.bool(removed, removed ? "Removed from your library" : "Not in your library"));
            });
        }

        // magazine subscriptions deliver new issues with a plan; no plan is ever active here
        b.router.put(u + "magazine/subscription/{magazineCode}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item head = cat.need(req.p("magazineCode"));
            JsonElement sub = req.jsonObject().get("subscribe");
            boolean subscribe = sub == null || sub.getAsBoolean();
            if (!subscribe) {
                synchronized (user) {
                    user.magazineSubscriptions.remove(head.code);
                }
                return Http.Res.data(subscribed(cat, head.code));
            }
            if (head.level > permissionLevel(user)) {
                throw new Http.Fail(403, "A subscription plan is needed to subscribe to " + head.title);
            }
            synchronized (user) {
                user.magazineSubscriptions.add(head.code);
            }
            return Http.Res.data(subscribed(cat, head.code));
        });
        b.router.delete(u + "magazine/subscription/{magazineCode}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            boolean removed;
            synchronized (user) {
                removed = user.magazineSubscriptions.remove(cat.need(req.p("magazineCode")).code);
            }
            return Http.Res.json(new JsonPrimitive(removed));
        });
        b.router.delete(u + "magazines/{magazineCode}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            boolean removed;
            synchronized (user) {
                removed = user.magazineSubscriptions.remove(cat.need(req.p("magazineCode")).code);
            }
            return Http.Res.data(AccountService.bool(removed, removed ? "Unsubscribed" : "Not subscribed"));
        });

        // may the user open this content now: owned or free items only (no plan is active)
        for (String kind : new String[]{"skilllane", "audio", "magazineissue", "book"}) {
            b.router.post(u + kind + "/{contentId}/permission", req -> {
                Accounts.User user = acc.owner(req, "userId");
                Item it = cat.need(req.p("contentId"));
                boolean can = canOpen(user, it);
                int seconds = Http.integer(req.jsonObject(), "secondsBeforeExpired", 0);
                return Http.Res.data(obj("canAccess", can, "secondsBeforeExpired", can ? Math.max(seconds, 0) : 0));
            });
        }

        b.router.get(u + "status", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(obj("canBuyClassicSubscription", true, "isTestUser", user.testUser,
                    "subscriptionStatus", "none"));
        });

        // the app's remote configuration for this user
        b.router.get(u + "config", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(obj("appCode", req.p("appCode"), "permissionLevel", permissionLevel(user),
                    "subscriptionStatus", "none", "freemiumEnabled", true, "inAppSupport", true, "helpEnabled", true,
                    "storeUrl", b.url("shopv4/"),
                    "serverTime", Accounts.now()));
        });

        // the user's items as a page list (ItemResponse: PageListWrapper of PageInfo), and the
        // user's corporate membership beside them (null for a user of no company)
        b.router.get(u + "item", req -> {
            Accounts.User user = acc.owner(req, "userId");
            JsonArray items = new JsonArray();
            JsonObject corporate;
            int i = 0;
            synchronized (user) {
                corporate = user.corporate;
                for (Accounts.Owned o : user.library.values()) {
                    if (o.removed) {
                        continue;
                    }
                    Item it = cat.find(o.code);
                    if (it != null) {
                        items.add(obj("sourcePageIndex", i++, "pageName", it.title, "fileUrl", v.cover(it)));
                    }
                }
            }
            return Http.Res.data(obj("items", items, "pages", items, "corporate", corporate));
        });

        b.router.get(u + "actions", req -> {
            acc.owner(req, "userId");
            return Http.Res.data(obj("success", true, "isSuccess", true, "message", ""));
        });

        b.router.get(u + "header", req -> Http.Res.data(obj("id", acc.owner(req, "userId").id)));
    }

    /** The user's subscription level: that of the highest running plan the user holds (0 without one). */
    static int permissionLevel(Accounts.User user) {
        return user.planLevel();
    }

    /** Whether the user may open the item: it is in the library, or free, or within the user's plan. */
    static boolean canOpen(Accounts.User user, Item it) {
        synchronized (user) {
            if (user.owns(it.code)) {
                return true;
            }
            // a freemium title reads while the reader's free time of today runs (started, not used up)
            if (it.freemium && ContentService.day(System.currentTimeMillis()).equals(user.freemiumStartedDay) && ContentService.remaining(user) > 0) {
                return true;
            }
        }
        return !it.isHead() && it.isFree() || it.level > 0 && it.level <= permissionLevel(user);
    }

    static JsonObject permission(Catalogue cat, Accounts.User user) {
        boolean audio = false;
        for (Item it : cat.items) {
            audio |= Catalogue.AUDIO.equals(it.kind) && it.level > 0 && it.level <= permissionLevel(user);
        }
        return obj("id", user.id, "permissionLevel", permissionLevel(user), "remainingDayCount", user.planDaysLeft(),
                "hasAudioContentAccess", audio,
                "companyName", "", "companyLogoUrl", "", "userSupportDetails", "",
                "hasDisneyContentAccess", user.holdsPlan("dsny"), "userSupportTelephoneNumber", "", "userSupportTelelphoneNumber", "",
                "hasSkillLaneAccess", false, "useSharedPermissionFlow", false,
                "gang", obj("currentLevel", 0, "maximumLevel", 0, "remainingDayCount", 0, "status", 0,
                        "dashboardUrl", "", "buyCorporatePackageUrl", ""));
    }

    static JsonObject subscribed(Catalogue cat, String code) {
        Item head = cat.need(code);
        return obj("magazineCode", head.code, "magazineName", head.title, "subscriptionDateTime", Accounts.now(),
                "latestIssueCodeGiven", head.latest().code, "id", head.id);
    }

    /** LibraryCore: the user's items of one kind (magazines also cover newspapers). */
    static JsonObject library(Backend b, Views v, Accounts.User user, String kind) {
        JsonArray items = new JsonArray();
        List<Accounts.Owned> owned;
        synchronized (user) {
            owned = new ArrayList<>(user.library.values());
        }
        for (Accounts.Owned o : owned) {
            Item it = b.catalogue.find(o.code);
            if (it == null || o.removed) {
                continue;
            }
            boolean match = Catalogue.MAGAZINE.equals(kind)
                    ? it.kind.equals(Catalogue.MAGAZINE) || it.kind.equals(Catalogue.NEWSPAPER)
                    : Catalogue.BOOK.equals(kind)
                    ? it.kind.equals(Catalogue.BOOK) || it.kind.equals(Catalogue.NOVEL) || it.kind.equals(Catalogue.DISNEY)
                    : it.kind.equals(kind);
            if (match) {
                items.add(libraryIssue(v, it, o));
            }
        }
        return obj("items", items);
    }

    /** LibraryIssueInfo. */
    static JsonObject libraryIssue(Views v, Item it, Accounts.Owned o) {
        int kind = it.kindNumber();
        if (kind == 5 || kind == 6) {
            kind = 1;
        }
        return obj("code", it.code, "title", it.title, "smallTitle", it.isIssue() ? it.subtitle : it.title,
                "kind", kind, "magazineCode", it.head != null ? it.head.code : it.code,
                "magazineName", it.head != null ? it.head.title : it.title, "permissionLevel", it.level,
                "coverImageUrl", v.cover(it), "audioId", Catalogue.AUDIO.equals(it.kind) ? it.id : 0,
                "isMatureContent", it.mature, "isRtl", false, "author", it.author, "narrator", it.narrator,
                "contentFormats", Views.formats(it), "supportsPdf", it.pdf, "supportsEpub", it.epub,
                "supportsGreelane", false, "isDisney", Catalogue.DISNEY.equals(it.kind),
                "issueDate", it.releaseDate, "addedDate", o.addedDate, "lastOpen", "");
    }

    /** Applies a redeem code of the data file: its items join the library once per user. */
    static JsonObject redeem(Catalogue cat, Accounts.User user, String code) {
        if (code == null || code.trim().isEmpty()) {
            return AccountService.bool(false, "Enter a code");
        }
        for (JsonElement e : cat.redeemCodes) {
            JsonObject rc = e.getAsJsonObject();
            if (!code.trim().equalsIgnoreCase(str(rc, "code"))) {
                continue;
            }
            synchronized (user) {
                if (!user.redeemedCodes.add(str(rc, "code"))) {
                    return AccountService.bool(false, "This code was already used");
                }
                for (String item : Http.strings(rc, "codes")) {
                    Item it = cat.find(item);
                    if (it != null) {
                        user.addToLibrary(it.code, "redeem:" + str(rc, "code"));
                    }
                }
            }
            return AccountService.bool(true, str(rc, "message"));
        }
        return AccountService.bool(false, "This code is not valid");
    }
}
