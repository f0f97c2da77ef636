/*
 * Stores and reads a user's last-heard chapter and position in an audiobook, one row per record,
 * through the DAO that ObAudioDatabaseManager supplies. record deletes every row of the user and
 * audiobook before saving a new one, and find returns the newest row when more than one exists.
 * ObAudioUserData.delete calls deleteAll to remove these rows along with the audiobook's record.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Where a user last stopped in an audiobook: the chapter and the position in it.
 */
@DatabaseTable(tableName = "ObAudioLastseen")
public class ObAudioLastseen {
    /**
     * Set by the database on insert and 0 until the row is stored; find orders by it to pick the
     * newest row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "audiobook_id")
    private int audiobookId;
    @DatabaseField
    private int chapter;
    @DatabaseField
    private long position;

    public ObAudioLastseen() {
    }

    public ObAudioLastseen(String userId, int audiobookId, int chapter, long position) {
        this.userId = userId;
        this.audiobookId = audiobookId;
        this.chapter = chapter;
        this.position = position;
    }

    public int getChapter() {
        return chapter;
    }

    public long getPosition() {
        return position;
    }

    public boolean save(Context context) {
        try {
            // createOrUpdate inserts when this object's id is not in the table yet and otherwise
            // updates that row.
            ObAudioDatabaseManager.getInstance(context).getHelper().getLastseenDao().createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(Context context) {
        try {
            // True only when exactly one row, the one with this object's id, was removed.
            return ObAudioDatabaseManager.getInstance(context).getHelper().getLastseenDao().delete(this) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Where the user last stopped in the audiobook, or null when nothing is recorded.
     */
    public static ObAudioLastseen find(String userId, int audiobookId, Context context) {
        try {
            List<ObAudioLastseen> found = ObAudioDatabaseManager.getInstance(context).getHelper().getLastseenDao().queryBuilder()
                    .orderBy("id", false).where().eq("user_id", new SelectArg(userId)).and().eq("audiobook_id", audiobookId).query();
            return found.isEmpty() ? null : found.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Records the chapter and position the user stopped at, in place of the earlier record.
     */
    public static boolean record(String userId, int audiobookId, int chapter, long position, Context context) {
        try {
            // If the delete fails, nothing is saved and false is returned, so the old rows stay.
            // If it succeeds but the save then fails, the pair is left with no record.
            deleteAll(userId, audiobookId, context);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return new ObAudioLastseen(userId, audiobookId, chapter, position).save(context);
    }

    /**
     * Package-private and throwing, so each caller decides how a failure is handled; it removes
     * every row for the user and audiobook, and finding none is not an error.
     */
    static void deleteAll(String userId, int audiobookId, Context context) throws SQLException {
        DeleteBuilder<ObAudioLastseen, Integer> builder = ObAudioDatabaseManager.getInstance(context).getHelper().getLastseenDao().deleteBuilder();
        builder.where().eq("user_id", new SelectArg(userId)).and().eq("audiobook_id", audiobookId);
        builder.delete();
    }
}
