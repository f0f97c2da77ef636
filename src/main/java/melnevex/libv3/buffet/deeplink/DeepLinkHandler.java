/*
 * Routes one link string to the matching BuffetListener call as soon as the handler is built, so
 * building a DeepLinkHandler is the action itself. A link is split into scheme, host and path
 * segments; the host chooses the call, the first one or two segments give its arguments, and a
 * recognised host ends with a "deep-link" tracking event. With no listener the link is parked in
 * the static pendingLink and pendingContentType instead. Signing in is asked for only on
 * "buypack", through resolveWhenLoggedIn.
 */
package melnevex.libv3.buffet.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.analytic.CustomDimension;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.buffet.listener.BuffetActionListener;
import melnevex.libv3.buffet.listener.BuffetListener;
import melnevex.libv3.service.session.ServiceObserveManager;

/**
 * Opens one buffet link (banner, protocol or web link) through a BuffetListener. Links of the app scheme
 * ("me://" or the configured scheme) name what to open by host: m/b/au/comic code (magazine, book, audio,
 * comic by code), mi/magazine code/issue code, shelf, buypack/package id?title=, promotion, history,
 * browse/type/code, tab/type, login. Any other link opens as a web address. A link that arrives before a
 * listener is set is kept in pendingLink until BaseDiscoverFragment hands it on.
 */
public class DeepLinkHandler {

    /**
     * Static and shared by every handler, so a later link with no listener overwrites an earlier
     * parked one.
     */
    public static String pendingLink = "";
    /**
     * Starts as MAGAZINE, the same type typeOf gives any host it does not treat specially.
     */
    public static int pendingContentType = ContentType.MAGAZINE.getIntValue();

    protected final ServiceObserveManager manager;
    protected final Context context;
    protected final BuffetListener listener;

    /**
     * The fields are assigned before handle runs because handle reads listener and context
     * straight away.
     */
    public DeepLinkHandler(ServiceObserveManager manager, Context context, String link, BuffetListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
        handle(link);
    }

    private void handle(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Only the parsed copy is trimmed; pendingLink and onOpenUrl get the link exactly as
        // passed.
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        List<String> segments = uri.getPathSegments();
        if (listener == null) {
            pendingLink = link;
            pendingContentType = typeOf(host).getIntValue();
            return;
        }
        // A scheme starting with "http" covers https as well. Any other non-null scheme with a
        // host is routed by host, whatever that scheme is.
        if (scheme == null || host == null || scheme.startsWith("http")) {
            listener.onOpenUrl(link);
            return;
        }
        String first = segments.isEmpty() ? "" : segments.get(0);
        switch (host) {
            case "m":
            case "b":
            case "au":
            case "comic":
                listener.onOpenMagazine(first, typeOf(host).getIntValue());
                break;
            case "mi":
                String issueCode = segments.size() > 1 ? segments.get(1) : first;
                listener.onOpenIssue(first, issueCode, ContentType.MAGAZINE.getIntValue());
                break;
            case "shelf":
                listener.onShelfRequested();
                listener.onHostResolved(host, ContentType.MAGAZINE.getIntValue());
                break;
            case "buypack":
                // The title is null when the link has no "title" query parameter. onBuyPack runs
                // before the sign-in check.
                listener.onBuyPack(first, uri.getQueryParameter("title"));
                resolveWhenLoggedIn(host);
                break;
            case "promotion":
                listener.onOpenPromotion();
                break;
            case "history":
                listener.onOpenHistory();
                break;
            case "browse":
                // The code after the type is optional and becomes "" when absent.
                listener.onBrowse(ContentType.parseType(first), segments.size() > 1 ? segments.get(1) : "");
                break;
            case "tab":
                listener.onOpenContentType(ContentType.parseType(first));
                break;
            case "login":
                listener.onCheckLogin(first);
                break;
            default:
                listener.onOpenUrl(link);
                // Returns rather than breaks, so unknown hosts, like web links, skip the tracking
                // call below.
                return;
        }
        listener.onTrackEvent("deep-link", host, link, new ArrayList<CustomDimension>());
    }

    /**
     * A logged-out user signs in first; the host is resolved once the sign-in completes.
     */
    private void resolveWhenLoggedIn(final String host) {
        if (ObClientMeService.getInstance().getUserContext().isLoggedIn()) {
            listener.onHostResolved(host, ContentType.MAGAZINE.getIntValue());
            return;
        }
        // Of the four callbacks only onComplete resolves the host. Choosing an action or
        // dismissing leaves it unresolved.
        listener.onLoginRequired(new BuffetActionListener() {
            @Override
            public void onPrimaryAction() {
            }

            @Override
            public void onSecondaryAction() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onComplete() {
                listener.onHostResolved(host, ContentType.MAGAZINE.getIntValue());
            }
        });
    }

    /**
     * "b" and "comic" give BOOK, "au" gives AUDIO, and every other host, null included, gives
     * MAGAZINE.
     */
    private static ContentType typeOf(String host) {
        if ("b".equals(host) || "comic".equals(host)) {
            return ContentType.BOOK;
        } else if ("au".equals(host)) {
            return ContentType.AUDIO;
        }
        return ContentType.MAGAZINE;
    }
}
