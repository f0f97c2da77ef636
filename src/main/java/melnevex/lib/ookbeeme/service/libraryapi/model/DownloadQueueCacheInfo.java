/*
 * One class serves two stores. ORMLite maps each DatabaseField to a column of the named table, and
 * Gson maps the same fields by their SerializedName keys, so each column matches a JSON key. The
 * status is kept as a plain int and converted through DownloadQueueStatus on get and set, so both
 * stores hold the number rather than the enum.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;

/**
 * One saved download-queue entry, kept both as a row of "DownloadQueueCacheInfo" (DownloadQueueCache)
 * and as JSON in the DOWNLOAD_QUEUE_CACHE preferences (AppPreferences).
 */
@DatabaseTable(tableName = "DownloadQueueCacheInfo")
public class DownloadQueueCacheInfo {
    /**
     * Primary key, so the table holds at most one row per issue code whatever the format.
     */
    @DatabaseField(id = true)
    @SerializedName("issueCode")
    private String issueCode;

    @DatabaseField
    @SerializedName("contentType")
    private ContentType contentType;

    @DatabaseField
    @SerializedName("format")
    private ActiveFormat format;

    @DatabaseField
    @SerializedName("downloadQueueProgress")
    private int downloadQueueProgress;

    /**
     * The status as its int value; DownloadQueueCache queries this column by name.
     */
    @DatabaseField
    @SerializedName("downloadQueueStatus")
    private int downloadQueueStatusIntValue = DownloadQueueStatus.None.getValue();

    @DatabaseField
    @SerializedName("downloadQueueTimeStamp")
    private String downloadQueueTimeStamp;

    /**
     * No-argument constructor needed by ORMLite, which builds rows through reflection.
     */
    public DownloadQueueCacheInfo() {
    }

    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ActiveFormat getFormat() {
        return format;
    }

    public void setFormat(ActiveFormat format) {
        this.format = format;
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    public DownloadQueueStatus getDownloadQueueStatus() {
        return DownloadQueueStatus.fromValue(downloadQueueStatusIntValue);
    }

    /**
     * A null status is stored as None's value 0, so it reads back as None.
     */
    public void setDownloadQueueStatus(DownloadQueueStatus status) {
        this.downloadQueueStatusIntValue = status == null ? DownloadQueueStatus.None.getValue() : status.getValue();
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }

    /**
     * One preference key per issue and format, e.g. "A123_PDF".
     */
    public String getSharePreferencesKey() {
        // A null issueCode or format shows up as the text null in the key.
        return issueCode + "_" + format;
    }
}
