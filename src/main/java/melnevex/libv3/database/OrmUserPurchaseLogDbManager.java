package melnevex.libv3.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;

/**
 * The purchase-funnel log (UserPurchaseLogInfo rows) kept on the device until each step has been
 * sent to the purchase-log service. One database for the app, opened on first use with the
 * configured context.
 */
public enum OrmUserPurchaseLogDbManager {
    INSTANCE;

    public static final String DATABASE_NAME = "user_purchase_log";

    private Helper helper;

    /**
     * The OrmLite helper of the purchase-log database.
     */
    public static class Helper extends OrmLiteSqliteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        private Dao<UserPurchaseLogInfo, Integer> userPurchaseInfoDao;

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, UserPurchaseLogInfo.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                TableUtils.dropTable(connectionSource, UserPurchaseLogInfo.class, true);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            onCreate(database, connectionSource);
        }

        public Dao<UserPurchaseLogInfo, Integer> getUserPurchaseInfoDao() throws SQLException {
            if (userPurchaseInfoDao == null) {
                userPurchaseInfoDao = getDao(UserPurchaseLogInfo.class);
            }
            return userPurchaseInfoDao;
        }
    }

    public synchronized Helper getHelper() {
        if (helper == null) {
            helper = new Helper(MelnevexConfig.getInstance().getContext());
        }
        return helper;
    }

    /**
     * The logged steps not yet sent to the server, oldest first. A database error gives an empty
     * list (the steps stay for the next sync).
     */
    public List<UserPurchaseLogInfo> getAllUnSyncLogInfo() {
        try {
            return getHelper().getUserPurchaseInfoDao().queryBuilder()
                    .orderBy("id", true)
                    .where().eq("isLoggedToServer", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
