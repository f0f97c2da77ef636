/*
 * Builds an item's store link from its issue code, or its head code, and its content type. Each
 * public action then leads to one of three outcomes: sharing that link through a chosen app,
 * opening the copy in the user's local library, or opening the item's detail screen. A share first
 * targets the app's package. When that fails, it falls back to a web share page, or to the app's
 * store page for Line. Every launch goes through start, which turns a missing handler or a null
 * activity into false.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The actions of one item (issue code, and the magazine/head code it belongs to): downloading
 * opens it from the user's library when it is there, and its detail otherwise (where it is bought,
 * rated and commented); the share actions send the item's store link
 * (https://www.bookstore.example/shop/&lt;kind&gt;/issue?id=&lt;code&gt;, which the app opens again)
 * through the chosen app. ContentActionHandler calls read, play, openNotes, openExtras and
 * showDetailExtras for the menus' share codes 7, 8, 9, 10 and 15 (Facebook, Twitter, e-mail,
 * message, Line), so those share.
 */
public class BookActionLauncher {
    /**
     * The base of every share link; getShareLink appends the path and the query.
     */
    private static final String STORE_SITE = "https://www.bookstore.example/";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_LINE = "jp.naver.line.android";

    private final Activity activity;
    private final String issueCode;
    private final String headCode;
    private final ContentType contentType;

    public BookActionLauncher(Activity activity, String issueCode, String headCode, int contentType) {
        this.activity = activity;
        this.issueCode = issueCode;
        this.headCode = headCode;
        // The int is converted to a ContentType once, here; getShareLink treats NONE as a book.
        this.contentType = ContentType.parseType(contentType);
    }

    public void read() {
        shareViaFacebook();
    }

    public void play() {
        shareViaTwitter();
    }

    public void download() {
        openFromLibrary();
    }

    public void buy() {
        openDetail();
    }

    public void comment() {
        openDetail();
    }

    public void rate() {
        openDetail();
    }

    public void openNotes() {
        shareViaEmail();
    }

    public void openExtras() {
        shareViaMessage();
    }

    public void showDetailExtras() {
        shareViaLine();
    }

    public void shareFacebook() {
        shareViaFacebook();
    }

    public void shareTwitter() {
        shareViaTwitter();
    }

    public void shareLine() {
        shareViaLine();
    }

    public void shareOther() {
        shareViaMessage();
    }

    public void shareViaFacebook() {
        String link = getShareLink();
        Intent intent = shareIntent(link).setPackage(PACKAGE_FACEBOOK);
        // When start fails because no app handles the targeted intent or the activity is null, the
        // link is opened as a web share page instead.
        if (!start(intent)) {
            // The whole link is URL-encoded as the u parameter, so its own query stays inside that
            // one value.
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" + encode(link))));
        }
    }

    public void shareViaTwitter() {
        String link = getShareLink();
        Intent intent = shareIntent(link).setPackage(PACKAGE_TWITTER);
        if (!start(intent)) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + encode(link))));
        }
    }

    public void shareViaLine() {
        Intent intent = shareIntent(getShareLink()).setPackage(PACKAGE_LINE);
        // When Line can't be started, its store page opens instead of a web page.
        if (!start(intent)) {
            ContentActionHandler.openAppInStore(activity, PACKAGE_LINE);
        }
    }

    public void shareViaEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps, and the link goes
        // in the body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, getShareLink());
        start(intent);
    }

    public void shareViaMessage() {
        // A null chooser title leaves the heading to the system, and the user picks any app that
        // takes a plain-text send.
        start(Intent.createChooser(shareIntent(getShareLink()), null));
    }

    /**
     * The item's store link; a magazine issue without its own code is shared by its magazine code.
     */
    public String getShareLink() {
        // Worked example: an empty issue code, head code M12 and type NONE give the book kind and
        // id=M12. The kind is the type's label in lower case.
        String code = TextUtils.isEmpty(issueCode) ? headCode : issueCode;
        ContentType type = contentType == ContentType.NONE ? ContentType.BOOK : contentType;
        return STORE_SITE + "shop/" + type.getLabel().toLowerCase() + "/issue?id=" + encode(code);
    }

    private void openFromLibrary() {
        UserLibraryInfo info = findInLibrary();
        // Opening from the library needs both a match and a FragmentActivity, because
        // LibraryItemOpener takes one. Without either, the detail screen opens.
        if (info != null && activity instanceof FragmentActivity) {
            new LibraryItemOpener((FragmentActivity) activity).open(info, null);
        } else {
            openDetail();
        }
    }

    private void openDetail() {
        // Uses the same code choice as getShareLink, taking the head code when the issue code is
        // empty.
        ContentNavigator.openItem(activity, contentType, TextUtils.isEmpty(issueCode) ? headCode : issueCode, null);
    }

    private UserLibraryInfo findInLibrary() {
        // With no activity, no issue code or no signed-in session there is no lookup, and the null
        // result sends download to the detail screen.
        if (activity == null || TextUtils.isEmpty(issueCode) || !ObClientMeService.getInstance().getSession().isLoggedIn()) {
            return null;
        }
        // The library database is looked up under the session's token.
        String token = ObClientMeService.getInstance().getSession().getUserInfo().getToken();
        return OrmUserLibraryDatabaseManager.getInstance(activity, token).getUserLibraryInfoByIssueCode(issueCode);
    }

    private static Intent shareIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return intent;
    }

    /**
     * The returned value tells each share method whether it needs its fallback.
     */
    private boolean start(Intent intent) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static String encode(String text) {
        try {
            // A null text encodes to an empty string. UTF-8 is a charset every Java runtime must
            // support, so the catch branch is not reached in practice.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
