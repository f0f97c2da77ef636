/*
 * Loading runs as a fixed chain: first the download-address request, then the chapter-list request
 * (which carries those addresses along), then building the book and storing its chapters on a
 * worker thread. The listener's isCancelled is asked after each request answers and again before
 * the stored result is delivered, so a cancelled load goes quiet at the next step. Errors and the
 * final callbacks are posted to the main thread through one Handler, while onAudioBookLoaded runs
 * on whichever thread delivers the chapter-list answer.
 */
package melnevex.lib.v3.audio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.AudioApi;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadCore;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Loads a library audiobook for playing: where its chapter files are served and its chapter list
 * from the audio user service, then stores the chapters for the signed-in user (the records the
 * player plays) and hands the book on to open.
 */
public class AudioBookLoader {
    /** The service lists no chapter to play. */
    public static final int ERROR_NO_CHAPTERS = -1;
    /** The chapters could not be stored on the device. */
    public static final int ERROR_NOT_SAVED = -2;

    private static final int TOKEN_VERSION = 2;

    private final Activity activity;
    private final UserLibraryInfo libraryInfo;
    private final AudioBookLoadListener listener;
    /**
     * Bound to the main looper, so posts from the save thread or from request callbacks reach the
     * listener on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AudioBookLoader(Activity activity, UserLibraryInfo libraryInfo, AudioBookLoadListener listener) {
        this.activity = activity;
        this.libraryInfo = libraryInfo;
        this.listener = listener;
    }

    /**
     * @param source     "buffet" or "alacarte"
     * @param sourceType "Buffet" or "A-La-Carte"
     */
    public void load(final String source, final String sourceType) {
        // The session is read once and reused for the chapter-list request, so both requests run
        // as the same signed-in user.
        final AuthSession auth = ObClientMeService.getInstance().getUserObservable().getUser().getAuthSession();
        MelnevexConfig config = MelnevexConfig.getInstance();
        new AudioApi(activity).requestBuffetAudioDownload(config.getAppCode(), config.getRestApiKey(), auth,
                libraryInfo.getAudioBookID(), TOKEN_VERSION, new RequestListener<AudioChapterDownloadCore>() {
                    @Override
                    public void onComplete(AudioChapterDownloadCore result) {
                        if (listener.isCancelled()) {
                            return;
                        }
                        // A missing data part passes null downloads on, and setChapters then
                        // leaves every track without a file address rather than failing.
                        loadChapters(auth, source, sourceType, result.getData() == null ? null : result.getData().getList());
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // No cancel check here, because fail checks it when its post runs.
                        fail(errorInfo.getResponse());
                    }
                });
    }

    private void loadChapters(AuthSession auth, String source, String sourceType, final List<AudioChapterDownloadInfo> downloads) {
        // Runs only once the download addresses have arrived, so the chapters can be matched to
        // their files in one pass.
        ApiClient.Companion.getInstance().getAudioApi().getChapters(auth, libraryInfo.getAudioBookID(), source, sourceType,
                new RequestListener<AudioChapterCore>() {
                    @Override
                    public void onComplete(AudioChapterCore result) {
                        if (listener.isCancelled()) {
                            return;
                        }
                        onListsLoaded(downloads, result.getData() == null ? null : result.getData().getList());
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        fail(errorInfo.getResponse());
                    }
                });
    }

    private void onListsLoaded(List<AudioChapterDownloadInfo> downloads, List<AudioChapterInfo> chapters) {
        // An empty or missing chapter list ends the load with ERROR_NO_CHAPTERS before any book or
        // record is made.
        if (chapters == null || chapters.isEmpty()) {
            fail(ERROR_NO_CHAPTERS);
            return;
        }
        final AudioBook audioBook = new AudioBook(libraryInfo);
        audioBook.setChapters(downloads, chapters);
        // save returns false without a context, so attaching must come before the save thread
        // starts or the load would always end in ERROR_NOT_SAVED.
        audioBook.attach(activity);
        listener.onAudioBookLoaded(audioBook);
        // Storing writes the database and deletes dropped chapter files, so it runs off the
        // caller's thread and posts its outcome back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = audioBook.save();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener.isCancelled()) {
                            return;
                        }
                        if (!saved) {
                            listener.onError(ERROR_NOT_SAVED);
                            return;
                        }
                        // onAudioBookSaved comes only when every track's file is on the device,
                        // and onAudioBookOpen follows either way; three chapters with two
                        // downloaded give only onAudioBookOpen.
                        if (audioBook.isAvailableOffline()) {
                            listener.onAudioBookSaved(audioBook);
                        }
                        listener.onAudioBookOpen(audioBook);
                    }
                });
            }
        }, "audiobook-save-" + libraryInfo.getAudioBookID()).start();
    }

    /**
     * The cancel check runs when the post is handled, so a cancel between the failure and its
     * delivery suppresses onError.
     */
    private void fail(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!listener.isCancelled()) {
                    listener.onError(code);
                }
            }
        });
    }
}
