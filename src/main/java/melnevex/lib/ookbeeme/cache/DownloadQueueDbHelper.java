/*
 * Opens an SQLite file, named by the caller, that holds one ORMLite table of download-queue rows
 * keyed by a String id, and hands out a DAO over it. Android calls onCreate when the file is new
 * and onUpgrade when DATABASE_VERSION grows; callers then reach the rows through
 * getDownloadQueueDao.
 */
package melnevex.lib.ookbeeme.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;

/**
 * SQLite file holding the saved download queue (table DownloadQueueCacheInfo).
 */
public class DownloadQueueDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes Android run onUpgrade on the next open, which drops the table and
     * loses every queued row.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<DownloadQueueCacheInfo, String> downloadQueueDao;

    public DownloadQueueDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, DownloadQueueCacheInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // ignoreErrors true keeps a missing table from aborting the upgrade; SQLException is
            // wrapped because these overridden methods cannot throw checked exceptions.
            TableUtils.dropTable(connectionSource, DownloadQueueCacheInfo.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * The DAO is made once per helper; a database failure here is unchecked.
     */
    public Dao<DownloadQueueCacheInfo, String> getDownloadQueueDao() {
        if (downloadQueueDao == null) {
            try {
                downloadQueueDao = getDao(DownloadQueueCacheInfo.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return downloadQueueDao;
    }
}
