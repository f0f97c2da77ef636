// Stand-in for the backend's catalogue database (books, magazines and their issues, newspapers,
// audiobooks and their chapters, courses, categories, store layouts, promotions, redeem codes):
// loaded from the data file catalogue.json beside this class; every catalogue answer is computed
// from it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Catalogue {

    static final String BOOK = "Book";
    static final String MAGAZINE = "Magazine";
    static final String NEWSPAPER = "Newspaper";
    static final String AUDIO = "Audio";
    static final String DISNEY = "Disney";
    static final String NOVEL = "Novel";
    static final String COURSE = "Skilllane";

    /** One thing the store sells: a book, a magazine or newspaper title, one of its issues, an audiobook or a course. */
    static final class Item {
        String code;
        int id;
        String kind;
        String title;
        String subtitle = "";
        String author = "";
        int authorId;
        String narrator = "";
        String publisher = "";
        int publisherId;
        int categoryId;
        String language = "th";
        String country = "TH";
        double price;
        String currency = "THB";
        String releaseDate = "2024-01-01T00:00:00Z";
        int rank;
        double rating;
        int pages;
        String summary = "";
        boolean mature;
        boolean pdf = true;
        boolean epub;
        String color = "#888888";
        String instructor = "";
        /** The subscription (buffet) level the item is read with; 0 = sold only a la carte. */
        int level;
        /** Readable with the daily free (freemium) reading time. */
        boolean freemium;
        /** An audiobook's book (its code), null for other items. */
        String book;
        /** Magazine/newspaper title of an issue; null for other items. */
        Item head;
        final List<Item> issues = new ArrayList<>();
        final List<JsonObject> chapters = new ArrayList<>();
        final List<JsonObject> parts = new ArrayList<>();

        boolean isFree() {
            return price <= 0;
        }

        boolean isIssue() {
            return head != null;
        }

        /** A magazine or newspaper title (the head of its issues). */
        boolean isHead() {
            return (MAGAZINE.equals(kind) || NEWSPAPER.equals(kind)) && head == null;
        }

        /** The content-type number the app uses (ContentType): Magazine 0, Book 1, Newspaper 2, Audio 3, Disney 5, Novel 6, Skilllane 8. */
        int kindNumber() {
            return Catalogue.kindNumber(kind);
        }

        /** The newest issue of a title (the item itself for anything else). */
        Item latest() {
            if (!issues.isEmpty()) {
                return issues.get(0);
            }
            return this;
        }

        String headCode() {
            return head != null ? head.code : code;
        }

        /** The Google Play product of a paid item; free items have none. */
        String playProductId() {
            return isFree() ? "" : "melnevex." + kind.toLowerCase(Locale.ROOT) + "." + code.toLowerCase(Locale.ROOT);
        }

        String priceText() {
            return isFree() ? "FREE" : String.format(Locale.ROOT, "%.2f %s", price, currency);
        }

        /** The purchase code the price and purchase-option answers carry. */
        String purchaseCode() {
            return (isFree() ? "free." : "alacarte.") + code;
        }

        long sizeBytes() {
            return Math.max(1, pages) * 250_000L;
        }

        int durationSecondsOfCourse() {
            int total = 0;
            for (JsonObject part : parts) {
                for (JsonElement c : part.getAsJsonArray("chapters")) {
                    total += Http.integer(c.getAsJsonObject(), "duration", 0);
                }
            }
            return total;
        }

        int durationSeconds() {
            int total = 0;
            for (JsonObject c : chapters) {
                total += Http.integer(c, "duration", 0);
            }
            return total;
        }
    }

    static final class Category {
        int id;
        String name;
        String kind;
        int parent;
    }

    final List<Item> items = new ArrayList<>();
    final Map<String, Item> byCode = new LinkedHashMap<>();
    final Map<Integer, Item> byId = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    final JsonObject storeLayouts;
    final JsonArray promotions;
    final JsonArray articles;
    final JsonArray redeemCodes;
    final JsonArray discountCodes;
    final JsonArray appMessages;
    final JsonArray plans;
    /** The companies whose staff read through a corporate membership (a test makes a reader one's member). */
    final JsonArray corporates;

    private Catalogue(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject o = e.getAsJsonObject();
            Category c = new Category();
            c.id = o.get("id").getAsInt();
            c.name = o.get("name").getAsString();
            c.kind = o.get("kind").getAsString();
            c.parent = Http.integer(o, "parent", 0);
            categories.add(c);
        }
        for (JsonElement e : data.getAsJsonArray("items")) {
            add(read(e.getAsJsonObject(), null));
        }
        storeLayouts = data.getAsJsonObject("storeLayouts");
        promotions = data.getAsJsonArray("promotions");
        articles = data.getAsJsonArray("articles");
        redeemCodes = data.getAsJsonArray("redeemCodes");
        discountCodes = data.getAsJsonArray("discountCodes");
        appMessages = data.getAsJsonArray("appMessages");
        plans = data.getAsJsonArray("plans");
        corporates = data.getAsJsonArray("corporates");
    }

    private void add(Item item) {
        items.add(item);
        byCode.put(item.code.toLowerCase(Locale.ROOT), item);
        byId.put(item.id, item);
        for (Item issue : item.issues) {
            add(issue);
        }
    }

    private static Item read(JsonObject o, Item head) {
        Item it = new Item();
        it.head = head;
        if (head != null) {
            it.kind = head.kind;
            it.author = head.author;
            it.publisher = head.publisher;
            it.publisherId = head.publisherId;
            it.categoryId = head.categoryId;
            it.language = head.language;
            it.country = head.country;
            it.currency = head.currency;
            it.mature = head.mature;
            it.color = head.color;
            it.summary = head.summary;
            it.rating = head.rating;
            it.pdf = head.pdf;
            it.epub = head.epub;
            it.level = head.level;
        }
        it.code = o.get("code").getAsString();
        it.id = o.get("id").getAsInt();
        if (o.has("kind")) {
            it.kind = o.get("kind").getAsString();
        }
        it.title = head != null ? head.title : o.get("title").getAsString();
        if (o.has("name")) {
            it.subtitle = o.get("name").getAsString();
        }
        if (o.has("subtitle")) {
            it.subtitle = o.get("subtitle").getAsString();
        }
        it.author = opt(o, "author", it.author);
        it.authorId = Http.integer(o, "authorId", it.authorId);
        it.narrator = opt(o, "narrator", it.narrator);
        it.publisher = opt(o, "publisher", it.publisher);
        it.publisherId = Http.integer(o, "publisherId", it.publisherId);
        it.categoryId = Http.integer(o, "category", it.categoryId);
        it.language = opt(o, "language", it.language);
        it.country = opt(o, "country", it.country);
        it.price = o.has("price") ? o.get("price").getAsDouble() : 0;
        it.currency = opt(o, "currency", it.currency);
        it.releaseDate = iso(opt(o, "releaseDate", it.releaseDate));
        it.rank = Http.integer(o, "rank", 0);
        it.rating = o.has("rating") ? o.get("rating").getAsDouble() : it.rating;
        it.pages = Http.integer(o, "pages", 0);
        it.summary = opt(o, "summary", it.summary);
        it.mature = o.has("mature") ? o.get("mature").getAsBoolean() : it.mature;
        it.color = opt(o, "color", it.color);
        it.instructor = opt(o, "instructor", it.instructor);
        it.book = opt(o, "book", null);
        it.level = Http.integer(o, "level", it.level);
        it.freemium = o.has("freemium") && o.get("freemium").getAsBoolean();
        if (o.has("formats")) {
            List<String> f = Http.strings(o, "formats");
            it.pdf = f.contains("pdf");
            it.epub = f.contains("epub");
        }
        if (o.has("issues")) {
            for (JsonElement e : o.getAsJsonArray("issues")) {
                it.issues.add(read(e.getAsJsonObject(), it));
            }
            // newest first
            it.issues.sort(Comparator.comparing((Item i) -> i.releaseDate).reversed());
            if (!it.issues.isEmpty()) {
                it.releaseDate = it.issues.get(0).releaseDate;
            }
        }
        if (o.has("chapters")) {
            for (JsonElement e : o.getAsJsonArray("chapters")) {
                it.chapters.add(e.getAsJsonObject());
            }
        }
        if (o.has("parts")) {
            for (JsonElement e : o.getAsJsonArray("parts")) {
                it.parts.add(e.getAsJsonObject());
            }
        }
        return it;
    }

    /** "2024-05-02" -> "2024-05-02T00:00:00Z" (the services' date form). */
    static String iso(String date) {
        return date != null && date.length() == 10 ? date + "T00:00:00Z" : date;
    }

    private static String opt(JsonObject o, String name, String fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    /** Reads catalogue.json from the class path (backend/catalogue.json), else from stubs/backend/. */
    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
            String text;
            if (in != null) {
                text = new String(Http.readAll(in), StandardCharsets.UTF_8);
            } else {
                File f = new File("stubs/backend/catalogue.json");
                if (!f.isFile()) {
                    throw new IllegalStateException("catalogue.json is neither on the class path (backend/) nor at " + f.getAbsolutePath());
                }
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            return new Catalogue(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read catalogue.json", e);
        }
    }

    // ---- lookups

    static int kindNumber(String kind) {
        switch (kind) {
            case MAGAZINE: return 0;
            case BOOK: return 1;
            case NEWSPAPER: return 2;
            case AUDIO: return 3;
            case DISNEY: return 5;
            case NOVEL: return 6;
            case COURSE: return 8;
            default: return -1;
        }
    }

    /**
     * The kind a path segment, label, plural or number names: "book", "books", "Book", "1",
     * "magazineissue", "audios", "disney", "novel", "skilllane", "course", "newspapers" ...
     */
    static String kindOf(String word) {
        if (word == null) {
            return null;
        }
        String w = word.trim().toLowerCase(Locale.ROOT);
        switch (w) {
            case "0": case "magazine": case "magazines": case "magazineissue": case "magazineissues": case "issue":
                return MAGAZINE;
            case "1": case "book": case "books": case "ebook":
                return BOOK;
            case "2": case "newspaper": case "newspapers":
                return NEWSPAPER;
            case "3": case "audio": case "audios": case "audiobook": case "audiobooks":
                return AUDIO;
            case "5": case "disney": case "disneybook": case "disneybooks":
                return DISNEY;
            case "6": case "novel": case "novels":
                return NOVEL;
            case "8": case "skilllane": case "course": case "courses": case "video":
                return COURSE;
            default:
                return null;
        }
    }

    Item find(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim();
        // codes arrive bare or prefixed: "bookcode_B1", "issuecode_M1-2401", "magazinecode_M1"
        int us = c.indexOf('_');
        if (us > 0 && c.substring(0, us).toLowerCase(Locale.ROOT).endsWith("code")) {
            c = c.substring(us + 1);
        }
        Item it = byCode.get(c.toLowerCase(Locale.ROOT));
        if (it == null) {
            int n = Http.toInt(c, Integer.MIN_VALUE);
            if (n != Integer.MIN_VALUE) {
                it = byId.get(n);
            }
        }
        return it;
    }

    /** The item, or a 404 answer. */
    Item need(String code) {
        Item it = find(code);
        if (it == null) {
            throw new Http.Fail(404, "No such item: " + code);
        }
        return it;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    String categoryName(int id) {
        Category c = category(id);
        return c == null ? "" : c.name;
    }

    List<Category> categoriesOf(String kind, int parent) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) {
            if (c.kind.equals(kind) && c.parent == parent) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether the item lies in the category or one of its sub-categories. */
    boolean inCategory(Item it, int categoryId) {
        int c = it.categoryId;
        while (c != 0) {
            if (c == categoryId) {
                return true;
            }
            Category cat = category(c);
            c = cat == null ? 0 : cat.parent;
        }
        return false;
    }

    /** The sellable things (books, titles, audiobooks, courses), not single issues. */
    List<Item> products(Predicate<Item> filter) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (!it.isIssue() && filter.test(it)) {
                out.add(it);
            }
        }
        return out;
    }

    List<Item> issuesAndProducts(Predicate<Item> filter) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (filter.test(it)) {
                out.add(it);
            }
        }
        return out;
    }

    static final Comparator<Item> NEWEST = Comparator.comparing((Item i) -> i.releaseDate).reversed();
    static final Comparator<Item> TOP = Comparator.comparingInt((Item i) -> i.rank <= 0 ? Integer.MAX_VALUE : i.rank);
    static final Comparator<Item> TITLE = Comparator.comparing((Item i) -> i.title.toLowerCase(Locale.ROOT));

    static <T> List<T> page(List<T> list, int start, int length) {
        if (start < 0) {
            start = 0;
        }
        if (start >= list.size()) {
            return Collections.emptyList();
        }
        int end = length <= 0 ? list.size() : Math.min(list.size(), start + length);
        return new ArrayList<>(list.subList(start, end));
    }

    /** Keyword match on title, author, publisher and narrator (case-insensitive). */
    static boolean matches(Item it, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        return it.title.toLowerCase(Locale.ROOT).contains(k)
                || it.author.toLowerCase(Locale.ROOT).contains(k)
                || it.publisher.toLowerCase(Locale.ROOT).contains(k)
                || it.narrator.toLowerCase(Locale.ROOT).contains(k)
                || it.subtitle.toLowerCase(Locale.ROOT).contains(k);
    }

    /**
     * Items picked by a query object of the data file or a store widget rule:
     * {"kind": "Book"|["Book","Novel"], "free": true|false, "category": id, "publisher": id,
     * "author": id, "codes": [...], "sort": "new"|"top"|"title"|"price", "issues": true, "limit": n}.
     */
    List<Item> query(JsonObject q) {
        List<String> kinds = new ArrayList<>();
        JsonElement k = q.get("kind");
        if (k != null && k.isJsonArray()) {
            for (JsonElement e : k.getAsJsonArray()) {
                kinds.add(e.getAsString());
            }
        } else if (k != null && !k.isJsonNull()) {
            kinds.add(k.getAsString());
        }
        List<Item> out;
        if (q.has("codes")) {
            out = new ArrayList<>();
            for (String code : Http.strings(q, "codes")) {
                Item it = find(code);
                if (it != null) {
                    out.add(it);
                }
            }
        } else {
            boolean issues = q.has("issues") && q.get("issues").getAsBoolean();
            Boolean free = q.has("free") ? q.get("free").getAsBoolean() : null;
            int category = Http.integer(q, "category", 0);
            int publisher = Http.integer(q, "publisher", 0);
            int author = Http.integer(q, "author", 0);
            out = issuesAndProducts(it -> (issues ? !it.isHead() : !it.isIssue())
                    && (kinds.isEmpty() || kinds.contains(it.kind))
                    && (free == null || it.isFree() == free)
                    && (category == 0 || inCategory(it, category))
                    && (publisher == 0 || it.publisherId == publisher)
                    && (author == 0 || it.authorId == author));
        }
        String sort = Http.str(q, "sort");
        if ("new".equals(sort)) {
            out.sort(NEWEST);
        } else if ("top".equals(sort)) {
            out.sort(TOP);
        } else if ("title".equals(sort)) {
            out.sort(TITLE);
        } else if ("price".equals(sort)) {
            out.sort(Comparator.comparingDouble((Item i) -> i.price));
        }
        int limit = Http.integer(q, "limit", 0);
        if (limit > 0 && out.size() > limit) {
            out = new ArrayList<>(out.subList(0, limit));
        }
        return out;
    }

    /** The publishers of the given kind, by id, with their names. */
    Map<Integer, String> publishers(String kind) {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Item it : products(i -> kind == null || i.kind.equals(kind))) {
            if (it.publisherId != 0) {
                out.put(it.publisherId, it.publisher);
            }
        }
        return out;
    }

    Map<Integer, String> authors(String kind) {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Item it : products(i -> kind == null || i.kind.equals(kind))) {
            if (it.authorId != 0) {
                out.put(it.authorId, it.author);
            }
        }
        return out;
    }
}
