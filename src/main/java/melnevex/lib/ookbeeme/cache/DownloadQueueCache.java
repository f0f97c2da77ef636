/*
 * Stores a download queue in a database table reached through DownloadQueueDbHelper's ORMLite Dao.
 * saveQueue turns each ContentItem that has a download state and issue code into a
 * DownloadQueueCacheInfo row. getActiveQueue reads back the rows whose status is not None, ordered
 * by the timestamp saveQueue set. clearAll deletes every row. The database name and helper sit in
 * static fields that each construction overwrites, so all instances share the helper most recently
 * created. Any SQLException is printed and swallowed, so callers never see a failure.
 */
package melnevex.lib.ookbeeme.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.DeviceUtils;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ui.download.model.DownloadState;

public class DownloadQueueCache {
    private static String databaseName;
    private static DownloadQueueCache      instance;
    private static DownloadQueueDbHelper dbHelper;

    private Context context;

    /**
     * Each call builds a new instance and helper and replaces the static instance; an earlier
     * instance is not reused.
     */
    public static DownloadQueueCache open(Context context, String databaseName) {
        instance = new DownloadQueueCache(context, databaseName);
        return instance;
    }

    public DownloadQueueCache(Context context, String databaseName) {
        this.context = context;
        // These assignments write static fields, so constructing a second cache switches
        // getDbHelper for every existing instance too.
        this.databaseName = databaseName;
        this.dbHelper = new DownloadQueueDbHelper(context, databaseName);
    }


    public DownloadQueueDbHelper getDbHelper() {
        return dbHelper;
    }

    public void clearAll() {
        Dao<DownloadQueueCacheInfo, String> dao = getDbHelper().getDownloadQueueDao();
        try {
            // All rows are loaded first and then deleted as one list; on SQLException the trace is
            // printed and the method returns normally.
            List<DownloadQueueCacheInfo> models = dao.queryForAll();
            dao.delete(models);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Queue entries whose status is not None, oldest first
    public List<DownloadQueueCacheInfo> getActiveQueue() {
        Dao<DownloadQueueCacheInfo, String> dao = getDbHelper().getDownloadQueueDao();
        List<DownloadQueueCacheInfo> books = new ArrayList<>();
        try {
            // addAll runs only after the query succeeds, so a failed query leaves the returned
            // list empty rather than null.
            books.addAll(dao.queryBuilder()
                    .orderBy("downloadQueueTimeStamp", true)
                    .where()
                    .not()
                    .eq("downloadQueueStatusIntValue", DownloadQueueStatus.None.getValue())
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return books;
    }


    public void saveQueue(List<ContentItem> downloadQueue, DownloadQueueStatus downloadQueueStatus) {
        // An empty queue returns before the Dao is fetched, so no row is touched.
        if (downloadQueue.size() == 0) {
            return;
        }
        // Iterating a copy keeps the loop on a fixed snapshot even if the caller's list changes
        // meanwhile.
        List<ContentItem> tempList = new ArrayList<>(downloadQueue);
        Dao<DownloadQueueCacheInfo, String> dao = getDbHelper().getDownloadQueueDao();
        for (int i = 0; i < tempList.size(); i++) {
            ContentItem downloadQueueItem = tempList.get(i);
            DownloadState downloadQueueState = downloadQueueItem.getProgress().getDownloadState();
            // Skipped items still use up their index i, so later items keep timestamps based on
            // their position in the original list.
            if (downloadQueueState == null || downloadQueueState.getIssueCode() == null)
                continue;

            DownloadQueueCacheInfo model = new DownloadQueueCacheInfo();
            model.setContentType(downloadQueueItem.getContentType());
            model.setDownloadQueueProgress(downloadQueueState.getCurrentContentPercent());
            model.setDownloadQueueStatus(downloadQueueStatus);
            // The argument grows by 1000 per position, e.g. 0, 1000 and 2000 for the first three
            // items, giving each row a distinct value in the field getActiveQueue sorts on.
            model.setDownloadQueueTimeStamp(DeviceUtils.getTimestamp(i * 1000));
            model.setFormat(downloadQueueItem.getDetail());
            model.setIssueCode(downloadQueueState.getIssueCode());
            try {
                // Each row is written separately; one failed write is printed and the loop goes on
                // with the next item.
                dao.createOrUpdate(model);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
