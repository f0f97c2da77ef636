/*
 * Keeps library issues in a private SQLite file through ORMLite, one LibraryIssueInfo row per
 * issue with its code as the String primary key. One process-wide store owns a Helper whose DAO is
 * made on first use, and every read and write goes through dao(). Writes are upserts by code,
 * deletes go by code, and the kind query also filters on isShowInLibrary. SQLException never
 * leaves the public methods: each prints it and answers an empty list, false or null.
 */
package melnevex.lib.ookbeeme.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The buffet library of this device (file "library_issue_store.db", table LibraryIssueInfo): the
 * issues read or kept through the subscription, keyed by code. Issues saved hidden
 * (isShowInLibrary false) stay stored but are not listed.
 */
public class LibraryIssueStore {
    private static final String DATABASE_NAME = "library_issue_store.db";
    private static final int DATABASE_VERSION = 1;

    private static LibraryIssueStore instance;

    private final Helper helper;

    private LibraryIssueStore(Context context) {
        // Only the application context is kept, so the singleton does not hold on to whichever
        // screen's Context asked first.
        helper = new Helper(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads asking at once cannot build two stores over the same file; the
     * first call's context is the one used.
     */
    public static synchronized LibraryIssueStore getInstance(Context context) {
        if (instance == null) {
            instance = new LibraryIssueStore(context);
        }
        return instance;
    }

    private Dao<LibraryIssueInfo, String> dao() {
        return helper.getIssueDao();
    }

    /**
     * The listed issues whose column equals one of the two values (-1 for no second value).
     */
    public List<LibraryIssueInfo> getIssuesByKind(int kind, int otherKind, String column) {
        try {
            Where<LibraryIssueInfo, String> where = dao().queryBuilder().where();
            // otherKind 0 counts as a second value; only negatives drop it. For kind 1 and
            // otherKind 2 the query reads (column = 1 OR column = 2) AND isShowInLibrary; with
            // otherKind -1 it is column = 1 AND isShowInLibrary.
            if (otherKind >= 0) {
                where.or(where.eq(column, kind), where.eq(column, otherKind));
                where.and().eq("isShowInLibrary", true);
            } else {
                where.eq(column, kind).and().eq("isShowInLibrary", true);
            }
            return where.query();
        } catch (SQLException e) {
            // A failed query reads as an empty library, which callers cannot tell apart from no
            // matches.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Inserts or replaces the issue.
     */
    public boolean saveIssue(LibraryIssueInfo issue) {
        try {
            // createOrUpdate looks the row up by code: a new code inserts, an existing one is
            // overwritten, and either outcome counts as success.
            Dao.CreateOrUpdateStatus status = dao().createOrUpdate(issue);
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * add and update both upsert, so add with a code already stored replaces that row instead of
     * failing.
     */
    public boolean add(LibraryIssueInfo issue) {
        return saveIssue(issue);
    }

    public boolean update(LibraryIssueInfo issue) {
        return saveIssue(issue);
    }

    /**
     * Keeps a library item, taken out of the user's downloads, as a listed issue of the store.
     */
    public boolean saveLibraryInfo(UserLibraryInfo info) {
        LibraryIssueInfo issue = new LibraryIssueInfo();
        issue.setCode(info.getIssueCode());
        issue.setTitle(info.getTitle());
        issue.setKind(info.getMagazineIssueType());
        issue.setMagazineCode(info.getMagazineCode());
        issue.setMagazineName(info.getMagazineName());
        issue.setCoverImageURL(info.getCoverUrl());
        issue.setPermissionLevel(info.getPermissionLevel());
        issue.setAuthor(info.getAuthor());
        issue.setNarrator(info.getNarrator());
        issue.setIsDisney(info.isDisney());
        issue.setMatureContent(info.isMatureContent());
        issue.setSupportPdf(info.isPDFFormat());
        issue.setSupportEpub(info.isEpubFormat());
        issue.setSupportGreelane(info.isGreelaneFormat());
        issue.setActiveFormat(info.getActiveFormat());
        // The audio id is set only for audio items; other issues keep LibraryIssueInfo's default.
        if (info.isAudioType()) {
            issue.setAudioId(info.getAudioBookID());
        }
        return saveIssue(issue);
    }

    /**
     * True when exactly one row went.
     */
    public boolean removeIssue(LibraryIssueInfo issue) {
        try {
            // A code with no row deletes nothing and answers false, as an SQLException does.
            return dao().deleteById(issue.getCode()) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteIssue(LibraryIssueInfo issue) {
        return removeIssue(issue);
    }

    public LibraryIssueInfo getIssue(String code) {
        try {
            // queryForId answers null when no row has this code, so null means either absent or a
            // failed query.
            return dao().queryForId(code);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Raising DATABASE_VERSION makes onUpgrade drop and recreate the table, discarding every
     * stored issue; the DAO is cached in the helper after the first getIssueDao.
     */
    static class Helper extends OrmLiteSqliteOpenHelper {
        private Dao<LibraryIssueInfo, String> issueDao;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, LibraryIssueInfo.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                TableUtils.dropTable(connectionSource, LibraryIssueInfo.class, true);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            onCreate(database, connectionSource);
        }

        Dao<LibraryIssueInfo, String> getIssueDao() {
            if (issueDao == null) {
                try {
                    issueDao = getDao(LibraryIssueInfo.class);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
            return issueDao;
        }
    }
}
