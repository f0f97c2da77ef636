package melnevex.libv3.buffet.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadService;
import melnevex.lib.FileUtils2;
import melnevex.lib.IoUtils;
import melnevex.lib.Services;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.DimensionUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.task.PageTask;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.ui.viewer.issue.IssueViewListener;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.PageChange;
import melnevex.lib.urls.PageListListener;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.loading.LoadingListener;
import melnevex.lib.urls.reader.IssueReader;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.IssueDirectories;

/**
 * Loads a PDF issue: fetches the plist, lists pages, renders each page to a background JPEG and a
 * thumbnail, and opens the viewer once the cover is ready.
 */
public class PdfIssueReader extends DownloadItem implements Serializable, IssueReader {

    public static final String JSON_ISSUE = "json_issue";
    public static final String IS_GENERATE = "isGenerate";
    public static final String GEN_FILE_PATH = "gen_filePath";

    public static final String BACKGROUND_DIR = "bg";
    public static final String THUMBNAIL_DIR = "thumbnail";

    public Map<Integer, PageTask> pendingTasks = new HashMap<Integer, PageTask>();

    protected Context context;
    protected IssueInfoSource issue;
    protected ViewerCallback viewerCallback;
    protected boolean forceOpen;

    public PdfIssueReader() {
    }

    public PdfIssueReader(Context context, IssueInfoSource issue, ViewerCallback viewerCallback, boolean forceOpen) {
        this.context = context;
        this.issue = issue;
        this.viewerCallback = viewerCallback;
        this.forceOpen = forceOpen;
    }

    protected IssueViewListener viewListener;
    protected FileUtils2.Callback onReadyCallback;

    protected boolean viewerOpened;
    protected boolean viewerLaunched;

    protected boolean ready;

    @Override
    public boolean isRenderComplete() {
        if(renderTask == null){
            return false ;
        }
        return renderTask.isComplete();
    }

    /**
     * One-shot flag: a stored true is cleared as it is read, so only the next viewer launch is
     * forced right-to-left.
     */
    protected boolean consumeRtlFlag() {
        if (AppPreferences.hasRtlFlag(null, issue.getIssueCode())) {
            boolean value = AppPreferences.getRtlFlag(null, issue.getIssueCode());
            if (value) {
                AppPreferences.setRtlFlag(null, issue.getIssueCode(), false);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    @Override
    public boolean isStopped() {
        return stopped2;
    }

    @Override
    public boolean hasMorePages() {
        // loadedPageCount counts pages that had thumbnails plus finished render attempts, and is
        // also returned as getCurrentPage.
        return this.loadedPageCount < pages.size();
    }

    @Override
    public void setViewListener(IssueViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public int getCurrentPage() {
        return this.loadedPageCount;
    }

    @Override
    public Map<Integer, PageInfo> getPages() {
        return pages;
    }

    // loading progress
    protected int loadedPageCount;

    private void resetLoading() {
        if (pageLoadTask != null) {
            // Marks the old task so it no longer reports back before it is dropped.
            pageLoadTask.isCallBack = false;
        }
        thumbnails.clear();
        loadedPageCount = 0;
        pageLoadTask = null;
        hasPages = false;
    }

    private void cancelPendingTasks() {

        // removeCallbacks only drops tasks not yet started; a task already running finishes, with
        // isCallBack cleared.
        for (PageTask task : pendingTasks.values()) {
            task.isCallBack = false;
            taskHandler.removeCallbacks(task);
        }
    }

    /**
     * Returns false for a page without a file or on any Exception. OutOfMemoryError is an Error,
     * not an Exception, so it passes this catch to the caller.
     */
    private boolean renderPage(PageInfo page, int[] inset) {
        String filePath = page.getFilePath();
        if (filePath != null) {

            File pdfFile = new File(filePath);
            PDF pdf = null;
            // open the PDF from a temporary copy
            try {
                // The PDF is opened from a cache copy, which is deleted right after opening; the
                // original file still names the bg and thumbnail outputs.
                File fakeFile = IoUtils.copyToCache(pdfFile, activity, false);
                pdf = new PDF(activity, fakeFile,2);
                fakeFile.delete();

                // save the rendered page as a bitmap
                if (renderBitmapToFile(pdfFile, pdf, inset)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    private boolean renderBitmapToFile(File pdfFile, PDF pdf, int[] inset) throws OutOfMemoryError {
        File bgFile = getBackgroundFile(pdfFile);
        // An existing background file counts as success without opening the page, so an earlier
        // image is kept until that file is removed.
        if (!bgFile.exists()) {
            PDF.PageSize pageSize = new PDF.PageSize(pdf.getPDFWidth(), pdf.getPDFHeight());
            // Insets are ordered left, top, right, bottom: indexes 0 and 2 shrink the width, 1 and
            // 3 the height.
            pageSize.width = pageSize.width - inset[0] - inset[2];
            pageSize.height = pageSize.height - inset[1] - inset[3];
            boolean isLandscape = IoUtils.isLandscape(pageSize.width, pageSize.height, StorageManager.settingC, StorageManager.settingD);
            int[] scaled = IoUtils.computeScaledSize(pageSize.width, pageSize.height, StorageManager.settingC, StorageManager.settingD, isLandscape);
            float scaleFactor;
            if (isLandscape) {
                // The factor maps PDF units to output pixels along the fitting axis. Example: a
                // 1000-wide page with insets 50 and 50 leaves 900; if settingC is 1800 the factor
                // is 2.0, so drawing starts at x 100 for the left inset of 50.
                scaleFactor = (float) StorageManager.settingC / (float) pageSize.width;
            } else {
                scaleFactor = (float) StorageManager.settingD / (float) pageSize.height;
            }
            pageSize.width = scaled[0];
            pageSize.height = scaled[1];

            Bitmap bitmap = Bitmap.createBitmap(
                    pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffffffff);

            try {
                float ins = scaleFactor;
                // Any drawing failure is swallowed, so the page is still saved as the plain white
                // bitmap filled above.
                pdf.drawPdfToPage(bitmap, inset,
                        (int) (pdf.getPDFWidth() * ins),
                        (int) (pdf.getPDFHeight() * ins),
                        (int) (inset[0] * ins),
                        (int) (inset[1] * ins),
                        pageSize.width - (int) (inset[2] * ins),
                        pageSize.height - (int) (inset[3] * ins),
                        null,
                        new RectF(0, 0, pageSize.width, pageSize.height));
            } catch (Exception e) {
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int size[] = IoUtils.computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), StorageManager.settingC,
                    StorageManager.settingD, isLandscape);
            Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            // Background images use JPEG quality 50; the thumbnail write does not affect the
            // returned result.
            if (outBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                boolean result = IoUtils.writeBytes(bgFile, out.toByteArray(), false);
                PdfIssueReader.saveThumbnail(pdfFile, outBitmap, isLandscape);
                // createScaledBitmap can return the source itself when the size is unchanged, so
                // the source is recycled only when a new bitmap was made.
                if(bitmap != outBitmap)
                    bitmap.recycle();
                return result;
            }
            if(bitmap != outBitmap)
                bitmap.recycle();
            return false;
        }
        return true;
    }

    /**
     * Written only once per page, at JPEG quality 65, from the already scaled background bitmap; a
     * failed compress leaves no file.
     */
    private static void saveThumbnail(File pdfFile, Bitmap bitmap, boolean isLandscape) {
        File thumFile = getThumbnailFile(pdfFile);
        if (!thumFile.exists()) {
            int[] scaled = IoUtils.computeScaledSize(bitmap.getWidth(), bitmap.getHeight(),
                    DimensionUtils.getSmallPx(), DimensionUtils.getLargePx(), isLandscape);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, scaled[0], scaled[1], true);

            if (outBitmap.compress(Bitmap.CompressFormat.JPEG, 65, out)) {
                IoUtils.writeBytes(thumFile, out.toByteArray(), false);
            }
        }
    }

    /**
     * Has a side effect: creates the thumbnail folder next to the PDF (one level only) and reuses
     * the PDF's file name.
     */
    public static File getThumbnailFile(File pdfFile) {
        File thumDir = new File(pdfFile.getParent(), THUMBNAIL_DIR);
        if (!thumDir.exists()) {
            thumDir.mkdir();
        }
        return new File(thumDir, pdfFile.getName());
    }

    /**
     * Same layout as getThumbnailFile but under the bg folder; the cover check depends on this
     * path.
     */
    public static File getBackgroundFile(File pdfFile) {
        File bgDir = new File(pdfFile.getParent(), BACKGROUND_DIR);
        if (!bgDir.exists()) {
            bgDir.mkdir();
        }
        return new File(bgDir.getPath(), pdfFile.getName());
    }

    protected void addPages(List<PageInfo> pageList) {
        for (PageInfo page : pageList) {
            pages.put(page.getSourcePageIndex(), page);
        }
    }

    private void startLoading() {
        loadPages(false);
    }

    protected LoadingListener loadListener = new LoadingListener() {

        @Override
        public void onToggled(boolean isLoading) {

        }

        @Override
        public void onStarted() {
            setState(DownloadItem.DownloadState.LoadInteractive);
        }

    };

    public boolean loading = false;

    protected void loadPages(boolean hasPlist) {
        if (stopped2) {
            return;
        }
        setState(DownloadItem.DownloadState.LoadPage);

        pageLoader = new CachedPageListLoader(issue, controller);

        LoadResult result = pageLoader.load();
        // Cached pages are registered and thumbnailed at once on this thread, before any render
        // task starts.
        final List<PageInfo> pageList = (List<PageInfo>) result.getData();
        if (pageList.size() > 0) {
            addPages(pageList);
            System.out.println("loadpage cahce listPage size " + pageList.size());
            pageLoadTask = new PageTask() {
                @Override
                public void run() {
                    addThumbnails(pageList);
                    // Only markCompleted passes hasPlist; there the viewer opens straight from the
                    // cache when the cover image is present.
                    if (hasPlist && isCoverDownloaded()) {
                        if (stopped2) {
                            return;
                        }
                        openViewer();
                    }
                }
            };
            pageLoadTask.run();
        }

        // With hasPlist the cached pages are all there is and no render task is created.
        if (hasPlist) {
            return;
        }

        this.renderTask = (PdfRenderTask) this.pageLoader.createRenderTask(result);
        this.renderTask.setViewerCallback(viewerCallback);
        this.renderTask.setPageListener(pageListener);
        this.renderTask.setLoadListener(loadListener);
        this.renderTask.setDownloadListener(new DownloadService.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // On full download the PDF format is recorded as downloaded for this issue and the
                // viewer is asked to open it.
                AppPreferences.setDownloaded(activity, issue.getIssueCode(), ActiveFormat.PDF, true);
                if (viewerCallback != null) {
                    viewerCallback.onOpenRequest(issue, ActiveFormat.PDF);
                }
            }
        });
        this.renderTask.setReader(this);
        this.renderTask.start(context);

    }

    public void openViewer() {
        if (stopped2) {
            return;
        }
        if(!isActive()){
            return ;
        }
        // Prevents launching the viewer twice; resume clears it to allow a relaunch.
        if (!viewerLaunched) {
            viewerLaunched = true;
            ImageLoader.getInstance().clearMemoryCache();
            Intent i = new Intent(activity, ObViewerMainView.class);
            i.putExtra("buffet", false);
            boolean consumed = consumeRtlFlag();
            i.putExtra("isForceRTL", consumed);
            try {
                // Samples and full issues use different request codes so the activity result can
                // tell them apart.
                if (issue.isSample()) {
                    activity.startActivityForResult(i, 68);
                } else {
                    activity.startActivityForResult(i, 91);
                }
                viewerOpened = true;
                if (listener != null) {
                    listener.onViewerOpened(issue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showIssueDialog(MagazineIssueInfo magazineIssueInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(melnevex.libv3.R.string.issue_dialog_title);
        if (issue.getMagazineIssueType() == 0) {
            builder.setTitle(magazineIssueInfo.getMagazineName() + " issue: " + magazineIssueInfo.getIssueName() + " "
                    + activity.getString(melnevex.libv3.R.string.issue_dialog_suffix));
        } else {
            builder.setTitle(magazineIssueInfo.getMagazineName() + " " + activity.getString(melnevex.libv3.R.string.issue_dialog_suffix));
        }

        builder.setPositiveButton(melnevex.libv3.R.string.issue_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openViewer();
            }
        }).setNegativeButton(melnevex.libv3.R.string.issue_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * The cover is the page with source index 0; it counts only once its background image exists,
     * not just its PDF.
     */
    private boolean isCoverDownloaded() {
        PageInfo page = pages.get(0);
        boolean has = page != null;
        if (has && page.getFilePath() != null) {
            File file = new File(page.getFilePath());
            File cover = PdfIssueReader.getBackgroundFile(file);
            has = cover.exists();
        } else {
            has = false;
        }
        return has;
    }

    protected boolean hasPages = false;

    protected void addThumbnails(List<PageInfo> pageList) {

        File issueDir = IssueDirectories.getIssueDir(issue, ActiveFormat.PDF);
        for (PageInfo page : pageList) {
            int itemId = page.getSourcePageIndex();

            // Without a plist the name stays empty; with one, a missing entry or name falls back
            // to the index in brackets, e.g. "(3)".
            String pageName = "";
            if (plist != null) {
                PageFullInfo pageInfo = plist.getPage(itemId);
                if (pageInfo != null) {
                    pageName = pageInfo.getPageName();
                } else {
                    pageName = null;
                }
                if (pageName == null) {
                    pageName = "(" + itemId + ")";
                }
            }

            // Path built from the issue folder and the index, e.g. thumbnail/page_3.ob.
            ThumbnailInfo item = new ThumbnailInfo(itemId,
                    issueDir.getPath() + "/thumbnail/page_" + itemId + ".ob", page, pageName);
            this.thumbnails.add(item);

            String filePath = page.getFilePath();
            // Pages without a file get a thumbnail entry but are neither queued nor counted.
            if (filePath != null) {

                File file = new File(filePath);
                File thumFile = getThumbnailFile(file);
                if (!thumFile.exists()) {
                    queuePage(page);
                } else {
                    // Pages that already have a thumbnail are counted at once, and an existing
                    // cover is reported ready without rendering.
                    if (itemId == 0) {
                        coverReady = true;
                        issue.setIsDownloadedCover(true);
                        if (viewerCallback != null) {
                            viewerCallback.onCoverReady();
                        }
                    }
                    loadedPageCount++;
                }
            }
            this.hasPages = true;
        }
    }

    public void queuePage(final PageInfo page) {
        // When the reader is not active, only the cover (index 0) is rendered.
        if (!isActive() && page.getSourcePageIndex() != 0) {
            return;
        }

        try{
            // Throws NullPointerException when the plist or its entry for this page is missing;
            // the catch drops the page without queueing it.
            final int[] inset = getPlist().getPage(page.getSourcePageIndex()).getInset();
            PageTask task = new PageTask() {
                private int pageIndex;

                @Override
                public void run() {
                    pageIndex = page.getSourcePageIndex();

                    boolean isRendered = renderPage(page, inset);


                    // Counted even if rendering failed, so loadedPageCount tracks finished
                    // attempts, not successful images.
                    pendingTasks.remove(pageIndex);
                    loadedPageCount++;


                    if (viewListener != null) {
                        viewListener.onPageRendered(page, loadedPageCount);
                    }
                    if (pageIndex == 0) {
                        coverReady = true;
                        issue.setIsDownloadedCover(true);
                        if (viewerCallback != null) {
                            viewerCallback.onCoverReady();
                        }
                        // If the thumbnail list is not built yet, opening waits for
                        // onReadyCallback, which the page loading thread calls after
                        // addThumbnails.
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
                }
            };

            // Kept by index so stop can remove it from the handler; queueing the same index again
            // replaces the map entry while both tasks stay posted.
            pendingTasks.put(page.getSourcePageIndex(), task);
            taskHandler.post(task);
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }

    }

    private PageListListener<List<PageInfo>> pageListener = new PageListListener<List<PageInfo>>() {

        @Override
        public void onStarted() {

        }

        @Override
        public void onRangeChanged(int from, int count) {

        }

        @Override
        public void onResult(PaymentResponse<List<PageInfo>> result) {
            // State is set before the stop check, so a stopped reader still ends up Finished.
            setState(DownloadItem.DownloadState.Finished);
            loading = false;
            if (stopped2) {
                return;
            }
            if (result.isSuccess()) {
                if(viewListener != null)
                    viewListener.onFinished();
                if (viewerCallback != null) {
                    viewerCallback.onOpenRequest(issue, ActiveFormat.PDF);
                    notifyStarted();
                }
            } else {
                // A failed result re-queues the whole issue in DownloadService, but only while the
                // activity is still valid.
                setState(DownloadItem.DownloadState.Failed);
                if (ActivityUtils.isActivityValid(activity)) {
                    DownloadService.getInstance().enqueue(new ContentItem(getIssue().getIssueCode(),
                            getIssue().getContentType(), PdfIssueReader.this, ActiveFormat.PDF));
                }
            }
            issue.setIsDownloadedContent(true);
        }

        @Override
        public void onProgress(double progress) {
            if (stopped2) {
                return;
            }
            // Progress does not override the interactive state set by the load listener.
            if (getState() != DownloadItem.DownloadState.LoadInteractive) {
                setState(DownloadItem.DownloadState.LoadPage);
            }
            issue.setCurrentContentSize((int) progress);

            if (viewListener != null) {
                viewListener.onProgress(progress);
            }
        }

        @Override
        public void onPagesChanged(final List<PageInfo> pageList, PageChange.Type type) {
            if (type == PageChange.Type.Add) {
                addPages(pageList);

                // When a loader task already exists it is only told to stop calling back; no new
                // task is started for this batch.
                if (pageLoadTask != null) {
                    pageLoadTask.isCallBack = false;
                } else {
                    pageLoadTask = new PageTask() {
                        public void run() {
                            addThumbnails(pageList);

                            if (onReadyCallback != null) {
                                onReadyCallback.onReady();
                            }
                        }
                    };

                    // Thumbnails for a new batch are built on a separate thread, not on the task
                    // handler.
                    new Thread(pageLoadTask).start();
                }
                if (isCoverDownloaded()) {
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
            } else if (type == PageChange.Type.Update) {
                // Updated pages replace earlier entries with the same index and are rendered
                // again.
                if (pageList.size() > 0) {
                    addPages(pageList);
                    for (PageInfo page : pageList) {
                        queuePage(page);
                    }
                }
            }
        }

    };

    protected boolean stopped2;

    @Override
    public void onCoverSize(int size) {
        // Integer division truncates, e.g. 153600 gives 153 kb.
        int csize = ((int) (size / 1000));
        Logger.log("Dana,", "cover Size" + csize + " kb");
        issue.setCurrentCoverSize(csize);
        setState(DownloadItem.DownloadState.LoadCover);
    }

    @Override
    public void onMaxCoverSize(int size) {
        int csize = ((int) (size / 1000));
        Logger.log("Dana,", "Maxcover Size" + csize + " kb");
        issue.setMaxCoverSize(csize);
    }

    @Override
    public IssueInfoSource getIssue() {
        return issue;
    }


    @Override
    public PListInfo getPlist() {
        return plist;
    }

    public PListInfo plist;

    public PdfIssueController controller;
    public Map<Integer, PageInfo> pages = new HashMap<Integer, PageInfo>();
    public PdfRenderTask renderTask;
    protected PageTask pageLoadTask;
    private CachedPageListLoader pageLoader;
    public List<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();
    public boolean coverReady = false;

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return thumbnails;
    }

    protected List<PageInfo> sortedPages = new ArrayList<PageInfo>();

    @Override
    public List<PageInfo> getSortedPages() {
        // Built once; pages added later are left out while this list is non-empty.
        if (sortedPages.isEmpty()) {
            sortedPages.addAll(pages.values());
            // Never returns 0; pages are keyed by source index, so no two entries have the same
            // index.
            Comparator<PageInfo> comparator = new Comparator<PageInfo>() {

                @Override
                public int compare(PageInfo lhs, PageInfo rhs) {
                    if (lhs.getSourcePageIndex() > rhs.getSourcePageIndex()) {
                        return 1;
                    }
                    return -1;
                }

            };
            Collections.sort(sortedPages, comparator);
        }
        return sortedPages;
    }

    @Override
    public void stop() {
        setState(DownloadItem.DownloadState.Stopped);
        // Set early so callbacks already posted to the handlers return without acting.
        stopped2 = true;
        // The plist request is cancelled only if it was started.
        if (controller != null && plistTask != null && plistCallback != null) {
            plistTask.setCallback(null);
            plistTask.cancel();
        }
        if (renderTask != null) {
            try {
                this.renderTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pages and pending renders are cleared only once page loading has begun.
        if (pageLoader != null) {
            pageLoader.cancel();
            pages.clear();
            cancelPendingTasks();
            resetLoading();
        }
        this.loading = false;
        coverReady = false;
    }

    @Override
    public void resume() {
        if (viewerOpened) {
            if (viewerCallback != null) {
                viewerCallback.onCoverReady();
            }
            viewerLaunched = false;
            super.setStopped(true);
            openViewer();
        }
    }

    @Override
    public int getTotalPages() {
        return this.renderTask.getTotalPages() + 1;
    }

    @Override
    public int getCurrentIndex() {
        return this.renderTask.getCurrentIndex();
    }


    @Override
    public void start() {
        // A reader starts only once; a second call throws.
        if (super.active) {
            throw new IllegalStateException("Don't start this object many time time");
        }
        super.active = true;
        setState(DownloadItem.DownloadState.Prepare);
        loadPlist();
    }

    private void loadPlist() {
        setState(DownloadItem.DownloadState.CheckStore);
        // Handlers and activity are taken here; queuePage, openViewer and loadPages use them, so
        // this must run before loading.
        mainHandler = Services.getInstance().getMainHandler();
        activity = Services.getInstance().getActivity();
        taskHandler = Services.getInstance().getTaskHandler();
        if (issue.getKind() == 1) {
            Crashlytics.setString("Read_Book", issue.getDisplayTitleReader());
        } else {
            Crashlytics.setString("Read_Magazine", issue.getDisplayTitleReader());
        }
        controller = new PdfIssueController(issue, issue.getMagazineIssueType(), PayRequestProvider.getInstance().getConfig().getToken());
        new Thread(new PageTask() {
            @Override
            public void run() {
                // The cached plist is read off the main thread; the result is handled on the main
                // handler.
                plist = controller.fetchPlist();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped2) {
                            return;
                        }

                        setState(DownloadItem.DownloadState.LoadPlist);

                        // A cached plist is used only together with its plist page; otherwise it
                        // is requested over the network.
                        if (plist != null && controller.getPlistPage() != null) {
                            startLoading();
                        } else {
                            plistTask = controller.requestPlist();
                            plistCallback = new PaymentCallback<PListInfo>() {

                                @Override
                                public void onResult(PaymentResponse<PListInfo> result) {
                                    if (result.isSuccess()) {
                                        plist = result.getResult();
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The issue description is saved as JSON in the
                                                // issue folder before pages load.
                                                IoUtils.writeBytes(new File(IssueDirectories.getIssueDir(ActiveFormat.PDF, issue.getIssueCode(), ObClientMeService.getInstance().getSession().getUser().getUserId()), "information_issue.ob"),issue.parseToJson().toString().getBytes(),false,false);
                                                startLoading();
                                            }
                                        });
                                    } else {
                                        AlertDialogUtil.show(activity, false,
                                                "Plist load fail!", result.getErrorMessage(), "Done", null,
                                                true, true, null, null);
                                    }
                                }

                                @Override
                                public void onStarted() {

                                }

                            };
                            plistTask.setCallback(plistCallback);
                            plistTask.execute(context);
                        }
                    }
                });
            }
        }).start();
    }

    private PaymentRequest<PListInfo> plistTask;
    protected Handler mainHandler, taskHandler;
    protected Activity activity;
    protected PaymentCallback<PListInfo> plistCallback;

    @Override
    public boolean isForceOpen() {
        // Each call also reports the flag to the callback.
        if (viewerCallback != null) {
            viewerCallback.onForceOpen(forceOpen);
        }
        return forceOpen;
    }


    @Override
    public ActiveFormat getBookInfo() {
        return ActiveFormat.PDF;
    }

    @Override
    public DownloadItem copy() {
        PdfIssueReader item = new PdfIssueReader(context, issue, viewerCallback, forceOpen);
        item.viewerOpened = this.viewerOpened;
        item.setStopped(isActive());
        // The copy shares the same page map rather than a duplicate.
        item.pages = this.pages;
        item.listener = this.listener;
        return item;
    }

    @Override
    public void markCompleted() {
        super.markCompleted();
        // Handlers, activity, controller and plist are set up again here, since loadPages needs
        // them; the plist is read on the calling thread.
        mainHandler = Services.getInstance().getMainHandler();
        activity = Services.getInstance().getActivity();
        taskHandler = Services.getInstance().getTaskHandler();
        controller = new PdfIssueController(issue, issue.getMagazineIssueType(), PayRequestProvider.getInstance().getConfig().getToken());
        plist = controller.fetchPlist();
        if (plist != null) {
            loadPages(true);
        } else {
            AlertDialogUtil.show(activity, false,
                    activity.getResources().getString(melnevex.lib.R.string.plist_error_title),
                    activity.getResources().getString(melnevex.lib.R.string.plist_error_message), activity.getResources().getString(melnevex.lib.R.string.plist_error_button), null,
                    true, true, null, null);
        }
    }

    @Override
    public void release() {
    }

}
