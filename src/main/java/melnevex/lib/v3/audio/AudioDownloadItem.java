/*
 * Picks the audiobook's chapter records that have an address but no downloaded file, then fetches
 * them one by one into the audio folder, marking each record downloaded with its path and posting
 * a percent. A stop or cancel takes effect only between chapters. One failed fetch ends the whole
 * run through fail, and chapters saved before that stay marked, so the next start skips them. The
 * worker field keeps a second run from starting while one is active; finish and fail clear it, so
 * the item can be started again.
 */
package melnevex.lib.v3.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.DownloadItem;
import melnevex.lib.IoUtils;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the chapters of a library audiobook that are not stored yet: each chapter's file (its
 * address comes from the chapter list synced with the audio service) is saved in the audiobook's
 * audio folder. Runs on its own thread; callbacks come on the main thread.
 */
public class AudioDownloadItem extends DownloadItem {
    private final Context context;
    private final UserLibraryInfo libraryInfo;
    private final AudioDownloadListener downloadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the calling thread and cleared on the worker thread, hence volatile so that start
     * sees the cleared value.
     */
    private volatile Thread worker;

    public AudioDownloadItem(Context context, UserLibraryInfo libraryInfo, AudioDownloadListener listener) {
        this.context = context.getApplicationContext();
        this.libraryInfo = libraryInfo;
        this.downloadListener = listener;
    }

    public UserLibraryInfo getLibraryInfo() {
        return libraryInfo;
    }

    @Override
    public IssueInfoSource getIssue() {
        return libraryInfo;
    }

    @Override
    public ActiveFormat getBookInfo() {
        return ActiveFormat.Audio;
    }

    @Override
    public DownloadItem copy() {
        return new AudioDownloadItem(context, libraryInfo, downloadListener);
    }

    private CompactItem compact() {
        return new CompactItem(libraryInfo.getIssueCode(), libraryInfo.getTitle());
    }

    /**
     * Any of the three flags (the item's own stop, its cancel, or the listener's cancel) ends the
     * run before the next chapter.
     */
    private boolean shouldStop() {
        return isStopped() || isCancelled() || (downloadListener != null && downloadListener.isCancelled());
    }

    @Override
    public void start() {
        // While a worker exists, start does nothing and the running download carries on.
        if (worker != null) {
            return;
        }
        active = true;
        setState(DownloadState.Prepare);
        notifyStarted();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "audio-download-" + libraryInfo.getIssueCode());
        worker.start();
    }

    @Override
    public void stop() {
        // Only raises the flag: the chapter being fetched still finishes and is saved, then the
        // loop ends in finish(false).
        setStopped(true);
    }

    private void download() {
        List<ObAudioChapterData> pending = new ArrayList<>();
        // Records are looked up by audiobook id rather than by user record, so chapters stored for
        // any user on the device are candidates.
        for (ObAudioChapterData chapter : ObAudioChapterData.findByAudiobook(libraryInfo.getAudioBookID(), context)) {
            if (!chapter.isDownloaded() && chapter.getFileUrl() != null) {
                pending.add(chapter);
            }
        }
        File dir = AppUtils.getAudioDirOpt(libraryInfo.getIssueCode(), true);
        OkHttpClient client = new OkHttpClient();
        setState(DownloadState.LoadPage);
        int done = 0;
        for (ObAudioChapterData chapter : pending) {
            if (shouldStop()) {
                finish(false);
                return;
            }
            File target = IoUtils.resolveFile(dir, "chapter." + chapter.getChapter(), chapter.getChapter());
            if (!fetch(client, chapter.getFileUrl(), target)) {
                fail();
                return;
            }
            chapter.setFilePath(target.getPath());
            chapter.setDownloaded(true);
            chapter.save(context);
            done++;
            // The percent is integer division over the pending chapters, not all chapters: with 3
            // pending, the first gives 1*100/3 = 33 and the last gives 100. With nothing pending
            // the loop never runs, so no division happens and the book is marked complete at once.
            final int percent = done * 100 / pending.size();
            libraryInfo.setCurrentContentSize(percent);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onProgress(percent);
                    }
                }
            });
        }
        // Reached only when every pending chapter was fetched without a stop.
        AppPreferences.setDownloaded(context, libraryInfo.getIssueCode(), ActiveFormat.Audio, true);
        markCompleted();
        finish(true);
    }

    /**
     * Returns true only when the response succeeded and the body was written, after reading the
     * whole body into memory. A malformed address makes Request.Builder.url throw
     * IllegalArgumentException, which is caught along with I/O errors so the chapter fails through
     * fail instead of ending the thread.
     */
    private boolean fetch(OkHttpClient client, String url, File target) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            InputStream in = response.body().byteStream();
            return IoUtils.writeBytes(target, IoUtils.toByteArray(in), false);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void finish(final boolean completed) {
        // worker is cleared first so that start can run again once this run has reported.
        worker = null;
        active = false;
        setState(completed ? DownloadState.Finished : DownloadState.Stopped);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    if (completed) {
                        downloadListener.onCompleted(compact());
                    } else {
                        downloadListener.onStopped(compact());
                    }
                }
                // notifyStopped follows the listener's callback for both a finished and a stopped
                // run.
                notifyStopped();
            }
        });
    }

    private void fail() {
        worker = null;
        active = false;
        // The Failed state is set on the worker thread; the listener and notifyFailed follow on
        // the main thread.
        setState(DownloadState.Failed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onFailed(compact());
                }
                notifyFailed();
            }
        });
    }
}
