package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import melnevex.lib.v3.config.MelnevexConfig;

/**
 * Web links of the store site (https://www.bookstore.example/...) and the app's "navigate" links.
 */
public final class AppLinkUtils {

    private AppLinkUtils() {
    }

    /**
     * The app-scheme link for a web link of the store site: the same path and query under the app's
     * scheme, e.g. https://www.bookstore.example/shop/book/issue?id=7 gives
     * &lt;scheme&gt;://shop/book/issue?id=7. Other links are returned as they are.
     */
    public static Uri convert(Intent intent) {
        Uri data = intent.getData();
        if (data == null || data.getHost() == null || !data.getHost().endsWith("bookstore.example")) {
            return data;
        }
        String path = data.getEncodedPath() == null ? "" : data.getEncodedPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String query = data.getEncodedQuery();
        return Uri.parse(MelnevexConfig.getInstance().getUrlScheme() + "://" + path + (query != null ? "?" + query : ""));
    }

    /**
     * &lt;scheme&gt;://navigate/?url={address}&amp;hint={hint}: opens the address (an app store page or a web
     * page) outside the app.
     */
    public static void openLink(String link, Activity activity) {
        if (TextUtils.isEmpty(link) || activity == null) {
            return;
        }
        String url = Uri.parse(link).getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device can open it
        }
    }
}
