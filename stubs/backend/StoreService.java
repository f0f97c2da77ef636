// Stand-in for the legacy JSON store service (ObShopAPI: POST <store>/<Operation>, answered under
// "<Operation>Result": store widgets and sub-widgets, book and magazine infos, metadata lists,
// reviews and chat, promotions and promotion codes, follows and wish lists). The store pages are
// the data file's layouts; the rest is computed from the catalogue and the users' data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

/**
 * Each store operation is registered as a POST handler under the store_service prefix and returns
 * its value wrapped by result() as "<Operation>Result". Widget requests pass an id to resolve(),
 * which first looks for a store layout in the data file (or a default one for "0.feature_" ids),
 * then tries the fixed id prefixes in turn and fails with 404 if none matches; view() then pages
 * the widget's items or child rows by start and length. tokenUser() gives null for a missing or
 * Guest token where sign-in is optional, and fails with 401 where it is required or the session is
 * unknown. Wish lists and follows are copied or changed while holding the user's lock, and reviews
 * and chats while holding the lock of the shared map they are kept in. Prices, currency code,
 * expiry dates and revisions are filled in with fixed values instead of stored ones.
 */
final class StoreService {

    private StoreService() {
    }

    /** A store widget: a page of rows, or a list of items, or a list of other widgets. */
    static final class Widget {
        String id;
        String title;
        int type = 3;
        String link = "";
        String itemType = "";
        String defaultSort = "";
        List<Item> items;
        List<JsonObject> children;
    }

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;
        String p = Backend.PREFIXES.get("store_service");

        b.router.post(p + "GetWidgetByID", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, false);
            Widget w = resolve(b, v, str(body, "id"), user);
            JsonObject range = Http.child(body, "dataRange");
            int start = Http.integer(range, "start", 0);
            int length = Http.integer(range, "length", 0);
            return result("GetWidgetByID", view(v, w, start, length));
        });

        b.router.post(p + "GetSubWidgetInfo", req -> {
            JsonObject body = req.jsonObject();
            Widget w = resolve(b, v, str(body, "id"), tokenUser(acc, body, false));
            JsonObject page = view(v, w, Http.integer(body, "start", 0), Http.integer(body, "length", 0));
            return result("GetSubWidgetInfo", page.get("SubListSubwidgets"));
        });

        b.router.post(p + "GetWidgetBackIssueMagazine", req -> {
            JsonObject body = req.jsonObject();
            Item head = cat.need(str(body, "magazineCode"));
            JsonArray out = new JsonArray();
            for (Item issue : Catalogue.page(head.issues, Http.integer(body, "start", 0), Http.integer(body, "length", 0))) {
                out.add(v.widgetItem(issue));
            }
            return result("GetWidgetBackIssueMagazine", out);
        });

        b.router.post(p + "GetMagazineInfosEx", req -> {
            JsonArray out = new JsonArray();
            for (String code : Http.strings(req.jsonObject(), "magazineCodes")) {
                Item head = cat.find(code);
                if (head != null && head.isHead()) {
                    out.add(magazineInfo(b, v, head));
                }
            }
            return result("GetMagazineInfosEx", out);
        });
        b.router.post(p + "GetMagazineIssueInfos", req -> {
            JsonArray out = new JsonArray();
            for (String code : Http.strings(req.jsonObject(), "magazineIssueCodes")) {
                Item it = cat.find(code);
                if (it != null) {
                    out.add(bookInfo(b, v, it.isHead() ? it.latest() : it));
                }
            }
            return result("GetMagazineIssueInfos", out);
        });
        b.router.post(p + "GetBookInfos", req -> {
            JsonArray out = new JsonArray();
            for (String code : Http.strings(req.jsonObject(), "bookCodes")) {
                Item it = cat.find(code);
                if (it != null) {
                    out.add(bookInfo(b, v, it));
                }
            }
            return result("GetBookInfos", out);
        });

        b.router.post(p + "GetItemReview", req -> {
            JsonObject body = req.jsonObject();
            Item it = cat.need(str(body, "itemId"));
            List<JsonObject> all = ShopService.reviewsOf(b, it);
            int start = Http.integer(body, "start", 0);
            int length = Http.integer(body, "length", 0);
            JsonArray reviews = new JsonArray();
            for (JsonObject r : Catalogue.page(all, start, length)) {
                reviews.add(obj("Reviewer", str(r, "reviewer"), "Subject", str(r, "subject"), "ReviewText", str(r, "reviewText"),
                        "Rating", Http.integer(r, "rating", 0), "UserId", str(r, "userId"), "CreatedDate", str(r, "date")));
            }
            return result("GetItemReview", obj("length", reviews.size(), "start", start, "totalReviewAvailable", all.size(),
                    "Reviews", reviews));
        });

        b.router.post(p + "SubmitReview", req -> {
            Accounts.User user = acc.caller(req);
            JsonObject body = req.jsonObject();
            Item it = cat.need(str(body, "itemId"));
            JsonObject review = Http.child(body, "review");
            int rating = Http.integer(review, "rating", 0);
            if (rating < 1 || rating > 5) {
                throw new Http.Fail(400, "The rating must be 1 to 5 stars");
            }
            boolean owns;
            synchronized (user) {
                owns = user.owns(it.code);
            }
            JsonObject r = obj("reviewer", str(review, "reviewer") != null ? str(review, "reviewer") : user.displayName(),
                    "reviewText", str(review, "reviewText"), "rating", rating, "userId", String.valueOf(user.id),
                    "subject", str(review, "subject"), "date", Accounts.now(), "owner", owns);
            synchronized (b.reviews) {
                b.reviews.computeIfAbsent(it.code, k -> new ArrayList<>()).add(0, r);
            }
            return result("SubmitReview", new JsonPrimitive(true));
        });
        b.router.post(p + "SubmitChat", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, true);
            Item it = cat.need(str(body, "itemId"));
            JsonObject m = Http.child(body, "message");
            if (m == null || str(m, "messageText") == null || str(m, "messageText").trim().isEmpty()) {
                throw new Http.Fail(400, "The message is empty");
            }
            synchronized (b.chats) {
                b.chats.computeIfAbsent(it.code, k -> new ArrayList<>()).add(obj("messageText", str(m, "messageText"),
                        "messager", str(m, "messager"), "subject", str(m, "subject"), "userId", user.id, "date", Accounts.now()));
            }
            return result("SubmitChat", new JsonPrimitive(true));
        });

        b.router.post(p + "GetMetaMagazineIssueInfos", req -> {
            JsonObject body = req.jsonObject();
            List<Item> issues;
            String code = str(body, "magazineCode");
            if (code != null && !code.isEmpty()) {
                issues = cat.need(code).issues;
            } else {
                String kind = Http.integer(body, "magazineType", 0) == 2 ? Catalogue.NEWSPAPER : Catalogue.MAGAZINE;
                issues = cat.query(obj("kind", kind, "issues", true, "sort", "new"));
            }
            return result("GetMetaMagazineIssueInfos", meta(issues, Http.integer(body, "start", 0), Http.integer(body, "length", 0)));
        });
        b.router.post(p + "GetMetaBookInfos", req -> {
            JsonObject body = req.jsonObject();
            String category = str(body, "categoryCode");
            int catId = category == null || category.startsWith("_") ? 0 : Http.toInt(category, 0);
            String keyword = str(body, "keyword");
            List<Item> books = cat.products(it -> CatalogService.isBookish(it) && (catId == 0 || cat.inCategory(it, catId))
                    && Catalogue.matches(it, keyword));
            books.sort(Catalogue.NEWEST);
            return result("GetMetaBookInfos", meta(books, Http.integer(body, "start", 0), Http.integer(body, "length", 0)));
        });

        b.router.post(p + "GetPromotionInfo", req -> {
            JsonObject body = req.jsonObject();
            List<JsonObject> promos = new ArrayList<>();
            String sortId = str(body, "sortId");
            for (JsonElement e : cat.promotions) {
                JsonObject pr = e.getAsJsonObject();
                if (sortId == null || sortId.isEmpty() || sortId.equals("0.promotions")
                        || sortId.equals("promo." + Http.integer(pr, "id", 0))) {
                    promos.add(pr);
                }
            }
            JsonArray out = new JsonArray();
            int order = 0;
            for (JsonObject pr : Catalogue.page(promos, Http.integer(body, "start", 0), Http.integer(body, "length", 0))) {
                List<String> codes = Http.strings(pr, "codes");
                Item first = codes.isEmpty() ? null : cat.find(codes.get(0));
                String image = first == null ? "" : v.cover(first);
                int id = Http.integer(pr, "id", 0);
                out.add(obj("AppCode", tokenApp(body), "CreatDate", "2024-01-01T00:00:00Z", "Detail", str(pr, "detail"),
                        "ExpiredDate", str(pr, "expires"), "ImageHeight", 80, "ImageUrl", image, "ImageWidth", 60,
                        "LinkUrl", "melnevex://promotion/" + id, "OrderId", order++, "PromotionId", id,
                        "SpacialCaption", "", "SpacialCenterSmallText", "", "SpacialCenterText", "",
                        "SpacialLeftImageUrl", image, "SpacialLinkUrl", "melnevex://promotion/" + id, "SpacialRightImageUrl", "",
                        "Subject", str(pr, "title"), "SubTitle", str(pr, "subTitle"), "Title", str(pr, "title")));
            }
            return result("GetPromotionInfo", out);
        });

        b.router.post(p + "GetUserFollowInfo", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, true);
            List<Integer> types = new ArrayList<>();
            JsonElement t = body.get("type");
            if (t != null && t.isJsonArray()) {
                for (JsonElement e : t.getAsJsonArray()) {
                    types.add(e.getAsInt());
                }
            }
            JsonArray out = new JsonArray();
            List<String> follows;
            synchronized (user) {
                follows = new ArrayList<>(user.follows);
            }
            for (String id : follows) {
                JsonObject f = followInfo(b, v, id);
                if (f != null && (types.isEmpty() || types.contains(Http.integer(f, "Type", -1)))) {
                    out.add(f);
                }
            }
            return result("GetUserFollowInfo", out);
        });

        b.router.post(p + "GetUserWishBookInfo", req -> wishList(b, v, req, true));
        b.router.post(p + "GetUserWishMagazineInfo", req -> wishList(b, v, req, false));
        b.router.post(p + "IsUserWishBook", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, true);
            Item it = cat.need(str(body, "bookCode"));
            synchronized (user) {
                return result("IsUserWishBook", new JsonPrimitive(user.wishBooks.contains(it.code)));
            }
        });
        b.router.post(p + "IsUserWishmagazine", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, true);
            Item it = cat.need(str(body, "issueCode"));
            synchronized (user) {
                return result("IsUserWishmagazine", new JsonPrimitive(user.wishMagazines.contains(it.headCode())));
            }
        });

        // wish-list and follow changes (the operations PayRequestProvider's wish-list and follow
        // services call; see contracts.md)
        for (String[] op : new String[][]{{"AddUserWishBook", "bookCode"}, {"RemoveUserWishBook", "bookCode"},
                {"AddUserWishMagazine", "magazineCode"}, {"RemoveUserWishMagazine", "magazineCode"}}) {
            b.router.post(p + op[0], req -> {
                JsonObject body = req.jsonObject();
                Accounts.User user = tokenUser(acc, body, true);
                Item it = cat.need(str(body, op[1]));
                boolean book = "bookCode".equals(op[1]);
                boolean changed;
                synchronized (user) {
                    java.util.Set<String> set = book ? user.wishBooks : user.wishMagazines;
                    String key = book ? it.code : it.headCode();
                    changed = op[0].startsWith("Add") ? set.add(key) : set.remove(key);
                }
                return result(op[0], new JsonPrimitive(changed));
            });
        }
        for (String op : new String[]{"FollowWidget", "UnfollowWidget"}) {
            b.router.post(p + op, req -> {
                JsonObject body = req.jsonObject();
                Accounts.User user = tokenUser(acc, body, true);
                String id = str(body, "widgetId");
                JsonObject f = id == null ? null : followInfo(b, v, id);
                if (f == null) {
                    throw new Http.Fail(404, "No such widget to follow: " + id);
                }
                synchronized (user) {
                    if ("FollowWidget".equals(op)) {
                        user.follows.add(id);
                    } else {
                        user.follows.remove(id);
                    }
                }
                f.addProperty("IsFollow", "FollowWidget".equals(op));
                return result(op, f);
            });
        }

        // purchases of store items: free items join the library; nothing paid is completed
        b.router.post(p + "PurchaseItems", req -> {
            JsonObject body = req.jsonObject();
            Accounts.User user = tokenUser(acc, body, true);
            JsonArray lines = new JsonArray();
            boolean all = true;
            JsonElement items = body.get("items");
            if (items != null && items.isJsonArray()) {
                for (JsonElement e : items.getAsJsonArray()) {
                    JsonObject line = e.getAsJsonObject();
                    Item it = LibraryService.byPurchaseCode(cat, str(line, "purchaseCode"));
                    if (it == null && str(line, "issueCode") != null) {
                        it = cat.find(str(line, "issueCode"));
                    }
                    JsonObject got = it == null ? AccountService.bool(false, "Unknown item " + str(line, "purchaseCode"))
                            : LibraryService.getFree(user, it, "free");
                    all &= got.get("isSuccess").getAsBoolean();
                    lines.add(obj("issueCode", it == null ? str(line, "issueCode") : it.code, "isSuccess", got.get("isSuccess"),
                            "message", got.get("userMessage")));
                }
            }
            boolean ok = all && lines.size() > 0;
            String message = ok ? "Added to your library" : PaymentService.NOT_PAID;
            b.record("purchase-items", req);
            return result("PurchaseItems", obj("isSuccess", ok, "refString", ok ? "FREE-" + Accounts.randomToken().substring(0, 10) : "",
                    "errorMessage", ok ? "" : message, "invoiceNumber", "", "url", "", "message", message, "items", lines));
        });

        // a promotion code ("1.0;<productId>;<code>", as a promotion share redeems it): the data file's redeem codes
        b.router.post(p + "RedeemPromotionCode", req -> {
            JsonObject body = req.jsonObject();
            String[] sku = String.valueOf(str(body, "sku")).split(";", -1);
            JsonObject got = UserApiService.redeem(cat, tokenUser(acc, body, true), sku.length > 2 ? sku[2] : "");
            return result("RedeemPromotionCode", obj("isSuccess", got.get("isSuccess"), "message", got.get("userMessage")));
        });
    }

    static Http.Res result(String op, JsonElement value) {
        return Http.Res.json(obj(op + "Result", value));
    }

    static String tokenApp(JsonObject body) {
        String app = str(Http.child(body, "tokenContext"), "appCode");
        return app == null ? "" : app;
    }

    /** The user of the body's tokenContext ("Guest" = nobody); required ones answer 401 without one. */
    static Accounts.User tokenUser(Accounts acc, JsonObject body, boolean required) {
        String token = str(Http.child(body, "tokenContext"), "tokenKey");
        if (token == null || token.isEmpty() || "Guest".equalsIgnoreCase(token)) {
            if (required) {
                throw new Http.Fail(401, "Sign in first");
            }
            return null;
        }
        Accounts.Session s = acc.session(token);
        if (s == null) {
            throw new Http.Fail(401, "Token expired");
        }
        return s.user;
    }

    private static JsonArray meta(List<Item> items, int start, int length) {
        JsonArray out = new JsonArray();
        int i = start;
        for (Item it : Catalogue.page(items, start, length)) {
            out.add(obj("Code", it.code, "Hash", Integer.toHexString(it.code.hashCode()), "Revision", 1, "SortIndex", i++,
                    "TotalResultLength", items.size()));
        }
        return out;
    }

    private static Http.Res wishList(Backend b, Views v, Http.Req req, boolean books) {
        JsonObject body = req.jsonObject();
        Accounts.User user = tokenUser(b.accounts, body, true);
        List<String> codes;
        synchronized (user) {
            codes = new ArrayList<>(books ? user.wishBooks : user.wishMagazines);
        }
        JsonArray out = new JsonArray();
        for (String code : Catalogue.page(codes, Http.integer(body, "start", 0), Http.integer(body, "length", 0))) {
            Item it = b.catalogue.find(code);
            if (it != null) {
                out.add(v.widgetItem(it));
            }
        }
        return result(books ? "GetUserWishBookInfo" : "GetUserWishMagazineInfo", out);
    }

    /** GetUserFollowInfo of a followable widget id (pub.<id>, author.<id>, cat.<id>, mag.<code>), or null. */
    static JsonObject followInfo(Backend b, Views v, String id) {
        Catalogue cat = b.catalogue;
        String[] parts = id.split("\\.", 2);
        if (parts.length < 2) {
            return null;
        }
        switch (parts[0]) {
            case "pub": {
                String name = cat.publishers(null).get(Http.toInt(parts[1], -1));
                return name == null ? null : obj("Code", id, "Id", Http.toInt(parts[1], 0), "Name", name, "Type", 1);
            }
            case "author": {
                String name = cat.authors(null).get(Http.toInt(parts[1], -1));
                return name == null ? null : obj("Code", id, "Id", Http.toInt(parts[1], 0), "Name", name, "Type", 2);
            }
            case "cat": {
                Catalogue.Category c = cat.category(Http.toInt(parts[1], -1));
                return c == null ? null : obj("Code", id, "Id", c.id, "Name", c.name, "Type", 3);
            }
            case "mag": {
                Item head = cat.find(parts[1]);
                return head == null || !head.isHead() ? null : obj("Code", id, "Id", head.id, "Name", head.title, "Type", 0);
            }
            default:
                return null;
        }
    }

    /** The store widget an id names (see the id forms in contracts.md). */
    static Widget resolve(Backend b, Views v, String id, Accounts.User user) {
        Catalogue cat = b.catalogue;
        if (id == null || id.isEmpty()) {
            throw new Http.Fail(400, "A widget id is required");
        }
        Widget w = new Widget();
        w.id = id;
        // a page of the data file (rows), or one of its rows <page>-<n> (a list: its sort menu) and
        // <page>-<n>.<rule>[.desc] (the row's items in that order, rule as in sort.<kind>.<rule>)
        int dash = id.indexOf('-');
        String layoutId = dash > 0 ? id.substring(0, dash) : id;
        JsonElement layout = cat.storeLayouts.get(layoutId);
        if (layout == null && layoutId.startsWith("0.feature_")) {
            layout = defaultLayout(layoutId.substring("0.feature_".length()));
        }
        if (layout != null) {
            JsonArray rows = layout.getAsJsonArray();
            if (dash > 0) {
                String[] rp = id.substring(dash + 1).split("\\.");
                int i = Http.toInt(rp[0], -1);
                if (i < 0 || i >= rows.size() || rp.length > 3
                        || rp.length > 1 && !java.util.Arrays.asList("default", "rank", "date", "price", "title").contains(rp[1])) {
                    throw new Http.Fail(404, "No widget " + id);
                }
                JsonObject row = rows.get(i).getAsJsonObject();
                w.title = str(row, "title");
                w.type = Http.integer(row, "type", 3);
                if (rp.length == 1) {
                    w.defaultSort = "Default";
                    w.children = new ArrayList<>();
                    for (String rule : new String[]{"Default", "Rank", "Date", "Price", "Title"}) {
                        w.children.add(v.widgetRow(id + "." + rule.toLowerCase(Locale.ROOT), rule, 3, new ArrayList<>(), ""));
                    }
                    return w;
                }
                JsonObject q = row.getAsJsonObject("query").deepCopy();
                String rule = rp[1];
                if (!"default".equals(rule)) {
                    q.addProperty("sort", "rank".equals(rule) ? "top" : "date".equals(rule) ? "new" : rule);
                }
                w.items = cat.query(q);
                if (rp.length > 2 && "desc".equals(rp[2])) {
                    java.util.Collections.reverse(w.items);
                }
                return w;
            }
            w.title = layoutId;
            w.type = 0;
            w.children = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                w.children.add(v.widgetRow(layoutId + "-" + i, str(row, "title"), Http.integer(row, "type", 3),
                        cat.query(row.getAsJsonObject("query")), ""));
            }
            return w;
        }
        String rest;
        if ((rest = after(id, "0.free_backissue_")) != null || (rest = after(id, "0.free_")) != null) {
            String kind = kindNamed(rest);
            boolean titles = Catalogue.MAGAZINE.equals(kind) || Catalogue.NEWSPAPER.equals(kind);
            w.title = "Free";
            w.items = cat.query(obj("kind", kind, "issues", titles, "free", true, "sort", "new"));
            return w;
        }
        if ((rest = after(id, "0.newrelease_")) != null) {
            String[] kp = rest.split("_");
            if (kp.length == 1) {
                // without _paid/_free: the sort menu of the kind's new releases (NewReleaseFragment)
                return sortMenu(v, id, kindNamed(kp[0]));
            }
            String kind = kindNamed(kp[0]);
            boolean titles = Catalogue.MAGAZINE.equals(kind) || Catalogue.NEWSPAPER.equals(kind);
            JsonObject q = obj("kind", kind, "issues", titles, "sort", "new");
            if (kp.length > 1) {
                q.addProperty("free", "free".equals(kp[1]));
            }
            w.title = "New releases";
            w.items = cat.query(q);
            return w;
        }
        if ((rest = after(id, "0.feature.")) != null && rest.endsWith(".internaltest.sort")) {
            return sortMenu(v, id, kindNamed(rest.substring(0, rest.indexOf('.'))));
        }
        if ((rest = after(id, "sort.")) != null) {
            // sort.<kind>.<default|rank|date|price|title>[.desc]
            String[] kp = rest.split("\\.");
            String kind = kindNamed(kp[0]);
            boolean titles = Catalogue.MAGAZINE.equals(kind) || Catalogue.NEWSPAPER.equals(kind);
            String rule = kp.length > 1 ? kp[1] : "default";
            String sort = "rank".equals(rule) ? "top" : "price".equals(rule) ? "price" : "title".equals(rule) ? "title" : "new";
            w.title = rule;
            w.items = cat.query(obj("kind", kind, "issues", titles && !"title".equals(rule), "sort", sort));
            if (kp.length > 2 && "desc".equals(kp[2])) {
                java.util.Collections.reverse(w.items);
            }
            return w;
        }
        if ("0.categories_top".equals(id)) {
            w.title = "Categories";
            w.children = new ArrayList<>();
            for (Catalogue.Category c : cat.categories) {
                if (c.parent == 0) {
                    List<Item> items = cat.products(it -> cat.inCategory(it, c.id));
                    items.sort(Catalogue.TOP);
                    JsonObject row = v.widgetRow("cat." + c.id, c.name, 3, Catalogue.page(items, 0, 6), "");
                    row.addProperty("ItemType", c.kind);
                    w.children.add(row);
                }
            }
            return w;
        }
        if ((rest = after(id, "cat.")) != null) {
            // cat.<id> (top items), cat.<id>.new.paid | cat.<id>.new.free (newest paid / free items)
            String[] cp = rest.split("\\.");
            Catalogue.Category c = cat.category(Http.toInt(cp[0], -1));
            if (c == null || cp.length != 1 && (cp.length != 3 || !"new".equals(cp[1])
                    || !"paid".equals(cp[2]) && !"free".equals(cp[2]))) {
                throw new Http.Fail(404, "No widget " + id);
            }
            w.title = c.name;
            w.itemType = c.kind;
            if (cp.length == 1) {
                w.items = cat.products(it -> cat.inCategory(it, c.id));
                w.items.sort(Catalogue.TOP);
            } else {
                boolean free = "free".equals(cp[2]);
                boolean titles = Catalogue.MAGAZINE.equals(c.kind) || Catalogue.NEWSPAPER.equals(c.kind);
                w.items = cat.issuesAndProducts(it -> (titles ? !it.isHead() : !it.isIssue()) && cat.inCategory(it, c.id)
                        && it.isFree() == free);
                w.items.sort(Catalogue.NEWEST);
            }
            return w;
        }
        if ((rest = after(id, "0.browse.publisher_")) != null) {
            String kind = kindNamed(rest);
            w.title = "Publishers";
            w.children = new ArrayList<>();
            for (Map.Entry<Integer, String> pub : cat.publishers(kind).entrySet()) {
                w.children.add(v.widgetRow("pub." + pub.getKey(), pub.getValue(), 3,
                        cat.products(it -> it.publisherId == pub.getKey()), ""));
            }
            return w;
        }
        if ((rest = after(id, "pub.")) != null) {
            int pid = Http.toInt(rest, -1);
            w.items = cat.products(it -> it.publisherId == pid);
            if (w.items.isEmpty()) {
                throw new Http.Fail(404, "No widget " + id);
            }
            w.title = w.items.get(0).publisher;
            return w;
        }
        if ("0.browse.author".equals(id)) {
            w.title = "Authors";
            w.children = new ArrayList<>();
            for (Map.Entry<Integer, String> au : cat.authors(null).entrySet()) {
                w.children.add(v.widgetRow("author." + au.getKey(), au.getValue(), 3,
                        cat.products(it -> it.authorId == au.getKey()), ""));
            }
            return w;
        }
        if ((rest = after(id, "author.")) != null) {
            int aid = Http.toInt(rest, -1);
            w.items = cat.products(it -> it.authorId == aid);
            if (w.items.isEmpty()) {
                throw new Http.Fail(404, "No widget " + id);
            }
            w.title = w.items.get(0).author;
            return w;
        }
        if ("0.browse.magazine".equals(id)) {
            w.title = "Magazines";
            w.children = new ArrayList<>();
            for (Item head : cat.products(Item::isHead)) {
                w.children.add(v.widgetRow("mag." + head.code, head.title, 3, head.issues, Views.appLink(head)));
            }
            return w;
        }
        if ((rest = after(id, "mag.")) != null) {
            Item head = cat.need(rest);
            if (!head.isHead()) {
                throw new Http.Fail(404, "No widget " + id);
            }
            w.title = head.title;
            w.link = Views.appLink(head);
            w.items = head.issues;
            return w;
        }
        if ("0.promotions".equals(id)) {
            w.title = "Promotions";
            w.children = new ArrayList<>();
            for (JsonElement e : cat.promotions) {
                JsonObject pr = e.getAsJsonObject();
                int pid = Http.integer(pr, "id", 0);
                JsonObject row = v.widgetRow("promo." + pid, str(pr, "title"), 1,
                        cat.query(obj("codes", Http.el(Http.strings(pr, "codes")))), "melnevex://promotion/" + pid);
                row.addProperty("Description", str(pr, "subTitle"));
                w.children.add(row);
            }
            return w;
        }
        if ((rest = after(id, "promo.")) != null) {
            for (JsonElement e : cat.promotions) {
                JsonObject pr = e.getAsJsonObject();
                if (Http.integer(pr, "id", -1) == Http.toInt(rest, -2)) {
                    w.title = str(pr, "title");
                    w.items = cat.query(obj("codes", Http.el(Http.strings(pr, "codes"))));
                    return w;
                }
            }
            throw new Http.Fail(404, "No widget " + id);
        }
        if ((rest = after(id, "0.follow_")) != null) {
            if (user == null) {
                throw new Http.Fail(401, "Sign in first");
            }
            boolean magazines = rest.startsWith("magazine") || rest.startsWith("newspaper");
            w.title = "Following";
            w.children = new ArrayList<>();
            List<String> follows;
            synchronized (user) {
                follows = new ArrayList<>(user.follows);
            }
            for (String fid : follows) {
                if (fid.startsWith("mag.") != magazines) {
                    continue;
                }
                Widget f = resolve(b, v, fid, user);
                JsonObject row = v.widgetRow(fid, f.title, 3, f.items == null ? new ArrayList<>() : f.items, f.link);
                row.addProperty("IsFollow", true);
                w.children.add(row);
            }
            return w;
        }
        throw new Http.Fail(404, "No widget " + id);
    }

    /** A sort menu: children titled Default, Rank, Date, Price, Title, each the sorted list sort.<kind>.<rule> (".desc" reverses). */
    private static Widget sortMenu(Views v, String id, String kind) {
        Widget w = new Widget();
        w.id = id;
        w.title = "Sort";
        w.defaultSort = "Date";
        w.children = new ArrayList<>();
        String k = kind.toLowerCase(Locale.ROOT);
        String[][] sorts = {{"default", "Default"}, {"rank", "Rank"}, {"date", "Date"}, {"price", "Price"}, {"title", "Title"}};
        for (String[] s : sorts) {
            w.children.add(v.widgetRow("sort." + k + "." + s[0], s[1], 3, new ArrayList<>(), ""));
        }
        return w;
    }

    private static JsonArray defaultLayout(String kindWord) {
        String kind = kindNamed(kindWord);
        boolean titles = Catalogue.MAGAZINE.equals(kind) || Catalogue.NEWSPAPER.equals(kind);
        JsonArray rows = new JsonArray();
        rows.add(obj("title", "New releases", "type", 3, "query", obj("kind", kind, "issues", titles, "sort", "new")));
        rows.add(obj("title", "Top chart", "type", 3, "query", obj("kind", kind, "sort", "top")));
        rows.add(obj("title", "Free", "type", 3, "query", obj("kind", kind, "issues", titles, "free", true)));
        return rows;
    }

    private static String kindNamed(String word) {
        String kind = Catalogue.kindOf(word);
        if (kind == null) {
            throw new Http.Fail(404, "No such kind of item: " + word);
        }
        return kind;
    }

    private static String after(String id, String prefix) {
        return id.startsWith(prefix) ? id.substring(prefix.length()) : null;
    }

    /** The WidgetInfo of a widget, its items (or children) paged by start/length. */
    static JsonObject view(Views v, Widget w, int start, int length) {
        JsonObject o;
        if (w.children != null) {
            o = v.widgetRow(w.id, w.title, w.type, new ArrayList<>(), w.link);
            JsonArray subs = new JsonArray();
            for (JsonObject child : Catalogue.page(w.children, start, length)) {
                subs.add(child);
            }
            o.add("SubListSubwidgets", subs);
        } else {
            o = v.widgetRow(w.id, w.title, w.type, Catalogue.page(w.items, start, length), w.link);
        }
        if (!w.itemType.isEmpty()) {
            o.addProperty("ItemType", w.itemType);
        }
        o.addProperty("DefaultSort", w.defaultSort);
        return o;
    }

    /** The store's BookInfo of a book or an issue, with its prices by payment method. */
    static JsonObject bookInfo(Backend b, Views v, Item it) {
        JsonArray prices = new JsonArray();
        if (it.isFree()) {
            prices.add(price(it, "FREE", 0, "FREE", it.purchaseCode()));
        } else {
            prices.add(price(it, "WEB_TH", it.price, it.priceText(), it.purchaseCode()));
            JsonObject inapp = price(it, "INAPP", it.price, it.priceText(), it.purchaseCode());
            inapp.addProperty("InappId", it.playProductId());
            prices.add(inapp);
        }
        Catalogue.Category c = b.catalogue.category(it.categoryId);
        JsonArray formats = new JsonArray();
        if (it.pdf) {
            formats.add(1);
        }
        if (it.epub) {
            formats.add(2);
        }
        return obj("IsMarker", false, "IsNewspaper", Catalogue.NEWSPAPER.equals(it.kind), "Code", it.code, "Type", it.kind,
                "BookStatus", 1, "Platform", 2, "IsPurchased", false, "IsGetSample", it.pages > 0, "IsFetchedFromCache", false,
                "IssueName", it.isIssue() ? it.subtitle : it.title, "IssueDate", it.releaseDate, "Author", it.author,
                "Publisher", it.publisher, "ISBN", "", "Volume", "", "PageCount", it.pages, "FileSize", it.sizeBytes() / 1048576.0,
                "InteractiveSize", 0, "HasSingleCoverPage", true, "Country", it.country,
                "Category", c == null ? "" : c.name, "Language", it.language, "PrintListPrice", it.price,
                "PrintListPriceCurrency", it.currency, "HeadCode", it.headCode(), "MagazineName", it.head != null ? it.head.title : it.title,
                "Number", it.isIssue() ? it.subtitle : "", "CoverUrl", v.cover(it), "Summary", it.summary,
                "PublisherImage", "", "PublisherLink", "", "AuthorImage", "", "AuthorLink", "",
                "PrimaryCategoryImage", "", "PrimaryCategoryLink", "", "PrimaryCategoryName", c == null ? "" : c.name,
                "SecondaryCategoryImage", "", "SecondaryCategoryLink", "", "SecondaryCategoryName", "",
                "PrintLength", String.valueOf(it.pages), "BestSellerRank", it.rank, "BestSellerPrimaryCateRank", it.rank,
                "BestSellerSecondaryCateRank", it.rank, "PricesExpire", "2030-12-31T23:59:59Z", "Revision", 1,
                "Hash", Integer.toHexString(it.code.hashCode()), "SupportedMediaFormats", formats,
                "MelnevexSaleDate", it.releaseDate, "ParentCode", it.head != null ? it.head.code : "",
                "SupportInteractiveImage", 0, "SupportInteractiveAudio", 0, "SupportInteractiveVideo", 0,
                "Prices", prices, "IsDisney", Catalogue.DISNEY.equals(it.kind), "ReadDirection", 0, "IsMatureContent", it.mature);
    }

    private static JsonObject price(Item it, String method, double amount, String text, String purchaseCode) {
        return obj("Code", it.code, "Currency", 764, "Id", method + "." + it.code, "InappId", "", "IsTest", false,
                "Method", method, "Price", amount, "PriceText", text, "PurchaseCode", purchaseCode, "Discount", 0);
    }

    /** The store's MagazineInfo of a magazine or newspaper title. */
    static JsonObject magazineInfo(Backend b, Views v, Item head) {
        JsonArray subs = new JsonArray();
        double price = head.latest().price;
        int[][] plans = {{3, 10}, {6, 15}, {12, 20}};
        for (int[] p : plans) {
            double total = Math.round(price * p[0] * (100 - p[1])) / 100.0;
            subs.add(obj("Code", "subscription." + head.code + "." + p[0], "Name", p[0] + " issues", "IssueCount", p[0],
                    "Price", total, "PriceText", String.format(Locale.ROOT, "%.2f %s", total, head.currency)));
        }
        return obj("AutoSubscriptions", new JsonArray(), "Code", head.code, "Country", head.country, "CoverUrl", v.cover(head.latest()),
                "Description", head.summary, "Hash", Integer.toHexString(head.code.hashCode()), "HashExpire", "2030-12-31T23:59:59Z",
                "IsFetchedFromCache", false, "ISBN", "", "Language", head.language, "LatestIssue", bookInfo(b, v, head.latest()),
                "MagazineIssueCount", head.issues.size(), "Name", head.title, "RealPrice", (int) Math.round(price),
                "RealPriceCurrency", head.currency, "Revision", 1, "Subscriptions", subs, "Summary", head.summary);
    }
}
