package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.ui.v4.detail.DetailLoader;
import melnevex.libv3.callback.DeepLinkListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.categories.BackIssuesFragment;

/**
 * Opens what a link names. Links of the app's scheme either name a part of the app (home, library,
 * promotion, topchart, page, media, browse, category, store, free, message, share: handed to the
 * DeepLinkListener the shell set) or an item (shop/&lt;kind&gt;/issue?id=, b/, m/, mi/, au/, and the
 * catalog path /app/&lt;app&gt;/audio/&lt;id&gt;: opened in the item's detail dialog) or a widget's list
 * (widget/&lt;kind&gt;/list?id=&lt;widget id&gt;, a row's "see all": BackIssuesFragment, of the caller's
 * content type, else the link's kind). Web links open in the browser. A link of the app scheme that
 * names nothing known is handed to the shell as a store page.
 */
public class ContentNavigator {

    private static DeepLinkListener actionCallback;

    private final Activity activity;

    public ContentNavigator(Activity activity) {
        this.activity = activity;
    }

    public static void setActionCallback(DeepLinkListener callback) {
        actionCallback = callback;
    }

    public static DeepLinkListener getActionCallback() {
        return actionCallback;
    }

    // --- entry points, in the forms the screens call them ---

    public static void navigate(String link, List<?> items, int position, String configUrl, int contentType, boolean isMature) {
        route(link, contentType, currentActivity(), null);
    }

    public static void navigate(String link, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, null);
    }

    public static void open(String link, List<?> items, int position, String storeId, int contentType, boolean isMature) {
        route(link, contentType, currentActivity(), null);
    }

    public static void openUrl(String link, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, null);
    }

    public static void openLink(String link, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, null);
    }

    public static void openLink(String link, String title, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, title);
    }

    public static void openLink(String link, List<?> items, int position, Activity activity, String sourceName, boolean isMature) {
        route(link, ContentType.NONE.getIntValue(), activity, sourceName);
    }

    public static void openLink(String link, List<?> items, int position, Activity activity, BuffetSetting buffetSetting, boolean isMature) {
        route(link, ContentType.NONE.getIntValue(), activity, null);
    }

    public static void openContent(String link, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, null);
    }

    public static void openContent(String link, String title, List<?> items, int position, Activity activity, int contentType, boolean isMature) {
        route(link, contentType, activity, title);
    }

    /**
     * Opens a shop page or item by its link with the page title (requestCode: the calling
     * screen's code, 801 for an item, 802 for a list; the routing is the same).
     */
    public static void openPage(Activity activity, int requestCode, String link, String title, int contentType, boolean isMature) {
        route(link, contentType, activity, title);
    }

    /**
     * Opens a shop category by its title in the main screen.
     */
    public static void openCategory(String categoryTitle, Activity activity) {
        if (actionCallback != null && !TextUtils.isEmpty(categoryTitle)) {
            actionCallback.onCategory(categoryTitle);
        }
    }

    /**
     * Opens the detail of an audio book (its link names the audio id).
     */
    public void openAudio(AudioBookInfo audioBookInfo, String source) {
        if (audioBookInfo == null) {
            return;
        }
        openItem(activity, ContentType.AUDIO, audioBookInfo.getAudioIdFromLinkUrl(), source);
    }

    public void openAudioBook(AudioBookInfo audioBookInfo, String source) {
        openAudio(audioBookInfo, source);
    }

    // --- routing ---

    /**
     * What a link names; see the class comment.
     */
    public static final class Target {
        public final String section;
        public final ContentType contentType;
        public final String code;

        Target(String section, ContentType contentType, String code) {
            this.section = section;
            this.contentType = contentType;
            this.code = code;
        }
    }

    /**
     * Parses a link: a part of the app (section set, code the part's argument), an item (section
     * "item", its kind and code; "title" for m/<head code> alone), a widget's list (section "widget", its
     * kind and widget id), a web page (section "web") or nothing (null).
     */
    public static Target resolve(String link, int contentType) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return new Target("web", ContentType.NONE, link.trim());
        }
        List<String> segments = uri.getPathSegments();
        String host = uri.getHost();
        if (scheme == null) {
            // Catalog path: /app/<app>/<kind>/<code>
            if (segments.size() >= 4 && "app".equals(segments.get(0))) {
                return new Target("item", kind(segments.get(2), contentType), segments.get(3));
            }
            return null;
        }
        if (host == null) {
            return null;
        }
        String first = segments.isEmpty() ? "" : segments.get(0);
        switch (host) {
            case "shop": {
                String id = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    return null;
                }
                return new Target("item", kind(first, contentType), id);
            }
            case "b":
                return new Target("item", contentType == ContentType.DISNEYBOOK.getIntValue() ? ContentType.DISNEYBOOK : ContentType.BOOK, first);
            case "m":
            case "mi":
                return new Target("m".equals(host) && segments.size() == 1 ? "title" : "item", contentType == ContentType.NEWSPAPER.getIntValue() ? ContentType.NEWSPAPER : ContentType.MAGAZINE,
                        segments.size() > 1 ? segments.get(1) : first);
            case "au":
                return new Target("item", ContentType.AUDIO, first);
            case "widget": {
                String id = uri.getQueryParameter("id");
                ContentType type = ContentType.parseType(contentType);
                return TextUtils.isEmpty(id) ? null : new Target("widget", type == ContentType.NONE ? ContentType.parseType(first) : type, id);
            }
            case "store":
            case "home":
            case "library":
            case "promotion":
            case "topchart":
            case "page":
            case "media":
            case "browse":
            case "category":
            case "free":
            case "message":
            case "share":
                return new Target(host, ContentType.parseType(first), first);
            default:
                return new Target("store", ContentType.NONE, link.trim());
        }
    }

    private static ContentType kind(String segment, int contentType) {
        ContentType type = ContentType.parseType(segment);
        if (type == ContentType.NONE) {
            type = ContentType.parseType(contentType);
        }
        return type;
    }

    private static void route(String link, int contentType, Activity activity, String title) {
        Target target = resolve(link, contentType);
        if (target == null) {
            return;
        }
        if ("web".equals(target.section)) {
            openWeb(activity, target.code);
        } else if ("item".equals(target.section)) {
            openItem(activity, target.contentType, target.code, title);
        } else if ("title".equals(target.section) && activity instanceof FragmentActivity) {
            DetailLoader.create(target.contentType, (FragmentActivity) activity).headCodeLoader(target.code).load(title);
        } else if ("widget".equals(target.section) && activity instanceof FragmentActivity) {
            new BackIssuesFragment(target.contentType.getIntValue(), target.code).show(((FragmentActivity) activity).getSupportFragmentManager(), "");
        } else if (actionCallback != null) {
            dispatch(target, link);
        }
    }

    private static void dispatch(Target target, String link) {
        Uri uri = Uri.parse(link.trim());
        switch (target.section) {
            case "home":
                actionCallback.onHome(target.code);
                break;
            case "library":
                actionCallback.onLibrary(target.code);
                break;
            case "promotion":
                actionCallback.onPromotion();
                break;
            case "topchart":
                actionCallback.onTopChart(target.code);
                break;
            case "page":
                actionCallback.onBookMagazinePage(target.code);
                break;
            case "media":
                actionCallback.onMediaPage(target.code);
                break;
            case "browse":
                actionCallback.onBrowse(target.code);
                break;
            case "category":
                actionCallback.onCategory(target.code);
                break;
            case "free":
                actionCallback.onFreeBooks();
                break;
            case "message":
                actionCallback.onMessage(Boolean.parseBoolean(uri.getQueryParameter("category")), target.code);
                break;
            case "share":
                actionCallback.onShareAction(uri.getQueryParameter("text"), uri.getQueryParameter("tag"));
                break;
            default:
                // store/<kind>/<sub-tab>: the store routes take the sub-tab (feature when none is named).
                List<String> segments = uri.getPathSegments();
                dispatchStore(target.code, segments.size() > 1 ? segments.get(1) : "feature", link);
                break;
        }
    }

    private static void dispatchStore(String kind, String subTab, String link) {
        switch (kind) {
            case "book":
                actionCallback.onBookStore(subTab);
                break;
            case "audio":
                actionCallback.onAudioStore(subTab);
                break;
            case "newspaper":
                actionCallback.onNewspaperStore(subTab);
                break;
            case "magazine":
                actionCallback.onMagazineStore(subTab);
                break;
            case "disney":
                actionCallback.onDisneyStore(subTab);
                break;
            case "buffet":
                actionCallback.onBuffetStore(subTab);
                break;
            case "manga":
                actionCallback.onMangaStore(subTab);
                break;
            default:
                actionCallback.onStore(kind, link);
                break;
        }
    }

    static void openItem(Activity activity, ContentType type, String code, String source) {
        if (!(activity instanceof FragmentActivity) || TextUtils.isEmpty(code)) {
            return;
        }
        DetailLoader.create(type == ContentType.NONE ? ContentType.BOOK : type, (FragmentActivity) activity).contentIdLoader(code).load(source);
    }

    private static void openWeb(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no browser on the device: nothing to open it with
        }
    }

    private static Activity currentActivity() {
        return MelnevexConfig.getInstance().getCurrentActivity();
    }
}
