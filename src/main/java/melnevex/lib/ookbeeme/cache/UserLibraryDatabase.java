package melnevex.lib.ookbeeme.cache;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

import melnevex.lib.data.database.OrmDatabaseHelper;
import melnevex.lib.ookbeeme.service.libraryapi.model.CustomShelfInfo;

/**
 * The per-user database as the older custom-shelf model reaches it. It opens the same file as
 * OrmUserLibraryDatabaseManager does for that user.
 */
public class UserLibraryDatabase {
    private static UserLibraryDatabase instance;

    private final String userId;
    private final OrmDatabaseHelper helper;

    private UserLibraryDatabase(Context context, String userId) {
        this.userId = userId;
        this.helper = new OrmDatabaseHelper(context, userId);
    }

    /**
     * A different user id opens that user's database; the same id reuses the open one.
     */
    public static synchronized UserLibraryDatabase getInstance(Context context, String userId) {
        if (instance == null || (userId == null ? instance.userId != null : !userId.equals(instance.userId))) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new UserLibraryDatabase(context, userId);
        }
        return instance;
    }

    public OrmDatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Removes the rows placing this issue on this shelf. Returns the number of rows removed, or
     * -1 when the delete fails.
     */
    public int removeShelfItem(String issueCode, String shelfName) {
        try {
            DeleteBuilder<CustomShelfInfo, Integer> builder = helper.getCustomShelfDao().deleteBuilder();
            builder.where().eq(CustomShelfInfo.ISSUE_CODE, new SelectArg(issueCode))
                    .and().eq(CustomShelfInfo.SHELF_NAME, new SelectArg(shelfName));
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
