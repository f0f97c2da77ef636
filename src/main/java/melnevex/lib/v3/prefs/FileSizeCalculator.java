package melnevex.lib.v3.prefs;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.lib.ui.listener.ProgressCallback;
import melnevex.lib.ui.listener.model.ContentFile;

/**
 * Sizes and removes downloaded content. The app registers one calculator (LibraryUtils), which
 * knows the signed-in user's library; the listener is told about every item whose files go.
 */
public class FileSizeCalculator {
    public static final long NO_CACHE_VALUE = -1;

    /**
     * Told when downloaded content is removed, so per-item reading state can be cleared.
     */
    public interface Listener {
        void onComplete();

        void onItemRemoved(UsageItemTarget item);
    }

    public static Listener listener;
    /**
     * False whenever downloads changed since the cached usage total was written.
     */
    public static boolean cacheValid;

    private static FileSizeCalculator calculator;

    protected FileSizeCalculator() {
    }

    public static void register(FileSizeCalculator registered) {
        calculator = registered;
    }

    /**
     * The registered calculator, or a plain one until the app registers its own.
     */
    public static synchronized FileSizeCalculator getInstance() {
        if (calculator == null) {
            calculator = new FileSizeCalculator();
        }
        return calculator;
    }

    public static FileSizeCalculator getCalculator() {
        return getInstance();
    }

    // ---- sizes ----

    /**
     * Bytes under a file or directory; 0 for a missing one.
     */
    public long calculateSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateSize(child);
            }
        }
        return size;
    }

    /**
     * Works out the content's size off the UI thread, hands it to the content, then tells callback
     * (on the main thread).
     */
    public void calculate(final ContentFile content, final ProgressCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        callback.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    content.setContentSize(calculateSize(content.getContentFile()));
                } catch (RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted();
                    }
                });
            }
        }).start();
    }

    public long getSize(File file) {
        return calculateSize(file);
    }

    /**
     * Bytes used by downloads in the app's storage directory.
     */
    public long getCacheSize() {
        return calculateSize(StorageManager.getPrimaryDir());
    }

    // ---- download state ----

    /**
     * Whether the issue was downloaded in the given format, or in its active format when none is
     * given.
     */
    public boolean isDownloaded(DownloadState downloadState, ActiveFormat activeFormat) {
        ActiveFormat format = activeFormat == null ? downloadState.getActiveFormat() : activeFormat;
        return AppPreferences.isDownloaded(null, downloadState.getIssueCode(), format);
    }

    /**
     * Every format the issue offers has been downloaded.
     */
    public boolean isFormatComplete(DownloadState downloadState) {
        if (downloadState.isPDFFormat() && !isDownloaded(downloadState, ActiveFormat.PDF)) {
            return false;
        }
        if (downloadState.isEpubFormat() && !isDownloaded(downloadState, ActiveFormat.Epub)) {
            return false;
        }
        return !downloadState.isGreelaneFormat() || isDownloaded(downloadState, ActiveFormat.GREELANE);
    }

    // ---- removal ----

    /**
     * Deletes the files of each item (its format directory; a chapter item only its file). With notify, the listener hears of
     * every item removed. True when all the items' files are gone.
     */
    public static boolean removeUsageItems(List<? extends UsageItemTarget> items, boolean notify) {
        boolean allRemoved = true;
        if (items == null) {
            return true;
        }
        for (UsageItemTarget item : items) {
            File dir = item instanceof UsageItemAudioChapterInfoAdapter
                    ? ((UsageItemAudioChapterInfoAdapter) item).getFile()
                    : AppUtils.getDirByFormat(item.getFormat(), item.getCode());
            if (deleteRecursively(dir)) {
                if (notify && listener != null) {
                    listener.onItemRemoved(item);
                }
            } else {
                allRemoved = false;
            }
        }
        cacheValid = false;
        if (notify && listener != null) {
            listener.onComplete();
        }
        return allRemoved;
    }

    public static boolean removeUsage(List<? extends UsageItemTarget> items, boolean notify) {
        return removeUsageItems(items, notify);
    }

    /**
     * Clears the stored download of these items so they are fetched again.
     */
    public static boolean saveDownloadRecord(List<? extends UsageItemTarget> items, boolean notify) {
        return removeUsageItems(items, notify);
    }

    /**
     * Releases the storage of items that left the library.
     */
    public static boolean calculateSize(List<? extends UsageItemTarget> items, boolean notify) {
        return removeUsageItems(items, notify);
    }

    private static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
