/*
 * Builds a link post for the Facebook share dialog from a title, description, image URL and target
 * link. It registers the caller's callback on the host's CallbackManager so the result reaches it.
 * The context must be an Activity, since the dialog is built from it. When no description is
 * given, one is composed from string resources, with an opening chosen by the type passed at
 * construction.
 */
package melnevex.lib.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import melnevex.lib.AppResources;

public class ShareHelper {

    public static final String magazineIssueUrl = "http://www.catalog.example/Shop/Magazine/issue/";
    public static final String bookUrl = "http://www.catalog.example/Shop/Book/";
    public static final String audioUrl = "http://www.catalog.example/shop/audio/";
    public static final String shopMagazineIssueUrl = "http://www.catalog.example/shop/magazine/issue/";

    private Context context;
    /**
     * Selects the composed description's opening: 1 and 3 have their own prefixes, and any other
     * value uses the default one.
     */
    private int type;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;


    /** callbackManager: the host's, which its onActivityResult hands the share's result to. */
    public ShareHelper(Context context, int type, CallbackManager callbackManager) {
        this.context = context;
        this.type = type;
        this.callbackManager = callbackManager;
    }

    public void share(String title, String desc, String imageURL, Uri uri, FacebookCallback<Sharer.Result> facebookCallback) {
        // A new dialog and callback registration are made on every call, so each share reports to
        // the callback passed with it.
        shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(callbackManager, facebookCallback);

        String finalDesc = desc;
        // A null or empty desc both lead to the composed text: prefix, title, suffix and ending,
        // then a newline.
        if (TextUtils.isEmpty(finalDesc)) {
            finalDesc = context.getResources().getString(AppResources.string.share_default_prefix) + " " + title + " " +
                    context.getResources().getString(AppResources.string.share_text_suffix) +
                    context.getResources().getString(AppResources.string.share_text_ending) + "\n";
            if (type == 1) {
                finalDesc = context.getResources().getString(AppResources.string.share_type_one_prefix) + " " + title + " " +
                        context.getResources().getString(AppResources.string.share_text_suffix) +
                        context.getResources().getString(AppResources.string.share_text_ending) + "\n";
            } else if (type == 3) {
                finalDesc = context.getResources().getString(AppResources.string.share_type_three_prefix) + " " + title + " " +
                        context.getResources().getString(AppResources.string.share_text_suffix) +
                        context.getResources().getString(AppResources.string.share_text_ending) + "\n";
            }
        }

        // If the dialog cannot show link content, nothing is shown and the method just returns.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setImageUrl(Uri.parse(imageURL))
                    .setContentDescription(finalDesc)
                    .setContentUrl(uri)
                    .build();
            shareDialog.show(linkContent);
        }
    }
}
