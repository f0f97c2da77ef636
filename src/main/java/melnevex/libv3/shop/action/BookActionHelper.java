/*
 * Carries out shop actions for one item on behalf of a FragmentActivity: opening its detail screen
 * (with a confirmation step for mature content), loading book, magazine and magazine-issue data,
 * reading and changing wish-list state, and offering samples. Each helper is bound at creation to
 * an activity and a ContentType. That type decides which wish-status result is reported and which
 * magazine type a downloaded sample gets. Network loads go through the shared shop API singleton
 * and hand results to caller callbacks, with null and a toast on error. For samples,
 * showMagazineSample converts a BookInfo into a MagazineIssueInfo, then showSampleDialog tracks
 * the event and asks for confirmation.
 */
package melnevex.libv3.shop.action;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ui.custom.listener.WishStatusListener;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.WishListRequest;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.NetworkUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.LibraryCache;
import melnevex.libv3.ui.v4.detail.DetailLoader;
import melnevex.libv3.ui.base.dialog.PurchaseDialog;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.utilities.ContentActionHandler;

import com.async.task.TaskRunner.ResultCallback;
public class BookActionHelper {

    /**
     * Not final: showSampleDialog swaps in the current activity when this one is null or
     * finishing, and every later call on this helper then uses the replacement.
     */
    private FragmentActivity activity;
    /**
     * Fixed at creation; decides which wish-status field loadWishStatus reports and which magazine
     * type a sample gets. addToWishList and removeFromWishList take their own type instead.
     */
    private ContentType contentType;

    private BookActionHelper(FragmentActivity activity, ContentType contentType) {
        this.activity = activity;
        this.contentType = contentType;
    }

    /**
     * The only way to create a helper, since the constructor is private; nothing is cached, so
     * each call returns a new instance.
     */
    public static BookActionHelper newInstance(FragmentActivity activity, ContentType contentType) {
        return new BookActionHelper(activity, contentType);
    }

    /**
     * Opens the detail screen for the book's code. Mature content first needs a confirmation
     * dialog, and that dialog is only shown while a network connection exists; when offline, a
     * mature book opens nothing and no message appears.
     */
    public void showBookDialog(BookInfo bookInfo) {
        if (!bookInfo.isMatureContent()) {
            DetailLoader.create(contentType, activity).contentIdLoader(bookInfo.getCode()).load("");
        } else {
            if (NetworkUtils.isConnected(activity)) {
                AlertDialogUtil.show(activity, true,
                        activity.getString(melnevex.libv3.R.string.mature_content_title),
                        activity.getString(melnevex.libv3.R.string.mature_content_message),
                        activity.getString(melnevex.libv3.R.string.mature_content_confirm),
                        activity.getString(melnevex.libv3.R.string.mature_content_cancel),
                        false, true, new AlertDialogUtil.DialogButtonListener() {
                            @Override
                            public void onConfirm() {
                                handleMatureConfirmed(true);
                            }

                            private void handleMatureConfirmed(Boolean matureConfirmed) {
                                DetailLoader.create(contentType, activity).contentIdLoader(bookInfo.getCode()).load("");
                            }
                        }, null);
            }
        }
    }

    /**
     * Requests book data by code. Cached and fresh responses both go straight to the callback, so
     * one call can deliver more than one result. On error the callback gets null, then a long
     * toast shows the error message if it is not empty; token expiry never reaches the callback.
     */
    public void loadBookInfo(String bookCode, final ResultCallback<BookRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(
                bookCode,
                new RequestListener<BookRequestResult>() {
                    @Override
                    public void onCachingBody(BookRequestResult body) {
                        handleCachedResult(body);
                    }

                    @Override
                    public void onComplete(BookRequestResult body) {
                        handleResult(body);
                    }

                    private void handleCachedResult(BookRequestResult body) {
                        callback.onResult(body);
                    }

                    private void handleResult(BookRequestResult body) {
                        callback.onResult(body);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        callback.onResult(null);
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * A null listener returns before any request is made. Errors and token expiry are ignored, so
     * the listener may never hear back; cached and fresh bodies are each reported.
     */
    public void loadWishStatus(String bookCode, final WishStatusListener listener) {
        if (listener == null) return;
        NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(
                contentType.getIntValue(),
                bookCode,
                new RequestListener<ObIsUerWishRequestResult>() {
                    @Override
                    public void onCachingBody(ObIsUerWishRequestResult body) {
                        handleCachedWishResult(body);
                    }

                    @Override
                    public void onComplete(ObIsUerWishRequestResult body) {
                        handleWishResult(body);
                    }

                    private void handleCachedWishResult(ObIsUerWishRequestResult body) {
                        // Magazines and newspapers read the magazine result; every other type,
                        // books and novels included, reads the book result.
                        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                            listener.onWishStatusLoaded(body.getResultMagazine());
                        } else {
                            listener.onWishStatusLoaded(body.getResultBook());
                        }

                    }

                    private void handleWishResult(ObIsUerWishRequestResult body) {
                        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                            listener.onWishStatusLoaded(body.getResultMagazine());
                        } else {
                            listener.onWishStatusLoaded(body.getResultBook());
                        }
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {

                    }
                }
        );
    }

    /**
     * Routes by the type passed in, not the helper's own type: magazines and newspapers use the
     * magazine request, books and novels the book request. Any other type, audio included, sends
     * nothing and the callback is never called.
     */
    public void addToWishList(String bookCode, ContentType contentType, PaymentCallback<UserWishListInfo> callback) {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            PayRequestProvider.getInstance().getWishListRequest().addMagazineToWishList(activity, callback, bookCode);
        } else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL) {
            PayRequestProvider.getInstance().getWishListRequest().addBookToWishList(activity, callback, bookCode);
        } else if (contentType == ContentType.AUDIO) {

        }

    }

    /**
     * Mirrors addToWishList with the same routing, and the same lack of any request for other
     * types.
     */
    public void removeFromWishList(String bookCode, ContentType contentType, PaymentCallback<UserWishListInfo> callback) {
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            PayRequestProvider.getInstance().getWishListRequest().removeMagazineFromWishList(activity, callback, bookCode);
        } else if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL) {
            PayRequestProvider.getInstance().getWishListRequest().removeBookFromWishList(activity, callback, bookCode);
        } else if (contentType == ContentType.AUDIO) {

        }
    }


    /**
     * Same delivery rules as loadBookInfo: cached and fresh bodies both reach the callback, errors
     * yield null plus a toast when a message exists, and token expiry is silent.
     */
    public void loadMagazineIssueInfo(String bookCode, final ResultCallback<MagazineIssueRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(
                bookCode,
                new RequestListener<MagazineIssueRequestResult>() {
                    @Override
                    public void onCachingBody(MagazineIssueRequestResult body) {
                        handleCachedResult(body);
                    }

                    @Override
                    public void onComplete(MagazineIssueRequestResult body) {
                        handleResult(body);
                    }

                    private void handleCachedResult(MagazineIssueRequestResult body) {
                        callback.onResult(body);
                    }

                    private void handleResult(MagazineIssueRequestResult body) {
                        callback.onResult(body);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        callback.onResult(null);
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * Loads magazine data by code with the same delivery rules as loadMagazineIssueInfo.
     */
    public void loadMagazineInfo(String bookCode, final ResultCallback<MagazineRequestResult> callback) {
        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(
                bookCode,
                new RequestListener<MagazineRequestResult>() {
                    @Override
                    public void onCachingBody(MagazineRequestResult body) {
                        handleCachedResult(body);
                    }

                    @Override
                    public void onComplete(MagazineRequestResult body) {
                        handleResult(body);
                    }

                    private void handleCachedResult(MagazineRequestResult body) {
                        callback.onResult(body);
                    }

                    private void handleResult(MagazineRequestResult body) {
                        callback.onResult(body);
                    }

                    @Override
                    public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                        callback.onResult(null);
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * Copies display fields and codes from a book into a new issue record marked as a sample.
     * Before a sample download, showSampleDialog resets the magazine type from the helper's
     * content type.
     */
    private MagazineIssueInfo toMagazineIssueInfo(BookInfo bookInfo) {
        MagazineIssueInfo magazineIssueInfo = new MagazineIssueInfo();
        magazineIssueInfo.setCoverUrl(bookInfo.getCoverUrl());
        magazineIssueInfo.setAuthor(bookInfo.getAuthor());
        magazineIssueInfo.setMagazineIssueCode(bookInfo.getCode());
        magazineIssueInfo.setMagazineName(bookInfo.getMagazineName());
        magazineIssueInfo.setMagazineType(1);
        magazineIssueInfo.setIssueName(bookInfo.getIssueName());
        magazineIssueInfo.setHeadCode(bookInfo.getHeadCode());
        magazineIssueInfo.setIsEpubFormat(bookInfo.isEpubFormat());
        magazineIssueInfo.setSample(true);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = formatter.parse("");
            magazineIssueInfo.setIssueDate(date);
        } catch (Exception ignored) {
        }
        return magazineIssueInfo;
    }

    /**
     * Sends an analytics event through the activity's tracker with a fixed fourth argument of
     * Book. Any exception, including a failed cast when the activity is not an
     * ObAppCompatActivity, is swallowed so tracking cannot stop the sample flow.
     */
    private void trackEvent(String category, String action, String label, String param) {
        try {
            ((ObAppCompatActivity) activity).getTracker().sendEvent(category, action, label, "Book", param);
        } catch (Exception ignored) {
        }
    }

    /**
     * On tablets, switches tab before anything else. Then tracks the request and, if the library
     * cache reports a sample for this issue, asks for confirmation; otherwise shows a fixed
     * not-available message. isMarker picks both the button label and what confirming does.
     */
    public void showSampleDialog(final MagazineIssueInfo magazineIssueInfo, final boolean isMarker, final boolean isMatureContent) {
        Boolean isOnTab = MelnevexConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.isTablet);
        if (isOnTab) {
            FragmentTabListener.getInstance().getListener().changeTab(true, false);
        }
        Resources resources = MelnevexConfig.getInstance().getContext().getResources();
        trackEvent(magazineIssueInfo.getMagazineName(), magazineIssueInfo.getIssueName(), magazineIssueInfo.getHeadCode(), magazineIssueInfo.getIssueCode());
        String buttonText = isMarker ? resources.getString(AppResources.StringIds.readSample) : resources.getString(AppResources.StringIds.getSample);
        if (LibraryCache.isSampleAvailable(MelnevexConfig.getInstance().getContext(), magazineIssueInfo)) {
            AlertDialogUtil.show(
                    activity,
                    true,
                    resources.getString(AppResources.StringIds.sampleTitle),
                    magazineIssueInfo.getMagazineName() + "" + resources.getString(AppResources.StringIds.sampleMessage),
                    buttonText,
                    resources.getString(AppResources.StringIds.cancel),
                    true,
                    true,
                    new AlertDialogUtil.DialogButtonListener() {
                        @Override
                        public void onConfirm() {
                            if (isMarker) {
                                // Marker items only switch tab; no download starts.
                                FragmentTabListener.getInstance().getListener().changeTab(true, true);
                            } else {
                                PurchaseDialog purchaseDialog = new PurchaseDialog(activity);
                                purchaseDialog.setCanceledOnTouchOutside(false);
                                // Mutates the passed issue object: BOOK gets type 1 and every
                                // other content type 0, whatever was set before.
                                if (contentType == ContentType.BOOK) {
                                    magazineIssueInfo.setMagazineType(1);
                                } else {
                                    magazineIssueInfo.setMagazineType(0);
                                }
                                // The dialog may be confirmed after the original activity has
                                // closed; falling back to the config's current activity gives the
                                // download a live host, and the cast throws if that activity is
                                // not a FragmentActivity.
                                if (activity == null || activity.isFinishing()) {
                                    activity = (FragmentActivity) MelnevexConfig.getInstance().getCurrentActivity();
                                }
                                purchaseDialog.downloadSample(activity, magazineIssueInfo, isMatureContent);
                            }
                        }
                    },
                    null
            );
        } else {
            DialogHelper.showMessage(activity, "Get sample not available for this book", Toast.LENGTH_LONG);
        }
    }

    /**
     * Entry point for a sample from a BookInfo: converts it to an issue record, then passes the
     * book's marker and mature flags through unchanged.
     */
    public void showMagazineSample(BookInfo bookInfo) {
        MagazineIssueInfo magazineIssueInfo = toMagazineIssueInfo(bookInfo);
        showSampleDialog(magazineIssueInfo, bookInfo.isMarker(), bookInfo.isMatureContent());
    }

    /**
     * Builds an audio ContentActionHandler with the value 4 as given, asks it to remove the audio
     * id from the wish list, and only then attaches the listener.
     */
    public void loadAudio(int audioId, ContentActionHandler.WishListener wishListener) {
        ContentActionHandler contentActionHandler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 4);
        contentActionHandler.removeAudioFromWish(audioId);
        contentActionHandler.setActionListener(wishListener);
    }

    /**
     * Counterpart of loadAudio: builds the handler with 3 and adds the audio id to the wish list,
     * again setting the listener after the call.
     */
    public void loadAudioSample(int audioId, ContentActionHandler.WishListener wishListener) {
        ContentActionHandler contentActionHandler = new ContentActionHandler(activity, ContentType.AUDIO.getIntValue(), 3);
        contentActionHandler.addAudioToWish(audioId);
        contentActionHandler.setActionListener(wishListener);
    }
}
