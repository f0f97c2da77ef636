/*
 * Fetches shop detail data for a book, audio item, magazine or newspaper and opens the matching
 * detail dialog on the given activity. A caller gets a loader from create(), picks one of three
 * request styles (content id, head code or link url) through the factory methods, then calls
 * load(title) on it. Each load shows a loading dialog, asks the shop API for the data and hands
 * the result to a shared showXxxDetail method. That method fills in a missing title, picks a
 * subscriber or freemium dialog from the user session, and keeps it in detailFragment so that
 * String events from the Otto bus can later retitle it. The outer fields contentType, activity,
 * title and detailFragment are shared by all inner loaders of one instance.
 */
package melnevex.libv3.ui.v4.detail;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.squareup.otto.Subscribe;

import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.freemium.detail.FreemiumAudioDetailDialog;
import melnevex.libv3.buffet.fragment.freemium.detail.FreemiumBookDetailDialog;
import melnevex.libv3.buffet.fragment.freemium.detail.FreemiumMagazineDetailDialog;
import melnevex.libv3.buffet.fragment.detail.AudioDetailDialog;
import melnevex.libv3.buffet.fragment.detail.BaseDetailDialog;
import melnevex.libv3.buffet.fragment.detail.BookDetailDialog;
import melnevex.libv3.buffet.fragment.detail.MagazineDetailDialog;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.utilities.EventBusProvider;

/**
 * Holds the content type and host activity for one detail lookup; the inner loader classes are
 * non-static so their load methods can write the shared title and reach the private show methods.
 */
public class DetailLoader {

    /**
     * Chooses the request branch in each load() and is passed unchanged to every detail dialog
     * constructor.
     */
    private ContentType contentType;
    private FragmentActivity activity;
    private com.squareup.otto.Bus eventBus;
    /**
     * The last dialog created by a show method; it stays null until a request succeeds, and
     * onTextChanged does nothing while it is null.
     */
    private BaseDetailDialog detailFragment;
    /**
     * Set by every load(title) call and possibly replaced by the fetched name inside the show
     * methods, so the dialog opened last gets the last title written here.
     */
    private String title;

    /**
     * Only way to build an instance, since the constructor is private; building one also
     * subscribes it to the event bus until the activity is destroyed.
     */
    public static DetailLoader create(ContentType contentType, FragmentActivity activity) {
        return new DetailLoader(contentType, activity);
    }

    private DetailLoader(ContentType contentType, FragmentActivity activity) {
        this.contentType = contentType;
        this.activity = activity;
        // Registration makes the bus deliver String events to onTextChanged; the bus keeps a
        // reference to this loader, and through it to the activity, until unregister runs.
        this.eventBus = EventBusProvider.getBus();
        eventBus.register(this);
        // Ties the bus subscription to the activity's lifetime so the loader does not outlive the
        // screen that created it.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // On ON_DESTROY the loader leaves the bus and the observer removes itself, so
                // nothing fires for this activity afterwards; every other lifecycle event is
                // ignored.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    eventBus.unregister(DetailLoader.this);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * The head code is sent as is; the content type comes from create(), not from this call.
     */
    public HeadCodeLoader headCodeLoader(String id) {
        return new HeadCodeLoader(id);
    }

    /**
     * The id is later passed both as the request key and as the contentId of the opened dialog.
     */
    public ContentIdLoader contentIdLoader(String id) {
        return new ContentIdLoader(id);
    }

    /**
     * The contentType argument is kept on the LinkUrlLoader, while load() branches on the type
     * given to create().
     */
    public LinkUrlLoader linkUrlLoader(String linkUrl, ContentType contentType) {
        return new LinkUrlLoader(linkUrl, contentType);
    }


    /**
     * Looks up magazine or newspaper details by head code and opens the dialog for that title's
     * available issue.
     */
    public class HeadCodeLoader {
        private String headCode;

        public HeadCodeLoader(String id) {
            this.headCode = id;
        }

        /**
         * Only MAGAZINE and NEWSPAPER start a request here; for any other content type the title
         * is stored and the call returns without showing a loading dialog or opening anything.
         */
        public void load(String title) {
            DetailLoader.this.title = title;
            if (DetailLoader.this.contentType == ContentType.MAGAZINE || DetailLoader.this.contentType == ContentType.NEWSPAPER) {
                loadMagazineDetailByHeadCode(headCode, DetailLoader.this.activity);
            }
        }

        private void loadMagazineDetailByHeadCode(String headCode, FragmentActivity activity) {
            // A new loading dialog per request; each listener callback below dismisses this same
            // instance through the closure.
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            // The listener may be called with a cached body first and then with the complete
            // response; both go through the same check and display path, and each successful call
            // builds a new dialog and replaces detailFragment.
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailByHeadCode(headCode, new RequestListener<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(MagazineDetailInfoResult result) {
                    handleCompleteResult(result);
                }

                // On error only the loading dialog is closed, with no toast, so the user simply
                // returns to the screen they were on.
                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                // The dialog id is taken from the response's available issue code rather than the
                // head code that was requested, so a result without an available issue counts as a
                // failure and shows the toast.
                public void handleResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null && result.getData().getAvailableIssue() != null)
                        showMagazineDetail(result.getData(), result.getData().getAvailableIssue().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null && result.getData().getAvailableIssue() != null)
                        showMagazineDetail(result.getData(), result.getData().getAvailableIssue().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }
    }

    /**
     * Requests details from a link url and routes by the outer content type; the id handed to the
     * dialog is read from the response because the url is not itself a content id.
     */
    public class LinkUrlLoader {
        private final String linkUrl;
        private final ContentType linkContentType;

        /**
         * Both values are final, so one LinkUrlLoader always requests the same url.
         */
        public LinkUrlLoader(String linkUrl, ContentType contentType) {
            this.linkUrl = linkUrl;
            this.linkContentType = contentType;
        }

        /**
         * Example: with create(ContentType.AUDIO, activity) the audio url request runs; MAGAZINE
         * or NEWSPAPER go to the magazine request, and every other type, not only books, falls
         * through to the book request.
         */
        public void load(String title) {
            DetailLoader.this.title = title;
            if (DetailLoader.this.contentType == ContentType.MAGAZINE || DetailLoader.this.contentType == ContentType.NEWSPAPER) {
                loadMagazineDetailByUrl(linkUrl, DetailLoader.this.activity);
            } else if (DetailLoader.this.contentType == ContentType.AUDIO) {
                loadAudioDetailByUrl(linkUrl, DetailLoader.this.activity);
            } else {
                loadBookDetailByUrl(linkUrl, DetailLoader.this.activity);
            }
        }

        /**
         * Book by url: on success the dialog id is the response's own code, since only the url was
         * known before the request.
         */
        private void loadBookDetailByUrl(String linkUrl, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            // Same callback pattern as the other requests: cached and complete bodies both go to a
            // handler that closes the loading dialog and then either shows details or toasts.
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetailInfoWithLinkUrl(linkUrl, new RequestListener<BookDetailInfoResult>() {
                @Override
                public void onCachingBody(BookDetailInfoResult result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(BookDetailInfoResult result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(BookDetailInfoResult result) {
                    dialog.dismissDialog();
                    // A non-null result with null data is treated the same as a null result and
                    // produces the toast.
                    if (result != null && result.getData() != null)
                        showBookDetail(result.getData(), result.getData().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(BookDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null)
                        showBookDetail(result.getData(), result.getData().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }

        /**
         * Audio by url: the dialog id comes from the response's audio id, read once the data check
         * has passed.
         */
        private void loadAudioDetailByUrl(String linkUrl, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetailInfoWithLinkUrl(linkUrl, new RequestListener<AudioDetailJson>() {
                @Override
                public void onCachingBody(AudioDetailJson result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(AudioDetailJson result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(AudioDetailJson result) {
                    dialog.dismissDialog();
                    // Success needs only a non-null result and data; the audio id read from the
                    // data is not checked here.
                    if (result != null && result.getData() != null)
                        showAudioDetail(result.getData(), result.getData().getAudioId());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(AudioDetailJson result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null)
                        showAudioDetail(result.getData(), result.getData().getAudioId());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }

        /**
         * Magazine by url: same rules as the head code lookup, including that the dialog id is the
         * available issue code.
         */
        private void loadMagazineDetailByUrl(String linkUrl, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailInfoWithLinkUrl(linkUrl, new RequestListener<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(MagazineDetailInfoResult result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    // An empty available issue fails this check and produces the toast even when
                    // the rest of the data is present.
                    if (result != null && result.getData() != null && result.getData().getAvailableIssue() != null)
                        showMagazineDetail(result.getData(), result.getData().getAvailableIssue().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null && result.getData().getAvailableIssue() != null)
                        showMagazineDetail(result.getData(), result.getData().getAvailableIssue().getCode());
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }
    }

    /**
     * Requests details by a known content id, so the id passed by the caller, not one read from
     * the response, is given to the dialog.
     */
    public class ContentIdLoader {
        private String id;

        public ContentIdLoader(String id) {
            this.id = id;
        }

        /**
         * The title is stored before branching so the show methods can fall back to the fetched
         * name when it is empty.
         */
        public void load(String title) {
            DetailLoader.this.title = title;

            // MAGAZINE and NEWSPAPER share the magazine request, AUDIO uses the audio request, and
            // any other type, null included, is requested as a book.
            if (DetailLoader.this.contentType == ContentType.MAGAZINE || DetailLoader.this.contentType == ContentType.NEWSPAPER) {
                loadMagazineDetail(id, DetailLoader.this.activity);
            } else if (DetailLoader.this.contentType == ContentType.AUDIO) {
                loadAudioDetail(id, DetailLoader.this.activity);
            } else {
                loadBookDetail(id, DetailLoader.this.activity);
            }
        }


        /**
         * Audio by id: the audioId parameter is captured by the listener and reused as the dialog
         * id.
         */
        private void loadAudioDetail(String audioId, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetail(audioId, new RequestListener<AudioDetailJson>() {
                @Override
                public void onCachingBody(AudioDetailJson result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(AudioDetailJson result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(AudioDetailJson result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null) {
                        // When the activity is gone or finishing, successful data is dropped
                        // without a toast; only missing data reaches the toast branch.
                        if (activity != null && !activity.isFinishing())
                            showAudioDetail(result.getData(), audioId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(AudioDetailJson result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null) {
                        if (activity != null && !activity.isFinishing())
                            showAudioDetail(result.getData(), audioId);
                    } else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }

        /**
         * Book by id: the caller's bookId becomes the dialog id whatever code the response
         * carries.
         */
        private void loadBookDetail(String bookId, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(bookId, new RequestListener<BookDetailInfoResult>() {
                @Override
                public void onCachingBody(BookDetailInfoResult result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(BookDetailInfoResult result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(BookDetailInfoResult result) {
                    dialog.dismissDialog();
                    // Only result and data are checked; a response that arrives after the activity
                    // starts finishing is dropped inside showBookDetail.
                    if (result != null && result.getData() != null)
                        showBookDetail(result.getData(), bookId);
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(BookDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null)
                        showBookDetail(result.getData(), bookId);
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }

        /**
         * Magazine by id: unlike the head code and url lookups, success does not require an
         * available issue.
         */
        private void loadMagazineDetail(String magazineId, FragmentActivity activity) {
            MessageDialogHelper dialog = new MessageDialogHelper(activity);
            dialog.show(true, activity.getString(AppResources.StringIds.loading));
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(magazineId, new RequestListener<MagazineDetailInfoResult>() {
                @Override
                public void onCachingBody(MagazineDetailInfoResult result) {
                    handleResult(result);
                }

                @Override
                public void onComplete(MagazineDetailInfoResult result) {
                    handleCompleteResult(result);
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ErrorInfo error) {
                    dialog.dismissDialog();
                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String token) {

                }

                public void handleResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    // Example: data with no available issue still opens the dialog with
                    // magazineId, and showMagazineDetail then keeps the caller's title because it
                    // has no issue name to fall back on.
                    if (result != null && result.getData() != null)
                        showMagazineDetail(result.getData(), magazineId);
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }

                public void handleCompleteResult(MagazineDetailInfoResult result) {
                    dialog.dismissDialog();
                    if (result != null && result.getData() != null)
                        showMagazineDetail(result.getData(), magazineId);
                    else {
                        Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }
    }


    /**
     * Show Audio Detail
     *
     * @param info      AudioDetailInfo
     * @param contentId id
     */
    private void showAudioDetail(AudioDetailJson.AudioDetailInfo info, String contentId) {
        // Responses can arrive after the user has left; returning here avoids committing a dialog
        // to a finishing activity's fragment manager.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An empty or null title, or one equal to this literal sentinel string, is replaced by the
        // fetched title; for example load("") followed by data titled "X" opens the dialog as "X"
        // and leaves title set to "X".
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
            title = info.getTitle();
        }

        // Login state and buffet type are read again on every show, so a login change between
        // requests is picked up by the next dialog.
        boolean meStatus = ObClientMeService.getInstance().getUserSession().isLoggedIn();
        int buffetType = ObClientMeService.getInstance().getUserSession().getProfile().getBuffet().getType();
        // Example: logged in with buffet type 0, or logged out with any type, opens
        // FreemiumAudioDetailDialog; only logged in with a non-zero type opens AudioDetailDialog.
        if (meStatus && buffetType != 0) {
            detailFragment = new AudioDetailDialog(activity, contentType, contentId, title, info);
        } else {
            detailFragment = new FreemiumAudioDetailDialog(activity, contentType, contentId, title, info);
        }

        // The dialog is kept in detailFragment before it is shown, so a later String event on the
        // bus can retitle it.
        detailFragment.showDetails(activity.getSupportFragmentManager());
    }


    /**
     * Show Book Detail
     *
     * @param info      BookInfo
     * @param contentId id
     */
    private void showBookDetail(BookDetailInfo info, String contentId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Books fall back to the fetched name under the same empty or sentinel rule as audio.
        if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
            title = info.getName();
        }

        boolean meStatus = ObClientMeService.getInstance().getUserSession().isLoggedIn();
        int buffetType = ObClientMeService.getInstance().getUserSession().getProfile().getBuffet().getType();
        // Same session rule as audio: both a login and a non-zero buffet type are needed for
        // BookDetailDialog, otherwise FreemiumBookDetailDialog is used.
        if (meStatus && buffetType != 0) {
            detailFragment = new BookDetailDialog(activity, contentType, contentId, title, info);
        } else {
            detailFragment = new FreemiumBookDetailDialog(activity, contentType, contentId, title, info);
        }

        detailFragment.showDetails(activity.getSupportFragmentManager());
    }

    /**
     * Show Magazine Detail
     *
     * @param info      MagazineInfo
     * @param contentId id
     */
    private void showMagazineDetail(MagazineDetailInfo info, String contentId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The fallback also needs an available issue, because the name is read from it; without
        // one an empty or sentinel title is passed to the dialog unchanged.
        if ((TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) && info.getAvailableIssue() != null) {
            title = info.getAvailableIssue().getName();
        }

        boolean meStatus = ObClientMeService.getInstance().getUserSession().isLoggedIn();
        int buffetType = ObClientMeService.getInstance().getUserSession().getProfile().getBuffet().getType();

        // Same session rule as audio and books, choosing MagazineDetailDialog or
        // FreemiumMagazineDetailDialog.
        if (meStatus && buffetType != 0) {
            detailFragment = new MagazineDetailDialog(activity, contentType, contentId, title, info);
        } else {
            detailFragment = new FreemiumMagazineDetailDialog(activity, contentType, contentId, title, info);
        }
        detailFragment.showDetails(activity.getSupportFragmentManager());
    }

    /**
     * Otto delivers every String posted on the shared bus to this method while the loader is
     * registered, whichever part of the app posted it.
     */
    @Subscribe
    public void onTextChanged(String name) {
        // A null name or a request that has not yet opened a dialog leaves everything unchanged;
        // otherwise only the most recently opened dialog is retitled.
        if (detailFragment != null && name != null) {
            Logger.debug("pzd25", "Text Change");
            detailFragment.setTitle(name);
        }
    }
}
