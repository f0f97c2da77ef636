/*
 * Prepares a PDF issue for reading and opens the viewer activity once its cover page has been
 * rendered. start() marks the reader active, then loadPlist reads a kept plist on a new thread
 * and, back on the main handler, either lists pages at once or first requests the plist over the
 * network. loadPages fills the pages map, builds thumbnail entries, posts a render job for each
 * page that has a file but no thumbnail to one shared "pdf-render" handler thread, and starts a
 * PdfRenderTask whose pageListener reports progress, added pages and the final result. When page 0
 * is rendered, openViewer is posted to the main thread; it launches the viewer and publishes this
 * reader as the open one. stop() cancels the plist request, the render task and queued jobs, and
 * the volatile stopped2 flag makes later callbacks return early.
 */
package melnevex.libv3.buffet.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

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
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;
import melnevex.lib.AppSession;
import melnevex.lib.DownloadItem;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.FileUtils2;
import melnevex.lib.IoUtils;
import melnevex.lib.data.PListInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.DimensionUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.dialog.AlertDialogUtil;
import melnevex.lib.ui.download.DownloadStateListener;
import melnevex.lib.ui.download.model.DownloadProgress;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.urls.LoadResult;
import melnevex.lib.urls.PageChange;
import melnevex.lib.urls.PageListListener;
import melnevex.lib.urls.PaymentCallback;
import melnevex.lib.urls.PaymentRequest;
import melnevex.lib.urls.PaymentResponse;
import melnevex.lib.urls.loading.LoadingListener;
import melnevex.lib.urls.reader.IssueReader;
import melnevex.lib.urls.viewer.ViewerLauncher;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.ActivityUtils;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.IssueStorage;

/**
 * Loads a PDF issue: fetches the plist, lists pages, renders each page to a background JPEG and a
 * thumbnail, and opens the viewer once the cover is ready. It is the
 * download-queue item of a PDF issue (DownloadQueueManager runs it; it reports through the
 * DownloadItem callback) and tells its caller how preparing ended: a ReaderCallback
 * (onDownloadComplete / onError / onCancel) or a DownloadStateListener (onDownloadFinished).
 */
public class PdfIssueReader extends DownloadItem implements Serializable, IssueReader, ViewerLauncher, AppSession.Reader {

    /**
     * Extra keys for the viewer intent; openViewer puts the issue as JSON under JSON_ISSUE and the
     * controller's issue folder under GEN_FILE_PATH.
     */
    public static final String JSON_ISSUE = "json_issue";
    public static final String IS_GENERATE = "isGenerate";
    public static final String GEN_FILE_PATH = "gen_filePath";

    /**
     * Subfolders created beside each page PDF: rendered page images go to bg/, smaller copies to
     * thumbnail/, each keeping the PDF's file name.
     */
    public static final String BACKGROUND_DIR = "bg";
    public static final String THUMBNAIL_DIR = "thumbnail";

    /** Request codes of the viewer: a sample, a full issue. */
    public static final int REQUEST_SAMPLE = 68;
    /**
     * openViewer picks REQUEST_SAMPLE when issue.isSample() is true, otherwise REQUEST_ISSUE.
     */
    public static final int REQUEST_ISSUE = 91;

    /** The reader whose viewer was opened last (the viewer reads its pages through it). */
    private static volatile PdfIssueReader openReader;

    /**
     * Null until some reader's onViewerOpened runs, and null again after that same reader calls
     * release.
     */
    public static IssueReader getOpenReader() {
        return openReader;
    }

    /** Hears pages as they are rendered (a viewer showing the issue). */
    public interface IssueViewListener {
        /**
         * loadedPageCount is the running count at call time, which includes pages whose thumbnail
         * already existed.
         */
        void onPageRendered(PageInfo page, int loadedPageCount);

        void onProgress(double progress);

        void onFinished();
    }

    /** A render job; a job told to stop calling back still runs to its end but reports nothing. */
    public abstract static class PageTask implements Runnable {
        /**
         * Cleared by cancelPendingTasks and resetLoading; a queued page job checks it only after
         * rendering and counting, so a silenced job still writes its files.
         */
        public volatile boolean isCallBack = true;
    }

    /**
     * One handler thread shared by every reader, created on first use; page jobs posted to it run
     * one after another, so page rendering is serialized across issues.
     */
    private static Handler sharedTaskHandler;

    /**
     * Synchronized so two readers asking at the same moment get the same thread; the thread is
     * kept for later readers once started.
     */
    private static synchronized Handler renderHandler() {
        if (sharedTaskHandler == null) {
            HandlerThread thread = new HandlerThread("pdf-render");
            thread.start();
            sharedTaskHandler = new Handler(thread.getLooper());
        }
        return sharedTaskHandler;
    }

    /**
     * Page jobs not yet finished, keyed by source page index; a job removes itself after
     * rendering, and queuing the same index again replaces the entry while both jobs stay posted.
     */
    public Map<Integer, PageTask> pendingTasks = new ConcurrentHashMap<Integer, PageTask>();

    protected Context context;
    protected IssueInfoSource issue;
    protected ReaderCallback readerCallback;
    protected DownloadStateListener stateListener;
    /**
     * When true, a plist failure shows an alert dialog; copy passes it on and isForceOpen exposes
     * it.
     */
    protected boolean forceOpen;

    /**
     * Leaves every field at its default, so context, issue and both callbacks stay null.
     */
    public PdfIssueReader() {
    }

    /**
     * Each constructor sets one callback style: the ReaderCallback forms leave stateListener null
     * and the DownloadStateListener forms leave readerCallback null; copy picks the form matching
     * whichever is set.
     */
    public PdfIssueReader(Context context, IssueInfoSource issue, ReaderCallback readerCallback, boolean forceOpen) {
        this.context = context;
        this.issue = issue;
        this.readerCallback = readerCallback;
        this.forceOpen = forceOpen;
    }

    public PdfIssueReader(Context context, IssueInfoSource issue, ReaderCallback readerCallback) {
        this(context, issue, readerCallback, false);
    }

    public PdfIssueReader(Context context, IssueInfoSource issue, DownloadStateListener stateListener, boolean forceOpen) {
        this.context = context;
        this.issue = issue;
        this.stateListener = stateListener;
        this.forceOpen = forceOpen;
    }

    public PdfIssueReader(Context context, IssueInfoSource issue, DownloadStateListener stateListener) {
        this(context, issue, stateListener, false);
    }

    /**
     * onReadyCallback is a one-shot hook set when the cover is ready before any thumbnail entry
     * exists; the Add job in onPagesChanged runs it and clears it once thumbnails are listed.
     */
    protected IssueViewListener viewListener;
    protected FileUtils2.Callback onReadyCallback;

    /**
     * viewerOpened is set only after startActivityForResult returns and lets resume relaunch;
     * viewerLaunched is set before the attempt, so a failed start is not tried again by
     * openViewer.
     */
    protected boolean viewerOpened;
    protected boolean viewerLaunched;

    protected boolean ready;

    @Override
    public boolean isRenderComplete() {
        // False until loadPages has created the render task; a reader opened through openCompleted
        // returns before creating one, so it stays false there.
        if (renderTask == null) {
            return false;
        }
        return renderTask.isComplete();
    }

    /**
     * Consumes a per-issue right-to-left flag: a stored true is returned once and reset to false,
     * so only the next viewer launch is forced right-to-left; an absent or false flag gives false.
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
        // Compares pages counted as loaded with pages known, e.g. 12 known pages with 5 counted
        // gives true.
        return this.loadedPageCount < pages.size();
    }

    public void setViewListener(IssueViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public int getCurrentPage() {
        // The count of loaded pages, not an index into the issue.
        return this.loadedPageCount;
    }

    @Override
    public Map<Integer, PageInfo> getPages() {
        return pages;
    }

    /** The issue being prepared (the library entry when the caller passed one). */
    public IssueInfoSource getLibraryInfo() {
        return issue;
    }

    // loading progress
    protected int loadedPageCount;

    /**
     * Silences the current page-list job and forgets thumbnails, counts and the hasPages mark;
     * stop calls it right after clearing the pages map.
     */
    private void resetLoading() {
        if (pageLoadTask != null) {
            pageLoadTask.isCallBack = false;
        }
        thumbnails.clear();
        loadedPageCount = 0;
        pageLoadTask = null;
        hasPages = false;
    }

    /**
     * Silences every pending job and removes it from the render handler's queue if it has not
     * started; a job already running finishes but reports nothing. The map itself is not cleared
     * here.
     */
    private void cancelPendingTasks() {
        for (PageTask task : pendingTasks.values()) {
            task.isCallBack = false;
            if (taskHandler != null) {
                taskHandler.removeCallbacks(task);
            }
        }
    }

    /**
     * Renders one page's PDF to its background and thumbnail files; returns false when the page
     * has no file path, when opening or drawing throws, or when saving fails. An OutOfMemoryError
     * is not an Exception, so it passes out of this method into the render job; the PDF object is
     * closed in finally in every case.
     */
    private boolean renderPage(PageInfo page, int[] inset) {
        String filePath = page.getFilePath();
        if (filePath != null) {
            File pdfFile = new File(filePath);
            PDF pdf = null;
            // open the PDF from a temporary copy
            try {
                File fakeFile = IoUtils.copyToCache(pdfFile, context, false);
                pdf = new PDF(context, fakeFile, 2);
                // The cache copy is removed as soon as the PDF object is built, before any
                // drawing.
                fakeFile.delete();

                // save the rendered page as a bitmap
                if (renderBitmapToFile(pdfFile, pdf, inset)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pdf != null) {
                    pdf.close();
                }
            }
        }
        return false;
    }

    /**
     * An existing background file returns true at once without drawing, so pages rendered in an
     * earlier run are reused and their thumbnail is not made again here.
     */
    private boolean renderBitmapToFile(File pdfFile, PDF pdf, int[] inset) throws OutOfMemoryError {
        File bgFile = getBackgroundFile(pdfFile);
        if (!bgFile.exists()) {
            // The target box comes from StorageManager settings, falling back to 1536 x 2048 when
            // a setting is missing, unparsable or not positive.
            int maxWidth = screenSetting(StorageManager.settingC, 1536);
            int maxHeight = screenSetting(StorageManager.settingD, 2048);
            PDF.PageSize pageSize = new PDF.PageSize(pdf.getPDFWidth(), pdf.getPDFHeight());
            // Insets are read as left, top, right, bottom: [0] and [2] come off the width, [1] and
            // [3] off the height; e.g. a 600x800 page with inset {10, 20, 10, 20} trims to
            // 580x760.
            pageSize.width = pageSize.width - inset[0] - inset[2];
            pageSize.height = pageSize.height - inset[1] - inset[3];
            // For 580x760 in 1536x2048 the ratios are 0.763 and 0.75, so the page counts as
            // landscape and is fitted by width: 1536 x round(760 * 1536 / 580) = 1536 x 2013.
            boolean isLandscape = isLandscape(pageSize.width, pageSize.height, maxWidth, maxHeight);
            int[] scaled = computeScaledSize(pageSize.width, pageSize.height, maxWidth, maxHeight, isLandscape);
            // The factor follows the same axis computeScaledSize used, so the trimmed page fills
            // the bitmap on that axis; in the example it is 1536 / 580, about 2.648.
            float scaleFactor;
            if (isLandscape) {
                scaleFactor = (float) maxWidth / (float) pageSize.width;
            } else {
                scaleFactor = (float) maxHeight / (float) pageSize.height;
            }
            pageSize.width = scaled[0];
            pageSize.height = scaled[1];

            // ARGB_8888 takes 4 bytes a pixel, so 1536x2013 is about 12.4 MB; the bitmap is filled
            // white first so areas the page leaves transparent come out white in the JPEG, which
            // has no alpha.
            Bitmap bitmap = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffffffff);
            try {
                // The full page size and each inset are multiplied by the same factor before being
                // passed, e.g. a left inset of 10 becomes 26 at factor 2.648.
                float ins = scaleFactor;
                // A drawing failure saves no background file, so the page can be rendered again
                // later.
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
                // Recycled here since no other reference to it is kept.
                bitmap.recycle();
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Fitting the bitmap's own size into the same box gives back that size in the usual
            // case (1536x2013 stays 1536x2013), and createScaledBitmap then returns the same
            // bitmap, hence the identity checks before recycling.
            int[] size = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight, isLandscape);
            Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
            // Backgrounds are saved at JPEG quality 50; thumbnails use 65.
            if (outBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                boolean result = IoUtils.writeBytes(bgFile, out.toByteArray(), false);
                // The thumbnail is made from the scaled bitmap even if the background write
                // failed; the returned result reflects only the background write.
                PdfIssueReader.saveThumbnail(pdfFile, outBitmap, isLandscape);
                if (bitmap != outBitmap) {
                    bitmap.recycle();
                }
                return result;
            }
            // Compression failed: no file is written and the page can be rendered again later.
            if (bitmap != outBitmap) {
                bitmap.recycle();
            }
            return false;
        }
        return true;
    }

    /** A screen size setting (StorageManager keeps them as text), or the fallback. */
    static int screenSetting(String value, int fallback) {
        try {
            int parsed = Integer.parseInt(value.trim());
            return parsed > 0 ? parsed : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Whether the page fits the box by its width (it is wider, relatively, than the box). */
    static boolean isLandscape(int width, int height, int maxWidth, int maxHeight) {
        // A zero or negative height counts as landscape, which also avoids dividing by zero below.
        if (height <= 0 || maxHeight <= 0) {
            return true;
        }
        // Equal ratios count as landscape; e.g. 1000x800 in 1536x2048 gives 1.25 >= 0.75, true,
        // and 600x900 gives 0.667, false.
        return (float) width / height >= (float) maxWidth / maxHeight;
    }

    /** The page's size scaled to the box: by the width when landscape, else by the height. */
    static int[] computeScaledSize(int width, int height, int maxWidth, int maxHeight, boolean landscape) {
        // A page with no positive size gets the whole box, at least 1x1.
        if (width <= 0 || height <= 0) {
            return new int[]{Math.max(1, maxWidth), Math.max(1, maxHeight)};
        }
        if (landscape) {
            // E.g. landscape 1000x800 into 1536x2048 gives 1536 x round(1228.8) = 1536 x 1229;
            // portrait 600x900 gives round(1365.3) x 2048 = 1365 x 2048.
            return new int[]{maxWidth, Math.max(1, Math.round((float) height * maxWidth / width))};
        }
        return new int[]{Math.max(1, Math.round((float) width * maxHeight / height)), maxHeight};
    }

    /**
     * Fits the rendered bitmap into a box of DimensionUtils small by large pixels using the page's
     * landscape choice; an existing thumbnail file is kept as it is.
     */
    private static void saveThumbnail(File pdfFile, Bitmap bitmap, boolean isLandscape) {
        File thumFile = getThumbnailFile(pdfFile);
        if (!thumFile.exists()) {
            int[] scaled = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(),
                    DimensionUtils.getSmallPx(), DimensionUtils.getLargePx(), isLandscape);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, scaled[0], scaled[1], true);
            if (outBitmap.compress(Bitmap.CompressFormat.JPEG, 65, out)) {
                IoUtils.writeBytes(thumFile, out.toByteArray(), false);
            }
        }
    }

    /**
     * Creates the thumbnail folder on demand and keeps the PDF's name, e.g. dir/a.pdf maps to
     * dir/thumbnail/a.pdf, a file that holds JPEG bytes.
     */
    public static File getThumbnailFile(File pdfFile) {
        File thumDir = new File(pdfFile.getParent(), THUMBNAIL_DIR);
        if (!thumDir.exists()) {
            thumDir.mkdir();
        }
        return new File(thumDir, pdfFile.getName());
    }

    /**
     * Same naming under bg/; the existence of this file is what renderBitmapToFile and
     * isCoverDownloaded treat as a rendered page.
     */
    public static File getBackgroundFile(File pdfFile) {
        File bgDir = new File(pdfFile.getParent(), BACKGROUND_DIR);
        if (!bgDir.exists()) {
            bgDir.mkdir();
        }
        return new File(bgDir.getPath(), pdfFile.getName());
    }

    /**
     * Keyed by source page index, so a later page with the same index replaces the earlier entry.
     */
    protected void addPages(List<PageInfo> pageList) {
        for (PageInfo page : pageList) {
            pages.put(page.getSourcePageIndex(), page);
        }
    }

    protected void startLoading() {
        loadPages(false);
    }

    /**
     * onStarted moves the state to LoadInteractive, which pageListener.onProgress then leaves in
     * place instead of switching back to LoadPage.
     */
    protected LoadingListener loadListener = new LoadingListener() {

        @Override
        public void onToggled(boolean isLoading) {
        }

        @Override
        public void onStarted() {
            setState(DownloadItem.DownloadState.LoadInteractive);
        }
    };

    /**
     * Cleared when the render task reports a result and on stop.
     */
    public boolean loading = false;

    /**
     * With hasPlist true (from openCompleted) pages are only listed and the viewer opened if the
     * cover background exists; with false (startLoading) a render task is also created, wired to
     * this reader's listeners and started. After stop it returns at once.
     */
    protected void loadPages(boolean hasPlist) {
        if (stopped2) {
            return;
        }
        setState(DownloadItem.DownloadState.LoadPage);

        // A new loader each call; stop cancels the latest one.
        pageLoader = new CachedPageListLoader(issue, controller);

        LoadResult<List<PageInfo>> result = pageLoader.load();
        final List<PageInfo> pageList = result.getData();
        // The page-list job runs synchronously on the calling thread; addThumbnails may queue
        // renders. An empty list skips it, but the render task is still started when hasPlist is
        // false.
        if (pageList.size() > 0) {
            addPages(pageList);
            pageLoadTask = new PageTask() {
                @Override
                public void run() {
                    addThumbnails(pageList);
                    // If the cover is not rendered yet, the queued page 0 job opens the viewer
                    // later, because hasPages is true by then.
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

        if (hasPlist) {
            return;
        }

        // The loader's render task must be a PdfRenderTask, or this cast throws
        // ClassCastException.
        this.renderTask = (PdfRenderTask) this.pageLoader.createRenderTask(result);
        this.renderTask.setPageListener(pageListener);
        this.renderTask.setLoadListener(loadListener);
        this.renderTask.setDownloadListener(downloadCallback);
        this.renderTask.setReader(this);
        this.renderTask.start(context);
    }

    /**
     * Transient, so it is not serialized with the reader; only onComplete acts.
     */
    protected transient PdfRenderTask.DownloadListener downloadCallback = new PdfRenderTask.DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onComplete() {
            // On full download the PDF format is recorded as downloaded for this issue and the
            // caller is told the issue is ready to open.
            AppPreferences.setDownloaded(context, issue.getIssueCode(), ActiveFormat.PDF, true);
            notifyReady();
        }
    };

    /** Tells the caller the issue is ready in PDF. */
    protected void notifyReady() {
        // Either callback may be null; the constructors set one of them.
        if (readerCallback != null) {
            readerCallback.onDownloadComplete(issue, ActiveFormat.PDF);
        }
        if (stateListener != null) {
            stateListener.onDownloadFinished(issue, ActiveFormat.PDF);
        }
    }

    /** Tells the caller preparing the issue failed. */
    protected void notifyError() {
        // Only a ReaderCallback hears errors; a DownloadStateListener gets nothing here.
        if (readerCallback != null) {
            readerCallback.onError();
        }
    }

    /** Whether a viewer may be opened now: there is a live activity and the reader runs. */
    public boolean canOpen() {
        // activity is filled by takeHandlers, so before start or openCompleted this is false.
        return activity != null && !activity.isFinishing() && isActive();
    }

    /** The intent that opens this issue's viewer. */
    protected Intent createViewerIntent() {
        // Overridable so a subclass can start another viewer class.
        return new Intent(activity, ObViewerMainView.class);
    }

    @Override
    public void openViewer() {
        if (stopped2) {
            return;
        }
        if (!canOpen()) {
            return;
        }
        // Clears the image loader's memory cache before the viewer starts.
        if (!viewerLaunched) {
            viewerLaunched = true;
            ImageLoader.getInstance().clearMemoryCache();
            Intent i = createViewerIntent();
            i.putExtra("buffet", false);
            i.putExtra("isForceRTL", consumeRtlFlag());
            i.putExtra(JSON_ISSUE, issue.parseToJson().toString());
            if (controller != null) {
                i.putExtra(GEN_FILE_PATH, controller.getIssueDir().getPath());
            }
            try {
                // The request code tells the result handler whether a sample or a full issue was
                // read.
                activity.startActivityForResult(i, issue.isSample() ? REQUEST_SAMPLE : REQUEST_ISSUE);
                viewerOpened = true;
                onViewerOpened();
            } catch (ActivityNotFoundException e) {
                // No viewer is installed: the issue stays downloaded, the caller hears it is ready.
                Logger.log("PdfIssueReader", "no viewer: " + e.getMessage());
            } catch (Exception e) {
                // Any other failure leaves viewerLaunched true and viewerOpened false, so resume
                // will not relaunch.
                e.printStackTrace();
            }
        }
    }

    /**
     * The first title is replaced by one of the two below: type 0 shows magazine and issue name,
     * others only the magazine name; the positive button opens the viewer.
     */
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

    /** The viewer was started: it reads this reader (getOpenReader), whose listener hears it. */
    protected void onViewerOpened() {
        // Publishes this reader both statically and in the app session; release undoes both only
        // while this is still the published reader.
        openReader = this;
        AppSession.getInstance().setOpenReader(this);
        reportProgress(100);
    }

    /**
     * True only when page 0 exists, has a file path and its background file is on disk.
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

    /**
     * Set once addThumbnails sees any page; cleared by resetLoading.
     */
    protected boolean hasPages = false;

    /**
     * Adds a ThumbnailInfo entry for each page, then either queues a render when no thumbnail
     * exists or counts the page as loaded; page 0 with a thumbnail marks the cover ready. Pages
     * with no file path are listed but neither rendered nor counted. The folder comes from the
     * controller, or from IssueStorage when there is none.
     */
    protected void addThumbnails(List<PageInfo> pageList) {
        File issueDir = controller != null ? controller.getIssueDir()
                : IssueStorage.getIssueDir(ActiveFormat.PDF, issue.getIssueCode(), null);
        for (PageInfo page : pageList) {
            int itemId = page.getSourcePageIndex();

            // Empty when there is no plist; when the plist has no entry or no name for the page
            // the name becomes the index in brackets, e.g. "(3)".
            String pageName = "";
            if (plist != null) {
                PageInfo pageInfo = plist.getPage(itemId);
                pageName = pageInfo != null ? pageInfo.getPageName() : null;
                if (pageName == null) {
                    pageName = "(" + itemId + ")";
                }
            }

            // Path built from the issue folder and the index, e.g. thumbnail/page_3.pdf.
            ThumbnailInfo item = new ThumbnailInfo(itemId,
                    issueDir.getPath() + "/" + THUMBNAIL_DIR + "/" + PdfRenderTask.pageFileName(page), page, pageName);
            // The list is synchronized because page-list jobs run on the main thread and on new
            // threads.
            this.thumbnails.add(item);

            String filePath = page.getFilePath();
            if (filePath != null) {
                File file = new File(filePath);
                File thumFile = getThumbnailFile(file);
                if (!thumFile.exists()) {
                    queuePage(page);
                } else {
                    if (itemId == 0) {
                        coverReady = true;
                        issue.setIsDownloadedCover(true);
                    }
                    // Counted under the reader's lock, the same lock render jobs use on the render
                    // thread.
                    synchronized (this) {
                        loadedPageCount++;
                    }
                }
            }
            this.hasPages = true;
        }
    }

    /**
     * Posts a render job for the page to the shared render thread; an inactive reader still
     * renders page 0 so the cover exists. The inset comes from the plist entry; a missing plist or
     * entry throws NullPointerException, which is caught and the page is not queued.
     */
    public void queuePage(final PageInfo page) {
        if (!isActive() && page.getSourcePageIndex() != 0) {
            return;
        }

        try{
            final int[] inset = getPlist().getPage(page.getSourcePageIndex()).getInset();
            PageTask task = new PageTask() {
                private int pageIndex;

                @Override
                public void run() {
                    pageIndex = page.getSourcePageIndex();

                    boolean isRendered = renderPage(page, inset);


                    // The entry is removed and the page counted whether or not rendering
                    // succeeded, and before the isCallBack check, so a silenced job still counts.
                    pendingTasks.remove(pageIndex);
                    synchronized (PdfIssueReader.this) {
                        loadedPageCount++;
                    }
                    if (!isCallBack) {
                        return;
                    }

                    if (viewListener != null) {
                        viewListener.onPageRendered(page, loadedPageCount);
                    }
                    // With thumbnails already listed the viewer is opened via the main thread;
                    // otherwise opening waits in onReadyCallback for the Add job to list them.
                    if (pageIndex == 0) {
                        coverReady = true;
                        issue.setIsDownloadedCover(true);
                        if (hasPages) {
                            openViewerOnMain();
                        } else {
                            onReadyCallback = new FileUtils2.Callback() {

                                @Override
                                public void onReady() {
                                    openViewerOnMain();
                                }
                            };
                        }
                    }
                }
            };

            // Registered before posting so cancelPendingTasks can find it.
            pendingTasks.put(page.getSourcePageIndex(), task);
            if (taskHandler == null) {
                taskHandler = renderHandler();
            }
            taskHandler.post(task);
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Render jobs run on the render thread, so opening the viewer is posted to the main looper
     * where the activity is started.
     */
    private void openViewerOnMain() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openViewer();
            }
        });
    }

    /**
     * The render task's listener for the final result, progress and page-list changes.
     */
    private PageListListener<List<PageInfo>> pageListener = new PageListListener<List<PageInfo>>() {

        @Override
        public void onResult(PaymentResponse<List<PageInfo>> result) {
            // Finished is set first; a failed result then overrides it with Failed.
            setState(DownloadItem.DownloadState.Finished);
            loading = false;
            if (stopped2) {
                return;
            }
            // Success marks the content downloaded, tells the view listener, marks the item
            // completed and reports 100 percent.
            if (result.isSuccess()) {
                issue.setIsDownloadedContent(true);
                if (viewListener != null) {
                    viewListener.onFinished();
                }
                markCompleted();
                reportProgress(100);
                notifyStopped();
            } else {
                // A failed result puts the issue back in the download queue (paused), but only
                // while the activity is still valid, and tells the caller.
                setState(DownloadItem.DownloadState.Failed);
                notifyError();
                notifyFailed();
                // The queued copy shares this reader's pages map and listener and is not started.
                if (activity != null && ActivityUtils.isActivityValid(activity)) {
                    DownloadQueueManager.getInstance().addToPaused(new ContentItem(getIssue().getIssueCode(),
                            getIssue().getContentType(), PdfIssueReader.this.copy(), ActiveFormat.PDF), true);
                }
            }
        }

        @Override
        public void onProgress(double progress) {
            if (stopped2) {
                return;
            }
            // Keeps LoadInteractive once onStarted has set it.
            if (getState() != DownloadItem.DownloadState.LoadInteractive) {
                setState(DownloadItem.DownloadState.LoadPage);
            }
            // The fractional part is dropped, e.g. 42.9 becomes 42, both as the current content
            // size and as the reported percent.
            issue.setCurrentContentSize((int) progress);
            reportProgress((int) progress);
            if (viewListener != null) {
                viewListener.onProgress(progress);
            }
        }

        @Override
        public void onPagesChanged(final List<PageInfo> pageList, PageChange.Type type) {
            // Add merges pages and lists their thumbnails on a new thread; if the cover is already
            // rendered the viewer opens at once when thumbnails exist, else when the job has
            // listed them. Update re-queues each page, though a page whose background file exists
            // is not redrawn.
            if (type == PageChange.Type.Add) {
                addPages(pageList);
                final PageTask task = new PageTask() {
                    public void run() {
                        addThumbnails(pageList);
                        if (isCallBack && onReadyCallback != null) {
                            FileUtils2.Callback callback = onReadyCallback;
                            onReadyCallback = null;
                            callback.onReady();
                        }
                    }
                };
                pageLoadTask = task;
                if (isCoverDownloaded()) {
                    if (hasPages) {
                        openViewer();
                    } else {
                        onReadyCallback = new FileUtils2.Callback() {
                            @Override
                            public void onReady() {
                                openViewerOnMain();
                            }
                        };
                    }
                }
                // Runs off the calling thread, which is why the deferred callback goes through
                // openViewerOnMain.
                new Thread(task).start();
            } else if (type == PageChange.Type.Update) {
                if (pageList.size() > 0) {
                    addPages(pageList);
                    for (PageInfo page : pageList) {
                        queuePage(page);
                    }
                }
            }
        }
    };

    /**
     * listener comes from the base item; when it is null no progress is sent.
     */
    private void reportProgress(int percent) {
        if (listener != null) {
            listener.onStatusChanged(new DownloadProgress(issue.getIssueCode(), getState(), percent));
        }
    }

    /**
     * Volatile because the render thread, plist thread and main handler all read it.
     */
    protected volatile boolean stopped2;

    @Override
    public void onCoverSize(int size) {
        // Integer division, e.g. 2,345,678 becomes 2345.
        int csize = size / 1000;
        issue.setCurrentCoverSize(csize);
        setState(DownloadItem.DownloadState.LoadCover);
    }

    @Override
    public void onMaxCoverSize(int size) {
        issue.setMaxCoverSize(size / 1000);
    }

    @Override
    public IssueInfoSource getIssue() {
        return issue;
    }

    @Override
    public IssueInfoSource getIssueSource() {
        return issue;
    }

    @Override
    public PListInfo getPlist() {
        return plist;
    }

    public PListInfo plist;

    public PdfIssueController controller;
    /**
     * Keyed by source page index; copy shares this same map with the new item.
     */
    public Map<Integer, PageInfo> pages = new HashMap<Integer, PageInfo>();
    public PdfRenderTask renderTask;
    protected PageTask pageLoadTask;
    private CachedPageListLoader pageLoader;
    public List<ThumbnailInfo> thumbnails = Collections.synchronizedList(new ArrayList<ThumbnailInfo>());
    public boolean coverReady = false;

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return thumbnails;
    }

    protected List<PageInfo> sortedPages = new ArrayList<PageInfo>();

    /**
     * Built once from pages, ascending by source index; later calls return the same list.
     */
    @Override
    public List<PageInfo> getSortedPages() {
        if (sortedPages.isEmpty()) {
            sortedPages.addAll(pages.values());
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
        // Flags are set first so callbacks already posted return early; the plist callback is
        // detached before cancelling, and pages and pending jobs are cleared only when a page
        // loader exists. active false lets start run again.
        setState(DownloadItem.DownloadState.Stopped);
        stopped2 = true;
        setStopped(true);
        if (plistTask != null) {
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
        if (pageLoader != null) {
            pageLoader.cancel();
            pages.clear();
            cancelPendingTasks();
            resetLoading();
        }
        this.loading = false;
        coverReady = false;
        active = false;
        if (readerCallback != null) {
            readerCallback.onCancel();
        }
        notifyStopped();
    }

    @Override
    public void resume() {
        // Only after a viewer did start; clearing viewerLaunched lets openViewer launch it again.
        if (viewerOpened) {
            viewerLaunched = false;
            openViewer();
        }
    }

    @Override
    public int getTotalPages() {
        // With a render task the total is its count plus one; without one it is the number of
        // known pages.
        return renderTask == null ? pages.size() : this.renderTask.getTotalPages() + 1;
    }

    @Override
    public int getCurrentIndex() {
        return renderTask == null ? loadedPageCount : this.renderTask.getCurrentIndex();
    }

    @Override
    public void start() {
        // Start may run only while inactive; stop and a plist failure clear active.
        if (active) {
            throw new IllegalStateException("Don't start this object many time time");
        }
        active = true;
        stopped2 = false;
        setStopped(false);
        setState(DownloadItem.DownloadState.Prepare);
        notifyStarted();
        loadPlist();
    }

    /**
     * Takes the main handler and the shared render handler, then an activity: the context if it is
     * one, else the config's current activity; a null context falls back to that activity or the
     * config's context.
     */
    protected void takeHandlers() {
        mainHandler = new Handler(Looper.getMainLooper());
        taskHandler = renderHandler();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = MelnevexConfig.getInstance().getCurrentActivity();
        }
        if (context == null) {
            context = activity != null ? activity : MelnevexConfig.getInstance().getContext();
        }
    }

    /**
     * Null when there is no user or the lookup throws any RuntimeException.
     */
    protected String accessToken() {
        try {
            return ObClientMeService.getInstance().getUser().getAccessToken();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The controller is made before the thread starts because the thread reads it; fetchPlist runs
     * off the main thread and its result is handled on mainHandler.
     */
    private void loadPlist() {
        setState(DownloadItem.DownloadState.CheckStore);
        takeHandlers();
        controller = new PdfIssueController(issue, issue.getMagazineIssueType(), accessToken());
        new Thread(new PageTask() {
            @Override
            public void run() {
                // The kept plist is read off the main thread; the result is handled on the main
                // handler.
                plist = controller.fetchPlist();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped2) {
                            return;
                        }
                        setState(DownloadItem.DownloadState.LoadPlist);

                        // A kept plist is used only together with its plist page; otherwise it is
                        // requested over the network.
                        if (plist != null && controller.getPlistPage() != null) {
                            startLoading();
                        } else {
                            // Network request: success saves the issue JSON as
                            // information_issue.ob in the issue folder and starts loading; failure
                            // marks the item failed and inactive and notifies the caller.
                            plistTask = controller.requestPlist();
                            plistCallback = new PaymentCallback<PListInfo>() {
                                @Override
                                public void onResult(PaymentResponse<PListInfo> result) {
                                    if (stopped2) {
                                        return;
                                    }
                                    if (result.isSuccess()) {
                                        plist = result.getData();
                                        IoUtils.writeBytes(new File(controller.getIssueDir(), "information_issue.ob"),
                                                issue.parseToJson().toString().getBytes(), false);
                                        startLoading();
                                    } else {
                                        setState(DownloadItem.DownloadState.Failed);
                                        active = false;
                                        // The dialog is shown only with forceOpen and a live
                                        // activity.
                                        if (activity != null && !activity.isFinishing() && forceOpen) {
                                            AlertDialogUtil.show(activity, false,
                                                    "Plist load fail!", result.getMessage(), "Done", null,
                                                    true, true, null, null);
                                        }
                                        notifyError();
                                        notifyFailed();
                                    }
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

    /**
     * Transient fields are not serialized; handlers and activity are set again by takeHandlers.
     */
    private transient PaymentRequest<PListInfo> plistTask;
    protected transient Handler mainHandler, taskHandler;
    protected transient Activity activity;
    protected transient PaymentCallback<PListInfo> plistCallback;

    @Override
    public boolean isForceOpen() {
        return forceOpen;
    }

    @Override
    public ActiveFormat getBookInfo() {
        return ActiveFormat.PDF;
    }

    /**
     * Builds an unstarted reader with the same context, issue, callback and forceOpen, sharing the
     * pages map and listener and carrying viewerOpened; plist, render task and thumbnails are not
     * carried over.
     */
    @Override
    public DownloadItem copy() {
        PdfIssueReader item = readerCallback != null || stateListener == null
                ? new PdfIssueReader(context, issue, readerCallback, forceOpen)
                : new PdfIssueReader(context, issue, stateListener, forceOpen);
        item.viewerOpened = this.viewerOpened;
        item.pages = this.pages;
        item.listener = this.listener;
        return item;
    }

    /**
     * Marks the issue complete and, when its plist is kept, lists its pages from the folder (the
     * viewer opens from there once the cover image is present).
     */
    public void openCompleted() {
        // Runs on the caller's thread, including fetchPlist; loadPages(true) never starts a render
        // task.
        markCompleted();
        takeHandlers();
        controller = new PdfIssueController(issue, issue.getMagazineIssueType(), accessToken());
        plist = controller.fetchPlist();
        if (plist != null) {
            loadPages(true);
        } else if (activity != null && !activity.isFinishing()) {
            AlertDialogUtil.show(activity, false,
                    activity.getResources().getString(melnevex.lib.R.string.plist_error_title),
                    activity.getResources().getString(melnevex.lib.R.string.plist_error_message),
                    activity.getResources().getString(melnevex.lib.R.string.plist_error_button), null,
                    true, true, null, null);
        }
    }

    /**
     * Clears only when this is still the published reader, so releasing an older reader does not
     * drop a newer one.
     */
    public void release() {
        if (openReader == this) {
            openReader = null;
            AppSession.getInstance().setOpenReader(null);
        }
    }
}
