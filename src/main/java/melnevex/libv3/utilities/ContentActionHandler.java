/*
 * Turns a content code plus an integer action code into one user-facing step: it fetches book,
 * magazine, magazine-issue or audio data from the shop and audio services, then branches on
 * actionType to open a reader, player or purchase flow, list back issues, add or remove a
 * wish-list entry, query wish status, or share an audio link. Load methods show one shared
 * progress dialog, except for action codes 3 and 4, and every callback dismisses it. Each listener
 * dispatches from both its cached-body and complete-body callbacks, so an action can run once per
 * body received. Magazine loads chain: loadMagazineIssue stores the issue list in books, calls
 * loadMagazineInfo with the first issue's head code, and the awaitingLatestIssue flag then picks
 * which handler sees the magazine result. magazineResult carries a magazine between calls once
 * setMagazineResult or action code 5 has stored it.
 */
package melnevex.libv3.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.CollectionUtils;
import com.async.task.TaskRunner.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.AudioBook;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookResponse;
import melnevex.lib.ookbeeme.service.audioapi.ShareCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.custom.listener.WishStatusListener;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.RequestCallbacks;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.listener.ReviewListener;
import melnevex.libv3.shop.action.BookActionHelper;
import melnevex.libv3.buffet.loader.LibraryItemOpener;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.buffet.fragment.BuffetInfoDialog;
import melnevex.libv3.ui.topseller.SeeAllBackIssueFragment;
import melnevex.libv3.ui.v4.purchase.PurchaseFlow2;
import melnevex.libv3.ui.v4.purchase.item.BookItem;

import androidx.annotation.NonNull;

/**
 * Each instance is tied to one activity and one content type; actionType chooses the branch in
 * every handle*Result method, while contentType goes to the launchers, purchase items and the
 * wish-status query.
 */
public class ContentActionHandler {

    /**
     * Integer action code; it stays 0 when the two-argument constructor is used. Codes 3 and 4
     * mean add and remove a wish entry in every dispatcher, and they also stop the load methods
     * from showing the progress dialog.
     */
    private int actionType;
    /**
     * Compared with the int values of ContentType.BOOK and ContentType.NOVEL when reading wish
     * status, and turned into a ContentType by parseType when a purchase item is built.
     */
    private int contentType;

    /**
     * Set by loadMagazineInfo and handed to the back-issue fragment, so showBackIssues relies on
     * loadMagazineInfo having run first.
     */
    private String magazineHeadCode;

    /**
     * Target for toasts, dialogs, fragment transactions and share intents; the sample dialog's
     * confirm handler may replace it with the current activity.
     */
    private FragmentActivity activity;

    private WidgetInfo widgetInfo;
    /**
     * Issue list from the latest loadMagazineIssue body; handleMagazineResult reads element 0 for
     * most codes and passes the whole list to the back-issue view.
     */
    private List<BookInfo> books;

    /**
     * Created once by initDialog and shared by all load methods; openBookIssue and
     * fetchAudioLinkThen use their own dialogs instead.
     */
    private melnevex.libv3.ui.base.dialog.MessageDialogHelper progressDialog;
    /**
     * Optional; null skips notifications. It is told about a successful add only when actionType
     * is 3 and about a successful remove only when actionType is 4.
     */
    private WishListener actionListener;

    /**
     * Set to true by loadMagazineInfo's caller loadMagazineIssue and cleared by the first magazine
     * body that reads it. Example: loadMagazineIssue, then the cached magazine body sees true,
     * clears it and goes to handleMagazineResult; the complete body then sees false and goes to
     * handleLatestIssueResult.
     */
    private boolean awaitingLatestIssue;

    private String source;


    /**
     * Shared by the four book and magazine shelf methods. On success it calls
     * AccountManager.invalidateWishList, notifies onWishRemoved for code 4 (no onWishAdded call
     * here), and toasts; a failed response shows the generic connection toast.
     */
    private RequestCallbacks.ResponseListener<UserWishListInfo> wishListCallback = new RequestCallbacks.ResponseListener<UserWishListInfo>() {
        @Override
        public void onResponse(PaymentResponse<UserWishListInfo> response) {
            if (response.isSuccess()) {
                AccountManager.getInstance().invalidateWishList();
                // Only removal is reported to the listener from this callback; additions through
                // the shelf methods reach the user just by the toast.
                if (actionListener != null && actionType == 4) {
                    actionListener.onWishRemoved();
                }
                String action = "";
                if (actionType == 3) {
                    action = "";
                } else if (actionType == 4) {
                    action = "";
                }
                // The server's status message is compared exactly with "Success"; any other text,
                // including a different case, is shown as-is in the toast.
                if (response.getStatus().getMessage().equals("Success")) {
                    Toast.makeText(activity, action + "Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, response.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Listener handed to the purchase flow; only onShowDiscount does work, every other callback
     * has an empty body, so onPurchaseFinished from showBookDialog has no further effect.
     */
    private ReviewListener optionsCallback = new ReviewListener() {
        @Override
        public void onShowDiscount() {
            // Shows the shared discount dialog instance on this activity's support fragment
            // manager.
            melnevex.libv3.ui.base.dialog.PaymentDiscountDialog.getInstance().show(activity.getSupportFragmentManager(), "");
        }

        @Override
        public void onOpenShop() {

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onItemSelected(int section, int position) {

        }

        @Override
        public void onWidgetItemClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onCodeSelected(String code) {

        }

        @Override
        public void onReviewSubmitted(String code, String reviewText, int rateNumber) {

        }

        @Override
        public void onReviewStateChanged(String code, boolean isReview) {

        }

        @Override
        public void onBookClick(BookInfo bookInfo, int position) {

        }

        @Override
        public void onWidgetClick(WidgetInfo widget, int rateNumber) {

        }

        @Override
        public void onOpenLibrary() {

        }

        @Override
        public void onWidgetItemLongClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenWishList() {

        }

        @Override
        public void onWidgetMoreClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenSetting() {

        }

        @Override
        public void onWidgetHeaderClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenSearch() {

        }

        @Override
        public void onWidgetBannerClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenNotification() {

        }

        @Override
        public void onWidgetCoverClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenCategory() {

        }

        @Override
        public void onWidgetShareClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onOpenProfile() {

        }

        @Override
        public void onWidgetWishClick(View view, String widgetCode, String headCode, int rateNumber) {

        }

        @Override
        public void onLogin() {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onPurchaseFinished() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onBack() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onShare() {

        }

        @Override
        public void onRestore() {

        }

        @Override
        public void onSync() {

        }

        @Override
        public void onUpdate() {

        }
    };

    private MagazineRequestResult magazineResult = null;


    /**
     * Receives the share-link response from fetchAudioLinkThen, after that method has dismissed
     * its wait dialog.
     */
    public interface LinkCallback {
        void onAudioLinkLoaded(ShareCore shareCore);
    }

    /**
     * Notified after a successful wish-list change, filtered by actionType as described on
     * actionListener.
     */
    public interface WishListener {
        void onWishAdded();

        void onWishRemoved();
    }

    /**
     * Leaves actionType at 0, which handleBookResult maps to opening book detail and the audio
     * dispatcher ignores.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType) {
        this.activity = activity;
        this.contentType = contentType;
        initDialog();
    }

    /**
     * Fixes the action code for this instance's lifetime; there is no setter for actionType.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType, int actionType) {
        this.activity = activity;
        this.contentType = contentType;
        this.actionType = actionType;
        initDialog();
    }

    public void setActionListener(WishListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The null check keeps one dialog per handler; both constructors call this, so progressDialog
     * is non-null before any load method runs.
     */
    private void initDialog() {
        if (progressDialog == null) {
            progressDialog = new MessageDialogHelper(activity);
        }
    }

    /**
     * Requests book info by code and passes every cached or complete body to handleBookResult,
     * which does nothing when the list has no books. Errors and token expiry dismiss the dialog
     * and show a generic toast.
     */
    public void loadBookInfos(final String bookCode) {
        // Wish add and remove run without the blocking dialog; the dismiss calls in the callbacks
        // still run either way.
        if (actionType != 3 && actionType != 4) {
            progressDialog.show(false, activity.getString(melnevex.libv3.AppResources.StringIds.loading_message));
        }
        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new RequestListener<BookRequestResult>() {

                    @Override
                    public void onCachingBody(BookRequestResult cachingBody) {
                        progressDialog.dismissDialog();
                        handleBookResult(cachingBody);
                    }

                    @Override
                    public void onComplete(BookRequestResult completeBody) {
                        progressDialog.dismissDialog();
                        handleBookResult(completeBody);
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        progressDialog.dismissDialog();
                        Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                    }

                    // Token expiry is handled exactly like an error, using a fresh ErrorInfo.
                    @Override
                    public void onTokenExpired(@NonNull String token) {
                        onError(new ErrorInfo());
                    }
                }
        );
    }

    /**
     * Same request and error handling as loadBookInfos, but a null body or an empty result list is
     * dropped before reaching handleBookResult.
     */
    public void loadBookInfosIfValid(final String bookCode) {
        if (actionType != 3 && actionType != 4) {
            progressDialog.show(false, activity.getString(melnevex.libv3.AppResources.StringIds.loading_message));
        }
        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new RequestListener<BookRequestResult>() {

                    @Override
                    public void onCachingBody(BookRequestResult cachingBody) {
                        progressDialog.dismissDialog();
                        if (cachingBody != null && !CollectionUtils.isEmpty(cachingBody.getResult())) {
                            handleBookResult(cachingBody);
                        }
                    }

                    @Override
                    public void onComplete(BookRequestResult completeBody) {
                        progressDialog.dismissDialog();
                        if (completeBody != null && !CollectionUtils.isEmpty(completeBody.getResult())) {
                            handleBookResult(completeBody);
                        }
                    }


                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        progressDialog.dismissDialog();
                        Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {
                        onError(new ErrorInfo());
                    }
                }
        );
    }

    /**
     * Loads an issue by code, stores its list in books, then either fetches the parent magazine
     * through loadMagazineInfo or, when a magazine is already stored, dispatches at once. The flag
     * is set before the request so the first magazine body goes to handleMagazineResult.
     */
    public void loadMagazineIssue(String magazineIssueCode) {
        awaitingLatestIssue = true;
        if (actionType != 3 && actionType != 4) {
            progressDialog.show(false, activity.getString(melnevex.libv3.AppResources.StringIds.loading_message));
        }
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(magazineIssueCode, new RequestListener<MagazineIssueRequestResult>() {
            @Override
            public void onCachingBody(MagazineIssueRequestResult cachingBody) {
                // Every body replaces books, so a complete body overwrites what the cached body
                // stored.
                books = cachingBody.getResult();
                // Example: nothing stored and the result holds issue A with head code H, so
                // loadMagazineInfo(H) runs and dispatches later. If setMagazineResult or code 5
                // stored a magazine earlier, this request is skipped and the stored one is used.
                if (magazineResult == null && cachingBody.getResult() != null && cachingBody.getResult().size() > 0) {
                    loadMagazineInfo(cachingBody.getResult().get(0).getHeadCode());
                } else {
                    progressDialog.dismissDialog();
                    // An empty issue list with no stored magazine ends here with only the dialog
                    // dismissed.
                    if (magazineResult == null) {
                        // no issue found, and no magazine to act on
                    } else if (awaitingLatestIssue) {
                        awaitingLatestIssue = false;
                        handleMagazineResult(magazineResult);
                    } else {
                        handleLatestIssueResult(magazineResult);
                    }

                }
            }

            @Override
            public void onComplete(MagazineIssueRequestResult completeBody) {
                // Mirrors the cached-body path, so a second body can trigger a second magazine
                // request or a second dispatch.
                books = completeBody.getResult();

                if (magazineResult == null && completeBody.getResult() != null && completeBody.getResult().size() > 0) {
                    loadMagazineInfo(completeBody.getResult().get(0).getHeadCode());
                } else {
                    progressDialog.dismissDialog();
                    if (magazineResult == null) {
                        // no issue found, and no magazine to act on
                    } else if (awaitingLatestIssue) {
                        awaitingLatestIssue = false;
                        handleMagazineResult(magazineResult);
                    } else {
                        handleLatestIssueResult(magazineResult);
                    }
                }
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                progressDialog.dismissDialog();
                Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NonNull String token) {
                onError(new ErrorInfo());
            }
        });
    }


    /**
     * Records the head code for the back-issue view and requests the magazine. Each body dismisses
     * the dialog and goes to handleMagazineResult while the flag is set, otherwise to
     * handleLatestIssueResult; called on its own, the flag is normally false, so the latest issue
     * is used.
     */
    public void loadMagazineInfo(String magazineCode) {
        magazineHeadCode = magazineCode;
        if (actionType != 3 && actionType != 4) {
            progressDialog.show(false, activity.getString(melnevex.libv3.AppResources.StringIds.loading_message));
        }
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(magazineCode, new RequestListener<MagazineRequestResult>() {
                    @Override
                    public void onCachingBody(MagazineRequestResult cachingBody) {
                        progressDialog.dismissDialog();
                        // Only the first body after loadMagazineIssue consumes the flag; any later
                        // body is handled as a latest-issue result.
                        if (awaitingLatestIssue) {
                            awaitingLatestIssue = false;
                            handleMagazineResult(cachingBody);
                        } else {
                            handleLatestIssueResult(cachingBody);
                        }
                    }

                    @Override
                    public void onComplete(MagazineRequestResult completeBody) {
                        progressDialog.dismissDialog();
                        if (awaitingLatestIssue) {
                            awaitingLatestIssue = false;
                            handleMagazineResult(completeBody);
                        } else {
                            handleLatestIssueResult(completeBody);
                        }
                    }

                    // Network failure and token expiry both end in the generic toast; no handler
                    // runs.
                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {
                        progressDialog.dismissDialog();
                        Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {
                        onError(new ErrorInfo());
                    }
                }
        );
    }


    /**
     * Entry point for a BookInfo the caller already holds: only codes 7 to 10 act, every other
     * code is ignored.
     */
    public void handleBookAction(BookInfo bookInfo) {
        if (actionType == 7) {
            openBookReader(bookInfo);
        } else if (actionType == 8) {
            openBookPlayer(bookInfo);
        } else if (actionType == 9) {
            openBookNotes(bookInfo);
        } else if (actionType == 10) {
            openBookExtras(bookInfo);
        }
    }

    /**
     * Handles a magazine together with the issue list in books. Code 6 uses the magazine's latest
     * issue; codes 3, 4, 5, 7 to 10 and 15 use books element 0, so books must hold at least one
     * issue; code 2 shows all of them.
     */
    private void handleMagazineResult(MagazineRequestResult rs) {
        if (actionType == 6) {
            // The issue is opened with the latest issue's own ContentType, not with this handler's
            // contentType.
            openBookIssue(rs.getResult().get(0).getLatestIssueInfo(), rs.getResult().get(0).getLatestIssueInfo().getContentType());
        } else if (actionType == 2) {
            showBackIssues(rs, books);
        } else if (actionType == 3) {
            // The wish entry is added under the first issue's code, not the magazine's code.
            addMagazineToShelf(books.get(0).getCode());
        } else if (actionType == 4) {
            removeMagazineFromShelf(books.get(0).getCode());
        } else if (actionType == 5) {
            // Also stores rs in magazineResult, so later issue loads on this handler skip the
            // magazine request.
            setMagazineAndOpenFirst(rs, books);
        } else if (actionType == 7) {
            openBookReader(books.get(0));
        } else if (actionType == 8) {
            openBookPlayer(books.get(0));
        } else if (actionType == 9) {
            openBookNotes(books.get(0));
        } else if (actionType == 10) {
            openBookExtras(books.get(0));
        } else if (actionType == 15) {
            showBookDetailExtras(books.get(0));
        }

    }

    /**
     * Same action codes as handleMagazineResult, but every target is the first magazine's latest
     * issue, so it works without an issue list; code 2 does nothing here.
     */
    private void handleLatestIssueResult(MagazineRequestResult rs) {
        if (actionType == 6) {
            openBookIssue(rs.getResult().get(0).getLatestIssueInfo(), rs.getResult().get(0).getLatestIssueInfo().getContentType());
        } else if (actionType == 2) {
            // nothing to do for this action
        } else if (actionType == 3) {
            addMagazineToShelf(rs.getResult().get(0).getLatestIssueInfo().getCode());
        } else if (actionType == 4) {
            removeMagazineFromShelf(rs.getResult().get(0).getLatestIssueInfo().getCode());
        } else if (actionType == 5) {
            // Wraps the single latest issue in a list because setMagazineAndOpenFirst takes a list
            // and opens its first entry.
            List<BookInfo> bookInfoList = new ArrayList<>();
            bookInfoList.add(rs.getResult().get(0).getLatestIssueInfo());
            setMagazineAndOpenFirst(rs, bookInfoList);
        } else if (actionType == 7) {
            openBookReader(rs.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 8) {
            openBookPlayer(rs.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 9) {
            openBookNotes(rs.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 10) {
            openBookExtras(rs.getResult().get(0).getLatestIssueInfo());
        } else if (actionType == 15) {
            showBookDetailExtras(rs.getResult().get(0).getLatestIssueInfo());
        }
    }

    /**
     * Dispatches a book lookup. Codes 0 and 13 exist only here (book detail and magazine purchase
     * dialog); every branch uses element 0 of the result.
     */
    private void handleBookResult(BookRequestResult result) {
        if (CollectionUtils.isEmpty(result.getResult())) {
            // This return guarantees the get(0) calls below have an element to read.
            return; // no book found: nothing to act on
        }
        if (actionType == 0) {
            openFirstBook(result);
        } else if (actionType == 2) {
            // nothing to do for this action
        } else if (actionType == 3) {
            addBookToShelf(result.getResult().get(0).getCode());
        } else if (actionType == 4) {
            removeBookFromShelf(result.getResult().get(0).getCode());
        } else if (actionType == 5) {
            openFirstBookResult(result);
        } else if (actionType == 7) {
            openBookReader(result.getResult().get(0));
        } else if (actionType == 8) {
            openBookPlayer(result.getResult().get(0));
        } else if (actionType == 9) {
            openBookNotes(result.getResult().get(0));
        } else if (actionType == 10) {
            openBookExtras(result.getResult().get(0));
        } else if (actionType == 15) {
            showBookDetailExtras(result.getResult().get(0));
        } else if (actionType == 13) {
            showMagazineDialog(result.getResult().get(0));
        }
    }

    /**
     * Maps action codes for audio items: 3 and 4 change the audio library, 7 to 10 and 15 pick a
     * share target, while 0, 2 and 5 do nothing. The same codes that open a reader or player for
     * books choose share targets here.
     */
    private void handleAudioWidgetResult(AudioBookResponse result) {
        if (actionType == 0 || actionType == 2) {
            // nothing to do for these actions
        } else if (actionType == 3) {
            // The numeric id is turned into a string and sent through the URL parser; a bare id
            // such as 123 splits into one segment, so 123 is parsed back.
            addAudioToWishFromUrl(result.getData().getAudioId() + "");
        } else if (actionType == 4) {
            removeAudioFromWishFromUrl(result.getData().getAudioId() + "");
        } else if (actionType == 5) {
            // nothing to do for this action
        } else if (actionType == 7) {
            shareViaFacebook(result.getData());
        } else if (actionType == 8) {
            shareViaTwitter(result.getData());
        } else if (actionType == 9) {
            shareByIntent(result.getData());
        } else if (actionType == 10) {
            shareByDefault(result.getData());
        } else if (actionType == 15) {
            shareViaLine(result.getData());
        }
    }

    /*Add to Library (Wish)*/
    public void addAudioToWishFromUrl(String url) {
        // Takes the last path segment as the id. Example: "a/b/77" gives ["a","b","77"] and id 77;
        // String.split drops trailing empty strings, so "a/77/" also gives 77. A non-numeric last
        // segment makes parseInt throw NumberFormatException.
        String[] split = url.split("/");
        int index = split.length - 1;
        int audioID = Integer.parseInt(split[index]);
        addAudioToWish(audioID);
    }

    /**
     * Reads the session token and the numeric user id (parseInt throws if the id is not numeric),
     * then calls the audio library's add with the constant 2 and the storage folder name. Only the
     * complete body is acted on; cached bodies, errors and token expiry are ignored.
     */
    public void addAudioToWish(int id) {
        String token = ObClientMeService.getInstance().getSessionManager().getSession().getUser().getToken();
        int userId = Integer.parseInt(ObClientMeService.getInstance().getSessionManager().getSession().getUser().getUserId());
        ApiClient.Companion.getInstance().getAudioLibraryApi().addToLibrary(
                token,
                2,
                userId,
                StorageManager.folderName,
                id,
                new RequestListener<AudioLibraryResponse>() {
                    @Override
                    public void onCachingBody(AudioLibraryResponse cachingBody) {

                    }

                    @Override
                    public void onComplete(AudioLibraryResponse completeBody) {
                        String msg = "";
                        // Invalidation and the listener call run only on success; the toast is
                        // shown in both cases.
                        if (completeBody.getData().isSuccess()) {
                            AccountManager.getInstance().invalidateWishList();
                            msg = "";
                            if (actionListener != null && actionType == 3) {
                                actionListener.onWishAdded();
                            }
                        }

                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }
                }
        );
    }

    /*Remove from Library (Wish)*/
    public void removeAudioFromWishFromUrl(String url) {
        // Same last-segment parsing as addAudioToWishFromUrl, with the same NumberFormatException
        // on a non-numeric segment.
        String[] split = url.split("/");
        int index = split.length - 1;
        int audioID = Integer.parseInt(split[index]);
        removeAudioFromWish(audioID);
    }

    /**
     * Counterpart of addAudioToWish using removeFromLibrary with the same token, user id, constant
     * 2 and folder name; it notifies onWishRemoved only for action code 4.
     */
    public void removeAudioFromWish(int id) {
        String token = ObClientMeService.getInstance().getSessionManager().getSession().getUser().getToken();
        int userId = Integer.parseInt(ObClientMeService.getInstance().getSessionManager().getSession().getUser().getUserId());
        ApiClient.Companion.getInstance().getAudioLibraryApi().removeFromLibrary(
                token,
                2,
                userId,
                StorageManager.folderName,
                id,
                new RequestListener<BooleanCore>() {
                    @Override
                    public void onCachingBody(BooleanCore cachingBody) {

                    }

                    @Override
                    public void onComplete(BooleanCore completeBody) {
                        String msg = "";
                        if (completeBody.getData().isSuccess()) {
                            AccountManager.getInstance().invalidateWishList();
                            msg = "";
                            if (actionListener != null && actionType == 4) {
                                actionListener.onWishRemoved();
                            }
                        }

                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }
                }
        );
    }

    /*Book to Library (Wish)*/
    public void addBookToShelf(String code) {
        // Book changes go through the payment wish-list service, with wishListCallback reporting
        // the outcome.
        PayRequestProvider.getInstance().getWishListService().addBook(activity, wishListCallback, code);
    }

    /*Remove Book from Library (Wish)*/
    public void removeBookFromShelf(String code) {
        PayRequestProvider.getInstance().getWishListService().removeBook(activity, wishListCallback, code);
    }

    /*Magazine to Library (Wish)*/
    public void addMagazineToShelf(String code) {
        // Magazine entries use the same service and callback as books, through the
        // magazine-specific calls.
        PayRequestProvider.getInstance().getWishListService().addMagazine(activity, wishListCallback, code);
    }

    /*Remove Magazine from Library (Wish)*/
    public void removeMagazineFromShelf(String code) {

        PayRequestProvider.getInstance().getWishListService().removeMagazine(activity, wishListCallback, code);
    }


    /**
     * Forwards the value unchanged to checkWishStatus, where it is sent as the content code.
     */
    public void checkWishStatusByUrl(String url, final WishStatusListener listener) {
        checkWishStatus(url, listener);
    }

    /**
     * Resolves a magazine to a code before checking wish status: while awaitingLatestIssue is set
     * it clears the flag and uses the magazine's own code, otherwise the latest issue's code. A
     * null listener returns before any request.
     */
    private void checkMagazineWishStatus(String url, final WishStatusListener listener) {
        if (listener == null) {
            return;
        }
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(url, new RequestListener<MagazineRequestResult>() {
            @Override
            public void onCachingBody(MagazineRequestResult cachingBody) {
                // Dismisses the shared dialog even though this method never shows it.
                progressDialog.dismissDialog();
                String code = null;
                if (awaitingLatestIssue) {
                    awaitingLatestIssue = false;
                    // Any null or empty link in this chain leaves code null, so no status request
                    // is made.
                    if (cachingBody != null && cachingBody.getResult() != null && cachingBody.getResult().size() != 0 && cachingBody.getResult().get(0).getCode() != null) {
                        code = cachingBody.getResult().get(0).getCode();
                    }
                } else {
                    if (cachingBody != null && cachingBody.getResult() != null && cachingBody.getResult().size() != 0 && cachingBody.getResult().get(0).getLatestIssueInfo() != null && cachingBody.getResult().get(0).getLatestIssueInfo().getCode() != null) {
                        code = cachingBody.getResult().get(0).getLatestIssueInfo().getCode();
                    }
                }
                if (code != null) {
                    checkWishStatus(code, listener);
                }
            }

            @Override
            public void onComplete(MagazineRequestResult completeBody) {
                progressDialog.dismissDialog();
                String code = null;
                if (awaitingLatestIssue) {
                    awaitingLatestIssue = false;
                    if (completeBody != null && completeBody.getResult() != null && completeBody.getResult().size() != 0 && completeBody.getResult().get(0).getCode() != null) {
                        code = completeBody.getResult().get(0).getCode();
                    }
                } else {
                    if (completeBody != null && completeBody.getResult() != null && completeBody.getResult().size() != 0 && completeBody.getResult().get(0).getLatestIssueInfo() != null && completeBody.getResult().get(0).getLatestIssueInfo().getCode() != null) {
                        code = completeBody.getResult().get(0).getLatestIssueInfo().getCode();
                    }
                }
                if (code != null) {
                    checkWishStatus(code, listener);
                }
            }

            // Errors and token expiry are ignored, so the listener is never called in those cases.
            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }

    /**
     * Routes a link to a wish check: text with "magazine?id=" goes through the magazine lookup,
     * anything else, including "issue?id=", goes straight to checkWishStatus.
     */
    public void dispatchWishCheck(String code, final WishStatusListener listener) {
        // Both tests are made before code may be reassigned below, so routing follows the text as
        // received.
        boolean isLatestIssue = code.contains("issue?id=");
        boolean isShelfIssue = code.contains("magazine?id=");
        if (code.contains(""))
            code = code.substring(code.indexOf("") + "".length(), code.length());
        if (isLatestIssue) {
            checkWishStatusByUrl(code, listener);
        } else if (isShelfIssue) {
            checkMagazineWishStatus(code, listener);
        } else {
            checkWishStatusByUrl(code, listener);
        }
    }

    /**
     * Asks the shop API whether the user wished this code for contentType. BOOK and NOVEL read the
     * book result; every other type reads the magazine result. A null listener returns before any
     * request.
     */
    public void checkWishStatus(final String code, final WishStatusListener listener) {
        if (listener == null) {
            return;
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(
                contentType,
                code,
                new RequestListener<ObIsUerWishRequestResult>() {
                    // The listener can be called twice, once from the cached body and once from
                    // the complete body.
                    @Override
                    public void onCachingBody(ObIsUerWishRequestResult cachingBody) {
                        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()) {
                            listener.onWishStatusLoaded(cachingBody.getResultBook());
                        } else {
                            listener.onWishStatusLoaded(cachingBody.getResultMagazine());
                        }
                    }

                    @Override
                    public void onComplete(ObIsUerWishRequestResult completeBody) {
                        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()) {
                            listener.onWishStatusLoaded(completeBody.getResultBook());
                        } else {
                            listener.onWishStatusLoaded(completeBody.getResultMagazine());
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }
                }
        );


    }

    /**
     * Checks the audio library with the session token, numeric user id, constant 2 and folder
     * name, and reports isInLibrary from both cached and complete bodies; errors leave the
     * listener uncalled.
     */
    public void checkAudioWishStatus(final String audioId, final WishStatusListener listener) {
        if (listener == null) {
            return;
        }

        String token = ObClientMeService.getInstance().getSessionManager().getSession().getUser().getToken();
        int userId = Integer.parseInt(ObClientMeService.getInstance().getSessionManager().getSession().getUser().getUserId());
        ApiClient.Companion.getInstance().getAudioLibraryApi().checkInLibrary(
                token,
                2,
                userId,
                StorageManager.folderName,
                audioId,
                new RequestListener<AudioLibraryResponse>() {
                    @Override
                    public void onCachingBody(AudioLibraryResponse cachingBody) {
                        listener.onWishStatusLoaded(cachingBody.getData().isInLibrary());
                    }

                    @Override
                    public void onComplete(AudioLibraryResponse completeBody) {
                        listener.onWishStatusLoaded(completeBody.getData().isInLibrary());
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }
                }
        );
    }


    /**
     * Keeps the last path segment as a string, without parseInt, and requests a share link for it;
     * all four callbacks have empty bodies, so the response is not used.
     */
    public void prefetchAudioContent(String url) {
        String[] split = url.split("/");
        int index = split.length - 1;
        String audioID = split[index];
        ApiClient.Companion.getInstance().getShareApi().getShareLink(audioID, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {

            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }

    /**
     * Returns at once for an empty code. Shows a separate dialog, loads the issue by its issue
     * code (not its code), and when the result is non-empty opens the book dialog for the first
     * entry with the given content type.
     */
    public void openBookIssue(final BookInfo bookInfo, final ContentType contentType) {
        if (TextUtils.isEmpty(bookInfo.getCode())) {
            return;
        }
        final MessageDialogHelper messageDialogHelper = new MessageDialogHelper(activity);
        messageDialogHelper.show(true, activity.getString(melnevex.libv3.AppResources.StringIds.loading_message));
        // A new BookActionHelper is created for the load and another for the dialog; the dialog's
        // dismissal comes first in the callback.
        BookActionHelper.newInstance(activity, contentType).loadMagazineIssueInfo((bookInfo.getIssueCode()), new ResultCallback<MagazineIssueRequestResult>() {
            @Override
            public void onResult(MagazineIssueRequestResult result) {
                messageDialogHelper.dismissDialog();
                if (result != null && !CollectionUtils.isEmpty(result.getResult())) {
                    BookActionHelper.newInstance(activity, contentType).showBookDialog(result.getResult().get(0));
                }
            }
        });

    }

    /**
     * Opens the first book's detail when the list is non-empty and does nothing otherwise.
     */
    private void openFirstBook(BookRequestResult rs) {
        if (rs.getResult() != null && rs.getResult().size() > 0) {
            showBookDetail(rs.getResult().get(0));
        }
    }

    /**
     * Uses the activity held by ObServiceContext, cast to FragmentActivity, instead of this
     * handler's activity, and always passes the BOOK type whatever contentType is.
     */
    private void showBookDetail(BookInfo info) {
        LibraryItemOpener opener = new LibraryItemOpener();
        opener.openBook((FragmentActivity) ObServiceContext.getInstance().getContext(),
                info.getIssueCode(), info, ContentType.BOOK.getIntValue());
    }

    /**
     * Builds a launcher from the issue code, head code and this handler's contentType, then calls
     * read(); the next four methods differ only in the launcher call.
     */
    private void openBookReader(BookInfo info) {
        BookActionLauncher launcher = new BookActionLauncher(
                activity,
                info.getIssueCode(),
                info.getHeadCode(),
                contentType);
        launcher.read();
    }



    /**
     * Fetches a share link and acts only on the complete body: it sends the link as plain text to
     * the app package set on the intent, and if no activity can take it, opens the web share page
     * with the link appended to the query without encoding. Errors are ignored.
     */
    public void shareViaFacebook(AudioBook bookInfo) {
        String strAudioId = bookInfo.getAudioId() + "";

        ApiClient.Companion.getInstance().getShareApi().getShareLink(strAudioId, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {
            }

            @Override
            public void onComplete(ShareCore completeBody) {
                String url = completeBody.getData().getLinkUrl();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");

                try {
                    activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u=" + url));
                    activity.startActivity(i);
                }

            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });

    }

    /**
     * Shows its own wait dialog, fetches the share link and hands the complete body to callback;
     * errors and token expiry dismiss the dialog and show the generic toast.
     */
    private void fetchAudioLinkThen(AudioBook bookInfo, final LinkCallback callback) {
        final MessageDialogHelper messageHelper = new MessageDialogHelper(activity);
        messageHelper.show(false, "Loading Please wait...");

        ApiClient.Companion.getInstance().getShareApi().getShareLink(bookInfo.getAudioId() + "", StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {
                messageHelper.dismissDialog();
                callback.onAudioLinkLoaded(completeBody);
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                messageHelper.dismissDialog();
                Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NonNull String token) {
                onError(new ErrorInfo());
            }
        });

    }

    /**
     * Sends the link as both title and text to the package set on the intent; if that is missing,
     * opens the web compose page with the text URL-encoded as UTF-8.
     */
    private void shareViaTwitter(AudioBook bookInfo) {
        String strAudioId = bookInfo.getAudioId() + "";

        ApiClient.Companion.getInstance().getShareApi().getShareLink(strAudioId, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {
                // Concatenating with an empty string means a null link becomes the text "null"
                // rather than throwing.
                String text = completeBody.getData().getLinkUrl() + "";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, text);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                intent.setPackage("com.twitter.android");
                Intent i = null;
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not expected to run.
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://twitter.com/intent/tweet?text="
                                        + URLEncoder.encode(text, "UTF-8") + ""
                                        + URLEncoder.encode(text, "UTF-8")));
                    } catch (UnsupportedEncodingException e1) {

                        e1.printStackTrace();
                    }

                    activity.startActivity(i);
                }

            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }

    /**
     * Sends title and link as a plain-text share with no target package, so the system picks the
     * receiving app.
     */
    private void shareByIntent(AudioBook bookInfo) {
        String strAudioId = bookInfo.getAudioId() + "";

        ApiClient.Companion.getInstance().getShareApi().getShareLink(strAudioId, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, completeBody.getData().getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, completeBody.getData().getLinkUrl());
                activity.startActivity(intent);
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }

    /**
     * Builds the same intent as shareByIntent: plain text with title and link, no package set.
     */
    private void shareByDefault(AudioBook bookInfo) {
        String strAudioId = bookInfo.getAudioId() + "";

        ApiClient.Companion.getInstance().getShareApi().getShareLink(strAudioId, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, completeBody.getData().getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, completeBody.getData().getLinkUrl());
                activity.startActivity(intent);
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }

    /**
     * Targets the package set on the intent; if no activity handles it, openAppInStore opens that
     * package's store listing.
     */
    private void shareViaLine(AudioBook bookInfo) {
        String strAudioId = bookInfo.getAudioId() + "";

        ApiClient.Companion.getInstance().getShareApi().getShareLink(strAudioId, StorageManager.folderName, new RequestListener<ShareCore>() {
            @Override
            public void onCachingBody(ShareCore cachingBody) {

            }

            @Override
            public void onComplete(ShareCore completeBody) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, completeBody.getData().getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, completeBody.getData().getLinkUrl());
                intent.setPackage("jp.naver.line.android");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    openAppInStore(activity, "jp.naver.line.android");
                }
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }

            @Override
            public void onTokenExpired(@NonNull String token) {

            }
        });
    }


    /**
     * Tries the market: scheme first and, if no app handles it, falls back to the store's https
     * details page for the same package id.
     */
    public static void openAppInStore(Context context, String packageName) {
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
        }
    }

    /**
     * Same launcher setup as openBookReader, ending in play().
     */
    private void openBookPlayer(BookInfo info) {
        BookActionLauncher launcher = new BookActionLauncher(
                activity,
                info.getIssueCode(),
                info.getHeadCode(),
                contentType);

        launcher.play();
    }

    /**
     * Same launcher setup, ending in openNotes().
     */
    private void openBookNotes(BookInfo info) {
        BookActionLauncher launcher = new BookActionLauncher(
                activity,
                info.getIssueCode(),
                info.getHeadCode(),
                contentType);
        launcher.openNotes();
    }

    /**
     * Same launcher setup, ending in openExtras().
     */
    private void openBookExtras(BookInfo info) {
        BookActionLauncher launcher = new BookActionLauncher(
                activity,
                info.getIssueCode(),
                info.getHeadCode(),
                contentType);
        launcher.openExtras();
    }

    /**
     * Same launcher setup, ending in showDetailExtras().
     */
    private void showBookDetailExtras(BookInfo info) {
        BookActionLauncher launcher = new BookActionLauncher(
                activity,
                info.getIssueCode(),
                info.getHeadCode(),
                contentType);
        launcher.showDetailExtras();
    }

    /** All back issues of the magazine, from the loaded issue on (more load as the list scrolls). */
    private void showBackIssues(MagazineRequestResult rs, List<BookInfo> bookInfoList) {
        // The list is copied into a new ArrayList, so the fragment's list is not affected when
        // books is later replaced. Passes magazineHeadCode, which loadMagazineInfo must have set.
        new BuffetInfoDialog(activity, new SeeAllBackIssueFragment(new ArrayList<>(bookInfoList), contentType, magazineHeadCode, rs),
                activity.getString(melnevex.libv3.AppResources.StringIds.title_back_issues), null, false, true)
                .show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Stores rs before opening the purchase flow, so later loadMagazineIssue bodies on this
     * handler dispatch directly with this magazine; bookInfoList must be non-empty.
     */
    private void setMagazineAndOpenFirst(MagazineRequestResult rs, List<BookInfo> bookInfoList) {
        magazineResult = rs;
        showBookDialog(bookInfoList.get(0));
    }

    /**
     * Relies on handleBookResult's early return for a non-empty list.
     */
    private void openFirstBookResult(BookRequestResult rs) {
        showBookDialog(rs.getResult().get(0));
    }

    /**
     * Wraps the book with the ContentType parsed from contentType and starts the purchase flow on
     * this activity; its finish callback is forwarded to optionsCallback.
     */
    private void showBookDialog(BookInfo bookInfo) {
        BookItem item = new BookItem(bookInfo, ContentType.parseType(contentType));
        new PurchaseFlow2(item, activity) {
            @Override
            public void onFinished() {
                optionsCallback.onPurchaseFinished();
            }
        }.startPurchase(activity.getSupportFragmentManager());
    }

    /**
     * Reached only through action code 13. It changes the passed BookInfo itself (magazine type 1,
     * from-action-point flag) before opening a purchase dialog that ignores touches outside it.
     */
    private void showMagazineDialog(BookInfo bookInfo) {

        melnevex.libv3.ui.base.dialog.PurchaseDialog purchaseDialog = new melnevex.libv3.ui.base.dialog.PurchaseDialog(activity);
        purchaseDialog.setCanceledOnTouchOutside(false);
        bookInfo.setMagazineType(1);
        bookInfo.setIsFromActionPoint(true);
        purchaseDialog.openBook(activity, bookInfo, bookInfo.isMatureContent());

    }

    /**
     * Pre-seeding a magazine makes loadMagazineIssue skip its magazine request and dispatch with
     * this value.
     */
    public void setMagazineResult(MagazineRequestResult magazineResult) {
        this.magazineResult = magazineResult;
    }

    /**
     * Passes the whole result list on; showSampleDialog uses only element 0.
     */
    private void openBookResults(BookRequestResult rs) {
        showSampleDialog(rs.getResult());
    }


    /**
     * Converts the first book into a sample issue, logs a content view, picks the confirm label by
     * isMarker, and saves the sample before asking the user. If saving succeeds it shows a confirm
     * dialog; otherwise a message says no sample is available.
     */
    public void showSampleDialog(List<BookInfo> info) {
        Resources resources = MelnevexConfig.getInstance().getApplicationContext().getResources();
        final BookInfo book = info.get(0);
        final MagazineIssueInfo album = toMagazineIssueInfo(book);
        trackBookView(book);

        String buttonText = book.isMarker() ? resources.getString(melnevex.libv3.AppResources.StringIds.sample_positive_marker) : resources.getString(melnevex.libv3.AppResources.StringIds.sample_positive);
        // The save happens before the dialog appears, so it stays in place whether the user
        // confirms or cancels.
        boolean isSaved = LibraryCache.saveSampleIssue(MelnevexConfig.getInstance().getApplicationContext(), album);
        if (isSaved) {
            AlertDialogUtil.show(activity, true, resources.getString(melnevex.libv3.AppResources.StringIds.sample_title),
                    book.getMagazineName() + "" + resources.getString(melnevex.libv3.AppResources.StringIds.sample_message), buttonText, resources.getString(melnevex.libv3.AppResources.StringIds.sample_negative),
                    true, true, new AlertDialogUtil.DialogButtonListener() {
                        @Override
                        public void onConfirm() {
                            if (book.isMarker()) {
                                // Marker books switch tabs through FragmentTabListener instead of
                                // opening a sample.
                                FragmentTabListener.getInstance().getListener().onSelectTab(true, true);
                            } else {
                                melnevex.libv3.ui.base.dialog.PurchaseDialog purchaseDialog = new melnevex.libv3.ui.base.dialog.PurchaseDialog(activity);
                                purchaseDialog.setCanceledOnTouchOutside(false);
                                // Overrides the type 1 set in toMagazineIssueInfo: BOOK keeps 1,
                                // every other content type becomes 0.
                                if (contentType == ContentType.BOOK.getIntValue()) {
                                    album.setMagazineType(1);
                                } else {
                                    album.setMagazineType(0);
                                }
                                // The confirm runs after the dialog was shown, so a finished
                                // activity is swapped for the current one; this replaces the field
                                // itself, so later calls on this handler use it too.
                                if (activity == null || activity.isFinishing())
                                    activity = (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity();
                                purchaseDialog.openSample(activity, album, book.isMatureContent());
                            }
                        }
                    }, null
            );

        } else {
            melnevex.lib.ui.dialog.DialogHelper.showMessage(activity, "Get sample not available for this book", 1);
        }
    }

    /**
     * Logs a content view with the fixed category "Book". Any exception, including a failed cast
     * when the activity is not an ObAppCompatActivity, is swallowed, so tracking never stops the
     * sample dialog.
     */
    private void trackBookView(BookInfo data) {
        try {
            ((ObAppCompatActivity) activity).getTracker().trackContentView(
                    data.getMagazineName(),
                    data.getIssueName(),
                    data.getHeadCode(),
                    "Book",
                    data.getIssueCode()
            );
        } catch (Exception e) {

        }

    }

    /**
     * Copies display fields from the book, maps its code to the issue code, sets type 1 and marks
     * it as a sample.
     */
    private MagazineIssueInfo toMagazineIssueInfo(BookInfo book) {
        MagazineIssueInfo info = new MagazineIssueInfo();
        info.setCoverUrl(book.getCoverUrl());
        info.setAuthor(book.getAuthor());
        info.setMagazineIssueCode(book.getCode());
        info.setMagazineName(book.getMagazineName());
        info.setMagazineType(1);
        info.setIssueName(book.getIssueName());
        info.setHeadCode(book.getHeadCode());
        info.setIsEpubFormat(book.isEpubFormat());
        info.setSample(true);

        // Any parse failure is swallowed, leaving the issue date as MagazineIssueInfo's default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            String dateInString = "";

            Date date = sdf.parse(dateInString);

            info.setIssueDate(date);
        } catch (Exception e) {
        }

        return info;
    }


    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Requests audio widget detail and dispatches every cached or complete body to
     * handleAudioWidgetResult. It does not show the loading dialog itself, only dismisses it, and
     * errors are ignored.
     */
    public void loadAudioWidgetDetail(String audioCode) {
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidgetDetail(
                audioCode,
                new RequestListener<AudioBookResponse>() {

                    @Override
                    public void onCachingBody(AudioBookResponse cachingBody) {
                        progressDialog.dismissDialog();
                        handleAudioWidgetResult(cachingBody);
                    }

                    @Override
                    public void onComplete(AudioBookResponse completeBody) {
                        progressDialog.dismissDialog();
                        handleAudioWidgetResult(completeBody);
                    }

                    @Override
                    public void onError(@NonNull ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }
                }
        );
    }
}
