// Stand-in for the user-library service (LibraryAPI, UserLibraryAPI, ObUserLibraryAPI, ObBookAPI's
// Google Play check: the library, its sync, bookmarks, the last page read, SkillLane courses, free
// course redeem, purchase checks, promotion items) and the collection service (custom shelves).
// Only free items are added without payment; purchases are never completed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

/**
 * register wires routes under the library and collection prefixes onto the backend's router. Each
 * handler resolves the owning user through Accounts.owner and reads or changes that user's
 * library, bookmarks, last pages and shelves while synchronized on the user object. Items are
 * looked up in the Catalogue by code, by the part of a purchase code after its first dot, or by
 * id. Items join the library only through getFree or the library sync, and only when free and not
 * a magazine title. The purchase checks only compare against what the user already owns.
 */
final class LibraryService {

    private LibraryService() {
    }

    /**
     * Puts a free item into the user's library (BooleanInfo answer). A paid item is refused: it has
     * to be bought, and the stand-in completes no purchase. A magazine or newspaper title is not an
     * item: its issues are.
     */
    static JsonObject getFree(Accounts.User user, Item it, String source) {
        if (it.isHead()) {
            return AccountService.bool(false, it.title + " is a title: choose one of its issues");
        }
        if (!it.isFree()) {
            return AccountService.bool(false, it.title + " is not free: it costs " + it.priceText());
        }
        boolean added;
        synchronized (user) {
            added = user.addToLibrary(it.code, source);
        }
        if (added) {
            MessageService.tell(user, "Added to your library", it.title + (it.isIssue() ? " " + it.subtitle : "") + " is in your library.",
                    Views.appLink(it));
        }
        return AccountService.bool(true, added ? it.title + " was added to your library" : it.title + " is already in your library");
    }

    /** The item a purchase code names ("free.<code>", "alacarte.<code>", or a bare code). */
    static Item byPurchaseCode(Catalogue cat, String purchaseCode) {
        if (purchaseCode == null) {
            return null;
        }
        Item it = cat.find(purchaseCode);
        if (it == null && purchaseCode.indexOf('.') > 0) {
            it = cat.find(purchaseCode.substring(purchaseCode.indexOf('.') + 1));
        }
        return it;
    }

    static void register(Backend b, Views v) {
        Accounts acc = b.accounts;
        Catalogue cat = b.catalogue;
        String p = Backend.PREFIXES.get("userlibrary_service");
        String u = p + "app/{appCode}/user/{userId}/";

        b.router.get(u + "flags", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(obj("value", user.testUser));
        });

        // the whole library, books, issues, audiobooks and courses (GetMagazineLibraryCore)
        b.router.get(u + "library/include/audio/all", req -> Http.Res.data(allLibrary(b, v, acc.owner(req, "userId"), req.p("appCode"))));

        // items the device removed: they leave the library
        b.router.post(u + "library/remove", req -> {
            Accounts.User user = acc.owner(req, "userId");
            int n = 0;
            JsonElement removed = req.jsonObject().get("removedItems");
            if (removed != null && removed.isJsonArray()) {
                synchronized (user) {
                    for (JsonElement e : removed.getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        String code = str(o, "BookCode");
                        Item it = code != null ? cat.find(code) : cat.byId.get(Http.integer(o, "BookId", -1));
                        if (it != null && user.removeFromLibrary(it.code)) {
                            n++;
                        }
                    }
                }
            }
            return Http.Res.data(obj("value", true, "count", n));
        });

        // the device's library changes: removals apply; additions only for items the user may have
        b.router.post(u + "library", req -> {
            Accounts.User user = acc.owner(req, "userId");
            boolean all = true;
            JsonElement items = req.jsonObject().get("items");
            if (items != null && items.isJsonArray()) {
                synchronized (user) {
                    for (JsonElement e : items.getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject();
                        Item it = cat.find(str(o, "key"));
                        if (it == null) {
                            all = false;
                            continue;
                        }
                        boolean remove = o.has("isRemove") && o.get("isRemove").getAsBoolean();
                        if (remove) {
                            user.removeFromLibrary(it.code);
                        } else if (!user.owns(it.code)) {
                            if (it.isFree() && !it.isHead()) {
                                user.addToLibrary(it.code, "sync");
                            } else {
                                all = false;
                            }
                        }
                    }
                }
            }
            return Http.Res.data(obj("value", all));
        });

        b.router.get(u + "book/{bookCode}/bookmarks", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = cat.need(req.p("bookCode"));
            JsonArray out = new JsonArray();
            synchronized (user) {
                for (JsonObject m : user.bookmarks.getOrDefault(it.code, new ArrayList<>())) {
                    out.add(m);
                }
            }
            return Http.Res.data(obj("items", out));
        });
        b.router.post(u + "book/{bookCode}/bookmarks", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = cat.need(req.p("bookCode"));
            JsonObject body = req.jsonObject();
            synchronized (user) {
                List<JsonObject> marks = user.bookmarks.computeIfAbsent(it.code, k -> new ArrayList<>());
                int id = user.bookmarks.values().stream().mapToInt(List::size).sum() + 1;
                marks.add(obj("id", id, "markName", str(body, "markName"), "pageIndex", Http.integer(body, "pageIndex", 0),
                        "chapterIndex", Http.integer(body, "chapterIndex", 0), "type", str(body, "type"),
                        "createdDate", Accounts.now()));
            }
            return Http.Res.data(obj("value", true));
        });
        b.router.put(u + "book/{bookCode}/bookmarks", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = cat.need(req.p("bookCode"));
            JsonObject body = req.jsonObject();
            int page = Http.integer(body, "pageIndex", -1);
            boolean found = false;
            synchronized (user) {
                for (JsonObject m : user.bookmarks.getOrDefault(it.code, new ArrayList<>())) {
                    if (Http.integer(m, "pageIndex", -2) == page) {
                        m.addProperty("markName", str(body, "markName"));
                        found = true;
                    }
                }
            }
            return Http.Res.data(obj("value", found));
        });
        b.router.delete(u + "bookmark/{bookmarkId}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            int id = req.pInt("bookmarkId");
            boolean removed = false;
            synchronized (user) {
                for (List<JsonObject> marks : user.bookmarks.values()) {
                    removed |= marks.removeIf(m -> Http.integer(m, "id", -1) == id);
                }
            }
            return Http.Res.data(obj("value", removed));
        });

        b.router.get(u + "book/{bookCode}/lastpage", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = cat.need(req.p("bookCode"));
            JsonObject last;
            synchronized (user) {
                last = user.lastPages.get(it.code);
            }
            if (last == null) {
                last = obj("type", "pdf", "bookCode", it.code, "lastPageIndex", 0, "syncLastDate", "");
            }
            return Http.Res.data(last);
        });
        b.router.put(u + "book/{bookCode}/lastpage", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = cat.need(req.p("bookCode"));
            int page = req.qInt("pageIndex", -1);
            if (page < 0) {
                return Http.Res.data(AccountService.bool(false, "pageIndex is missing"));
            }
            synchronized (user) {
                user.lastPages.put(it.code, obj("type", req.q("type", "pdf"), "bookCode", it.code,
                        "lastPageIndex", page, "syncLastDate", Accounts.now()));
            }
            return Http.Res.data(AccountService.bool(true, "Saved"));
        });

        // SkillLane courses: the outline of an owned (or free) course, and chapter streams
        b.router.get(u + "skilllane/course/{courseId}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = course(cat, req.p("courseId"));
            if (!UserApiService.canOpen(user, it)) {
                throw new Http.Fail(403, "The course " + it.title + " is not in your library");
            }
            return Http.Res.data(courseInfo(it));
        });
        b.router.get(u + "skilllane/course/{courseId}/canPurchase", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = course(cat, req.p("courseId"));
            boolean owns;
            synchronized (user) {
                owns = user.owns(it.code);
            }
            return Http.Res.data(obj("value", !owns));
        });
        b.router.post(u + "skilllane/course/{courseId}/purchase", req -> {
            Accounts.User user = acc.owner(req, "userId");
            return Http.Res.data(getFree(user, course(cat, req.p("courseId")), "free-course"));
        });
        b.router.get(u + "skilllane/course/{courseId}/chapter/{chapterId}", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = course(cat, req.p("courseId"));
            if (!UserApiService.canOpen(user, it)) {
                throw new Http.Fail(403, "The course " + it.title + " is not in your library");
            }
            return Http.Res.data(chapterStream(b, user, it, req.pInt("chapterId")));
        });

        // ObUserLibraryAPI: a one-price Google Play purchase is never prepared (answers unpaid)
        b.router.post(u + "preparepurchase/google/oneprice", req -> {
            acc.owner(req, "userId");
            b.record("prepare-oneprice", req);
            return Http.Res.data(obj("value", false, "message", "Google Play purchases are not completed on the stand-in backend"));
        });
        String ua = p + "user/{userId}/app/{appCode}/";
        b.router.get(ua + "canPurchase", req -> {
            Accounts.User user = acc.owner(req, "userId");
            Item it = byPurchaseCode(cat, req.q("purchaseCode", ""));
            if (it == null) {
                return Http.Res.data(payResult(false, "Unknown purchase code " + req.q("purchaseCode", "")));
            }
            boolean owns;
            synchronized (user) {
                owns = user.owns(it.code);
            }
            return Http.Res.data(payResult(!owns, owns ? "You already purchased " + it.title : ""));
        });
        b.router.get(ua + "subscription/all", req -> {
            acc.owner(req, "userId");
            return Http.Res.data(obj("items", new JsonArray(), "status", "none"));
        });
        b.router.get(ua + "googleplay/canPurchase", req -> {
            Accounts.User user = acc.owner(req, "userId");
            String product = req.q("GooglePlayProductId", "");
            Item found = null;
            for (Item it : cat.items) {
                if (product.equals(it.playProductId())) {
                    found = it;
                }
            }
            if (found == null) {
                return Http.Res.data(obj("isSuccess", false, "message", "Unknown product " + product, "ResultCode", 404, "__type", "CanPurchase"));
            }
            boolean owns;
            synchronized (user) {
                owns = user.owns(found.code);
            }
            return Http.Res.data(obj("isSuccess", !owns, "message", owns ? "already purchase" : "", "ResultCode", owns ? 1 : 0, "__type", "CanPurchase"));
        });

        // UserLibraryAPI (root path): what a promotion code of the data file gives
        b.router.get("app/{appCode}/user/{userId}/promotion/{redeemCode}", req -> {
            acc.owner(req, "userId");
            String code = req.p("redeemCode");
            for (JsonElement e : cat.redeemCodes) {
                JsonObject rc = e.getAsJsonObject();
                if (code.equalsIgnoreCase(str(rc, "code"))) {
                    List<String> codes = Http.strings(rc, "codes");
                    Item it = codes.isEmpty() ? null : cat.find(codes.get(0));
                    if (it != null) {
                        return Http.Res.data(obj("title", it.title, "subTitle", it.subtitle, "detail", str(rc, "message"),
                                "coverUrl", v.cover(it), "shareLink", Views.appLink(it)));
                    }
                }
            }
            throw new Http.Fail(404, "No promotion for code " + code);
        });

        // collections (custom shelves)
        String c = Backend.PREFIXES.get("collection_api_service") + "app/{appCode}/user/{userId}/";
        b.router.get(c + "collection", req -> Http.Res.data(collections(acc.owner(req, "userId"))));
        b.router.post(c + "collection/sync", req -> {
            Accounts.User user = acc.owner(req, "userId");
            JsonElement items = req.jsonObject().get("items");
            if (items != null && items.isJsonArray()) {
                synchronized (user) {
                    for (JsonElement e : items.getAsJsonArray()) {
                        syncCollection(cat, user, e.getAsJsonObject());
                    }
                }
            }
            return Http.Res.data(collections(user));
        });
    }

    private static void syncCollection(Catalogue cat, Accounts.User user, JsonObject o) {
        int action = Http.toInt(str(o, "actionValue"), 0);
        int id = Http.toInt(str(o, "collectionId"), 0);
        Accounts.Collection col = user.collections.get(id);
        String name = str(o, "collectionName");
        List<String> books = new ArrayList<>();
        for (String code : Http.strings(o, "bookCodes")) {
            Item it = cat.find(code);
            if (it != null) {
                books.add(it.code);
            }
        }
        // the shelf was deleted: the app sends it as books taken off with no book (MustDeleteToServer, no codes)
        if (action == 4 || (action == 2 && Http.strings(o, "bookCodes").isEmpty())) {
            user.collections.remove(id);
            return;
        }
        if (col == null) {
            if (action == 2) {
                return;
            }
            col = new Accounts.Collection();
            col.id = user.nextCollectionId++;
            col.type = 1;
            user.collections.put(col.id, col);
        }
        if (name != null && !name.isEmpty()) {
            col.name = name;
        }
        if (action == 2) { // books taken off the shelf
            for (String code : books) {
                col.books.remove(code);
            }
        } else if (action != 3) { // the shelf as the device has it
            Map<String, String> kept = new java.util.LinkedHashMap<>();
            for (String code : books) {
                kept.put(code, col.books.getOrDefault(code, Accounts.now()));
            }
            col.books.clear();
            col.books.putAll(kept);
        }
        col.synced = Accounts.now();
    }

    static JsonObject collections(Accounts.User user) {
        JsonArray items = new JsonArray();
        synchronized (user) {
            for (Accounts.Collection col : user.collections.values()) {
                JsonArray details = new JsonArray();
                for (Map.Entry<String, String> e : col.books.entrySet()) {
                    details.add(obj("bookCode", e.getKey(), "dateCreatedUtc", e.getValue(), "status", 0,
                            "syncTimeUtc", col.synced));
                }
                items.add(obj("id", col.id, "accountId", user.id, "dateCreatedUtc", col.created,
                        "syncTimeUtc", col.synced, "collectionType", col.type, "collectionName", col.name,
                        "details", details));
            }
        }
        return obj("items", items);
    }

    static JsonObject allLibrary(Backend b, Views v, Accounts.User user, String app) {
        JsonArray items = new JsonArray();
        List<Accounts.Owned> owned;
        synchronized (user) {
            owned = new ArrayList<>(user.library.values());
        }
        String latest = "";
        for (Accounts.Owned o : owned) {
            Item it = b.catalogue.find(o.code);
            if (it != null) {
                items.add(v.libraryEntry(it, o, app));
                if (o.addedDate.compareTo(latest) > 0) {
                    latest = o.addedDate;
                }
            }
        }
        return obj("lastestSyncLibrary", latest.isEmpty() ? Accounts.now() : latest, "items", items);
    }

    static Item course(Catalogue cat, String id) {
        Item it = cat.need(id);
        if (!Catalogue.COURSE.equals(it.kind)) {
            throw new Http.Fail(404, id + " is not a course");
        }
        return it;
    }

    /** SkillLaneCourseInfo. */
    static JsonObject courseInfo(Item it) {
        JsonArray parts = new JsonArray();
        int pos = 1;
        for (JsonObject part : it.parts) {
            JsonArray chapters = new JsonArray();
            for (JsonElement e : part.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                chapters.add(obj("id", Http.integer(ch, "id", 0), "name", str(ch, "name"),
                        "duration", Http.integer(ch, "duration", 0), "type", "video", "is_free", it.isFree()));
            }
            parts.add(obj("id", String.valueOf(Http.integer(part, "id", 0)), "course_id", String.valueOf(it.id),
                    "name", str(part, "name"), "position", String.valueOf(pos++), "chapters", chapters));
        }
        return obj("id", it.id, "name", it.title, "parts", parts);
    }

    /** SkillLaneChapterStreamingUrlInfo of one chapter of a course. */
    static JsonObject chapterStream(Backend b, Accounts.User user, Item it, int chapterId) {
        for (JsonObject part : it.parts) {
            for (JsonElement e : part.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                if (Http.integer(ch, "id", -1) == chapterId) {
                    String url = ContentService.fileUrl(b, user, it, "video/" + it.code + "/" + chapterId + ".m3u8");
                    return obj("id", chapterId, "name", str(ch, "name"), "duration", Http.integer(ch, "duration", 0),
                            "hls_streaming_url", url, "hls_streaming_url_480", url,
                            "hls_streaming_url_720", url, "hls_streaming_url_1080", url);
                }
            }
        }
        throw new Http.Fail(404, "No chapter " + chapterId + " in " + it.title);
    }

    /** PaymentResultInfo. */
    static JsonObject payResult(boolean ok, String message) {
        return obj("isSuccess", ok, "invoiceNumber", "", "url", "", "message", message);
    }
}
