/*
 * A download goes in stages. start() spawns a worker thread that runs download(). download() gets
 * the file URL through requestFile(), which makes the API call on the main thread while the worker
 * blocks on a latch. It then runs a FileRequest, polling it every 10 ms, and renames the result
 * into place. The worker, current and the stopped flag are shared with stop(), which may be called
 * from another thread. Every outcome ends in finish() or fail(), which clear worker and post the
 * result callbacks to the main handler.
 */
package melnevex.libv3.buffet.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import melnevex.lib.DownloadItem;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ContentAPI;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.userapi.file.FileEpubInfo;
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileEpubCore;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.download.DownloadStateListener;
import melnevex.lib.ui.download.model.DownloadProgress;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.FileRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * Loads an EPUB issue (books, Disney books): asks the content service for the issue's EPUB file
 * and downloads it into the issue's EPUB folder, unless it is there already. It is the
 * download-queue item of an EPUB issue (DownloadQueueManager runs it; it reports through the
 * DownloadItem callback) and tells its caller how it ended: a ReaderCallback (onDownloadComplete /
 * onError / onCancel) or a DownloadStateListener (onDownloadFinished). Works on its own thread;
 * the caller hears it on the main thread.
 */
public class EpubIssueReader extends DownloadItem implements Serializable {

    /**
     * A final transient field is null after deserialization, which is why appContext() falls back
     * to the configured context.
     */
    protected final transient Context context;
    protected final IssueInfoSource issue;
    protected final transient ReaderCallback readerCallback;
    protected final transient DownloadStateListener stateListener;
    private final transient Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a download runs. start() does nothing while it is set, and finish()/fail()
     * reset it so the item can be started again.
     */
    private transient volatile Thread worker;
    /**
     * The FileRequest in flight, or null. It is volatile because stop() reads it from another
     * thread to cancel it.
     */
    private transient volatile FileRequest current;

    public EpubIssueReader(Context context, IssueInfoSource issue, ReaderCallback readerCallback) {
        this.context = context;
        this.issue = issue;
        this.readerCallback = readerCallback;
        this.stateListener = null;
    }

    public EpubIssueReader(Context context, IssueInfoSource issue, DownloadStateListener stateListener) {
        this.context = context;
        this.issue = issue;
        this.readerCallback = null;
        this.stateListener = stateListener;
    }

    /** The file an issue's EPUB is kept in. */
    public static File getEpubFile(String issueCode) {
        // For issue code "X1" this gives "X1.epub" inside the folder that AppUtils.getEpubDirOpt
        // returns for that code.
        return new File(AppUtils.getEpubDirOpt(issueCode, true), issueCode + ".epub");
    }

    public IssueInfoSource getLibraryInfo() {
        return issue;
    }

    @Override
    public IssueInfoSource getIssue() {
        return issue;
    }

    @Override
    public ActiveFormat getBookInfo() {
        return ActiveFormat.Epub;
    }

    @Override
    public DownloadItem copy() {
        // Keeps the ReaderCallback form unless only a state listener was given; with neither, the
        // copy uses a null ReaderCallback.
        return readerCallback != null || stateListener == null
                ? new EpubIssueReader(context, issue, readerCallback)
                : new EpubIssueReader(context, issue, stateListener);
    }

    @Override
    public void start() {
        if (worker != null) {
            return;
        }
        // State and the started notification are set before the thread exists, so listeners see
        // Prepare first.
        active = true;
        setStopped(false);
        setState(DownloadState.Prepare);
        notifyStarted();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "epub-download-" + issue.getIssueCode());
        worker.start();
    }

    @Override
    public void stop() {
        // The flag is set before cancelling, so the worker's shouldStop() checks see it once the
        // polling loop exits.
        setStopped(true);
        FileRequest request = current;
        if (request != null) {
            request.cancel();
        }
    }

    private boolean shouldStop() {
        return isStopped() || isCancelled();
    }

    private void download() {
        File target = getEpubFile(issue.getIssueCode());
        // An existing file skips the network entirely and goes straight to the 100% and downloaded
        // bookkeeping below.
        if (!target.exists()) {
            setState(DownloadState.LoadPlist);
            PaymentResponse<FileEpubInfo> info = requestFile();
            // Checked right after the blocking lookup, since stop() may arrive while waiting; a
            // stop ends as Stopped, not Failed.
            if (shouldStop()) {
                finish(false);
                return;
            }
            // Any failed answer, a missing info object, or a null primary URL ends the download as
            // Failed.
            if (!info.isSuccess() || info.getData() == null || info.getData().getPrimaryUrl() == null) {
                fail();
                return;
            }
            setState(DownloadState.LoadPage);
            progress(0);
            // Downloads into the target's folder under the issue code, and the result is renamed
            // to the target afterwards.
            FileRequest request = new FileRequest(info.getData().getPrimaryUrl(), target.getParentFile(), issue.getIssueCode(), null, false);
            // Published before execute() so that stop() can cancel this request.
            current = request;
            request.execute();
            // Waits until a response arrives or the request is cancelled. On interrupt it restores
            // the flag and stops waiting, which usually leaves the answer null.
            while (request.getLastResponse() == null && !request.isCancelled()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            current = null;
            PaymentResponse<File> answer = request.getLastResponse();
            // A stop wins even over a successful answer.
            if (shouldStop()) {
                finish(false);
                return;
            }
            // A failed rename also counts as failure, so a target file only exists after a
            // complete download.
            if (answer == null || !answer.isSuccess() || answer.getData() == null || !answer.getData().renameTo(target)) {
                fail();
                return;
            }
        }
        issue.setIsDownloadedContent(true);
        progress(100);
        AppPreferences.setDownloaded(appContext(), issue.getIssueCode(), ActiveFormat.Epub, true);
        markCompleted();
        finish(true);
    }

    /** Asks the content service where the issue's EPUB is (blocking; off the main thread). */
    private PaymentResponse<FileEpubInfo> requestFile() {
        // answer[0] holds the file info and answer[1] an error message; each listener path counts
        // the latch down once.
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] answer = new Object[2];
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new ContentAPI(appContext()).requestEpub(MelnevexConfig.getInstance().getAppCode(), "",
                            ObClientMeService.getInstance().getUser().getAuthSession(), issue.getIssueCode(),
                            new RequestListener<FileEpubCore>() {
                                @Override
                                public void onComplete(FileEpubCore result) {
                                    answer[0] = result == null ? null : result.getData();
                                    latch.countDown();
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    // A null ErrorInfo is recorded as the message "error".
                                    answer[1] = errorInfo == null ? "error" : errorInfo.getMessage();
                                    latch.countDown();
                                }

                                @Override
                                public void onTokenExpired(String message) {
                                    answer[1] = message;
                                    latch.countDown();
                                }
                            });
                } catch (RuntimeException e) {
                    // An exception thrown while starting the request is reported as its message
                    // text instead of escaping the main thread.
                    answer[1] = String.valueOf(e.getMessage());
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait falls through with whatever answer exists, usually none, which
            // becomes a failed response.
            Thread.currentThread().interrupt();
        }
        FileEpubInfo info = (FileEpubInfo) answer[0];
        // Success depends only on non-null info. For example, onComplete with a null result yields
        // a failed response whose message is null.
        return info == null ? new PaymentResponse<FileEpubInfo>(null, (String) answer[1], false) : PaymentResponse.of(info, "");
    }

    private Context appContext() {
        return context != null ? context.getApplicationContext() : MelnevexConfig.getInstance().getContext();
    }

    private void progress(final int percent) {
        // The content-size field here carries a percentage, 0 or 100.
        issue.setCurrentContentSize(percent);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the post runs on the main thread, not when
                // progress() is called.
                if (listener != null) {
                    listener.onStatusChanged(new DownloadProgress(issue.getIssueCode(), getState(), percent));
                }
            }
        });
    }

    private void finish(final boolean completed) {
        // Cleared before posting, so a new start() can begin while these callbacks are still
        // queued.
        worker = null;
        active = false;
        setState(completed ? DownloadState.Finished : DownloadState.Stopped);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (completed) {
                    if (readerCallback != null) {
                        readerCallback.onDownloadComplete(issue, ActiveFormat.Epub);
                    }
                    if (stateListener != null) {
                        stateListener.onDownloadFinished(issue, ActiveFormat.Epub);
                    }
                } else if (readerCallback != null) {
                    readerCallback.onCancel();
                }
                notifyStopped();
            }
        });
    }

    private void fail() {
        worker = null;
        active = false;
        // A failure notifies only the ReaderCallback; a state-listener caller learns of it through
        // notifyFailed alone.
        setState(DownloadState.Failed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (readerCallback != null) {
                    readerCallback.onError();
                }
                notifyFailed();
            }
        });
    }
}
