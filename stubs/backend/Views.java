// Stand-in for the backend's shared item views: how one catalogue item is written in the JSON of
// the services that list it (legacy store WidgetInfo, shop v4 widgets, catalog metadata, audio
// book info, library entries), with the app code the request named.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import backend.Catalogue.Item;

/**
 * Builds the Gson JsonObject views of one catalogue Item, and of rows and sections that hold
 * several items, for the legacy store, shop v4, the audio catalog, the Me catalog and library
 * listings; base URLs and category names come from the Backend held in b. Cover, link and path
 * strings are joined from b.base with the item's code and kind, except that audiobooks use their
 * numeric id in shop v4 links, product ids and library codes. Many fields are written as fixed
 * values rather than taken from the item, such as supportsGreelane false, an all-zero expireInfo,
 * empty highlight texts and type 3 on sections.
 */
final class Views {

    private final Backend b;

    Views(Backend b) {
        this.b = b;
    }

    String cover(Item it) {
        return b.base + "cover/" + it.code + ".png";
    }

    /** The in-app link the legacy store gives an item (ContentNavigator: shop/<kind>/issue?id=<code>). */
    static String appLink(Item it) {
        return "melnevex://shop/" + it.kind.toLowerCase(Locale.ROOT) + "/issue?id=" + it.code;
    }

    /** The shop v4 path segment of an item's detail (book, magazineissue, magazine, audio, disney, skilllane). */
    static String v4Segment(Item it) {
        switch (it.kind) {
            case Catalogue.MAGAZINE:
            case Catalogue.NEWSPAPER:
                return it.isHead() ? "magazine" : "magazineissue";
            case Catalogue.AUDIO:
                return "audio";
            case Catalogue.COURSE:
                return "skilllane/course";
            default:
                return "book";
        }
    }

    /** navigationHint of shop v4 widgets: book, magazine, audio, disney, skilllane. */
    static String hint(Item it) {
        switch (it.kind) {
            case Catalogue.MAGAZINE:
            case Catalogue.NEWSPAPER:
                return "magazine";
            case Catalogue.AUDIO:
                return "audio";
            case Catalogue.DISNEY:
                return "disney";
            case Catalogue.COURSE:
                return "skilllane";
            default:
                return "book";
        }
    }

    /** Detail URL of an item on shop v4 (what its linkUrl points at). */
    String v4Link(Item it, String app) {
        String code = Catalogue.AUDIO.equals(it.kind) ? String.valueOf(it.id) : it.code;
        return b.base + "shopv4/app/" + app + "/" + v4Segment(it) + "/" + code;
    }

    // ---- legacy store (WidgetInfo, capitalised names)

    JsonObject widgetItem(Item it) {
        return Http.obj(
                "Id", it.code,
                "Title", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                "Description", it.isIssue() ? it.subtitle : it.author,
                "Type", 0,
                "ItemType", it.kind,
                "ItemCode", it.code,
                "LinkUrl", appLink(it),
                "ImageUrl", cover(it),
                "HeadImageUrl", cover(it.head != null ? it.head : it),
                "CoverUrl", cover(it),
                "Price", it.isHead() ? it.latest().priceText() : it.priceText(),
                "Save", "",
                "Rate", it.rating,
                "HighLightColor", "",
                "HightLightText", "",
                "IsFollow", false,
                "IsGetSample", it.pages > 0,
                "IsMatureContent", it.mature,
                "DefaultSort", "",
                "SubListSubwidgets", new JsonArray());
    }

    /** A row or banner of the legacy store: a WidgetInfo holding item WidgetInfos. */
    JsonObject widgetRow(String id, String title, int type, List<Item> items, String link) {
        JsonArray subs = new JsonArray();
        for (Item it : items) {
            subs.add(widgetItem(it));
        }
        JsonObject o = Http.obj(
                "Id", id,
                "Title", title,
                "Description", "",
                "Type", type,
                "ItemType", "",
                "ItemCode", "",
                "LinkUrl", link,
                "ImageUrl", items.isEmpty() ? "" : cover(items.get(0)),
                "HeadImageUrl", "",
                "CoverUrl", items.isEmpty() ? "" : cover(items.get(0)),
                "Price", "",
                "Save", "",
                "Rate", 0,
                "HighLightColor", "",
                "HightLightText", "",
                "IsFollow", false,
                "IsGetSample", false,
                "IsMatureContent", false,
                "DefaultSort", "",
                "SubListSubwidgets", subs);
        return o;
    }

    // ---- shop v4 widgets (WidgetInfoServiceV4)

    JsonObject v4Widget(Item it, String app, int order) {
        JsonObject o = Http.obj(
                "title", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                "Id", it.code,
                "linkUrl", v4Link(it, app),
                "sortLinkUrl", "",
                "navigationHint", hint(it),
                "imageUrl", cover(it),
                "coverUrl", cover(it),
                "highlightedColor", "",
                "appStoreProductId", "",
                "appStoreOnePriceProductId", "",
                "googlePlayProductId", it.playProductId(),
                "googlePlayOnePriceProductId", "",
                "isHighlighted", "false",
                "highlightedText", "",
                "otherPaymentMethods", otherPaymentMethods(it),
                "OrderWidget", order,
                "type", it.kindNumber(),
                "product", product(it),
                "articleId", "",
                "publisherId", String.valueOf(it.publisherId),
                "publisherName", it.publisher,
                "primaryCategoryId", String.valueOf(it.categoryId),
                "primaryCategoryName", b.catalogue.categoryName(it.categoryId),
                "description", it.summary,
                "widgets", new JsonArray(),
                "isMatureContent", it.mature,
                "isFree", it.isFree(),
                // WidgetFreemiumInfo / search rows read these too
                "code", it.code,
                "headCode", it.headCode(),
                "contentFormat", formats(it),
                "contentType", it.kind,
                "subTitle", it.subtitle,
                "issueDate", it.releaseDate,
                "isDisplayAds", false,
                "isGetSample", it.pages > 0,
                "rating", it.rating);
        return o;
    }

    JsonObject product(Item it) {
        return Http.obj("magazineCode", it.head != null ? it.head.code : (it.isHead() ? it.code : ""),
                "id", Catalogue.AUDIO.equals(it.kind) ? String.valueOf(it.id) : it.code,
                "kind", it.kind);
    }

    JsonArray otherPaymentMethods(Item it) {
        JsonArray a = new JsonArray();
        if (!it.isFree()) {
            a.add(Http.obj("productId", it.purchaseCode(), "methodCode", "WEB_TH",
                    "paymentMethod", "WEB_TH", "purchaseId", it.purchaseCode()));
        }
        return a;
    }

    static JsonObject formats(Item it) {
        return Http.obj("supportsPdf", it.pdf, "supportsEpub", it.epub, "supportsGreelane", false);
    }

    /** A shop v4 section: a widget holding item widgets. */
    JsonObject v4Section(String title, String link, int order, List<Item> items, String app) {
        JsonArray ws = new JsonArray();
        int i = 0;
        for (Item it : items) {
            ws.add(v4Widget(it, app, i++));
        }
        JsonObject o = Http.obj(
                "title", title,
                "Id", title,
                "linkUrl", link,
                "sortLinkUrl", link,
                "navigationHint", "",
                "imageUrl", items.isEmpty() ? "" : cover(items.get(0)),
                "coverUrl", "",
                "highlightedColor", "",
                "appStoreProductId", "",
                "appStoreOnePriceProductId", "",
                "googlePlayProductId", "",
                "isHighlighted", "false",
                "highlightedText", "",
                "otherPaymentMethods", new JsonArray(),
                "OrderWidget", order,
                "type", 3,
                "product", null,
                "articleId", "",
                "publisherId", "",
                "publisherName", "",
                "primaryCategoryId", "",
                "primaryCategoryName", "",
                "description", "",
                "widgets", ws,
                "isMatureContent", false,
                "isFree", false);
        return o;
    }

    // ---- AudioBookInfo (audio catalog, shop v4 feature widgets)

    JsonObject audioBookInfo(Item it, String app) {
        JsonObject o = Http.obj(
                "id", it.id,
                "name", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                "title", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                "authorName", it.author,
                "category", b.catalogue.categoryName(it.categoryId),
                "publisher", it.publisher,
                "coverUrl", cover(it),
                "imageUrl", cover(it),
                "iconImageUrl", cover(it),
                "samepleFileUrl", Catalogue.AUDIO.equals(it.kind) ? b.base + "content/file/sample/" + it.code + ".mp3" : "",
                "format", Catalogue.AUDIO.equals(it.kind) ? "mp3" : (it.epub ? "epub" : "pdf"),
                "language", it.language,
                "isFree", it.isFree(),
                "isMatureContent", it.mature,
                "saleDate", it.releaseDate,
                "price", (int) Math.round(it.price),
                "currency", it.currency,
                "description", it.summary,
                "googlePlayProductId", it.playProductId(),
                "appStoreProductId", "",
                "paysBuyProductId", it.isFree() ? "" : it.purchaseCode(),
                "total", 0,
                // an audiobook's link is the audio catalog path ObAudioAPI appends to its base URL
                "linkUrl", Catalogue.AUDIO.equals(it.kind) ? "/app/" + app + "/audio/" + it.id : v4Link(it, app),
                "navigationHint", hint(it),
                "widgets", new JsonArray(),
                "orderId", it.rank,
                "type", it.kindNumber(),
                "widgetsIncluded", false,
                "highlightedText", "",
                "isHighlighted", false,
                "highlightedColor", "",
                "otherPaymentMethods", otherPaymentMethods(it),
                "rank", it.rank);
        return o;
    }

    /** An AudioBookInfo that groups others (a section or a package entry). */
    JsonObject audioSection(String name, String link, int order, List<Item> items, String app) {
        JsonArray ws = new JsonArray();
        for (Item it : items) {
            ws.add(audioBookInfo(it, app));
        }
        return Http.obj(
                "id", order,
                "name", name,
                "title", name,
                "authorName", "",
                "category", "",
                "publisher", "",
                "isFree", false,
                "isMatureContent", false,
                "saleDate", "",
                "price", 0,
                "description", "",
                "total", items.size(),
                "imageUrl", items.isEmpty() ? "" : cover(items.get(0)),
                "linkUrl", link,
                "widgets", ws,
                "orderId", order,
                "type", 3,
                "widgetsIncluded", true,
                "isHighlighted", false,
                "rank", 0);
    }

    // ---- the Me catalog's item views

    JsonObject metaBook(Item it) {
        return Http.obj(
                "code", it.code,
                "title", it.title,
                "author", it.author,
                "overview", it.summary,
                "isFree", it.isFree(),
                "isMatureContent", it.mature,
                "publisherName", it.publisher,
                "coverImageUrl", cover(it),
                "permissionLevel", it.level,
                "country", it.country,
                "countryCode", it.country,
                "rank", it.rank,
                "rating", (int) Math.round(it.rating),
                "releaseDate", it.releaseDate,
                "availableDate", it.releaseDate,
                "linkUrl", b.base + "app/ME/" + (Catalogue.DISNEY.equals(it.kind) ? "disney" : "book") + "/" + it.code,
                "supportsPdf", it.pdf,
                "supportsEpub", it.epub,
                "supportsGreelane", false,
                "pdfSample", Http.obj("url", b.base + "content/file/sample/" + it.code + ".pdf", "pageCount", Math.min(5, it.pages)),
                "isDisney", Catalogue.DISNEY.equals(it.kind));
    }

    JsonObject metaAudio(Item it) {
        return Http.obj(
                "code", it.code,
                "audioId", it.id,
                "title", it.title,
                "subtitle", it.narrator,
                "isMatureContent", it.mature,
                "coverImageUrl", cover(it),
                "permissionLevel", it.level,
                "rating", (int) Math.round(it.rating),
                "linkUrl", b.base + "app/ME/audio/" + it.id,
                "audioSampleUrl", b.base + "content/file/sample/" + it.code + ".mp3",
                "author", it.author,
                "narrator", it.narrator);
    }

    JsonObject metaMagazine(Item head) {
        Item latest = head.latest();
        Item back = head.issues.size() > 1 ? head.issues.get(1) : latest;
        return Http.obj(
                "code", head.code,
                "title", head.title,
                "coverImageUrl", cover(latest),
                "isMatureContent", head.mature,
                "permissionLevel", latest.level,
                "country", head.country,
                "countryOfOriginCode", head.country,
                "rank", head.rank,
                "rating", head.rating,
                "latestIssueName", latest.subtitle,
                "latestIssueCode", latest.code,
                "latestIssueDate", latest.releaseDate,
                "latestBackIssueName", back.subtitle,
                "latestBackIssueCode", back.code,
                "latestBackIssueCoverImageUrl", cover(back),
                "linkUrl", b.base + "app/ME/magazine/" + head.code,
                "latestIssueSupportsPdf", latest.pdf,
                "latestIssueSupportsEpub", latest.epub,
                "latestIssueSupportsGreelane", false,
                "latestBackIssueSupportsPdf", back.pdf,
                "latestBackIssueSupportsEpub", back.epub,
                "latestBackIssueSupportsGreelane", false,
                "categoryIds", Http.el(listOf(String.valueOf(head.categoryId))),
                "isDisney", false);
    }

    /** MagazineIssueInfo / SchemeMagazineIssueInfo / ObMeFreeInfo: one issue (or book) in the Me catalog. */
    JsonObject issueInfo(Item it) {
        return Http.obj(
                "permissionLevel", it.level,
                "audioId", Catalogue.AUDIO.equals(it.kind) ? it.id : 0,
                "availableDate", it.releaseDate,
                "digitalFormat", it.epub ? "epub" : "pdf",
                "digitalInteractiveSizeByteCount", 0,
                "digitalInteractiveSizeDisplayText", "0 MB",
                "digitalPageCount", it.pages,
                "digitalSizeByteCount", it.sizeBytes(),
                "digitalSizeDisplayText", megabytes(it.sizeBytes()),
                "isDisney", Catalogue.DISNEY.equals(it.kind),
                "paperPrintLength", it.pages,
                "releaseDate", it.releaseDate,
                "supportsEpub", it.epub,
                "supportsGreelane", false,
                "supportsPdf", it.pdf,
                "title", it.title,
                "issueName", it.isIssue() ? it.subtitle : it.title,
                "magazineName", it.head != null ? it.head.title : it.title,
                "code", it.code,
                "magazineCode", it.head != null ? it.head.code : it.code,
                "coverImageUrl", cover(it));
    }

    // ---- library entries (GetMagazineLibraryInfo)

    JsonObject libraryEntry(Item it, Accounts.Owned owned, String app) {
        String type = it.kind.equals(Catalogue.NOVEL) ? Catalogue.BOOK : it.kind;
        return Http.obj(
                "bookSeriesCode", "",
                "bookSeriesName", "",
                "bookSeriesOrder", 0,
                "contentRevision", 1,
                "defaultFormat", it.epub && !it.pdf ? "epub" : "pdf",
                "duration", it.durationSeconds(),
                "expireInfo", Http.obj("expireDate", "", "isExpire", false, "days", 0, "hours", 0,
                        "milliseconds", 0, "minutes", 0, "seconds", 0),
                "expired", false,
                "hash", Integer.toHexString(it.code.hashCode()),
                "instructor", it.instructor,
                "isALaCarte", true,
                "isBuffet", false,
                "isRemove", owned.removed,
                // a course's page on shop v4 (its course detail), relative to the shop's base URL
                "path", Catalogue.COURSE.equals(it.kind) ? "app/" + app + "/skilllane/course/" + it.code : "",
                "readDirection", 0,
                // the app keys an audiobook of the library by its audio id (detail, player, downloads)
                "code", Catalogue.AUDIO.equals(it.kind) ? String.valueOf(it.id) : it.code,
                "name", it.isIssue() ? it.subtitle : it.title,
                "id", it.id,
                "isDisney", Catalogue.DISNEY.equals(it.kind),
                "coverUrl", cover(it),
                "headCode", it.headCode(),
                "issueDate", it.releaseDate,
                "purchaseDate", owned.addedDate,
                "displayName", it.isIssue() ? it.title + " " + it.subtitle : it.title,
                "author", it.author,
                "narrator", it.narrator,
                "isMatureContent", it.mature,
                "contentFormats", formats(it),
                "permissionLevel", it.level,
                "itemType", type);
    }

    static String megabytes(long bytes) {
        return String.format(Locale.ROOT, "%.1f MB", bytes / 1048576.0);
    }

    static <T> List<T> listOf(T one) {
        List<T> l = new ArrayList<>();
        l.add(one);
        return l;
    }
}
