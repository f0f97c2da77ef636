package melnevex.libv3.utilities;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.async.task.TaskRunner;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * Brings the downloaded marks of a user's library (AppPreferences, by issue code and format) in
 * line with the issue files on the device. FragmentTabs runs both syncs at start for a signed-in
 * user with storage permission. The user's library rows (the library database named by the account
 * id) are read in the background; the callback gets null on the main thread when the sync is done.
 */
public final class LibrarySync {

    private LibrarySync() {
    }

    /**
     * A library item whose format folder holds files is marked downloaded in that format.
     */
    public static void syncInstalled(Context context, int accountId, TaskRunner.ResultCallback callback) {
        sync(context, accountId, true, callback);
    }

    /**
     * A library item marked downloaded whose format folder is missing or empty loses the mark.
     */
    public static void syncDownloaded(Context context, int accountId, TaskRunner.ResultCallback callback) {
        sync(context, accountId, false, callback);
    }

    private static void sync(Context context, final int accountId, final boolean installed, TaskRunner.ResultCallback callback) {
        final Context appContext = context.getApplicationContext();
        TaskRunner<Object> runner = new TaskRunner<>();
        runner.setTask(new TaskRunner.Task<Object>() {
            @Override
            public Object call() {
                List<UserLibraryInfo> items = OrmUserLibraryDatabaseManager.getInstance(appContext, String.valueOf(accountId))
                        .getAllUserLibraryInfoItems(false, false);
                for (UserLibraryInfo item : items) {
                    String code = item.getIssueCode();
                    for (ActiveFormat format : formatsOf(item)) {
                        boolean onDevice = hasFiles(folderOf(format, code));
                        boolean marked = AppPreferences.isDownloaded(appContext, code, format);
                        if (installed && onDevice && !marked) {
                            AppPreferences.setDownloaded(appContext, code, format, true);
                        } else if (!installed && !onDevice && marked) {
                            AppPreferences.setDownloaded(appContext, code, format, false);
                        }
                    }
                }
                return null;
            }
        });
        runner.setCallback(callback);
        runner.execute();
    }

    private static List<ActiveFormat> formatsOf(UserLibraryInfo item) {
        List<ActiveFormat> formats = new ArrayList<>();
        if (item.isAudioType()) {
            formats.add(ActiveFormat.Audio);
            return formats;
        }
        if (item.isPDFFormat()) {
            formats.add(ActiveFormat.PDF);
        }
        if (item.isEpubFormat()) {
            formats.add(ActiveFormat.Epub);
        }
        if (item.isGreelaneFormat()) {
            formats.add(ActiveFormat.GREELANE);
        }
        return formats;
    }

    /**
     * The issue's folder of that format, looked up without creating it.
     */
    private static File folderOf(ActiveFormat format, String code) {
        if (format == ActiveFormat.Epub) {
            return AppUtils.getEpubDirOpt(code, false);
        } else if (format == ActiveFormat.Audio) {
            return AppUtils.getAudioDirOpt(code, false);
        } else if (format == ActiveFormat.GREELANE) {
            return AppUtils.getGreelaneDirOpt(code, false);
        }
        return AppUtils.getPdfDirOpt(code, false);
    }

    private static boolean hasFiles(File folder) {
        String[] names = folder.list();
        return names != null && names.length > 0;
    }
}
