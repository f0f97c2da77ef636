/*
 * Each instance is one ORMLite row per chapter, tied to a user's audiobook record and to the
 * audiobook itself by two id columns copied in at construction. Instances are changed through the
 * setters and written back with save, while the static finders read by either column in ascending
 * chapter order. Database errors are logged and turned into false or an empty list, so callers see
 * a failure the same way as no rows.
 */
package melnevex.lib.v3.audio.model;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;

/**
 * One chapter of a user's audiobook: its number, its file, whether that file is downloaded and
 * where playback stopped.
 */
@DatabaseTable(tableName = "ObAudioChapterData")
public class ObAudioChapterData {
    /**
     * The same constants name the columns in the annotations and in the queries, so the two stay
     * in step.
     */
    public static final String COLUMN_USER_DATA_ID = "user_data_id";
    public static final String COLUMN_AUDIOBOOK_ID = "audiobook_id";

    /**
     * Stays zero until the row is first written; createOrUpdate inserts when this id is not in the
     * table and updates that row otherwise.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_USER_DATA_ID)
    private int userDataId;
    @DatabaseField(columnName = COLUMN_AUDIOBOOK_ID)
    private int audiobookId;
    @DatabaseField
    private int chapter;
    @DatabaseField
    private String title;
    @DatabaseField
    private String fileUrl;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private boolean downloaded;
    @DatabaseField
    private long lastseen;

    /**
     * Used by ORMLite to build instances from query results.
     */
    public ObAudioChapterData() {
    }

    public ObAudioChapterData(ObAudioUserData userData, int chapter, String title, String fileUrl) {
        // Both ids are copied now, and later changes to userData are not followed.
        this.userDataId = userData.getId();
        this.audiobookId = userData.getAudiobookId();
        this.chapter = chapter;
        this.title = title;
        this.fileUrl = fileUrl;
    }

    /**
     * A chapter from the audio service: its number and title from the chapter list, its file
     * address from the download list.
     */
    public ObAudioChapterData(ObAudioUserData userData, AudioChapterDownloadInfo downloadInfo, AudioChapterInfo chapterInfo) {
        // Number and title come from chapterInfo and only the address from downloadInfo, so the
        // caller must pass entries for the same chapter.
        this(userData, chapterInfo.getChapter(), chapterInfo.getTitle(), downloadInfo.getFileUrl());
    }

    public int getId() {
        return id;
    }

    public int getAudiobookId() {
        return audiobookId;
    }

    public int getChapter() {
        return chapter;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Kept apart from downloaded: the downloader sets both, and AudioBook uses the path only
        // when downloaded is true.
        this.filePath = filePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public long getLastseen() {
        return lastseen;
    }

    /**
     * The position within the chapter in ms, as AudioBook.saveProgress passes it.
     */
    public void setLastseen(long lastseen) {
        this.lastseen = lastseen;
    }

    public boolean save(Context context) {
        try {
            ObAudioDatabaseManager.getInstance(context).getHelper().getChapterDao().createOrUpdate(this);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(Context context) {
        try {
            // True only when exactly one row was removed; a record that was never saved matches no
            // row and gives false.
            return ObAudioDatabaseManager.getInstance(context).getHelper().getChapterDao().delete(this) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The chapters of one user's audiobook record, in chapter order.
     */
    public static List<ObAudioChapterData> findAll(int userDataId, Context context) {
        try {
            // Filters by user record, so another user's rows for the same book are left out;
            // findByAudiobook returns them all.
            return ObAudioDatabaseManager.getInstance(context).getHelper().getChapterDao().queryBuilder()
                    .orderBy("chapter", true).where().eq(COLUMN_USER_DATA_ID, userDataId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Every stored chapter of an audiobook (any user of this device), in chapter order.
     */
    public static List<ObAudioChapterData> findByAudiobook(int audiobookId, Context context) {
        try {
            return ObAudioDatabaseManager.getInstance(context).getHelper().getChapterDao().queryBuilder()
                    .orderBy("chapter", true).where().eq(COLUMN_AUDIOBOOK_ID, audiobookId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The downloaded chapters of an audiobook, for every user of this device.
     */
    public static List<ObAudioChapterData> findDownloadedAll(int audiobookId, Context context) {
        try {
            // Both conditions must hold: the audiobook id matches and the downloaded flag is true;
            // the file path itself is not checked.
            return ObAudioDatabaseManager.getInstance(context).getHelper().getChapterDao().queryBuilder()
                    .orderBy("chapter", true).where().eq(COLUMN_AUDIOBOOK_ID, audiobookId).and().eq("downloaded", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
