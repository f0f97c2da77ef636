/*
 * Gson model of one library issue, extending MagazineIssueInfoReaderCore. This class has no
 * accessors, so its fields are only filled and read by reflection. The added, last-open and issue
 * dates stay as raw JSON strings and are not parsed here.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.data.MagazineIssueInfoReaderCore;

public class NewLibraryIssueInfo extends MagazineIssueInfoReaderCore implements Serializable {
    @SerializedName("addedDate")
    private String _txtAddDate;
    @SerializedName("code")
    private String code;
    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("title")
    private String title;
    @SerializedName("smallTitle")
    private String smallTitle;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    @SerializedName("isMatureContent")
    private boolean isMatureContent;
    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("author")
    private String author;
    @SerializedName("lastOpen")
    private String _txtLastOpen;
    @SerializedName("kind")
    private int kind;
    @SerializedName("issueDate")
    private String _txtIssueDate;
    @SerializedName("audioId")
    private int audioId;
    @SerializedName("isRtl")
    private boolean isRtl;

    /**
     * Starts as an empty ContentFormats when the object is built through its constructor, so the
     * field is non-null when the JSON omits "contentFormats".
     */
    @SerializedName("contentFormats")
    private ContentFormats contentFormats = new ContentFormats();

    /**
     * Each of these four flags stays false unless the JSON sets it.
     */
    @SerializedName("supportsPdf")
    private boolean supportPdf = false;
    @SerializedName("supportsEpub")
    private boolean supportEpub = false;
    @SerializedName("supportsGreelane")
    private boolean supportGreelane = false;
    @SerializedName("isDisney")
    private boolean isDisney = false;
}
