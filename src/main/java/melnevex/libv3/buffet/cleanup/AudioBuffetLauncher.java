/*
 * Opens an audiobook from the user's library. When the user has an active plan and the item has a
 * positive permission level, it first asks the server whether access is allowed. checkAndOpen
 * either calls the canAccess API and stores the returned access flag, remaining seconds and expiry
 * time in AppPreferences, or goes straight to openAudioBook. openAudioBook records libraryInfo and
 * addToCleanup in fields, shows a loading dialog and starts an AudioBookLoader with this launcher
 * as its listener. The loader's callbacks then read those fields: onAudioBookOpen dismisses the
 * dialog, tracks the open, optionally registers the book for cleanup and starts the reader
 * activity for a result.
 */
package melnevex.libv3.buffet.cleanup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import java.util.Date;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.permission.CanAccessResponse;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioBookLoadListener;
import melnevex.lib.v3.audio.AudioBookLoader;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.libv3.buffet.util.BuffetUtils;
import melnevex.libv3.ui.base.dialog.MessageDialogHelper;
import melnevex.libv3.utilities.IntentUtils;
import melnevex.libv3.utilities.LibraryUtils;

import org.apache.commons.lang3.time.DateUtils;

public class AudioBuffetLauncher implements AudioBookLoadListener {
    private Activity activity;
    private UserLibraryInfo libraryInfo;
    /**
     * Created in openAudioBook only when the item is readable. onAudioBookOpen and onError dismiss
     * it, so those callbacks rely on openAudioBook having set it first.
     */
    private MessageDialogHelper messageDialog;
    /**
     * Copied from the openAudioBook argument and read later in onAudioBookOpen to decide whether
     * the book is registered with AudioCleanupHandler and TempFileRemover.
     */
    private boolean addToCleanup;
    /**
     * Cache for createTracker, so repeated calls return the same tracker.
     */
    private AnalyticsTracker tracker;
    /**
     * After construction this is the same object as tracker; it is used for the audio-open event.
     */
    private AnalyticsTracker playbackTracker;

    public AudioBuffetLauncher(Activity activity) {
        this.activity = activity;
        this.playbackTracker = createTracker(activity);
    }

    /**
     * Builds the tracker on the first call from the application context and tags it with the app
     * code under the storage tracking key. Later calls return the cached instance.
     */
    private AnalyticsTracker createTracker(Activity activity2) {
        if (null == this.tracker) {
            this.tracker = new AnalyticsTracker(activity2.getApplicationContext());
            this.tracker.setParameter(StorageManager.trackingKey, MelnevexConfig.getInstance().getAppCode());
        }
        return this.tracker;
    }

    /**
     * The server check runs only when BuffetUtils finds an active plan for the signed-in user and
     * the item's permission level is above zero. Otherwise, for example at level 0, the book opens
     * directly. Server results arrive through the anonymous RequestListener below.
     */
    public void checkAndOpen(final UserLibraryInfo info, final boolean addToCleanup) {
        if (BuffetUtils.getActivePlan(ObClientMeService.getInstance().getUserObservable().getUser()) != null && info.getPermissionLevel() > 0) {
            AuthSession auth = ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession();
            ApiClient.Companion.getInstance().getUserApi().canAccess(auth, info.getIssueCode(), 0, new RequestListener() {
                @Override
                public void onCachingBody(Object obj) {
                    handleResponse((CanAccessResponse) obj);
                }

                @Override
                public void onComplete(Object obj) {
                    handleComplete((CanAccessResponse) obj);
                }

                public void handleResponse(CanAccessResponse res) {
                    AppPreferences.setCanAccessCorpContentAudio(activity, res.getData().isCanAccess());
                    AppPreferences.setSecondBeforeExpiredAudio(activity, res.getData().getSecondsBeforeExpired());
                    // Expiry is now plus secondsBeforeExpired. For example, 3600 remaining seconds
                    // saved at 10:00 give a timestamp for 11:00, stored as epoch milliseconds.
                    Date expireDate = DateUtils.addSeconds(new Date(System.currentTimeMillis()), res.getData().getSecondsBeforeExpired());
                    AppPreferences.setAccessTimeStampAudio(activity, expireDate.getTime());
                    if (res.getData().isCanAccess()) {
                        openAudioBook(info, addToCleanup);
                        return;
                    }
                    // Access denied: a non-cancelable dialog shows the cannot-access message. Its
                    // OK button only closes the dialog, and the book is not opened.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getResources().getString(melnevex.lib.R.string.cannot_access_message)).setCancelable(false).setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    return;
                }

                // Same steps as handleResponse, applied to the final response.
                public void handleComplete(CanAccessResponse res) {
                    AppPreferences.setCanAccessCorpContentAudio(activity, res.getData().isCanAccess());
                    AppPreferences.setSecondBeforeExpiredAudio(activity, res.getData().getSecondsBeforeExpired());
                    Date expireDate = DateUtils.addSeconds(new Date(System.currentTimeMillis()), res.getData().getSecondsBeforeExpired());
                    AppPreferences.setAccessTimeStampAudio(activity, expireDate.getTime());
                    if (res.getData().isCanAccess()) {
                        openAudioBook(info, addToCleanup);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getResources().getString(melnevex.lib.R.string.cannot_access_message)).setCancelable(false).setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                    return;
                }

                @Override
                public void onError(ErrorInfo errInfo) {
                    // Shows the server's error message in the same kind of dialog. Nothing is
                    // stored and nothing is opened.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(errInfo.getMessage()).setCancelable(false).setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.create().show();
                }

                @Override
                public void onTokenExpired(String message) { }
            });
            return;
        }
        // Reached when there is no active plan or the permission level is zero or lower, so the
        // book opens without asking the server.
        openAudioBook(info, addToCleanup);
    }

    /**
     * Throws an Error on null info. The fields are set before the readability check, so they
     * change even when LibraryUtils refuses the item and nothing is loaded.
     */
    private void openAudioBook(UserLibraryInfo libraryInfo, boolean addToCleanup) {
        if (null == libraryInfo) {
            throw new Error("BuffetAudioPlaybackLauncher.openAudioBook : UserInfoLibrary is null");
        }
        this.addToCleanup = addToCleanup;
        this.libraryInfo = libraryInfo;
        if (LibraryUtils.canReadLibraryItem(libraryInfo, this.activity)) {
            this.messageDialog = new MessageDialogHelper(this.activity);
            MessageDialogHelper messageDialogHelper = this.messageDialog;
            Activity activity2 = this.activity;
            messageDialogHelper.show(true, activity2.getString(melnevex.libv3.R.string.loading));
            // Finds or creates the audio record for this user and book, and saves it before
            // loading starts.
            ObAudioUserData audioUserData = ObAudioUserData.findOrCreate(ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession().getUserId(),
                    libraryInfo.toAudioRetrieveLibraryInfo(), this.activity);
            audioUserData.save(this.activity);
            // Both the source and the source type depend on whether the item is flagged as buffet.
            // The loader reports back through this object's AudioBookLoadListener methods.
            new AudioBookLoader(this.activity, libraryInfo, this).load(BuffetUtils.getSource(libraryInfo.isBeBuffet()), BuffetUtils.getSourceType(libraryInfo.isBeBuffet()));
        }
    }

    @Override // AudioBookLoadListener
    public void onAudioBookLoaded(AudioBook audioBook) {
        // Only clears the shared loading flag; the reader is started later in onAudioBookOpen.
        LibraryUtils.getInstance().setLoading(false);
    }

    @Override // AudioBookLoadListener
    public void onAudioBookSaved(final AudioBook audioBook) {
        // Marks the audio format of this issue as downloaded on a background thread.
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AppPreferences.setDownloaded(activity, audioBook.getIssueCode(), ActiveFormat.Audio, true);
            }
        }).start();
    }

    @Override // AudioBookLoadListener
    public void onAudioBookOpen(final AudioBook audioBook) {
        // Runs the opening work 100 ms later through a Handler built with no arguments, which
        // binds to the calling thread's Looper, so that thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AudioBuffetLauncher.this.messageDialog.dismissDialog();
                boolean canSeeAudio = ObClientMeService.getInstance().getUserObservable().getUser().getPermission().isAudioEnabled();
                audioBook.prepare();
                AudioBuffetLauncher.this.playbackTracker.trackAudioOpen(audioBook, canSeeAudio);
                Intent intent = IntentUtils.createReaderIntent(activity, AudioBuffetLauncher.this.libraryInfo);
                // When cleanup is wanted, the book becomes AudioCleanupHandler's current audio, is
                // saved to the issue store as hidden, and the library item is queued in
                // TempFileRemover for later deletion. Otherwise the held audio is cleared, so no
                // earlier book is cleaned up by mistake.
                if (AudioBuffetLauncher.this.addToCleanup) {
                    AudioCleanupHandler.getInstance().setAudio(audioBook);
                    AudioCleanupHandler.getInstance().addToStore(activity, audioBook);
                    TempFileRemover.getInstance(activity).addItem(AudioBuffetLauncher.this.libraryInfo);
                } else {
                    AudioCleanupHandler.getInstance().setAudio((AudioBook) null);
                }
                // The activity gets the reader's result back with request code 106.
                AudioBuffetLauncher.this.activity.startActivityForResult(intent, 106);
            }
        }, 100);
    }

    @Override // AudioBookLoadListener
    public void onError(int i) {
        // Only closes the loading dialog; nothing is shown to the user for the error code.
        this.messageDialog.dismissDialog();
    }

    @Override // AudioBookLoadListener
    public boolean isCancelled() {
        // Loading is never cancelled from this side.
        return false;
    }
}
