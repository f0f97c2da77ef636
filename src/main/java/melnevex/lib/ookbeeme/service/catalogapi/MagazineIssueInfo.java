/*
 * A magazine-issue record that Gson fills from the JSON keys named in @SerializedName, and that
 * also implements DownloadState. Its transient fields (author, magazineType, readDirection,
 * sample, issueDate) are skipped by Gson by default, so only setters fill them. Several getters
 * read them first and fall back to JSON data: getAuthor falls back to issueName, and
 * getIssuePublishDate falls back to parsing availableDate. The supports flags feed the is...Format
 * getters, and getActiveFormat picks one format from them. The download progress members hold no
 * state.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.CoverProgressListener;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.utils.DateUtils2;

import org.json.JSONObject;

public class MagazineIssueInfo implements DownloadState {
    /**
     * Filled from the "permissionLevel" key; setPermissionLevel and getPermissionLevel are its
     * only accessors, and it stays 0 when the key is absent.
     */
    @SerializedName("permissionLevel")
    private int _permisisonLevel;
    /**
     * Stored as a number; getAudioId turns it into a string, so a missing key reads back as "0".
     */
    @SerializedName("audioId")
    private int audioId;
    /**
     * Kept as the raw string; the two date getters parse it with DateUtils2.parseIsoDate on each
     * call, and nothing is cached.
     */
    @SerializedName("availableDate")
    private String availableDate;
    @SerializedName("digitalFormat")
    private String digitalFormat;
    @SerializedName("digitalInteractiveSizeByteCount")
    private int digitalInteractiveSizeByteCount;
    @SerializedName("digitalInteractiveSizeDisplayText")
    private String digitalInteractiveSizeDisplayText;
    @SerializedName("digitalPageCount")
    private int digitalPageCount;
    @SerializedName("digitalSizeByteCount")
    private int digitalSizeByteCount;
    @SerializedName("digitalSizeDisplayText")
    private String digitalSizeDisplayText;
    @SerializedName("isDisney")
    private boolean isDisney;
    @SerializedName("paperPrintLength")
    private int paperPrintLength;
    @SerializedName("releaseDate")
    private String releaseDate;
    /**
     * These three flags are the only inputs to isEpubFormat, isPDFFormat, isGreelaneFormat and
     * getActiveFormat.
     */
    @SerializedName("supportsEpub")
    private boolean supportsEpub;
    @SerializedName("supportsGreelane")
    private boolean supportsGreelane;
    @SerializedName("supportsPdf")
    private boolean supportsPdf;
    /**
     * The "" default holds only when the key is missing; under Gson's default handling an explicit
     * JSON null still overwrites it with null.
     */
    @SerializedName("title")
    private String title = "";

    /** Set only when the record is built from a shop BookInfo (not read from JSON). */
    private transient String author;
    /**
     * Returned by getMagazineIssueType and 0 until setMagazineType is called.
     */
    private transient int magazineType;
    /**
     * isInvert is true only when this equals 1; every other value, including the default 0, reads
     * as not inverted.
     */
    private transient int readDirection;
    private transient boolean sample;
    /**
     * When set, getIssuePublishDate returns it instead of parsing availableDate;
     * getIssueAddedToLibraryDate ignores it.
     */
    private transient Date issueDate;

    public MagazineIssueInfo() {
    }

    /**
     * Field initializers, including code = "", run before this body, so the passed code is what
     * remains.
     */
    public MagazineIssueInfo(String code) {
        this.code = code;
    }

    public String getAvailableDate() {
        return this.availableDate;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setIsDisney(boolean value) {
        this.isDisney = value;
    }

    public int getPaperPrintLength() {
        return this.paperPrintLength;
    }

    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
        this.digitalSizeDisplayText = digitalSizeDisplayText;
    }

    public void setSupportsEpub(boolean supportsEpub) {
        this.supportsEpub = supportsEpub;
    }

    public void setSupportsGreelane(boolean supportsGreelane) {
        this.supportsGreelane = supportsGreelane;
    }

    public void setSupportsPdf(boolean supportsPdf) {
        this.supportsPdf = supportsPdf;
    }

    public boolean isSupportsPdf() {
        return this.supportsPdf;
    }

    public boolean isSupportsGreelane() {
        return this.supportsGreelane;
    }

    public boolean isSupportsEpub() {
        return this.supportsEpub;
    }

    /**
     * Returns the same field as getAvailableDate; both date getters call this one.
     */
    public String getAvalibleDate() {
        return this.availableDate;
    }

    public String getDigitalFormat() {
        return this.digitalFormat;
    }

    public int getDigitalInterActiveByteSize() {
        return this.digitalInteractiveSizeByteCount;
    }

    public String getDigitalInterActiveDisplayText() {
        return this.digitalInteractiveSizeDisplayText;
    }

    /**
     * Returns the plain digital size, not the interactive size that getDigitalInterActiveByteSize
     * reads.
     */
    public int getFileSizeByteCount() {
        return this.digitalSizeByteCount;
    }

    public String getDigitalSizeDisplayText() {
        return this.digitalSizeDisplayText;
    }

    public int getDigitalPageCount() {
        return this.digitalPageCount;
    }

    @Override
    public JSONObject parseToJson() {
        return null;
    }

    @SerializedName("issueName")
    private String issueName = "";

    public String getIssueName() {
        return this.issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isDisney() {
        return this.isDisney;
    }

    @Override
    public ActiveFormat getActiveFormat() {
        // Checks run PDF, then Epub, then Greelane, so an issue with supportsPdf and supportsEpub
        // both true reports PDF; with all three flags false the result is NONE.
        if (isPDFFormat()) {
            return ActiveFormat.PDF;
        }
        if (isEpubFormat()) {
            return ActiveFormat.Epub;
        }
        if (isGreelaneFormat()) {
            return ActiveFormat.GREELANE;
        }
        return ActiveFormat.NONE;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        // Returns issueName rather than title; getDisplayTitleReader and the getAuthor fallback
        // use the same field.
        return this.issueName;
    }

    @SerializedName("magazineName")
    private String magazineName = "";

    @Override
    public String getMagazineName() {
        return this.magazineName;
    }

    @SerializedName("code")
    private String code = "";

    @Override
    public String getIssueCode() {
        return this.code;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    @SerializedName("magazineCode")
    private String magazineCode = "";

    @Override
    public String getMagazineCode() {
        return this.magazineCode;
    }

    @Override
    public String getDisplayTitleReader() {
        return getName();
    }

    @SerializedName("coverImageUrl")
    private String coverImageUrl = "";

    @Override
    public String getCoverUrl() {
        return this.coverImageUrl;
    }

    @Override
    public boolean isEpubFormat() {
        return this.supportsEpub;
    }

    @Override
    public boolean isPDFFormat() {
        return this.supportsPdf;
    }

    @Override
    public boolean isGreelaneFormat() {
        return this.supportsGreelane;
    }

    @Override
    public Date getIssuePublishDate() {
        if (issueDate != null) {
            return issueDate;
        }
        // With no issueDate set, this gives the same result as getIssueAddedToLibraryDate.
        return DateUtils2.parseIsoDate(getAvalibleDate());
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(getAvalibleDate());
    }

    @Override
    public String getAuthor() {
        // The author set from outside wins; otherwise the issue name is returned, which is "" by
        // default.
        if (author != null) {
            return author;
        }
        return this.issueName;
    }

    @Override
    public int getKind() {
        // A null or empty magazineCode gives kind 1, any other code gives 0; a fresh object has
        // magazineCode "", so its kind is 1 until a code is set.
        if (this.magazineCode == null || this.magazineCode.isEmpty()) {
            return 1;
        }
        return 0;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Writes the same field as setCode and the String constructor.
     */
    public void setMagazineIssueCode(String code) {
        this.code = code;
    }

    /**
     * The head code and magazineCode are one field, so setHeadCode also changes getMagazineCode
     * and getKind.
     */
    public String getHeadCode() {
        return this.magazineCode;
    }

    public void setHeadCode(String headCode) {
        this.magazineCode = headCode;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverImageUrl = coverUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMagazineType(int magazineType) {
        this.magazineType = magazineType;
    }

    public void setReadDirection(int readDirection) {
        this.readDirection = readDirection;
    }

    /**
     * Writes the same flag as setSupportsEpub, so it also changes getActiveFormat.
     */
    public void setIsEpubFormat(boolean isEpub) {
        this.supportsEpub = isEpub;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public void setPermissionLevel(int _permissionLevel) {
        this._permisisonLevel = _permissionLevel;
    }

    @Override
    public int getPermissionLevel() {
        return this._permisisonLevel;
    }

    public String getAudioId() {
        // String concatenation of the int, e.g. audioId 1234 gives "1234".
        return "" + this.audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * Progress and size getters here always return 0, download flag getters return false, and their
     * setters discard their argument, so no download progress written to this object is read back.
     */
    @Override
    public int getCurrentCoverPercent() {
        return 0;
    }

    @Override
    public int getCurrentContentPercent() {
        return 0;
    }

    @Override
    public int getMaxCoverSize() {
        return 0;
    }

    @Override
    public int getCurrentCoverSize() {
        return 0;
    }

    @Override
    public void setMaxCoverSize(int maxCoverSize) {
    }

    @Override
    public void setCurrentCoverSize(int currentCoverSize) {
    }

    @Override
    public boolean isInvert() {
        // Example: setReadDirection(1) makes this true, and setReadDirection(2) makes it false
        // again.
        return readDirection == 1;
    }

    @Override
    public int getMagazineIssueType() {
        return magazineType;
    }

    @Override
    public void setMaxContentSize(int maxSize) {
    }

    @Override
    public void setCurrentContentSize(int currentContentSize) {
    }

    @Override
    public boolean isSample() {
        // Reads the transient flag, so an object filled only from JSON reports false.
        return sample;
    }

    @Override
    public void setIsDownloadedCover(boolean isDownloadedCover) {
    }

    @Override
    public boolean isDownloadedCover() {
        return false;
    }

    @Override
    public void setIsDownloadedContent(boolean isDownloadedContent) {
    }

    @Override
    public boolean isDownloadedContent() {
        return false;
    }

    @Override
    public void clearProgressDownloadListener() {
    }

    @Override
    public void setProgressDownloadCoverListener(CoverProgressListener _l) {
    }

    @Override
    public void removeProgressDownloadCoverListener(CoverProgressListener _l) {
    }

    @Override
    public boolean isBeBuffet() {
        // Fixed false; no field or setter affects it.
        return false;
    }
}
