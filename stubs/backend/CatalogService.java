// Stand-in for the Me catalog service (CatalogApi/MeCatalogApi and ObCatalogAPI): the
// subscription ("buffet") catalogue, i.e. the catalogue items with a level above 0: explore
// categories, searches, item details, magazine issues, catalogue packages with their item groups
// and banners, metadata lists, Play Store plan products and the purchasable plans; and, on the
// widgets and partner-catalog settings, the buffet courses page's catalogue and its explore; on the
// master setting, a detail page's cross-sale.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

final class CatalogService {

    private CatalogService() {
    }

    /** In the subscription catalogue: a level above 0. */
    static boolean inPlan(Item it) {
        return it.level > 0;
    }

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;

        // explore: top categories of a kind, and sub-categories
        for (String plural : new String[]{"books", "magazines", "audios", "disney"}) {
            String kind = Catalogue.kindOf(plural);
            b.router.get("app/{appCode}/" + plural + "/categories",
                    req -> Http.Res.data(obj("items", explore(b, cat.categoriesOf(kind, 0), plural))));
            b.router.get("app/{appCode}/" + plural + "/category/{categoryId}/subcategories", req -> {
                int id = req.pInt("categoryId");
                if (cat.category(id) == null) {
                    throw new Http.Fail(404, "No category " + id);
                }
                return Http.Res.data(obj("items", explore(b, cat.categoriesOf(kind, id), plural)));
            });
        }

        // searches
        b.router.get("app/{appCode}/books/search/author", req -> Http.Res.data(metaBooks(v,
                search(b, req, it -> isBookish(it) && it.author.toLowerCase(Locale.ROOT).contains(req.q("query", "").toLowerCase(Locale.ROOT))))));
        b.router.get("app/{appCode}/books/search/keyword", req -> Http.Res.data(metaBooks(v,
                search(b, req, it -> isBookish(it) && !Catalogue.DISNEY.equals(it.kind) && Catalogue.matches(it, req.q("query", ""))))));
        b.router.get("app/{appCode}/disney/search/keyword", req -> Http.Res.data(metaBooks(v,
                search(b, req, it -> Catalogue.DISNEY.equals(it.kind) && Catalogue.matches(it, req.q("query", ""))))));
        b.router.get("app/{appCode}/audios/search/keyword", req -> {
            JsonArray items = new JsonArray();
            for (Item it : search(b, req, it -> Catalogue.AUDIO.equals(it.kind) && Catalogue.matches(it, req.q("query", "")))) {
                items.add(v.metaAudio(it));
            }
            return Http.Res.data(obj("items", items));
        });

        // details; the same paths answer ObCatalogAPI's "is it in the subscription catalogue" check
        for (String seg : new String[]{"book", "magazine", "audio", "disney", "magazineissue"}) {
            b.router.get("app/{appCode}/" + seg + "/{code}", req -> {
                Item it = cat.need(req.p("code"));
                boolean global = "global".equalsIgnoreCase(req.p("appCode"));
                if (!global && !inPlan(it)) {
                    throw new Http.Fail(404, it.title + " is not in the subscription catalogue");
                }
                return Http.Res.data(detail(b, v, it));
            });
        }

        b.router.get("app/{appCode}/magazine/{code}/issues", req -> {
            Item head = cat.need(req.p("code"));
            if (!head.isHead()) {
                throw new Http.Fail(404, head.code + " is not a magazine or newspaper");
            }
            JsonArray items = new JsonArray();
            for (Item issue : head.issues) {
                if (inPlan(issue)) {
                    items.add(v.issueInfo(issue));
                }
            }
            return Http.Res.data(obj("items", items));
        });

        b.router.get("app/{appCode}/magazines/meta", req -> {
            JsonArray items = new JsonArray();
            for (Item it : cat.products(i -> i.isHead() && inPlan(i))) {
                items.add(v.metaMagazine(it));
            }
            return Http.Res.data(obj("items", items));
        });

        // metadata lists (MeCatalogApi builds these URLs with its query)
        b.router.get("app/{appCode}/books/meta", req -> Http.Res.data(metaBooks(v,
                meta(b, req, it -> (Catalogue.BOOK.equals(it.kind) || Catalogue.NOVEL.equals(it.kind)))))); 
        b.router.get("app/{appCode}/books/disney/meta", req -> Http.Res.data(metaBooks(v,
                meta(b, req, it -> Catalogue.DISNEY.equals(it.kind)))));
        b.router.get("app/{appCode}/audios/meta", req -> {
            JsonArray items = new JsonArray();
            for (Item it : meta(b, req, it -> Catalogue.AUDIO.equals(it.kind))) {
                items.add(v.metaAudio(it));
            }
            return Http.Res.data(obj("items", items));
        });

        // catalogue packages: one catalogue (this stand-in's) with its repositories on this server
        b.router.get("catalogpackage/{appCode}", req -> {
            JsonArray list = new JsonArray();
            list.add(catalogInfo(b, v, req.p("appCode"), req.qBool("hideMature", false)));
            return Http.Res.data(list);
        });
        b.router.get("catalog/{appCode}/items", req -> Http.Res.data(catalogInfo(b, v, req.p("appCode"), req.qBool("hideMature", false))));
        b.router.get("catalog/{appCode}/{kind}/items", req -> {
            JsonObject info = catalogInfo(b, v, req.p("appCode"), req.qBool("hideMature", false));
            String kind = Catalogue.kindOf(req.p("kind"));
            JsonArray groups = new JsonArray();
            for (JsonElement g : info.getAsJsonArray("itemGroups")) {
                if (kind == null || kind.equals(str(g.getAsJsonObject(), "kind"))) {
                    groups.add(g);
                }
            }
            info.add("itemGroups", groups);
            return Http.Res.data(info);
        });
        b.router.get("catalog/{appCode}/banners", req -> Http.Res.data(obj("items",
                banners(b, v, req.p("appCode"), java.util.Arrays.asList(Catalogue.BOOK, Catalogue.MAGAZINE, Catalogue.AUDIO)))));
        // a section's banners (the bannerRepositoryUrl of the catalogue's books, audio and disneyBooks)
        b.router.get("catalog/{appCode}/{kind}/banners", req -> Http.Res.data(obj("items",
                banners(b, v, req.p("appCode"), java.util.Collections.singletonList(Catalogue.kindOf(req.p("kind")))))));

        // the buffet courses page (SkillLaneFragment, on the widgets setting): the catalogue's course
        // rows, each a title over its courses (SkillLaneWidgetCatInfo of SkillLaneWidgetInfo)
        b.router.get(Backend.PREFIXES.get("widgetsapi_service") + "app/{app}/widgets/feature", req -> {
            String app = req.p("app");
            List<Item> courses = ShopService.visible(req, cat.products(it -> Catalogue.COURSE.equals(it.kind)));
            courses.sort(Catalogue.TOP);
            List<Item> newest = new ArrayList<>(courses);
            newest.sort(Catalogue.NEWEST);
            JsonArray rows = new JsonArray();
            rows.add(courseRow(b, v, app, "Highlighted courses", "skilllane-top", courses));
            rows.add(courseRow(b, v, app, "New courses", "skilllane-new", newest));
            return Http.Res.data(obj("name", app, "displayText", "Online courses", "widgets", rows));
        });
        // the courses' explore (on the partner-catalog setting): the course categories
        b.router.get(Backend.PREFIXES.get("partnercatalog_service") + "app/{appCode}/widgets/categories", req -> {
            JsonArray widgets = new JsonArray();
            for (Catalogue.Category c : cat.categoriesOf(Catalogue.COURSE, 0)) {
                List<Item> items = cat.products(it -> cat.inCategory(it, c.id));
                widgets.add(obj("id", c.id, "title", c.name, "imageUrl", items.isEmpty() ? "" : v.cover(items.get(0)),
                        "linkUrl", ShopService.widgetLink(b, req.p("appCode"), "category-" + c.id) + "/sort"));
            }
            return Http.Res.data(obj("widgets", widgets));
        });

        // a detail page's cross-sale (on the master setting): an audiobook's book, when the catalogue has it
        // (CrossSaleInfo's "book", a BookCrossSaleInfo); nothing is answered for another item
        b.router.get(Backend.PREFIXES.get("master_service") + "app/{appCode}/crosssale/{type}/{code}", req -> {
            Item book = "audio".equals(req.p("type")) ? cat.find(cat.need(req.p("code")).book) : null;
            return Http.Res.data(book == null ? new JsonObject() : obj("book", obj("bookCode", book.code)));
        });

        // the plan products sold on Google Play (the Disney package among them): each plan under its code (the
        // packages screen) and under its monthly product's code (the monthly offers, e.g. prem.1m)
        b.router.get("app/{appCode}/playstore/products/withdisney", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : cat.plans) {
                String code = str(e.getAsJsonObject(), "code");
                items.add(obj("productId", code + ".1m", "packageId", code, "packagePlanCode", code + ".1m"));
                items.add(obj("productId", code + ".1m", "packageId", code + ".1m", "packagePlanCode", code + ".1m"));
            }
            return Http.Res.data(obj("items", items));
        });

        b.router.get("user/{userId}/uihelper/purchasablePlans", req -> {
            acc.owner(req, "userId");
            JsonObject products = new JsonObject();
            for (JsonElement e : cat.plans) {
                products.add(str(e.getAsJsonObject(), "code"), obj("visible", true));
            }
            return Http.Res.data(obj("products", products));
        });
    }

    /**
     * The top subscription titles of these kinds, one banner each; then, for each kind whose titles
     * have explore categories, one banner that opens the kind's Explore (melnevex://tab/<kind number>).
     */
    static JsonArray banners(Backend b, Views v, String app, List<String> kinds) {
        JsonArray items = new JsonArray();
        Map<String, String> covers = new java.util.LinkedHashMap<>();
        for (Item it : b.catalogue.query(obj("kind", Http.el(kinds), "sort", "top", "limit", 4))) {
            if (inPlan(it)) {
                items.add(banner(it.title, v.cover(it), b.base + "app/" + app + "/" + Views.hint(it) + "/" + it.code));
                covers.putIfAbsent(it.kind, v.cover(it));
            }
        }
        for (String kind : covers.keySet()) {
            if (!b.catalogue.categoriesOf(kind, 0).isEmpty()) {
                items.add(banner("Explore", covers.get(kind), "melnevex://tab/" + Catalogue.kindNumber(kind)));
            }
        }
        return items;
    }

    /** One banner: its name, image and link. */
    static JsonObject banner(String name, String image, String link) {
        return obj("bannerName", name, "imageUrl", image, "linkUrl", link,
                "visibleToFreeUser", true, "visibleToBackIssuesPlanUser", true,
                "visibleToFullPlanUser", true, "visibleToPremiumPlanUser", true);
    }

    static boolean isBookish(Item it) {
        return Catalogue.BOOK.equals(it.kind) || Catalogue.NOVEL.equals(it.kind) || Catalogue.DISNEY.equals(it.kind);
    }

    private static JsonArray explore(Backend b, List<Catalogue.Category> cats, String plural) {
        JsonArray items = new JsonArray();
        for (Catalogue.Category c : cats) {
            int subs = b.catalogue.categoriesOf(c.kind, c.id).size();
            items.add(obj("id", c.id, "name", c.name, "iconUrl", "", "imageUrl", "", "subcategoryCount", subs,
                    "linkUrl", b.base + "app/ME/" + plural + "/category/" + c.id + "/subcategories"));
        }
        return items;
    }

    /** Items of the subscription catalogue matching, paged by start/length, mature ones hidden on request. */
    private static List<Item> search(Backend b, Http.Req req, Predicate<Item> match) {
        boolean hideMature = req.qBool("hideMature", false);
        List<Item> out = b.catalogue.products(it -> inPlan(it) && match.test(it) && !(hideMature && it.mature));
        out.sort(Catalogue.TOP);
        return Catalogue.page(out, req.qInt("start", 0), req.qInt("length", 20));
    }

    /**
     * A metadata list: a category filter (any query parameter naming a category, publisher or
     * author), maximumPermissionLevel, hideMature, orderby (title, rank, releaseDate [desc]).
     */
    private static List<Item> meta(Backend b, Http.Req req, Predicate<Item> kind) {
        Catalogue cat = b.catalogue;
        int maxLevel = req.qInt("maximumPermissionLevel", Integer.MAX_VALUE);
        boolean hideMature = req.qBool("hideMature", false);
        int category = 0;
        int publisher = 0;
        int author = 0;
        boolean freeOnly = false;
        for (Map.Entry<String, String> q : req.query.entrySet()) {
            String k = q.getKey().toLowerCase(Locale.ROOT);
            if (q.getValue().toLowerCase(Locale.ROOT).contains("free")) {
                freeOnly = k.contains("category");
            } else if (k.contains("category")) {
                category = Http.toInt(q.getValue(), 0);
            } else if (k.contains("publisher")) {
                publisher = Http.toInt(q.getValue(), 0);
            } else if (k.contains("author")) {
                author = Http.toInt(q.getValue(), 0);
            }
        }
        int cat0 = category, pub = publisher, aut = author;
        boolean free = freeOnly;
        List<Item> out = cat.products(it -> kind.test(it) && inPlan(it) && !(hideMature && it.mature)
                && (free ? it.isFree() : it.level <= maxLevel)
                && (cat0 == 0 || cat.inCategory(it, cat0))
                && (pub == 0 || it.publisherId == pub)
                && (aut == 0 || it.authorId == aut));
        String order = req.q("orderby", "rank").toLowerCase(Locale.ROOT);
        Comparator<Item> cmp = order.startsWith("title") ? Catalogue.TITLE
                : order.contains("date") || order.contains("new") ? Comparator.comparing((Item i) -> i.releaseDate)
                : Catalogue.TOP;
        if (order.contains("date") || order.contains("new")) {
            cmp = order.contains("asc") ? cmp : cmp.reversed();
        } else if (order.endsWith("desc")) {
            cmp = cmp.reversed();
        }
        out.sort(cmp);
        return Catalogue.page(out, req.qInt("start", 0), req.qInt("length", 20));
    }

    private static JsonObject metaBooks(Views v, List<Item> items) {
        JsonArray a = new JsonArray();
        for (Item it : items) {
            a.add(v.metaBook(it));
        }
        return obj("items", a);
    }

    /** MagazineDetail (with the issue/free-check fields of the same item). */
    static JsonObject detail(Backend b, Views v, Item it) {
        Item latest = it.latest();
        JsonObject o = v.issueInfo(it);
        JsonObject d = obj(
                "audioId", Catalogue.AUDIO.equals(it.kind) ? it.id : 0,
                "audioSampleUrl", Catalogue.AUDIO.equals(it.kind) ? b.base + "content/file/sample/" + it.code + ".mp3" : "",
                "code", it.code,
                "hasPdfSample", it.pages > 0,
                "imageUrl", v.cover(latest),
                "isDisney", Catalogue.DISNEY.equals(it.kind),
                "isFree", it.isFree(),
                "isMatureContent", it.mature,
                "linkUrl", b.base + "app/ME/" + Views.hint(it) + "/" + it.code,
                "rating", it.rating,
                "subtitle", it.subtitle,
                "supportsEpub", it.epub,
                "supportsGreelane", false,
                "supportsPdf", it.pdf,
                "title", it.title,
                "permissionLevel", it.level,
                "author", it.author,
                "authorIds", Http.el(Views.listOf(it.authorId)),
                "authorUrls", Http.el(Views.listOf(b.base + "app/ME/author/" + it.authorId)),
                "category", b.catalogue.categoryName(it.categoryId),
                "categoryUrl", b.base + "app/ME/" + Views.hint(it) + "s/category/" + it.categoryId + "/subcategories",
                "chapter", it.chapters.size(),
                "country", it.country,
                "coverImageUrl", v.cover(latest),
                "coverUrl", v.cover(latest),
                "currency", it.currency,
                "description", it.summary,
                "overview", it.summary,
                "duration", it.durationSeconds(),
                "format", it.epub ? "epub" : "pdf",
                "googlePlayProductId", it.playProductId(),
                "language", it.language,
                "latestIssueCode", latest.code,
                "latestIssueSupportsEpub", latest.epub,
                "latestIssueSupportsGreelane", false,
                "latestIssueSupportsPdf", latest.pdf,
                "narrator", it.narrator,
                "price", it.price,
                "primaryCategoryName", b.catalogue.categoryName(it.categoryId),
                "publishDate", it.releaseDate,
                "publisher", it.publisher,
                "publisherName", it.publisher,
                "rank", it.rank,
                "releaseDate", it.releaseDate,
                "saleDate", it.releaseDate,
                "sampleFileUrl", b.base + "content/file/sample/" + it.code + (Catalogue.AUDIO.equals(it.kind) ? ".mp3" : ".pdf"),
                "size", (int) it.sizeBytes(),
                "tagline", it.subtitle);
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** CatalogInfo: this stand-in's one catalogue, its repositories and item groups. */
    static JsonObject catalogInfo(Backend b, Views v, String app, boolean hideMature) {
        String base = b.base + "catalog/" + app + "/";
        JsonArray groups = new JsonArray();
        String[][] kinds = {{Catalogue.MAGAZINE, "Magazines"}, {Catalogue.BOOK, "Books"}, {Catalogue.NEWSPAPER, "Newspapers"},
                {Catalogue.AUDIO, "Audiobooks"}, {Catalogue.DISNEY, "Disney"}};
        for (String[] k : kinds) {
            List<Item> items = new ArrayList<>(b.catalogue.products(it -> it.kind.equals(k[0]) && inPlan(it) && !(hideMature && it.mature)));
            if (items.isEmpty()) {
                continue;
            }
            items.sort(Catalogue.TOP);
            JsonArray infos = new JsonArray();
            for (Item it : items) {
                infos.add(magazineInfo(b, v, it));
            }
            groups.add(obj("displayText", k[1], "iconImageUrl", "", "linkName", k[1].toLowerCase(Locale.ROOT),
                    "linkUrl", base + k[1].toLowerCase(Locale.ROOT) + "/items", "localeId", "th-TH",
                    "kind", k[0], "items", infos));
        }
        return obj(
                "name", app,
                "displayText", "Stand-in catalogue",
                "countryCode", "TH",
                "bannerRepositoryUrl", base + "banners",
                "itemRepositoryUrl", base + "items",
                "magazineItemRepositoryUrl", base + "magazines/items",
                "bookItemRepositoryUrl", base + "books/items",
                "localeId", "th-TH",
                "books", obj("itemRepositoryUrl", base + "books/items", "bannerRepositoryUrl", base + "books/banners"),
                "audio", obj("itemRepositoryUrl", base + "audio/items", "bannerRepositoryUrl", base + "audio/banners"),
                "magazines", obj("itemRepositoryUrl", base + "magazines/items"),
                "disneyBooks", obj("itemRepositoryUrl", base + "disney/items", "bannerRepositoryUrl", base + "disney/banners"),
                "skillLane", obj("itemRepositoryUrl", base + "skilllane/items"),
                "widgets", new JsonArray(),
                "itemGroups", groups);
    }

    /** A row of the courses page: its title and list link, and each course's title, cover, link, summary and product id. */
    private static JsonObject courseRow(Backend b, Views v, String app, String title, String wid, List<Item> courses) {
        JsonArray widgets = new JsonArray();
        for (Item it : courses) {
            widgets.add(obj("title", it.title, "imageUrl", v.cover(it), "linkUrl", v.v4Link(it, app),
                    "description", it.summary, "product", obj("id", it.id)));
        }
        String link = ShopService.widgetLink(b, app, wid);
        return obj("title", title, "linkUrl", link, "sortLinkUrl", link + "/sort", "widgets", widgets);
    }

    /** The catalog's MagazineInfo of an item (a title shows its latest issue). */
    static JsonObject magazineInfo(Backend b, Views v, Item it) {
        Item latest = it.latest();
        return obj("audioId", Catalogue.AUDIO.equals(it.kind) ? it.id : 0,
                "audioSampleUrl", Catalogue.AUDIO.equals(it.kind) ? b.base + "content/file/sample/" + it.code + ".mp3" : "",
                "code", it.code, "hasPdfSample", latest.pages > 0, "imageUrl", v.cover(latest),
                "isDisney", Catalogue.DISNEY.equals(it.kind), "isFree", it.isFree(), "isMatureContent", it.mature,
                "issueCode", latest.code, "latestIssueDate", latest.releaseDate,
                "linkUrl", b.base + "app/ME/" + Views.hint(it) + "/" + it.code,
                "rating", it.rating, "subtitle", latest == it ? it.author : latest.subtitle,
                "supportsEpub", latest.epub, "supportsGreelane", false, "supportsPdf", latest.pdf,
                "title", it.title, "permissionLevel", it.level);
    }
}
