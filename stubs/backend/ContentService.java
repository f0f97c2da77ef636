// Stand-in for the content service (ContentAPI: item URLs, page lists, PDF pages, EPUB files,
// audio chapters and downloads, previews and samples, the freemium reading quota) and for the file
// hosts it hands out: files are served by the stand-in itself, as small generated placeholders, on
// URLs signed for the user who may open the item.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.Catalogue.Item;

import static backend.Http.obj;

final class ContentService {

    /** Today's free (freemium) reading time, and what one extension adds. */
    static final int FREEMIUM_SECONDS = 30 * 60;
    static final int EXTEND_SECONDS = 10 * 60;

    private static final byte[] KEY = Accounts.randomToken().getBytes(StandardCharsets.US_ASCII);

    private ContentService() {
    }

    static String sign(String path, int userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] h = mac.doFinal((path + "|" + userId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                sb.append(String.format(Locale.ROOT, "%02x", h[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file URL of the item signed for the user (free items: for anyone, user 0). */
    static String fileUrl(Backend b, Accounts.User user, Item it, String path) {
        int uid = user == null ? 0 : user.id;
        return b.base + "content/file/" + path + "?u=" + uid + "&t=" + sign(path, uid);
    }

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;
        String p = Backend.PREFIXES.get("content_api_service");
        String a = p + "app/{appCode}/";

        b.router.get(a + "{contentType}/{itemCode}/itemurl", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("itemCode"));
            String url = fileUrl(b, user, it, fileOf(it));
            return Http.Res.data(obj("contentId", it.code, "contentType", req.p("contentType"), "itemUrl", url,
                    "url", url, "contentUrl", url, "format", Catalogue.AUDIO.equals(it.kind) ? "mp3" : it.epub && !it.pdf ? "epub" : "pdf"));
        });

        b.router.get(a + "content/{issueCode}/pages", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("issueCode"));
            return Http.Res.data(obj("metadataUrl", b.base + "content/file/meta/" + it.code + ".plist",
                    "info", null, "viewerConfig", obj("isRtl", false), "pages", pages(b, user, it, 0, it.pages)));
        });

        b.router.get(a + "content/{issueCode}/download/epub", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("issueCode"));
            if (!it.epub) {
                throw new Http.Fail(404, it.title + " has no EPUB edition");
            }
            String url = fileUrl(b, user, it, "epub/" + it.code + ".epub");
            return Http.Res.data(obj("fileUrl", url, "fileSize", epub(it).length, "fileId", it.code,
                    "magazineIssueCode", it.code, "pp", "", "ps", ""));
        });

        b.router.get(a + "content/audio/{audioId}/download", req -> {
            Accounts.User user = acc.caller(req);
            Item it = AudioService.audio(cat, req.p("audioId"));
            openable(cat, user, it.code);
            return Http.Res.data(AudioService.downloads(b, user, it));
        });
        b.router.get(a + "content/audio/{audioId}/chapters", req ->
                Http.Res.data(AudioService.chapters(b, AudioService.audio(cat, req.p("audioId")))));

        // preview: the first pages of an issue, for anyone
        b.router.get(a + "content/{magazineIssue}/preview", req -> {
            Item it = cat.need(req.p("magazineIssue"));
            JsonArray files = samplePages(b, it);
            // FileListWrapper keeps them in "files" (its "items" name is Jackson's only)
            return Http.Res.data(obj("items", files, "files", files));
        });

        // the sample of an item, as a page list (path form) and as files
        b.router.get(a + "content/{issueCode}/download/pdf/sample", req -> {
            Item it = cat.need(req.p("issueCode"));
            JsonArray files = samplePages(b, it);
            JsonArray pages = new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                pages.add(obj("presentationPageIndex", i, "sourcePageIndex", i, "pageName", "Page " + (i + 1),
                        "fileName", "page_" + i + ".pdf", "fileUrl", files.get(i).getAsJsonObject().get("contentUrl")));
            }
            return Http.Res.data(obj("items", files, "files", files, "pages", pages, "metadataUrl", b.base + "content/file/meta/" + it.code + ".plist",
                    "viewerConfig", obj("isRtl", false)));
        });
        b.router.get(a + "content/{issueCode}/pages/sample", req -> {
            Item it = cat.need(req.p("issueCode"));
            JsonArray pages = new JsonArray();
            int n = Math.min(3, it.pages);
            for (int i = 0; i < n; i++) {
                pages.add(obj("sourcePageIndex", i, "pageName", "Page " + (i + 1),
                        "fileUrl", b.base + "content/file/sample/" + it.code + "/" + i + ".pdf"));
            }
            return Http.Res.data(obj("pages", pages, "metadataUrl", b.base + "content/file/meta/" + it.code + ".plist",
                    "viewerConfig", obj("isRtl", false)));
        });

        // page files of a range ("3" or "0-9"), and of the whole issue
        b.router.get(a + "content/{issueCode}/content/page/pdf/urls", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("issueCode"));
            String range = req.q("id", "0");
            int from = Http.toInt(range.contains("-") ? range.substring(0, range.indexOf('-')) : range, 0);
            int to = range.contains("-") ? Http.toInt(range.substring(range.indexOf('-') + 1), from) : from;
            return Http.Res.data(obj("items", pages(b, user, it, from, Math.min(it.pages, to + 1))));
        });
        b.router.get(a + "content/{issueCode}/download/pdf", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("issueCode"));
            if (!it.pdf) {
                throw new Http.Fail(404, it.title + " has no PDF edition");
            }
            return Http.Res.data(obj("items", pages(b, user, it, 0, it.pages)));
        });

        b.router.get(p + "IsAlacarte/{contentType}/{issueCode}", req -> {
            Item it = cat.find(req.p("issueCode"));
            return Http.Res.data(obj("value", it != null && !it.isHead()));
        });
        // interactive assets: the stand-in's items have none
        b.router.get(p + "content/{issueCode}/contentAssets", req -> {
            cat.need(req.p("issueCode"));
            return Http.Res.data(obj("items", new JsonArray()));
        });
        b.router.get(p + "content/{contentId}/detail", req -> {
            Accounts.User user = acc.caller(req);
            Item it = openable(cat, user, req.p("contentId"));
            return Http.Res.data(obj("contentId", it.code, "contentUrl", fileUrl(b, user, it, fileOf(it))));
        });

        // the freemium reading quota: FREEMIUM_SECONDS a day, once extended by EXTEND_SECONDS
        b.router.get(a + "freemium/config", req -> {
            Accounts.Session s = acc.session(req.token());
            return Http.Res.data(freemiumConfig(s == null ? null : s.user));
        });
        b.router.post(a + "freemium/readstart", req -> {
            Accounts.User user = acc.caller(req);
            synchronized (user) {
                if (!day(System.currentTimeMillis()).equals(user.freemiumStartedDay)) {
                    user.freemiumStartedDay = day(System.currentTimeMillis());
                    user.freemiumStartedAt = System.currentTimeMillis();
                }
            }
            int left = remaining(user);
            return Http.Res.data(obj("isJoined", left > 0, "timeRemain", hms(left)));
        });
        b.router.post(a + "freemium/extend", req -> {
            Accounts.User user = acc.caller(req);
            boolean extended;
            synchronized (user) {
                String today = day(System.currentTimeMillis());
                extended = today.equals(user.freemiumStartedDay) && !today.equals(user.freemiumExtendedDay);
                if (extended) {
                    user.freemiumExtendedDay = today;
                }
            }
            return Http.Res.data(obj("isExtended", extended, "timeRemain", hms(remaining(user))));
        });

        // the files themselves
        b.router.get(p + "file/page/{code}/{page}", req -> file(b, req, "page/" + req.p("code") + "/" + req.p("page"), "application/pdf",
                it -> pdf(it.title + " - page " + (Http.toInt(req.p("page").replace(".pdf", ""), 0) + 1))));
        b.router.get(p + "file/epub/{file}", req -> file(b, req, "epub/" + req.p("file"), "application/epub+zip", ContentService::epub));
        b.router.get(p + "file/audio/{code}/{chapter}", req -> file(b, req, "audio/" + req.p("code") + "/" + req.p("chapter"), "audio/mpeg",
                it -> silentMp3()));
        b.router.get(p + "file/video/{code}/{chapter}", req -> file(b, req, "video/" + req.p("code") + "/" + req.p("chapter"),
                "application/vnd.apple.mpegurl", it -> ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII)));
        b.router.get(p + "file/sample/{file}", req -> {
            String f = req.p("file");
            Item it = cat.need(f.contains(".") ? f.substring(0, f.lastIndexOf('.')) : f);
            return f.endsWith(".mp3") ? new Http.Res(200, "audio/mpeg", silentMp3())
                    : new Http.Res(200, "application/pdf", pdf(it.title + " - sample"));
        });
        b.router.get(p + "file/sample/{code}/{page}", req -> {
            Item it = cat.need(req.p("code"));
            return new Http.Res(200, "application/pdf", pdf(it.title + " - sample page " + req.p("page")));
        });
        b.router.get(p + "file/meta/{file}", req -> {
            String f = req.p("file");
            Item it = cat.need(f.contains(".") ? f.substring(0, f.lastIndexOf('.')) : f);
            // the page list as the readers parse it (PListParser): an XML plist, one page name per page
            StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array>");
            for (int i = 0; i < it.pages; i++) {
                plist.append("<string>Page ").append(i + 1).append("</string>");
            }
            return new Http.Res(200, "application/x-plist", plist.append("</array></plist>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    interface Maker {
        byte[] make(Item it);
    }

    /** Serves a signed file: the signature must be the one made for the user, who may open the item. */
    private static Http.Res file(Backend b, Http.Req req, String path, String type, Maker maker) {
        String code = path.substring(path.indexOf('/') + 1);
        code = code.contains("/") ? code.substring(0, code.indexOf('/')) : code.contains(".") ? code.substring(0, code.lastIndexOf('.')) : code;
        Item it = b.catalogue.need(code);
        int uid = req.qInt("u", -1);
        if (!sign(path, uid).equals(req.q("t", ""))) {
            throw new Http.Fail(403, "This file link is not valid");
        }
        Accounts.User user = uid == 0 ? null : b.accounts.byId(uid);
        boolean may = user == null ? uid == 0 && it.isFree() : UserApiService.canOpen(user, it);
        if (!may) {
            throw new Http.Fail(403, it.title + " is not in the library of this link's user");
        }
        return new Http.Res(200, type, maker.make(it));
    }

    /** The item, which the user must be allowed to open (403 otherwise). */
    static Item openable(Catalogue cat, Accounts.User user, String code) {
        Item it = cat.need(code);
        if (!UserApiService.canOpen(user, it)) {
            throw new Http.Fail(403, it.title + " is not in your library");
        }
        return it;
    }

    static String fileOf(Item it) {
        if (Catalogue.AUDIO.equals(it.kind)) {
            return "audio/" + it.code + "/" + (it.chapters.isEmpty() ? 0 : Http.integer(it.chapters.get(0), "id", 0)) + ".mp3";
        }
        if (it.epub && !it.pdf) {
            return "epub/" + it.code + ".epub";
        }
        return "page/" + it.code + "/0.pdf";
    }

    /** Page files (newmodel FileInfo and PageInfo fields) of pages [from, to). */
    static JsonArray pages(Backend b, Accounts.User user, Item it, int from, int to) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < to; i++) {
            String url = fileUrl(b, user, it, "page/" + it.code + "/" + i + ".pdf");
            out.add(obj("contentId", it.code + "_" + i, "contentUrl", url, "fileUrl", url, "fileSize", 4096,
                    "magazineIssueCode", it.code, "sourcePageIndex", i, "pageName", "Page " + (i + 1)));
        }
        return out;
    }

    static JsonArray samplePages(Backend b, Item it) {
        JsonArray out = new JsonArray();
        int n = Math.min(3, it.pages);
        for (int i = 0; i < n; i++) {
            String url = b.base + "content/file/sample/" + it.code + "/" + i + ".pdf";
            out.add(obj("contentId", it.code + "_sample_" + i, "contentUrl", url, "fileUrl", url, "fileSize", 4096,
                    "magazineIssueCode", it.code, "pageIndex", i));
        }
        return out;
    }

    static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        return f.format(new Date(millis));
    }

    static int remaining(Accounts.User user) {
        synchronized (user) {
            if (!day(System.currentTimeMillis()).equals(user.freemiumStartedDay)) {
                return FREEMIUM_SECONDS;
            }
            int total = FREEMIUM_SECONDS + (day(System.currentTimeMillis()).equals(user.freemiumExtendedDay) ? EXTEND_SECONDS : 0);
            int used = (int) ((System.currentTimeMillis() - user.freemiumStartedAt) / 1000);
            return Math.max(0, total - used);
        }
    }

    static String hms(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static JsonObject freemiumConfig(Accounts.User user) {
        int left = user == null ? FREEMIUM_SECONDS : remaining(user);
        long tomorrow = (System.currentTimeMillis() / 86_400_000L + 1) * 86_400_000L;
        boolean started;
        if (user == null) {
            started = false;
        } else {
            synchronized (user) {
                started = day(System.currentTimeMillis()).equals(user.freemiumStartedDay);
            }
        }
        return obj("isDisplayTimeExtend", left < EXTEND_SECONDS, "isStartedRead", started, "occursEveryPageSwipe", 10,
                "displayOnClose", obj("adsType", "interstitial", "isDisplay", true),
                "displayOnOpen", obj("adsType", "interstitial", "isDisplay", false),
                "displayOnReading", obj("adsType", "banner", "isDisplay", true),
                "displayTimeExtend", hms(EXTEND_SECONDS), "displayVipFreeTime", hms(FREEMIUM_SECONDS),
                "nextTimeLocal", Accounts.iso(tomorrow), "occursEveryTime", "24:00:00", "timeRemain", hms(left));
    }

    // ---- placeholder files

    static byte[] pdf(String text) {
        String safe = text.replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 18 Tf 40 400 Td (" + safe + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] epub(Item it) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry m = new ZipEntry("mimetype");
                m.setMethod(ZipEntry.STORED);
                m.setSize(mime.length);
                CRC32 crc = new CRC32();
                crc.update(mime);
                m.setCrc(crc.getValue());
                zip.putNextEntry(m);
                zip.write(mime);
                zip.closeEntry();
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>"
                        + xml(it.title) + "</dc:title><dc:creator>" + xml(it.author) + "</dc:creator><dc:identifier id=\"id\">" + it.code
                        + "</dc:identifier><dc:language>" + it.language + "</dc:language></metadata><manifest><item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>");
                put(zip, "OEBPS/chapter1.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(it.title)
                        + "</title></head><body><h1>" + xml(it.title) + "</h1><p>" + xml(it.summary) + "</p></body></html>");
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A second of silence: MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) with empty audio data. */
    static byte[] silentMp3() {
        int frame = 417;
        byte[] out = new byte[frame * 38];
        for (int f = 0; f < 38; f++) {
            int o = f * frame;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0x64;
        }
        return out;
    }
}
