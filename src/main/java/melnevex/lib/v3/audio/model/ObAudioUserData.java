/*
 * Stores one row per user and audiobook, holding the title and the last-heard date, and looks it
 * up by that pair. Every find overload ends in the String form with a create flag, which queries
 * the table and, when asked, makes and saves a missing row; findOrCreate does the same but takes
 * the title from an AudioBookInfo. Deleting a record also removes its chapters and the
 * ObAudioLastseen rows of the same pair. getChapters looks chapters up by this row's generated id,
 * so an unsaved record looks them up with 0.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;

/**
 * What one user has of one audiobook: when it was last heard, and its chapters.
 */
@DatabaseTable(tableName = "ObAudioUserData")
public class ObAudioUserData {
    /**
     * Public so queries elsewhere can match these columns by name.
     */
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_AUDIOBOOK_ID = "audiobook_id";
    /**
     * Default for recentReadDate, so a record that was never heard still holds a date string
     * rather than null.
     */
    private static final String NEVER_READ = "2010-03-01T00:00:00Z";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_USER_ID)
    private String userId;
    @DatabaseField(columnName = COLUMN_AUDIOBOOK_ID)
    private int audiobookId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String recentReadDate = NEVER_READ;

    public ObAudioUserData() {
    }

    /**
     * Package-private: outside code gets records through find or findOrCreate.
     */
    ObAudioUserData(String userId, int audiobookId, String title) {
        this.userId = userId;
        this.audiobookId = audiobookId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getAudiobookId() {
        return audiobookId;
    }

    public String getTitle() {
        return title;
    }

    public String getRecentReadDate() {
        return recentReadDate;
    }

    public void setRecentReadDate(String recentReadDate) {
        this.recentReadDate = recentReadDate;
    }

    /**
     * The user's record of the audiobook, or null when there is none.
     */
    public static ObAudioUserData find(String userId, int audiobookId, Context context) {
        return find(userId, audiobookId, context, false);
    }

    public static ObAudioUserData find(int userId, int audiobookId, Context context) {
        // The int overloads turn the user id into its decimal string, so 42 becomes "42" and
        // matches rows stored through the String forms.
        return find(String.valueOf(userId), audiobookId, context, false);
    }

    public static ObAudioUserData find(int userId, int audiobookId, Context context, boolean create) {
        return find(String.valueOf(userId), audiobookId, context, create);
    }

    /**
     * With create, a missing record is made (and stored) instead of returning null.
     */
    public static ObAudioUserData find(String userId, int audiobookId, Context context, boolean create) {
        try {
            List<ObAudioUserData> found = ObAudioDatabaseManager.getInstance(context).getHelper().getUserDataDao().queryBuilder()
                    .where().eq(COLUMN_USER_ID, new SelectArg(userId)).and().eq(COLUMN_AUDIOBOOK_ID, audiobookId).query();
            if (!found.isEmpty()) {
                return found.get(0);
            }
            if (create) {
                // A created record has a null title, and the result of save is not checked, so if
                // saving fails the returned object has id 0 and is not stored.
                ObAudioUserData data = new ObAudioUserData(userId, audiobookId, null);
                data.save(context);
                return data;
            }
        } catch (SQLException e) {
            // On a database error the method returns null, even when create was asked for.
            e.printStackTrace();
        }
        return null;
    }

    public static ObAudioUserData findOrCreate(int userId, AudioBookInfo info, Context context) {
        return findOrCreate(String.valueOf(userId), info, context);
    }

    /**
     * The user's record of the audiobook, made when missing; null when the database fails.
     */
    public static ObAudioUserData findOrCreate(String userId, AudioBookInfo info, Context context) {
        // Looks up without creating, so that a new record below can take its title from info.
        ObAudioUserData data = find(userId, info.getId(), context, false);
        if (data != null) {
            return data;
        }
        data = new ObAudioUserData(userId, info.getId(), info.getTitle());
        // null here means the save failed, so the caller never gets a record that was not stored.
        return data.save(context) ? data : null;
    }

    public boolean save(Context context) {
        try {
            ObAudioDatabaseManager.getInstance(context).getHelper().getUserDataDao().createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the record with its chapters and last-heard positions.
     */
    public boolean delete(Context context) {
        try {
            // A SQLException from removing the last-heard rows stops the deletion of the user row,
            // but chapters already removed stay removed.
            for (ObAudioChapterData chapter : getChapters(context)) {
                chapter.delete(context);
            }
            ObAudioLastseen.deleteAll(userId, audiobookId, context);
            // True only when exactly one row with this id was removed.
            return ObAudioDatabaseManager.getInstance(context).getHelper().getUserDataDao().delete(this) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The stored chapters, in chapter order.
     */
    public List<ObAudioChapterData> getChapters(Context context) {
        // Copied into a new list so the caller can change it freely; findAll is given this row's
        // id, which is 0 for an unsaved record.
        return new ArrayList<>(ObAudioChapterData.findAll(id, context));
    }
}
