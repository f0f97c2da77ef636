/*
 * Loads the page list of a PDF issue and turns it into thumbnails and an open viewer. start runs
 * once: it takes handlers, then calls loadPages, which builds the controller and a cache loader
 * and wires pageListListener into the resulting SamplePageListLoader. When pages are added, a
 * background PageTask builds thumbnails. Meanwhile the listener opens the viewer at once if
 * hasPages is already set, or leaves onReadyCallback for the task to call after its thumbnails.
 * hasPages and onReadyCallback are shared by the two threads under the lock on this object.
 */
package melnevex.libv3.buffet.loader;

import android.content.Context;

import java.io.File;
import java.util.List;

import melnevex.lib.DownloadQueueManager;
import melnevex.lib.DownloadItem;
import melnevex.lib.FileUtils2;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.DataLoadListener;
import melnevex.lib.urls.ListChange;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.v3.prefs.IssueStorage;

public class PdfBuffet extends PdfIssueReader {
    private DataLoadListener<List<PageInfo>> pageListListener = new DataLoadListener<List<PageInfo>>() {

        @Override
        public void onLoadStarted() {}

        @Override
        public void onPartLoaded(int partId, int pageIndex) {

        }

        @Override
        public void onDataChanged(final List<PageInfo> pages, ListChange.Type type) {
            if (type == ListChange.Type.Add) {
                addPages(pages);
                // If a PageTask already exists, no new thread starts; only its isCallBack flag is
                // cleared.
                if (pageLoadTask != null) {
                    pageLoadTask.isCallBack = false;
                } else {
                    pageLoadTask = new PageTask() {
                        @Override
                        public void run() {
                            addThumbnails(pages);
                            FileUtils2.Callback callback;
                            // onReadyCallback is read under the same lock the listener uses to set
                            // it below, so the task sees either null or the openViewer callback.
                            synchronized (PdfBuffet.this) {
                                callback = onReadyCallback;
                            }
                            if (callback != null) {
                                callback.onReady();
                            }
                        }
                    };
                    new Thread(pageLoadTask).start();
                }
                // If a page has already been added (hasPages), the viewer opens here; otherwise
                // opening waits for the callback the task calls when its thumbnails are done.
                synchronized (PdfBuffet.this) {
                    if (hasPages) {
                        openViewer();
                    } else {
                        onReadyCallback = new FileUtils2.Callback() {
                            @Override
                            public void onReady() {
                                openViewer();
                            }
                        };
                    }
                }
            } else if (type == ListChange.Type.Update) {
                // Update events only put the changed pages back in the page queue; an empty list
                // does nothing.
                if (pages.size() > 0) {
                    for (PageInfo page : pages) {
                        queuePage(page);
                    }
                }
            }
        }

        @Override
        public void onResult(PaymentResponse<List<PageInfo>> response) {
            // Finished is set before the cancel check, so a cancelled load still ends in Finished;
            // a failure then overwrites it with Failed.
            setState(DownloadItem.DownloadState.Finished);
            if (isCancelled()) return;
            if (response.isSuccess()) {
                if (viewListener != null) {
                    viewListener.onFinished();
                }
                startLoading();
            } else {
                setState(DownloadItem.DownloadState.Failed);
                // A failed load is put back in the download queue (paused) in PDF format.
                DownloadQueueManager.getInstance().addToPaused(new ContentItem(getIssue().getIssueCode(), getIssue().getContentType(), PdfBuffet.this, ActiveFormat.PDF), true);
            }
        }

        @Override
        public void onProgress(double v) {
            // An interactive load keeps its LoadInteractive state; any other state becomes
            // LoadPage while progress arrives.
            if (getState() != DownloadItem.DownloadState.LoadInteractive) {
                setState(DownloadItem.DownloadState.LoadPage);
            }
            // Progress is truncated to an int for the stored content size, so 1234.9 becomes 1234.
            getIssue().setCurrentContentSize((int) v);
            if (viewListener != null) {
                viewListener.onProgress(v);
            }
        }
    };

    public PdfBuffet(Context context, IssueInfoSource magazine, ReaderCallback readerCallback, boolean loadSample) {
        super(context, magazine, readerCallback, true);
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        // pageLoader exists only once loadPages has got past its cancel check, and it is cancelled
        // before the parent releases the rest.
        if (pageLoader != null) {
            pageLoader.cancel();
        }
        super.release();
    }

    @Override
    protected void loadPages(boolean force) {
        // A cancelled reader builds nothing here, leaving controller, pageLoader and renderTask as
        // they were.
        if (isCancelled()) return;
        setState(DownloadItem.DownloadState.LoadPage);

        controller = new PdfIssueController(getIssue(), getIssue().getMagazineIssueType(), accessToken());
        pageLoader = new AltPageListCacheLoader(getIssue(), controller);
        renderTask = (SamplePageListLoader) pageLoader.createLoader(null);
        // All callbacks are attached here, before any page events can reach pageListListener.
        renderTask.setViewerCallback(readerCallback);
        renderTask.setPageListListener(pageListListener);
        renderTask.setDownloadListener(downloadCallback);
        renderTask.setReader(this);


    }

    private AltPageListCacheLoader pageLoader;

    /**
     * Set by start so that a second call throws instead of loading twice.
     */
    private boolean started;

    @Override
    public PListInfo getPlist() {
        // Reads from the controller that loadPages creates, so it depends on loadPages having run.
        return controller.getPListInfo();
    }

    protected boolean hasLoadedData() {
        return renderTask == null ? false : ((SamplePageListLoader) renderTask).hasData();
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException("Don't start this object many time time");
        }
        started = true;
        // Handlers are taken before any page loading begins.
        takeHandlers();
        loadPages(false);
    }

    @Override
    protected void addThumbnails(List<PageInfo> pages) {
        // Thumbnail paths sit under the issue's PDF directory; for example, page 3 maps to
        // <dir>/thumbnail/page_3.ob.
        File hash = IssueStorage.getIssueDir(ActiveFormat.PDF, getIssue().getIssueCode(), null);
        for (PageInfo page : pages) {
            int pageIndex = page.getSourcePageIndex();
            String pageName = "";
            // The page name is empty when there is no plist, the plist's name when it has one, and
            // otherwise the index in brackets, so page 7 becomes "(7)".
            if (getPlist() != null) {
                PageFullInfo pageRawInfo = getPlist().getPage(pageIndex);
                if (pageRawInfo != null) {
                    pageName = pageRawInfo.getPageName();
                } else {
                    pageName = null;
                }
                if (pageName==null) pageName ="("+pageIndex+")";
            }
            
            ThumbnailInfo info = new ThumbnailInfo(pageIndex,
                    hash.getPath() + "/thumbnail/page_" + pageIndex + ".ob", page,pageName);
            thumbnails.add(info);
            String filePath = page.getFilePath();
            // A page without a file path gets a thumbnail entry but is neither queued nor counted
            // as loaded.
            if (filePath != null) {
                File pdfPageFile = new File(filePath);
                // A missing thumbnail file sends the page to the queue; an existing one counts the
                // page as loaded, and for index 0 also marks the cover as downloaded.
                if (!getThumbnailFile(pdfPageFile).exists()) {
                    queuePage(page);
                } else {
                    if (pageIndex == 0) {
                        coverReady = true;
                        getIssue().setIsDownloadedCover(true);
                    }
                    // The counter is incremented under the lock because this method runs on the
                    // PageTask thread.
                    synchronized (this) {
                        loadedPageCount++;
                    }
                }
            }
            // Set for each page, so any non-empty list marks the reader as having pages, which the
            // listener checks before opening the viewer.
            hasPages = true;
        }
    }

    public void pause() {
    }

    @Override
    public ActiveFormat getBookInfo() {
        return ActiveFormat.PDF;
    }
}
