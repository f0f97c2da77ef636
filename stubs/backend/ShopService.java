// Stand-in for the shop v4 service (ShopAPI: feature pages, widget lists, details, ratings and
// reviews, other issues, search, categories, publishers, top charts and new arrivals, bundles,
// sort menus, SkillLane courses, freemium lists; PurchaseOptionsAPI: purchase and subscription
// options) and the article service (ObArticleAPI, ShopAPI.requestArticleFeature). Every answer is
// computed from the catalogue (and the users' libraries and reviews).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

final class ShopService {

    private ShopService() {
    }

    private static final String[] KIND_SEGMENTS = {"magazine", "newspaper", "audio", "disney", "novel", "book", "skilllane"};
    private static final String[] PLURALS = {"books", "magazines", "newspapers", "novel", "disney", "audio", "skilllane"};

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;
        String p = Backend.PREFIXES.get("shopv4_service");
        String a = p + "app/{app}/";

        // feature and free pages of one kind: sections (AudioBookInfo form) of computed item lists
        for (String seg : KIND_SEGMENTS) {
            String kind = Catalogue.kindOf(seg);
            b.router.get(a + "widgets/" + seg + "/feature", req -> Http.Res.data(featurePage(b, v, req, kind, seg, false)));
            b.router.get(a + "widgets/" + seg + "/free", req -> Http.Res.data(featurePage(b, v, req, kind, seg, true)));
        }
        b.router.get(a + "widgets/freemium/feature", req -> {
            String app = req.p("app");
            JsonArray sections = new JsonArray();
            for (String kind : new String[]{Catalogue.BOOK, Catalogue.NOVEL, Catalogue.MAGAZINE}) {
                List<Item> items = visible(req, cat.issuesAndProducts(it -> it.freemium && it.kind.equals(kind)));
                if (items.isEmpty()) {
                    continue;
                }
                JsonArray ws = new JsonArray();
                for (Item it : items) {
                    ws.add(v.v4Widget(it, app, ws.size()));
                }
                // "See more" opens FreemiumSortPageFragment, which lists the titles its sortLinkUrl answers
                sections.add(obj("widgets", ws, "sortLinkUrl", widgetLink(b, app, "freemium-" + kind.toLowerCase(Locale.ROOT)),
                        "title", "Read free: " + kind.toLowerCase(Locale.ROOT) + "s", "displayType", 3, "displayTypeName", "normal",
                        "WidgetsIncluded", true, "linkUrl", widgetLink(b, app, "freemium-" + kind.toLowerCase(Locale.ROOT))));
            }
            return Http.Res.data(obj("widgets", sections));
        });

        // a widget list (see widgetItems for the names) and its sort menu
        b.router.get(a + "widget/{wid}", req -> {
            String wid = req.p("wid");
            List<Item> items = visible(req, widgetItems(cat, wid));
            String order = req.q("orderby", "");
            if (!order.isEmpty()) {
                items.sort(order.startsWith("title") ? Catalogue.TITLE : order.startsWith("new") ? Catalogue.NEWEST : Catalogue.TOP);
            }
            List<Item> page = Catalogue.page(items, req.qInt("start", 0), req.qInt("length", 0));
            JsonArray ws = new JsonArray();
            for (Item it : page) {
                ws.add(v.v4Widget(it, req.p("app"), ws.size()));
            }
            return Http.Res.data(obj("title", widgetTitle(cat, wid), "imageUrl", page.isEmpty() ? "" : v.cover(page.get(0)),
                    "type", 3, "typeName", "normal", "total", items.size(), "widgets", ws));
        });
        b.router.get(a + "widget/{wid}/sort", req -> Http.Res.data(sortMenu(widgetLink(b, req.p("app"), req.p("wid")))));

        // search (SearchShopResult)
        b.router.get(a + "widget/search", req -> {
            String type = req.q("type", "all");
            String kind = "all".equals(type) ? null : Catalogue.kindOf(type);
            List<Item> found = visible(req, cat.products(it -> (kind == null || it.kind.equals(kind)
                    || Catalogue.MAGAZINE.equals(kind) && Catalogue.NEWSPAPER.equals(it.kind)
                    || Catalogue.BOOK.equals(kind) && Catalogue.NOVEL.equals(it.kind))
                    && Catalogue.matches(it, req.q("keyword", ""))));
            found.sort(Catalogue.TOP);
            JsonArray ws = new JsonArray();
            for (Item it : Catalogue.page(found, req.qInt("start", 0), req.qInt("length", 20))) {
                ws.add(v.v4Widget(it, req.p("app"), ws.size()));
            }
            return Http.Res.data(obj("total", found.size(), "widgets", ws));
        });

        // categories and publishers of a kind
        for (String plural : PLURALS) {
            String kind = Catalogue.kindOf(plural);
            b.router.get(a + "widgets/" + plural + "/newcategories", req ->
                    Http.Res.data(obj("widgets", categoryWidgets(b, v, req.p("app"), cat.categoriesOf(kind, 0)))));
            b.router.get(a + "widgets/" + plural + "/newpublisher", req -> {
                JsonArray ws = new JsonArray();
                for (Map.Entry<Integer, String> pub : cat.publishers(kind).entrySet()) {
                    Item first = cat.products(it -> it.publisherId == pub.getKey()).get(0);
                    ws.add(obj("title", pub.getValue(), "imageUrl", v.cover(first),
                            "linkUrl", widgetLink(b, req.p("app"), "publisher-" + pub.getKey())));
                }
                return Http.Res.data(obj("title", "Publishers", "imageUrl", "", "linkUrl", "", "widgets", ws));
            });
            // top chart (by rank) and new arrivals (by date): menu, paid/free menus, lists
            for (String chart : new String[]{"topchart", "newarrival"}) {
                String chartUrl = a + "widgets/" + plural + "/" + chart;
                b.router.get(chartUrl, req -> {
                    String base = b.base + p + "app/" + req.p("app") + "/widgets/" + plural + "/" + chart + "/";
                    JsonArray ws = new JsonArray();
                    ws.add(menu("Paid", base + "paid", null));
                    ws.add(menu("Free", base + "free", null));
                    return Http.Res.data(obj("title", "topchart".equals(chart) ? "Top charts" : "New arrivals", "imageUrl", "", "widgets", ws));
                });
                b.router.get(chartUrl + "/{payment}", req -> {
                    String payment = req.p("payment");
                    if (!"paid".equals(payment) && !"free".equals(payment)) {
                        throw new Http.Fail(404, "No chart " + payment);
                    }
                    String base = b.base + p + "app/" + req.p("app") + "/widgets/" + plural + "/" + chart + "/" + payment + "/";
                    JsonArray ws = new JsonArray();
                    ws.add(menu("All", base + "all", null));
                    for (Catalogue.Category c : cat.categoriesOf(kind, 0)) {
                        ws.add(menu(c.name, base + c.id, null));
                    }
                    return Http.Res.data(menu("paid".equals(payment) ? "Paid" : "Free", base, ws));
                });
                b.router.get(chartUrl + "/{payment}/{category}", req -> {
                    boolean free = "free".equals(req.p("payment"));
                    int category = "all".equals(req.p("category")) ? 0 : Http.toInt(req.p("category"), -1);
                    if (category < 0 || category > 0 && cat.category(category) == null) {
                        throw new Http.Fail(404, "No category " + req.p("category"));
                    }
                    List<Item> items = visible(req, cat.products(it -> it.kind.equals(kind) && it.isFree() == free
                            && (category == 0 || cat.inCategory(it, category))));
                    if (items.isEmpty() && !free) {
                        // titles are priced by their issues
                        items = visible(req, cat.products(it -> it.kind.equals(kind) && !it.latest().isFree()
                                && (category == 0 || cat.inCategory(it, category))));
                    }
                    items.sort("topchart".equals(chart) ? Catalogue.TOP : Catalogue.NEWEST);
                    JsonArray ws = new JsonArray();
                    for (Item it : Catalogue.page(items, req.qInt("start", 0), req.qInt("length", 20))) {
                        ws.add(v.v4Widget(it, req.p("app"), ws.size()));
                    }
                    return Http.Res.data(obj("widgets", ws));
                });
            }
        }
        b.router.get(a + "widgets/category/{categoryId}", req -> {
            int id = req.pInt("categoryId");
            if (cat.category(id) == null) {
                throw new Http.Fail(404, "No category " + id);
            }
            return Http.Res.data(obj("widgets", categoryWidgets(b, v, req.p("app"), cat.categoriesOf(cat.category(id).kind, id))));
        });

        // details
        b.router.get(a + "book/{code}", req -> Http.Res.data(bookDetail(b, v, req.p("app"), cat.need(req.p("code")))));
        b.router.get(a + "disney/{code}", req -> Http.Res.data(bookDetail(b, v, req.p("app"), cat.need(req.p("code")))));
        b.router.get(a + "magazineissue/{code}", req -> Http.Res.data(magazineDetail(b, v, req.p("app"), cat.need(req.p("code")))));
        b.router.get(a + "magazine/{code}", req -> Http.Res.data(magazineDetail(b, v, req.p("app"), cat.need(req.p("code")))));
        b.router.get(a + "audio/{code}", req -> Http.Res.data(audioDetail(b, v, req.p("app"), AudioService.audio(cat, req.p("code")))));
        b.router.get(a + "skilllane/course/{id}", req -> Http.Res.data(courseDetail(b, v, LibraryService.course(cat, req.p("id")))));
        b.router.get(a + "skilllane/course/{id}/chapter/{chapter}", req -> {
            Accounts.User user = acc.caller(req);
            Item it = LibraryService.course(cat, req.p("id"));
            if (!UserApiService.canOpen(user, it)) {
                throw new Http.Fail(403, "The course " + it.title + " is not in your library");
            }
            return Http.Res.data(LibraryService.chapterStream(b, user, it, req.pInt("chapter")));
        });
        b.router.get(a + "widgets/skilllane/highlight", req -> {
            boolean freeOnly = req.qBool("isfree", false);
            List<Item> courses = visible(req, cat.products(it -> Catalogue.COURSE.equals(it.kind) && (!freeOnly || it.isFree())));
            courses.sort(Catalogue.TOP);
            JsonArray ws = new JsonArray();
            ws.add(v.v4Section(freeOnly ? "Free courses" : "Highlighted courses",
                    widgetLink(b, req.p("app"), freeOnly ? "skilllane-free" : "skilllane-top"), 0, courses, req.p("app")));
            List<Item> newest = new ArrayList<>(courses);
            newest.sort(Catalogue.NEWEST);
            // the newest courses as a list row (v4 type 1: title, covers with their titles)
            JsonObject fresh = v.v4Section("New courses", widgetLink(b, req.p("app"), "skilllane-new"), 1, newest, req.p("app"));
            fresh.addProperty("type", 1);
            ws.add(fresh);
            return Http.Res.data(obj("title", "Courses", "imageUrl", "", "type", 3, "typeName", "normal", "widgets", ws));
        });

        // ratings and reviews (reviews are those users wrote through the store's SubmitReview)
        for (String seg : new String[]{"magazine", "magazineissue", "audio", "book"}) {
            b.router.get(a + seg + "/{code}/rating", req -> Http.Res.data(rating(b, cat.need(req.p("code")))));
        }
        for (String seg : new String[]{"magazineissue", "book"}) {
            b.router.get(a + seg + "/{code}/review", req -> {
                Item it = cat.need(req.p("code"));
                JsonArray items = new JsonArray();
                for (JsonObject r : reviewsOf(b, it)) {
                    items.add(obj("userId", Http.toInt(str(r, "userId"), 0), "userType", 0, "messager", str(r, "reviewer"),
                            "subject", str(r, "subject"), "messageText", str(r, "reviewText"), "itemName", it.title,
                            "createDate", str(r, "date"), "melnevexVeriflyPurchase", r.has("owner") && r.get("owner").getAsBoolean(),
                            "createDatetime", str(r, "date")));
                }
                return Http.Res.data(obj("items", items));
            });
        }

        // other issues of a title, by the author, related, also bought
        b.router.get(a + "magazine/{code}/backissue", req -> {
            Item head = cat.need(req.p("code"));
            if (!head.isHead()) {
                throw new Http.Fail(404, head.code + " is not a magazine or newspaper");
            }
            JsonArray items = new JsonArray();
            for (Item issue : Catalogue.page(head.issues, req.qInt("start", 0), req.qInt("length", 0))) {
                items.add(backIssue(b, v, req.p("app"), issue));
            }
            return Http.Res.data(obj("items", items));
        });
        for (String seg : new String[]{"book", "disney"}) {
            b.router.get(a + seg + "/{code}/author/{authorId}", req -> {
                Item it = cat.need(req.p("code"));
                int author = req.pInt("authorId");
                return Http.Res.data(others(b, v, req, cat.products(o -> o.authorId == author && o != it)));
            });
        }
        b.router.get(a + "book/{code}/relate", req -> {
            Item it = cat.need(req.p("code"));
            return Http.Res.data(others(b, v, req, cat.products(o -> o.categoryId == it.categoryId && o != it && o.kind.equals(it.kind))));
        });
        b.router.get(a + "book/{code}/alsoBought", req -> Http.Res.data(others(b, v, req, alsoBought(b, cat.need(req.p("code"))))));
        for (String seg : new String[]{"magazine", "newspaper"}) {
            b.router.get(a + seg + "/{head}/issue/{code}", req -> {
                Item head = cat.need(req.p("head"));
                Item issue = cat.need(req.p("code"));
                List<Item> others = new ArrayList<>();
                for (Item i : head.issues) {
                    if (i != issue) {
                        others.add(i);
                    }
                }
                others.addAll(alsoBought(b, issue));
                return Http.Res.data(others(b, v, req, new ArrayList<>(new LinkedHashSet<>(others))));
            });
        }

        // the bundle (parent) an issue belongs to: its title; other items have none
        b.router.get(a + "bundle/{code}", req -> {
            Item it = cat.need(req.p("code"));
            return Http.Res.data(obj("value", it.head != null ? it.head.code : ""));
        });

        // purchase options: Google Play product, the web price, or free
        b.router.get(a + "book/{code}/purchaseOptions", req -> Http.Res.data(purchaseOptions(b, v, cat.need(req.p("code")))));
        b.router.get(a + "magazine/{head}/issue/{code}/purchaseOptions", req -> Http.Res.data(purchaseOptions(b, v, cat.need(req.p("code")))));
        b.router.get(a + "skilllane/course/{id}/purchaseOptions", req -> Http.Res.data(purchaseOptions(b, v, LibraryService.course(cat, req.p("id")))));
        b.router.get(Backend.PREFIXES.get("audiocatalog_service") + "app/{app}/audio/{code}/purchaseOptions",
                req -> Http.Res.data(purchaseOptions(b, v, AudioService.audio(cat, req.p("code")))));
        b.router.get(a + "magazine/{head}/subscriptionOptions", req -> Http.Res.data(subscriptionOptions(b, v, cat.need(req.p("head")))));

        // articles
        String art = Backend.PREFIXES.get("article_api_service") + "app/{app}/";
        b.router.get(art + "widget/feature", req -> {
            JsonArray ws = new JsonArray();
            for (JsonElement e : cat.articles) {
                JsonObject ar = e.getAsJsonObject();
                List<String> codes = Http.strings(ar, "codes");
                Item first = codes.isEmpty() ? null : cat.find(codes.get(0));
                ws.add(obj("title", str(ar, "title"), "Id", String.valueOf(Http.integer(ar, "id", 0)),
                        "articleId", String.valueOf(Http.integer(ar, "id", 0)), "linkUrl", str(ar, "url"),
                        "sortLinkUrl", "app/" + req.p("app") + "/widget/feature/sort", "imageUrl", first == null ? "" : v.cover(first),
                        "coverUrl", first == null ? "" : v.cover(first), "description", str(ar, "summary"),
                        "type", 7, "OrderWidget", ws.size(), "navigationHint", "article", "widgets", new JsonArray(),
                        "highlightedColor", "", "appStoreProductId", "", "appStoreOnePriceProductId", "", "googlePlayProductId", "",
                        "isHighlighted", "false", "highlightedText", "", "otherPaymentMethods", new JsonArray(), "product", null,
                        "publisherId", "", "publisherName", "", "primaryCategoryId", "", "primaryCategoryName", "",
                        "isMatureContent", false, "isFree", true, "issueDate", Catalogue.iso(str(ar, "date"))));
            }
            return Http.Res.data(obj("title", "Articles", "imageUrl", "", "type", 7, "typeName", "article", "widgets", ws));
        });
        b.router.get(art + "widget/feature/sort", req ->
                Http.Res.data(sortMenu(b.base + Backend.PREFIXES.get("article_api_service") + "app/" + req.p("app") + "/widget/feature")));
    }

    static String widgetLink(Backend b, String app, String wid) {
        return b.base + Backend.PREFIXES.get("shopv4_service") + "app/" + app + "/widget/" + wid;
    }

    /** Items hidden from a request that asks to hide mature content (query or header). */
    static List<Item> visible(Http.Req req, List<Item> items) {
        boolean hide = req.qBool("hideMature", false) || "true".equalsIgnoreCase(req.header("HideMature"));
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (!(hide && it.mature)) {
                out.add(it);
            }
        }
        return out;
    }

    /**
     * The items of a widget: "<kind>-<new|top|free|all>" (kind book, novel, disney, magazine,
     * newspaper, audio, skilllane; magazines and newspapers list their issues for new/free),
     * "category-<id>", "publisher-<id>", "author-<id>", "promotion-<id>", "freemium-<kind>".
     */
    static List<Item> widgetItems(Catalogue cat, String wid) {
        int dash = wid.lastIndexOf('-');
        if (dash <= 0) {
            throw new Http.Fail(404, "No widget " + wid);
        }
        String head = wid.substring(0, dash);
        String rule = wid.substring(dash + 1);
        int id = Http.toInt(rule, -1);
        switch (head) {
            case "category":
                if (cat.category(id) == null) {
                    throw new Http.Fail(404, "No category " + rule);
                }
                return sorted(cat.products(it -> cat.inCategory(it, id)), Catalogue.TOP);
            case "publisher":
                return sorted(cat.products(it -> it.publisherId == id), Catalogue.TOP);
            case "author":
                return sorted(cat.products(it -> it.authorId == id), Catalogue.TOP);
            case "promotion":
                for (JsonElement e : cat.promotions) {
                    if (Http.integer(e.getAsJsonObject(), "id", -2) == id) {
                        return cat.query(obj("codes", Http.el(Http.strings(e.getAsJsonObject(), "codes"))));
                    }
                }
                throw new Http.Fail(404, "No promotion " + rule);
            case "freemium": {
                String kind = Catalogue.kindOf(rule);
                return cat.issuesAndProducts(it -> it.freemium && (kind == null || it.kind.equals(kind)));
            }
            default:
                break;
        }
        String kind = Catalogue.kindOf(head);
        if (kind == null) {
            throw new Http.Fail(404, "No widget " + wid);
        }
        boolean titles = Catalogue.MAGAZINE.equals(kind) || Catalogue.NEWSPAPER.equals(kind);
        switch (rule) {
            case "new":
                return cat.query(obj("kind", kind, "issues", titles, "sort", "new"));
            case "top":
                return cat.query(obj("kind", kind, "sort", "top"));
            case "free":
                return cat.query(obj("kind", kind, "issues", titles, "free", true, "sort", "new"));
            case "all":
                return cat.query(obj("kind", kind, "sort", "title"));
            default:
                throw new Http.Fail(404, "No widget " + wid);
        }
    }

    static String widgetTitle(Catalogue cat, String wid) {
        int dash = wid.lastIndexOf('-');
        String head = wid.substring(0, dash);
        String rule = wid.substring(dash + 1);
        switch (head) {
            case "category":
                return cat.categoryName(Http.toInt(rule, 0));
            case "publisher":
                return cat.publishers(null).getOrDefault(Http.toInt(rule, 0), "Publisher");
            case "author":
                return cat.authors(null).getOrDefault(Http.toInt(rule, 0), "Author");
            case "freemium":
                return "Read free";
            case "promotion":
                for (JsonElement e : cat.promotions) {
                    if (Http.integer(e.getAsJsonObject(), "id", -2) == Http.toInt(rule, -1)) {
                        return str(e.getAsJsonObject(), "title");
                    }
                }
                return "Promotion";
            default:
                String k = Catalogue.kindOf(head);
                String noun = k == null ? head : k.toLowerCase(Locale.ROOT) + "s";
                return ("new".equals(rule) ? "New " : "top".equals(rule) ? "Top " : "free".equals(rule) ? "Free " : "All ") + noun;
        }
    }

    private static List<Item> sorted(List<Item> items, Comparator<Item> cmp) {
        items.sort(cmp);
        return items;
    }

    private static JsonObject featurePage(Backend b, Views v, Http.Req req, String kind, String seg, boolean free) {
        String app = req.p("app");
        JsonArray sections = new JsonArray();
        int order = 0;
        String[][] rules = free ? new String[][]{{"free", "Free " + seg + "s"}}
                : new String[][]{{"top", "Highlights"}, {"new", "New releases"}, {"top", "Top chart"}, {"free", "Free " + seg + "s"}};
        for (String[] rule : rules) {
            List<Item> items = visible(req, widgetItems(b.catalogue, seg + "-" + rule[0]));
            if (items.isEmpty()) {
                continue;
            }
            if (order == 0 && !free) {
                items = Catalogue.page(items, 0, 3);
            }
            JsonObject s = v.audioSection(rule[1], widgetLink(b, app, seg + "-" + rule[0]), order, items, app);
            s.addProperty("type", order == 0 && !free ? 1 : 3);
            sections.add(s);
            order++;
        }
        JsonObject page = v.audioSection(kind + (free ? " free" : " feature"), widgetLink(b, app, seg + "-" + (free ? "free" : "top")), 0,
                new ArrayList<>(), app);
        page.add("widgets", sections);
        page.addProperty("widgetsIncluded", true);
        page.addProperty("total", sections.size());
        return page;
    }

    /**
     * CategoryWidgetInfo of each category: a category with sub-categories links to their list, one
     * without to its titles' sort menu (the link the app's widget lists, ContentWidgetFragment, open).
     */
    private static JsonArray categoryWidgets(Backend b, Views v, String app, List<Catalogue.Category> cats) {
        JsonArray ws = new JsonArray();
        for (Catalogue.Category c : cats) {
            List<Catalogue.Category> children = b.catalogue.categoriesOf(c.kind, c.id);
            List<Item> items = b.catalogue.products(it -> b.catalogue.inCategory(it, c.id));
            String items_ = widgetLink(b, app, "category-" + c.id);
            JsonArray sub = children.isEmpty() ? new JsonArray() : categoryWidgets(b, v, app, children);
            ws.add(obj("iconImageUrl", items.isEmpty() ? "" : v.cover(items.get(0)), "imageUrl", items.isEmpty() ? "" : v.cover(items.get(0)),
                    "linkUrl", children.isEmpty() ? items_ + "/sort" : b.base + Backend.PREFIXES.get("shopv4_service") + "app/" + app + "/widgets/category/" + c.id,
                    "sortLinkUrl", items_ + "/sort", "title", c.name, "widgetsIncluded", !children.isEmpty(), "widgets", sub));
        }
        return ws;
    }

    private static JsonObject menu(String title, String link, JsonArray widgets) {
        return obj("iconImageUrl", "", "imageUrl", "", "linkUrl", link, "title", title,
                "widgetsIncluded", widgets != null, "widgets", widgets == null ? new JsonArray() : widgets);
    }

    /** CategorySortMenuJson: the ways a list can be ordered, each a link to the sorted list. */
    static JsonObject sortMenu(String link) {
        JsonArray items = new JsonArray();
        items.add(obj("displayName", "Newest", "linkUrl", link + "?orderby=new", "isDesc", true));
        items.add(obj("displayName", "Top", "linkUrl", link + "?orderby=top", "isDesc", false));
        items.add(obj("displayName", "Title", "linkUrl", link + "?orderby=title", "isDesc", false));
        return obj("items", items);
    }

    static List<JsonObject> reviewsOf(Backend b, Item it) {
        List<JsonObject> list = b.reviews.get(it.code);
        synchronized (b.reviews) {
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** DetailRatingJson: the catalogue's rating, or the average of the users' reviews once there are some. */
    static JsonObject rating(Backend b, Item it) {
        int[] counts = new int[6];
        double sum = 0;
        List<JsonObject> reviews = reviewsOf(b, it);
        for (JsonObject r : reviews) {
            int stars = Math.max(1, Math.min(5, Http.integer(r, "rating", 0)));
            counts[stars]++;
            sum += stars;
        }
        double overall = reviews.isEmpty() ? it.rating : sum / reviews.size();
        return obj("overallRating", Math.round(overall * 10) / 10.0, "rate1", counts[1], "rate2", counts[2],
                "rate3", counts[3], "rate4", counts[4], "rate5", counts[5]);
    }

    /** What the owners of this item also have in their libraries, most shared first. */
    static List<Item> alsoBought(Backend b, Item it) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int id = 100001; ; id++) {
            Accounts.User u = b.accounts.byId(id);
            if (u == null) {
                break;
            }
            synchronized (u) {
                if (!u.owns(it.code)) {
                    continue;
                }
                for (Accounts.Owned o : u.library.values()) {
                    if (!o.removed && !o.code.equalsIgnoreCase(it.code)) {
                        counts.merge(o.code, 1, Integer::sum);
                    }
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((x, y) -> Integer.compare(y.getValue(), x.getValue()));
        List<Item> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            Item o = b.catalogue.find(e.getKey());
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** DetailOtherIssueInfo: "id" is an audiobook's id (the client's code of an item that has one), so only audio has it. */
    private static JsonObject others(Backend b, Views v, Http.Req req, List<Item> items) {
        JsonArray out = new JsonArray();
        for (Item it : visible(req, items)) {
            out.add(obj("bookCode", it.code, "title", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                    "description", it.isIssue() ? it.subtitle : it.author, "linkUrl", v.v4Link(it, req.p("app")),
                    "imageUrl", v.cover(it), "isMatureContent", it.mature, "headCode", it.headCode(),
                    "issueCode", it.code, "id", Catalogue.AUDIO.equals(it.kind) ? it.id : null));
        }
        return obj("items", out);
    }

    private static JsonObject link(Backend b, String app, int id, String name, String wid, String image) {
        String url = widgetLink(b, app, wid);
        return obj("id", id, "imageUrl", image, "iconImage", image, "linkSortUrl", url + "/sort", "linkUrl", url, "name", name);
    }

    private static JsonObject pdfInfo(Item it) {
        return obj("hasSample", it.pages > 0, "interactiveSizeDisplayText", "0 MB", "interactiveSizeInBytes", 0,
                "pageCount", it.pages, "supportInteractiveAudio", false, "supportInteractiveImage", false,
                "supportInteractiveVideo", false, "totalPagesSizeDisplayText", Views.megabytes(it.sizeBytes()),
                "totalPagesSizeInBytes", (int) it.sizeBytes());
    }

    /** BookDetailInfo. */
    static JsonObject bookDetail(Backend b, Views v, String app, Item it) {
        if (!CatalogService.isBookish(it)) {
            throw new Http.Fail(404, it.code + " is not a book");
        }
        Catalogue.Category primary = b.catalogue.category(it.categoryId);
        Catalogue.Category parent = primary != null && primary.parent != 0 ? b.catalogue.category(primary.parent) : null;
        JsonArray authors = new JsonArray();
        authors.add(link(b, app, it.authorId, it.author, "author-" + it.authorId, ""));
        return obj(
                "issueDate", it.releaseDate,
                "authors", authors,
                "coverPrice", it.price,
                "coverPriceCurrency", it.currency,
                "publisher", link(b, app, it.publisherId, it.publisher, "publisher-" + it.publisherId, ""),
                "pdfContentInfo", it.pdf ? pdfInfo(it) : null,
                "epubContentInfo", it.epub ? obj("hasSample", true, "fileSizeInBytes", (int) it.sizeBytes(),
                        "fileSizeDisplayText", Views.megabytes(it.sizeBytes())) : null,
                "isbn", "978" + String.format(Locale.ROOT, "%010d", it.id),
                "language", it.language,
                "summary", it.summary,
                "country", it.country,
                "primaryCategory", primary == null ? null : link(b, app, primary.id, primary.name, "category-" + primary.id, ""),
                "secondaryCategory", parent == null ? null : link(b, app, parent.id, parent.name, "category-" + parent.id, ""),
                "primaryCategoryRank", it.rank,
                "secondaryCategoryRank", it.rank,
                "bestSellerRank", it.rank,
                "melnevexSaleDate", it.releaseDate,
                "parentBooks", new JsonArray(),
                "readDirection", 0,
                "isFreemium", it.freemium,
                "isFree", it.isFree(),
                "isDisplayAds", it.freemium,
                "isFreeBackIssue", false,
                "appleProductId", "",
                "googleProductId", it.playProductId(),
                "_Id", it.id,
                "code", it.code,
                "name", it.title,
                "coverImageUrl", v.cover(it),
                "headCode", it.headCode(),
                "isMarker", false,
                "isGetSample", it.pages > 0,
                "isDisney", Catalogue.DISNEY.equals(it.kind),
                "isMatureContent", it.mature,
                "contentFormats", Views.formats(it));
    }

    private static JsonObject issue(Backend b, Views v, String app, Item issue) {
        JsonArray parent = new JsonArray();
        if (issue.head != null) {
            parent.add(obj("_Id", issue.head.id, "code", issue.head.code, "name", issue.head.title, "coverImageUrl", v.cover(issue)));
        }
        return obj("appleOnePriceProductId", "", "appleProductId", "", "code", issue.code, "coverImageUrl", v.cover(issue),
                "googleProductId", issue.playProductId(), "_HeadCode", issue.headCode(), "_Id", issue.id,
                "isDisplayAds", issue.freemium, "isFree", issue.isFree(), "isFreeBackIssue", issue.isFree() && issue != issue.latest(),
                "isFreemium", issue.freemium, "isGetSample", issue.pages > 0, "isMarker", false,
                "isbn", "", "issueDate", issue.releaseDate, "name", issue.subtitle, "melnevexSaleDate", issue.releaseDate,
                "pdfContentInfo", pdfInfo(issue), "printLength", issue.pages, "readDirection", 0, "parent", parent);
    }

    /** MagazineDetailInfo of an issue, or of a title (showing its latest issue). */
    static JsonObject magazineDetail(Backend b, Views v, String app, Item it) {
        if (!Catalogue.MAGAZINE.equals(it.kind) && !Catalogue.NEWSPAPER.equals(it.kind)) {
            throw new Http.Fail(404, it.code + " is not a magazine or newspaper");
        }
        Item head = it.head != null ? it.head : it;
        Item shown = it.head != null ? it : it.latest();
        Catalogue.Category primary = b.catalogue.category(head.categoryId);
        Catalogue.Category parent = primary != null && primary.parent != 0 ? b.catalogue.category(primary.parent) : null;
        return obj(
                "bestSellerRank", head.rank,
                "country", head.country,
                "coverPrice", shown.price,
                "coverPriceCurrency", shown.currency,
                "headCode", head.code,
                "isFree", shown.isFree(),
                "isMatureContent", head.mature,
                "issue", issue(b, v, app, shown),
                "language", head.language,
                // an issue's own detail carries that issue only (the client shows latestIssue when there is one)
                "latestIssue", it.head != null ? null : issue(b, v, app, head.latest()),
                "magazineName", head.title,
                "primaryCategory", primary == null ? null : link(b, app, primary.id, primary.name, "category-" + primary.id, ""),
                "primaryCategoryRank", head.rank,
                "publisher", link(b, app, head.publisherId, head.publisher, "publisher-" + head.publisherId, ""),
                "secondaryCategory", parent == null ? null : link(b, app, parent.id, parent.name, "category-" + parent.id, ""),
                "secondaryCategoryRank", head.rank,
                "summary", head.summary);
    }

    /** AudioDetailInfo. */
    static JsonObject audioDetail(Backend b, Views v, String app, Item it) {
        String wid = "category-" + it.categoryId;
        return obj(
                "audioId", String.valueOf(it.id),
                "appStoreProductId", "",
                "appStoreOnePriceProductId", "",
                "country", it.country,
                "currency", it.currency,
                "googlePlayProductId", it.playProductId(),
                "paysBuyProductId", it.isFree() ? "" : it.purchaseCode(),
                "narratorIds", Http.el(Views.listOf(String.valueOf(it.authorId))),
                "narratorNames", Http.el(Views.listOf(it.narrator)),
                "narratorUrls", Http.el(Views.listOf(widgetLink(b, app, "author-" + it.authorId))),
                "category", b.catalogue.categoryName(it.categoryId),
                "categoryUrl", widgetLink(b, app, wid),
                "categoryId", String.valueOf(it.categoryId),
                "contentRevision", 1,
                "duration", String.valueOf(it.durationSeconds()),
                "narrator", it.narrator,
                "subCategoryId", "",
                "subCategoryUrl", "",
                "subCategory", "",
                "format", "mp3",
                "size", String.valueOf(it.durationSeconds() * 16000),
                "chapter", String.valueOf(it.chapters.size()),
                "authorIds", Http.el(Views.listOf(String.valueOf(it.authorId))),
                "authorUrls", Http.el(Views.listOf(widgetLink(b, app, "author-" + it.authorId))),
                "authorNames", Http.el(Views.listOf(it.author)),
                "price", it.price,
                "publisher", it.publisher,
                "publisherUrl", widgetLink(b, app, "publisher-" + it.publisherId),
                "publisherId", String.valueOf(it.publisherId),
                "author", it.author,
                "coverUrl", v.cover(it),
                "sampleFileUrl", b.base + "content/file/sample/" + it.code + ".mp3",
                "title", it.title,
                "description", it.summary,
                "rating", String.valueOf(it.rating),
                "publishDate", it.releaseDate,
                "saleDate", it.releaseDate,
                "isbn", "",
                "language", it.language,
                "isMatureContent", it.mature,
                "isFreemium", it.freemium,
                "isFree", it.isFree(),
                "isDisplayAds", false,
                "isFreeBackIssue", false,
                "permissionLevel", String.valueOf(it.level),
                "linkShareFacebook", "http://www.catalog.example/shop/audio/" + it.id);
    }

    /** SkillLaneInfoServiceV4. */
    static JsonObject courseDetail(Backend b, Views v, Item it) {
        JsonObject outline = LibraryService.courseInfo(it);
        JsonArray instructors = new JsonArray();
        String[] names = it.instructor.split(" ", 2);
        instructors.add(obj("id", String.valueOf(it.authorId), "firstName", names[0], "lastName", names.length > 1 ? names[1] : "",
                "image", "", "highlight_desc", it.publisher, "biography", ""));
        JsonArray glances = new JsonArray();
        glances.add(obj("icon", "", "text", it.parts.size() + " parts"));
        glances.add(obj("icon", "", "text", Math.round(it.durationSecondsOfCourse() / 60.0) + " minutes"));
        return obj("price", it.priceText(), "android_price", it.priceText(), "ios_price", it.priceText(),
                "fb_share_img", v.cover(it), "id", String.valueOf(it.id), "preview_video", "", "preview_image", v.cover(it),
                "instructors", instructors, "glances", glances, "parts", outline.get("parts"), "description", it.summary,
                "disable_intro", false, "isFree", it.isFree(), "highlight_img", v.cover(it), "name", it.title);
    }

    private static JsonObject backIssue(Backend b, Views v, String app, Item issue) {
        return obj("isGetSample", issue.pages > 0, "readDirection", 0, "isFree", issue.isFree(), "isbn", "",
                "issueDate", issue.releaseDate, "pdfContentInfo", pdfInfo(issue), "melnevexSaleDate", issue.releaseDate,
                "printLength", issue.pages, "appleProductId", "", "appleOnePriceProductId", "",
                "googleProductId", issue.playProductId(), "_Id", issue.id, "code", issue.code, "name", issue.subtitle,
                "coverImageUrl", v.cover(issue), "_HeadCode", issue.headCode());
    }

    /** PurchaseOptionsInfo: a free item offers "free"; a paid one a Google Play product and the web price (with its channels). */
    static JsonObject purchaseOptions(Backend b, Views v, Item it) {
        if (it.isHead()) {
            throw new Http.Fail(404, it.title + " is sold by issue");
        }
        if (it.isFree()) {
            return obj("google", null, "sandbox", null, "others", new JsonArray(), "googleOnePrice", null,
                    "free", obj("purchaseCode", it.purchaseCode(), "title", "Get it free", "issueAmount", 1, "imageUrl", v.cover(it)));
        }
        JsonArray others = new JsonArray();
        // the web payment's channels (PaymentHelper codes): credit card, Counter Service
        JsonArray channels = new JsonArray();
        channels.add(obj("code", "CC", "name", "Credit card", "imageUrl", ""));
        channels.add(obj("code", "CS", "name", "Counter Service", "imageUrl", ""));
        others.add(obj("price", it.price, "priceText", it.priceText(), "currencyCode", it.currency,
                "purchaseCode", it.purchaseCode(), "method", "WEB_TH", "promotionText", "", "title", "Buy " + it.title,
                "issueAmount", 1, "imageUrl", v.cover(it), "channel", channels,
                "taxInclude", tax(it.price)));
        JsonObject google = obj("productId", it.playProductId(), "promotionText", "", "title", "Buy on Google Play", "imageUrl", v.cover(it));
        return obj("google", google, "sandbox", null, "others", others, "free", null, "googleOnePrice", null);
    }

    /** VAT (7%) included in a price. */
    static JsonObject tax(double price) {
        return obj("isIncluded", true, "rate", 7.0, "amount", Math.round(price * 7 / 107.0 * 100) / 100.0);
    }

    /** PurchaseSubscriptionOptionsInfo: subscriptions of 3, 6 and 12 issues at the latest issue's price, less 10/15/20%. */
    static JsonObject subscriptionOptions(Backend b, Views v, Item head) {
        if (!head.isHead()) {
            throw new Http.Fail(404, head.code + " is not a magazine or newspaper");
        }
        double price = 0;
        for (Item i : head.issues) {
            price = Math.max(price, i.price);
        }
        JsonArray others = new JsonArray();
        JsonArray google = new JsonArray();
        int[][] plans = {{3, 10}, {6, 15}, {12, 20}};
        for (int[] p : plans) {
            double total = Math.round(price * p[0] * (100 - p[1])) / 100.0;
            String code = "subscription." + head.code + "." + p[0];
            others.add(obj("price", total, "priceText", String.format(Locale.ROOT, "%.2f %s", total, head.currency),
                    "currencyCode", head.currency, "purchaseCode", code, "method", "WEB_TH",
                    "promotionText", "Save " + p[1] + "%", "title", p[0] + " issues", "issueAmount", p[0],
                    "imageUrl", v.cover(head.latest()), "channel", new JsonArray(), "taxInclude", tax(total)));
            google.add(obj("productId", "melnevex.subscription." + head.code.toLowerCase(Locale.ROOT) + "." + p[0],
                    "promotionText", "Save " + p[1] + "%", "title", p[0] + " issues", "imageUrl", v.cover(head.latest())));
        }
        return obj("google", google, "sandbox", new JsonArray(), "others", others, "free", new JsonArray(), "googleOnePrice", new JsonArray());
    }
}
