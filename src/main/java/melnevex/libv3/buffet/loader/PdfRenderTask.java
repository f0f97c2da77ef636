package melnevex.libv3.buffet.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.urls.FileRequest;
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
 */
public class PdfRenderTask extends LoadTask<List<PageInfo>> {

    /** Told how the whole download ends. */
    public interface DownloadListener {
        void onStart();

        void onError();

        void onComplete();
    }

    /** A page's file name in the issue folder. */
    public static String pageFileName(PageInfo page) {
        return "page_" + page.getSourcePageIndex() + ".pdf";
    }

    protected final LoadResult<List<PageInfo>> cached;
    protected final DownloadState source;
    protected final PdfIssueController controller;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private PageListListener<List<PageInfo>> pageListener;
    private LoadingListener loadListener;
    private DownloadListener downloadListener;
    private Object viewerCallback;
    private PdfIssueReader reader;

    private volatile boolean started;
    private volatile boolean cancelled;
    private volatile boolean complete;
    private volatile FileRequest current;
    private volatile int totalPages;
    private volatile int currentIndex;

    public PdfRenderTask(LoadResult<List<PageInfo>> cached, DownloadState source, PdfIssueController controller) {
        this.cached = cached;
        this.source = source;
        this.controller = controller;
    }

    public void setPageListener(PageListListener<List<PageInfo>> pageListener) {
        this.pageListener = pageListener;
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
        }, "pdf-pages-" + (source == null ? "" : source.getIssueCode())).start();
    }

    public void start(Context context) {
        start();
    }

    public boolean isRunning() {
        return started && !complete && !cancelled;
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
            }
        });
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
                if (page.getFileUrl() == null) {
                    finish(new PaymentResponse<List<PageInfo>>(null, "Page " + page.getSourcePageIndex() + " has no file", false));
                    return;
                }
                FileRequest request = new FileRequest(page.getFileUrl(), dir, pageFileName(page), keeper, false);
                current = request;
                PaymentResponse<File> answer = FileRequests.run(request);
                current = null;
                if (cancelled) {
                    return;
                }
                if (answer == null || !answer.isSuccess() || answer.getData() == null || !answer.getData().renameTo(target)) {
                    finish(new PaymentResponse<List<PageInfo>>(null, answer == null ? "Download failed" : answer.getMessage(), false));
                    return;
                }
            }
            page.setFilePath(target.getPath());
            done++;
            currentIndex = done;
            controller.savePages(pages);
            final double progress = done * 100.0 / pages.size();
            final List<PageInfo> batch = Collections.singletonList(page);
            post(new Runnable() {
                @Override
                public void run() {
                    if (source != null) {
                        source.setCurrentContentSize((int) progress);
                    }
                    if (pageListener != null) {
                        pageListener.onProgress(progress);
                        pageListener.onPagesChanged(new ArrayList<>(batch), PageChange.Type.Add);
                    }
                }
            });
        }
        finish(PaymentResponse.of(pages, ""));
    }

    private void finish(final PaymentResponse<List<PageInfo>> result) {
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
    }
}
