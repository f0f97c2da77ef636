// Stand-in for the audio catalog service (AudioCatalogAPI, ObAudioAPI widgets, the audio purchase
// options live in ShopService) and the audio user service (AudioApi: chapters, chapter downloads,
// the user's audio library, purchase checks) with the ads log that shares its URL setting
// (LogAnalyticAPI).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

final class AudioService {

    private AudioService() {
    }

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;
        String c = Backend.PREFIXES.get("audiocatalog_service");

        b.router.get(c + "app/{appCode}/audio/{audioId}", req ->
                Http.Res.data(catalogEntry(b, v, audio(cat, req.p("audioId")), req.p("appCode"))));
        b.router.get(c + "app/{appCode}/audio/share/{audioId}", req -> {
            Item it = audio(cat, req.p("audioId"));
            // The share link is built on a fixed catalog.example address from the item id alone;
            // the {appCode} is not used.
            return Http.Res.data(obj("linkUrl", "http://www.catalog.example/shop/audio/" + it.id));
        });

        // audio widgets: the feature page (sections), the package of section links, and sections
        b.router.get(c + "widget/{name}", req -> widget(b, v, req));

        String u = Backend.PREFIXES.get("auuserapi_service");
        // The audio user service knows the user by the access token; AudioApi puts other numbers
        // (the permission level, a token version) where the user id would be, and they are not
        // checked against it.
        b.router.get(u + "app/{appCode}/audio/{audioId}/chapters", req -> Http.Res.data(chapters(b, audio(cat, req.p("audioId")))));
        b.router.get(u + "app/{appCode}/user/{userId}/audio/{audioId}/chapters", req -> {
            // The caller must hold a live token (401 otherwise), but the user is not read further:
            // every signed-in caller gets the same chapter list as the route above.
            Accounts.User user = acc.caller(req);
            Item it = audio(cat, req.p("audioId"));
            return Http.Res.data(chapters(b, it));
        });
        b.router.get(u + "app/{appCode}/audio/{audioId}/download", req -> {
            Item it = audio(cat, req.p("audioId"));
            Accounts.Session s = acc.session(req.token());
            // Without a token, s is null and only a free audiobook can be downloaded; the download
            // list then has no user to build file URLs for.
            if (!(it.isFree() || s != null && UserApiService.canOpen(s.user, it))) {
                throw new Http.Fail(403, it.title + " is not in your library");
            }
            return Http.Res.data(downloads(b, s == null ? null : s.user, it));
        });
        b.router.get(u + "app/{appCode}/user/{userId}/audio/{audioId}/download", req -> {
            Accounts.User user = acc.caller(req);
            Item it = audio(cat, req.p("audioId"));
            if (!UserApiService.canOpen(user, it)) {
                throw new Http.Fail(403, it.title + " is not in your library");
            }
            return Http.Res.data(downloads(b, user, it));
        });

        // a code that names no audiobook (a book's detail page asks too) is not found, for a guest as for a reader
        b.router.get(u + "app/{appCode}/user/{userId}/library/audio/{audioId}", req -> {
            Item it = audio(cat, req.p("audioId"));
            return Http.Res.data(status(acc.caller(req), it, true));
        });
        b.router.get(u + "user/{userId}/audio/{audioId}/canPurchase", req ->
                Http.Res.data(status(acc.caller(req), audio(cat, req.p("audioId")), true)));
        b.router.delete(u + "app/{appCode}/user/{userId}/library/audio/{audioId}", req -> {
            Accounts.User user = acc.caller(req);
            Item it = audio(cat, req.p("audioId"));
            boolean removed;
            synchronized (user) {
                removed = user.removeFromLibrary(it.code);
            }
            return Http.Res.data(status(user, it, removed));
        });
        // adds a free audiobook to the user's library; a paid one goes on the user's audio wish list
        // (owning it still takes a purchase)
        b.router.put(u + "app/{appCode}/user/{userId}/library/audio/{audioId}", req -> {
            Accounts.User user = acc.caller(req);
            Item it = audio(cat, req.p("audioId"));
            if (!it.isFree()) {
                synchronized (user) {
                    user.wishAudio.add(it.code);
                }
                return Http.Res.data(status(user, it, true));
            }
            JsonObject got = LibraryService.getFree(user, it, "free-audio");
            return Http.Res.data(status(user, it, got.get("isSuccess").getAsBoolean()));
        });
        b.router.get(u + "app/{appCode}/user/{userId}/library/audio", req -> {
            Accounts.User user = acc.caller(req);
            JsonArray items = new JsonArray();
            List<Accounts.Owned> owned;
            synchronized (user) {
                owned = new ArrayList<>(user.library.values());
            }
            for (Accounts.Owned o : owned) {
                Item it = cat.find(o.code);
                if (it != null && !o.removed && Catalogue.AUDIO.equals(it.kind)) {
                    items.add(v.audioBookInfo(it, req.p("appCode")));
                }
            }
            return Http.Res.data(items);
        });
        // the chapter the user listened to last
        b.router.post(u + "app/{appCode}/audio/{audioId}/chapter/{chapterId}", req -> {
            Accounts.User user = acc.caller(req);
            Item it = audio(cat, req.p("audioId"));
            int chapter = req.pInt("chapterId");
            boolean known = false;
            for (JsonObject ch : it.chapters) {
                known |= Http.integer(ch, "id", -1) == chapter;
            }
            if (known) {
                synchronized (user) {
                    user.chapterMarks.put(it.code, chapter);
                }
            }
            return Http.Res.data(AccountService.bool(known, known ? "Saved" : "No chapter " + chapter));
        });

        // the ads / freemium log (LogAnalyticAPI, same URL setting): kept, answered as logged
        b.router.post(u + "app/{appCode}/ads/log", req -> {
            b.record("ads-log", req);
            return Http.Res.json(obj("isSuccess", true));
        });
    }

    /** An audiobook of the audio catalog: AudioBookInfo (AudioCatalogAPI) with the AudioBook fields (ObAudioAPI's detail). */
    static JsonObject catalogEntry(Backend b, Views v, Item it, String app) {
        JsonObject o = v.audioBookInfo(it, app);
        String shop = b.base + Backend.PREFIXES.get("shopv4_service") + "app/" + app + "/widget/";
        // size is the duration times 16000, a computed figure rather than a measured file size;
        // isbn, subCategory and subCategoryUrl are always empty, and the author and narrator links
        // both point at the author's page.
        JsonObject extra = obj("audioId", it.id, "author", it.author, "subCategory", "", "sampleFileUrl",
                b.base + "content/file/sample/" + it.code + ".mp3", "audioSaleDate", it.releaseDate, "publishDate", it.releaseDate,
                "chapter", it.chapters.size(), "duration", it.durationSeconds(), "linkShareFacebook",
                "http://www.catalog.example/shop/audio/" + it.id, "narrator", it.narrator, "size", it.durationSeconds() * 16000,
                "country", it.country, "isbn", "", "rating", it.rating,
                "authorUrls", Http.el(Views.listOf(shop + "author-" + it.authorId)),
                "narratorUrls", Http.el(Views.listOf(shop + "author-" + it.authorId)),
                "categoryUrl", shop + "category-" + it.categoryId, "subCategoryUrl", "",
                "publisherUrl", shop + "publisher-" + it.publisherId);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : extra.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    static Item audio(Catalogue cat, String id) {
        Item it = cat.need(id);
        if (!Catalogue.AUDIO.equals(it.kind)) {
            throw new Http.Fail(404, id + " is not an audiobook");
        }
        return it;
    }

    /** AudioLibraryStatus of an audiobook for the user: in the library when owned or wished. */
    static JsonObject status(Accounts.User user, Item it, boolean success) {
        boolean owns;
        boolean wished;
        synchronized (user) {
            owns = user.owns(it.code);
            wished = user.wishAudio.contains(it.code);
        }
        return obj("isSuccess", success, "isInLibrary", owns || wished, "canPurchase", !owns, "status", owns ? 1 : 0);
    }

    /** ListAudioChapterInfo. */
    static JsonObject chapters(Backend b, Item it) {
        JsonArray items = new JsonArray();
        int order = 1;
        for (JsonObject ch : it.chapters) {
            int id = Http.integer(ch, "id", 0);
            items.add(obj("id", id, "chapterId", id, "audioId", it.id, "order", order, "title", str(ch, "title"),
                    "name", str(ch, "title"), "duration", Http.integer(ch, "duration", 0), "isSample", order == 1,
                    "sampleUrl", order == 1 ? b.base + "content/file/sample/" + it.code + ".mp3" : ""));
            order++;
        }
        return obj("items", items);
    }

    /** ListAudioChapterDownloadInfo: where each chapter's file is served. */
    static JsonObject downloads(Backend b, Accounts.User user, Item it) {
        JsonArray items = new JsonArray();
        for (JsonObject ch : it.chapters) {
            int id = Http.integer(ch, "id", 0);
            String url = ContentService.fileUrl(b, user, it, "audio/" + it.code + "/" + id + ".mp3");
            // fileSize uses the same duration-times-16000 figure, and expireDate is always one day
            // after the request, not tied to the user's plan or ownership.
            items.add(obj("id", id, "chapterId", id, "audioId", it.id, "url", url, "fileUrl", url,
                    "fileSize", Http.integer(ch, "duration", 0) * 16000, "expireDate", Accounts.iso(System.currentTimeMillis() + 86_400_000L)));
        }
        return obj("items", items);
    }

    /**
     * section() tells only the rules "free" and "new" apart, so "featurebook" and "topchart" (both
     * "top") list the same items, as do "newrelease" and "newarrival" (both "new").
     */
    private static final String[][] SECTIONS = {
            {"featurebook", "Featured", "top"},
            {"newrelease", "New releases", "new"},
            {"newarrival", "New arrivals", "new"},
            {"topchart", "Top chart", "top"},
            {"free", "Free audiobooks", "free"},
    };

    private static Http.Res widget(Backend b, Views v, Http.Req req) {
        Catalogue cat = b.catalogue;
        String name = req.p("name");
        String app = req.header("Melnevex-AppCode") != null ? req.header("Melnevex-AppCode") : "ME";
        String link = b.base + Backend.PREFIXES.get("audiocatalog_service") + "widget/";
        boolean hideMature = req.qBool("hideMature", false);
        List<Item> all = cat.products(it -> Catalogue.AUDIO.equals(it.kind) && !(hideMature && it.mature));
        if ("audio".equals(name) && !req.query.containsKey("start")) {
            // the feature page: a banner of the top items, then one row per section
            JsonArray rows = new JsonArray();
            List<Item> top = new ArrayList<>(all);
            top.sort(Catalogue.TOP);
            JsonObject banner = v.audioSection("Highlights", link + "featurebook", 0, Catalogue.page(top, 0, 3), app);
            banner.addProperty("type", 1);
            rows.add(banner);
            int order = 1;
            for (String[] s : SECTIONS) {
                List<Item> items = section(all, s[2]);
                if (!items.isEmpty()) {
                    rows.add(v.audioSection(s[1], link + s[0], order++, items, app));
                }
            }
            return Http.Res.data(withWidgets(v.audioSection("Audiobooks", link + "audio", 0, new ArrayList<>(), app), rows));
        }
        if ("audiobookpackage".equals(name)) {
            JsonArray entries = new JsonArray();
            int order = 0;
            for (String[] s : SECTIONS) {
                entries.add(v.audioSection(s[0], link + s[0], order++, new ArrayList<>(), app));
            }
            entries.add(v.audioSection("category", link + "category", order++, new ArrayList<>(), app));
            entries.add(v.audioSection("brandapp", link + "brandapp", order, new ArrayList<>(), app));
            return Http.Res.data(withWidgets(v.audioSection("package", link + name, 0, new ArrayList<>(), app), entries));
        }
        if ("category".equals(name)) {
            JsonArray entries = new JsonArray();
            int order = 0;
            for (Catalogue.Category c : cat.categoriesOf(Catalogue.AUDIO, 0)) {
                List<Item> items = new ArrayList<>();
                for (Item it : all) {
                    if (cat.inCategory(it, c.id)) {
                        items.add(it);
                    }
                }
                entries.add(v.audioSection(c.name, link + "category-" + c.id, order++, items, app));
            }
            return Http.Res.data(withWidgets(v.audioSection("Categories", link + name, 0, new ArrayList<>(), app), entries));
        }
        if ("brandapp".equals(name)) {
            JsonArray entries = new JsonArray();
            int order = 0;
            for (Map.Entry<Integer, String> pub : cat.publishers(Catalogue.AUDIO).entrySet()) {
                List<Item> items = new ArrayList<>();
                for (Item it : all) {
                    if (it.publisherId == pub.getKey()) {
                        items.add(it);
                    }
                }
                entries.add(v.audioSection(pub.getValue(), link + "publisher-" + pub.getKey(), order++, items, app));
            }
            return Http.Res.data(withWidgets(v.audioSection("Publishers", link + name, 0, new ArrayList<>(), app), entries));
        }
        // a list of audiobooks: a section, a category, a publisher, or the whole shelf ("audio" paged)
        List<Item> items;
        String title;
        if (name.startsWith("category-")) {
            int id = Http.toInt(name.substring(9), -1);
            if (cat.category(id) == null) {
                throw new Http.Fail(404, "No category " + id);
            }
            items = new ArrayList<>();
            for (Item it : all) {
                if (cat.inCategory(it, id)) {
                    items.add(it);
                }
            }
            title = cat.categoryName(id);
        } else if (name.startsWith("publisher-")) {
            int id = Http.toInt(name.substring(10), -1);
            items = new ArrayList<>();
            for (Item it : all) {
                if (it.publisherId == id) {
                    items.add(it);
                }
            }
            if (items.isEmpty()) {
                throw new Http.Fail(404, "No publisher " + id);
            }
            title = items.get(0).publisher;
        } else if ("audio".equals(name)) {
            items = section(all, "top");
            title = "Audiobooks";
        } else {
            String[] found = null;
            for (String[] s : SECTIONS) {
                if (s[0].equals(name)) {
                    found = s;
                }
            }
            if (found == null) {
                throw new Http.Fail(404, "No audio widget " + name);
            }
            items = section(all, found[2]);
            title = found[1];
        }
        if (!req.query.containsKey("start")) {
            // a list asked for without a range (a row's "see all", ContentWidgetFragment): its sort menu
            return Http.Res.data(ShopService.sortMenu(link + name));
        }
        String order = req.q("orderby", "");
        if (!order.isEmpty()) {
            items.sort(order.startsWith("title") ? Catalogue.TITLE : order.startsWith("new") ? Catalogue.NEWEST : Catalogue.TOP);
        }
        List<Item> page = Catalogue.page(items, req.qInt("start", 0), req.qInt("length", 0));
        JsonObject out = v.audioSection(title, link + name, 0, page, app);
        out.addProperty("total", items.size());
        return Http.Res.data(out);
    }

    private static JsonObject withWidgets(JsonObject section, JsonArray widgets) {
        section.add("widgets", widgets);
        section.addProperty("total", widgets.size());
        return section;
    }

    private static List<Item> section(List<Item> all, String rule) {
        List<Item> out = new ArrayList<>();
        for (Item it : all) {
            if (!"free".equals(rule) || it.isFree()) {
                out.add(it);
            }
        }
        out.sort("new".equals(rule) ? Catalogue.NEWEST : Catalogue.TOP);
        return out;
    }
}
