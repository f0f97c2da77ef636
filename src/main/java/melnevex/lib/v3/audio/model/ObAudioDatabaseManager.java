/*
 * Opens the app's ORMLite SQLite database of audiobook records and hands out one data access
 * object per table. Callers go through getInstance, then getHelper, then one of the DAO getters,
 * which is how ObAudioLastseen and ObAudioUserData reach their tables. Any version change drops
 * and recreates all three tables, so stored records and positions do not survive an upgrade.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The audiobook records of this device (file "obaudio.db"): per-user audiobook data, its chapters
 * and the last-heard positions.
 */
public class ObAudioDatabaseManager {
    private static final String DATABASE_NAME = "obaudio.db";
    /**
     * Raising this runs onUpgrade on the next open, which drops every table with its rows before
     * building them again.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Single process-wide instance, made on the first getInstance call and then kept for the life
     * of the process.
     */
    private static ObAudioDatabaseManager instance;

    private final Helper helper;

    private ObAudioDatabaseManager(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held by this static singleton.
        helper = new Helper(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads making the first call at the same moment cannot each build a
     * manager and helper over the same file.
     */
    public static synchronized ObAudioDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new ObAudioDatabaseManager(context);
        }
        return instance;
    }

    public Helper getHelper() {
        return helper;
    }

    public static class Helper extends OrmLiteSqliteOpenHelper {
        private Dao<ObAudioUserData, Integer> userDataDao;
        private Dao<ObAudioChapterData, Integer> chapterDao;
        private Dao<ObAudioLastseen, Integer> lastseenDao;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // createTableIfNotExists leaves an existing table and its rows alone; a
                // SQLException is rethrown unchecked, so a failed create surfaces to whoever first
                // opens the database.
                TableUtils.createTableIfNotExists(connectionSource, ObAudioUserData.class);
                TableUtils.createTableIfNotExists(connectionSource, ObAudioChapterData.class);
                TableUtils.createTableIfNotExists(connectionSource, ObAudioLastseen.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // Drops in the reverse of the creation order; the true flag ignores errors such as
                // a table that is not there, and onCreate then builds all three afresh.
                TableUtils.dropTable(connectionSource, ObAudioLastseen.class, true);
                TableUtils.dropTable(connectionSource, ObAudioChapterData.class, true);
                TableUtils.dropTable(connectionSource, ObAudioUserData.class, true);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            onCreate(database, connectionSource);
        }

        public Dao<ObAudioUserData, Integer> getUserDataDao() {
            // Built on first use and cached in the field, so later calls return the same DAO.
            if (userDataDao == null) {
                userDataDao = dao(ObAudioUserData.class);
            }
            return userDataDao;
        }

        public Dao<ObAudioChapterData, Integer> getChapterDao() {
            if (chapterDao == null) {
                chapterDao = dao(ObAudioChapterData.class);
            }
            return chapterDao;
        }

        public Dao<ObAudioLastseen, Integer> getLastseenDao() {
            if (lastseenDao == null) {
                lastseenDao = dao(ObAudioLastseen.class);
            }
            return lastseenDao;
        }

        @SuppressWarnings("unchecked")
        private <D extends Dao<T, ?>, T> D dao(Class<T> type) {
            try {
                return (D) getDao(type);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
