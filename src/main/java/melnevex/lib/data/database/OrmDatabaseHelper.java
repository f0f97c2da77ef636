package melnevex.lib.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CustomShelfInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;

/**
 * One SQLite file per user (the name OrmUserLibraryDatabaseManager is given): the library rows,
 * the custom shelves (matching rows), the books on each shelf and the older custom-shelf rows.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private Dao<UserLibraryInfo, String> userLibraryInfoDao;
    private Dao<UserMatchingLibraryInfo, String> userLibraryMatchingInfoDao;
    private Dao<CollectionDetailInfo, String> collectionDetailInfoDao;
    private Dao<CustomShelfInfo, Integer> customShelfDao;

    /** The database's file is named by the user's key; a registered user's key ("me/<name>") holds a '/'. */
    public OrmDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName.replace('/', '_'), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, UserLibraryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserMatchingLibraryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CollectionDetailInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CustomShelfInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, CustomShelfInfo.class, true);
            TableUtils.dropTable(connectionSource, CollectionDetailInfo.class, true);
            TableUtils.dropTable(connectionSource, UserMatchingLibraryInfo.class, true);
            TableUtils.dropTable(connectionSource, UserLibraryInfo.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<UserLibraryInfo, String> getUserLibraryInfoDao() {
        if (userLibraryInfoDao == null) {
            userLibraryInfoDao = dao(UserLibraryInfo.class);
        }
        return userLibraryInfoDao;
    }

    public Dao<UserMatchingLibraryInfo, String> getUserLibraryMatchingInfoDao() {
        if (userLibraryMatchingInfoDao == null) {
            userLibraryMatchingInfoDao = dao(UserMatchingLibraryInfo.class);
        }
        return userLibraryMatchingInfoDao;
    }

    /**
     * The detail rows have a generated int id; the manager addresses them through builders and
     * whole objects only, so the id type is not used.
     */
    public Dao<CollectionDetailInfo, String> getCollectionDetailInfoDao() {
        if (collectionDetailInfoDao == null) {
            collectionDetailInfoDao = dao(CollectionDetailInfo.class);
        }
        return collectionDetailInfoDao;
    }

    public Dao<CustomShelfInfo, Integer> getCustomShelfDao() {
        if (customShelfDao == null) {
            customShelfDao = dao(CustomShelfInfo.class);
        }
        return customShelfDao;
    }

    /**
     * DAO creation failures are unchecked, so callers can take a DAO outside their try blocks.
     */
    @SuppressWarnings("unchecked")
    private <D extends Dao<T, ?>, T> D dao(Class<T> type) {
        try {
            return (D) getDao(type);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
