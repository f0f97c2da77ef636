package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import melnevex.lib.data.PageInfo;
import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.DataLoadListener;
import melnevex.lib.urls.FileRequest;
import melnevex.lib.urls.ListChange;
import melnevex.lib.urls.ListOperation;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.LoadTask;
import melnevex.lib.urls.PageChange;
import melnevex.lib.urls.PageListListener;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.loading.LoadingListener;
import melnevex.lib.urls.cache.CacheKeeper;

/**
 * Gets the page files of a PDF issue into its folder: the pages already kept (the cached page list
 * whose files exist) are handed on at once; otherwise the page list is asked of the content service
 * and each page's file is downloaded, cover first. The page list is kept in the issue folder as the
 * files arrive. Works on its own thread; the listeners hear it on the main thread.
 * A subclass that is not a full issue (fullIssue false) brings its page list itself in
 * requestSampleData, announces it (updatePages) and hands the pages still to fetch to onPagesReady;
 * its createTask may give each page a file request of its own. sendResult ends the work.
 */
public class PdfRenderTask extends LoadTask<List<PageInfo>> {

    /** Told how the whole download ends. */
    public interface DownloadListener {
        void onStart();

        void onError();

        void onComplete();
    }

    /** Codes quoted in load-failure messages (for support). */
    public interface ErrorCodes {
        int PLIST_ERROR = 1;
    }

    /** A page's file name in the issue folder. */
    public static String pageFileName(PageInfo page) {
        return "page_" + page.getSourcePageIndex() + ".pdf";
    }

    protected final LoadResult<List<PageInfo>> cached;
    protected final DownloadState issueInfo;
    protected final PdfIssueController controller;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** False for a loader that lists the pages itself (requestSampleData). */
    protected boolean fullIssue = true;
    /** The issue's page list as last known. */
    protected List<PageInfo> pageInfoList = new ArrayList<>();
    /** The user's token for per-page file requests (createTask). */
    protected volatile String userToken;

    private PageListListener<List<PageInfo>> pageListener;
    private DataLoadListener<List<PageInfo>> dataListener;
    private LoadingListener loadListener;
    private DownloadListener downloadListener;
    private Object viewerCallback;
    private PdfIssueReader reader;

    private volatile boolean started;
    private volatile boolean cancelled;
    private volatile boolean complete;
    private volatile boolean finished;
    private volatile FileRequest current;
    private volatile int totalPages;
    private volatile int currentIndex;

    public PdfRenderTask(LoadResult<List<PageInfo>> cached, DownloadState source, PdfIssueController controller) {
        this.cached = cached;
        this.issueInfo = source;
        this.controller = controller;
    }

    public void setPageListener(PageListListener<List<PageInfo>> pageListener) {
        this.pageListener = pageListener;
    }

    /** Also hears the load, as list changes (a reader of the page list). */
    public void setPageListListener(DataLoadListener<List<PageInfo>> dataListener) {
        this.dataListener = dataListener;
    }

    public void setLoadListener(LoadingListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /** The reader's viewer callback (kept for the reader; the task does not call it). */
    public void setViewerCallback(Object viewerCallback) {
        this.viewerCallback = viewerCallback;
    }

    public void setReader(PdfIssueReader reader) {
        this.reader = reader;
    }

    /** Starts the work once; later calls do nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "pdf-pages-" + (issueInfo == null ? "" : issueInfo.getIssueCode())).start();
    }

    public void start(Context context) {
        start();
    }

    public boolean isRunning() {
        return started && !finished && !cancelled;
    }

    public boolean isComplete() {
        return complete;
    }

    public void cancel() {
        cancelled = true;
        FileRequest request = current;
        if (request != null) {
            request.cancel();
        }
        onStop();
    }

    /** Called when the work is cancelled (a subclass drops what it holds). */
    protected void onStop() {
    }

    /** The index of the last page, or -1 before the page list is known. */
    public int getTotalPages() {
        return totalPages - 1;
    }

    /** How many pages have their file so far. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    protected void work() {
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onStart();
                }
                if (pageListener != null) {
                    pageListener.onStart();
                }
                if (dataListener != null) {
                    dataListener.onLoadStarted();
                }
            }
        });
        if (fullIssue) {
            loadIssuePages();
        } else {
            // The list requests answer on the main thread; they are started there too.
            post(new Runnable() {
                @Override
                public void run() {
                    requestSampleData();
                }
            });
        }
    }

    /** Brings the page list when this is not a full issue: the controller lists a sample's pages. */
    protected void requestSampleData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIssuePages();
            }
        }).start();
    }

    private void loadIssuePages() {
        List<PageInfo> pages = cached == null || cached.getData() == null ? new ArrayList<PageInfo>() : new ArrayList<>(cached.getData());
        // The kept list is used as it is when every page has its file or where to get it.
        if (pages.isEmpty() || !allObtainable(pages)) {
            PaymentResponse<List<PageInfo>> listed = controller.fetchPages();
            if (cancelled) {
                return;
            }
            if (!listed.isSuccess()) {
                finish(new PaymentResponse<List<PageInfo>>(null, listed.getMessage(), false));
                return;
            }
            pages = merge(pages, listed.getData());
        }
        sort(pages);
        pageInfoList = pages;
        totalPages = pages.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onStarted();
                }
                if (pageListener != null) {
                    pageListener.onRangeChanged(0, totalPages);
                }
            }
        });
        File dir = controller.getIssueDir();
        final CacheKeeper keeper = new CacheKeeper() {
            @Override
            public File find(String fileId) {
                return null;
            }
        };
        int done = 0;
        for (final PageInfo page : pages) {
            if (cancelled) {
                return;
            }
            File target = new File(dir, pageFileName(page));
            if (!target.exists()) {
                String error = obtain(page, target, keeper);
                if (cancelled) {
                    return;
                }
                if (error != null) {
                    finish(new PaymentResponse<List<PageInfo>>(null, error, false));
                    return;
                }
            }
            page.setFilePath(target.getPath());
            done++;
            currentIndex = done;
            controller.savePages(pages, getPageListFile());
            report(done * 100.0 / pages.size(), Collections.singletonList(page), PageChange.Type.Add);
        }
        finish(PaymentResponse.of(pages, ""));
    }

    /** Gets a page's file to target; null when it is there, else why not. */
    private String obtain(PageInfo page, File target, CacheKeeper keeper) {
        FileDownloadRequest task;
        try {
            task = createTask(page.getSourcePageIndex(), target,
                    PdfIssueReader.screenSetting(StorageManager.settingC, 1536),
                    PdfIssueReader.screenSetting(StorageManager.settingD, 2048));
        } catch (RuntimeException e) {
            return String.valueOf(e.getMessage());
        }
        if (task != null) {
            PaymentResponse<List<FileInfo>> answer = FileRequests.run(task, page.getSourcePageIndex());
            if (answer == null || !answer.isSuccess() || !task.isComplete() || !target.exists()) {
                return answer == null || answer.getMessage() == null || answer.getMessage().isEmpty()
                        ? "Download failed" : answer.getMessage();
            }
            return null;
        }
        if (page.getFileUrl() == null) {
            return "Page " + page.getSourcePageIndex() + " has no file";
        }
        FileRequest request = new FileRequest(page.getFileUrl(), target.getParentFile(), pageFileName(page), keeper, false);
        current = request;
        PaymentResponse<File> answer = FileRequests.run(request);
        current = null;
        if (answer == null || !answer.isSuccess() || answer.getData() == null || !answer.getData().renameTo(target)) {
            return answer == null || answer.getMessage() == null || answer.getMessage().isEmpty()
                    ? "Download failed" : answer.getMessage();
        }
        return null;
    }

    /** Tells the listeners the progress and the pages changed. */
    private void report(final double progress, List<PageInfo> pages, final PageChange.Type type) {
        final List<PageInfo> batch = new ArrayList<>(pages);
        post(new Runnable() {
            @Override
            public void run() {
                if (issueInfo != null) {
                    issueInfo.setCurrentContentSize((int) progress);
                }
                if (pageListener != null) {
                    pageListener.onProgress(progress);
                    pageListener.onPagesChanged(new ArrayList<>(batch), type);
                }
                if (dataListener != null) {
                    dataListener.onProgress(progress);
                    dataListener.onDataChanged(new ArrayList<>(batch), ListChange.Type.valueOf(type.name()));
                }
            }
        });
    }

    /** Tells the listeners the pages were added, updated or removed (no progress). */
    protected void updatePages(List<PageInfo> pages, ListOperation.Action action) {
        final List<PageInfo> batch = new ArrayList<>(pages);
        final PageChange.Type type = PageChange.Type.valueOf(action.name());
        post(new Runnable() {
            @Override
            public void run() {
                if (pageListener != null) {
                    pageListener.onPagesChanged(new ArrayList<>(batch), type);
                }
                if (dataListener != null) {
                    dataListener.onDataChanged(new ArrayList<>(batch), ListChange.Type.valueOf(type.name()));
                }
            }
        });
    }

    /**
     * The pages whose file is not yet in the issue folder, in page order; the others get their
     * kept file's path.
     */
    protected List<PageInfo> collectPages(List<PageInfo> pages) {
        File dir = controller.getIssueDir();
        List<PageInfo> missing = new ArrayList<>();
        for (PageInfo page : pages) {
            File target = new File(dir, pageFileName(page));
            if (target.exists()) {
                page.setFilePath(target.getPath());
            } else {
                missing.add(page);
            }
        }
        sort(missing);
        return missing;
    }

    /**
     * The page list is known (all) and announced: fetches the missing pages' files on a worker,
     * telling each as updated, then the answer. Does nothing once the work has ended.
     */
    protected void onPagesReady(final List<PageInfo> all, final List<PageInfo> missing) {
        if (!isRunning()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchMissing(all, missing);
            }
        }, "pdf-pages-" + (issueInfo == null ? "" : issueInfo.getIssueCode())).start();
    }

    private void fetchMissing(final List<PageInfo> all, List<PageInfo> missing) {
        pageInfoList = all;
        totalPages = all.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onStarted();
                }
                if (pageListener != null) {
                    pageListener.onRangeChanged(0, totalPages);
                }
            }
        });
        File dir = controller.getIssueDir();
        CacheKeeper keeper = new CacheKeeper() {
            @Override
            public File find(String fileId) {
                return null;
            }
        };
        int done = all.size() - missing.size();
        for (PageInfo page : missing) {
            if (!isRunning()) {
                return;
            }
            File target = new File(dir, pageFileName(page));
            String error = obtain(page, target, keeper);
            if (cancelled) {
                return;
            }
            if (error != null) {
                finish(new PaymentResponse<List<PageInfo>>(null, error, false));
                return;
            }
            page.setFilePath(target.getPath());
            done++;
            currentIndex = done;
            controller.savePages(all, getPageListFile());
            report(done * 100.0 / all.size(), Collections.singletonList(page), PageChange.Type.Update);
        }
        finish(PaymentResponse.of(all, ""));
    }

    /** Where the page list is kept. */
    protected File getPageListFile() {
        return new File(controller.getIssueDir(), PdfIssueController.PLIST_FILE);
    }

    /**
     * A request that brings one page's file (requestCode = the page's index) to downloadFile, or
     * null when the page's own file URL is used (a full issue's pages carry theirs).
     */
    protected FileDownloadRequest createTask(int requestCode, File downloadFile, int width, int height) {
        return null;
    }

    /** Ends the work with this answer (the first answer only). */
    protected void sendResult(PaymentResponse<List<PageInfo>> result) {
        finish(result);
    }

    private synchronized void finish(final PaymentResponse<List<PageInfo>> result) {
        if (finished) {
            return;
        }
        finished = true;
        complete = result.isSuccess();
        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (pageListener != null) {
                    if (result.isSuccess()) {
                        pageListener.onReady();
                    }
                    pageListener.onResult(result);
                }
                if (dataListener != null) {
                    if (result.isSuccess()) {
                        dataListener.onReady();
                    }
                    dataListener.onResult(result);
                }
                if (downloadListener != null) {
                    if (result.isSuccess()) {
                        downloadListener.onComplete();
                    } else {
                        downloadListener.onError();
                    }
                }
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private boolean allObtainable(List<PageInfo> pages) {
        for (PageInfo page : pages) {
            boolean kept = page.getFilePath() != null && new File(page.getFilePath()).exists();
            if (!kept && page.getFileUrl() == null) {
                return false;
            }
        }
        return true;
    }

    /** The listed pages, each with the kept file of the same index where there is one. */
    private static List<PageInfo> merge(List<PageInfo> kept, List<PageInfo> listed) {
        List<PageInfo> result = new ArrayList<>(listed.size());
        for (PageInfo page : listed) {
            for (PageInfo old : kept) {
                if (old.getSourcePageIndex() == page.getSourcePageIndex() && old.getFilePath() != null
                        && new File(old.getFilePath()).exists()) {
                    page.setFilePath(old.getFilePath());
                }
            }
            result.add(page);
        }
        return result;
    }

    private static void sort(List<PageInfo> pages) {
        Collections.sort(pages, new Comparator<PageInfo>() {
            @Override
            public int compare(PageInfo a, PageInfo b) {
                return Integer.compare(a.getSourcePageIndex(), b.getSourcePageIndex());
            }
        });
    }

    /** Runs a FileRequest and waits (on this worker thread) for its answer. */
    static final class FileRequests {
        private FileRequests() {
        }

        static PaymentResponse<File> run(FileRequest request) {
            request.execute();
            // deliverResult stores the answer before it tells the (main-thread) callback.
            while (request.getLastResponse() == null && !request.isCancelled()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return request.getLastResponse();
        }

        /** Runs a page's file request and waits until its files are in place. */
        static PaymentResponse<List<FileInfo>> run(FileDownloadRequest request, int requestId) {
            final CountDownLatch finished = new CountDownLatch(1);
            request.setCallback(new melnevex.lib.urls.RequestCallback() {
                @Override
                public void onRequestFinished(int id) {
                    finished.countDown();
                }
            }, requestId);
            request.execute();
            // A list without files answers without the finished call.
            while (finished.getCount() > 0) {
                PaymentResponse<List<FileInfo>> answer = request.getLastResponse();
                if (answer != null && (answer.getData() == null || answer.getData().isEmpty())) {
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return request.getLastResponse();
        }
    }
}
