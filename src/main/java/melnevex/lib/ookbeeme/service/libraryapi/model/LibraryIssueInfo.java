/*
 * Models one library item (magazine, book, newspaper or audio) that is both an ORMLite row keyed
 * by code and a Gson or JSONObject payload. It also carries download-queue state, the active
 * reading format and per-format support flags. Dates arrive as server text and are turned into
 * Date values by the getters, each with its own caching rule. Format support is read from the
 * stored booleans first and falls back to contentFormats; setupFormat copies contentFormats into
 * those booleans. toUsageStorageItem measures the on-disk size of each format directory, located
 * by getIssueCode.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.content.Context;
import android.text.format.Formatter;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileSizeCalculator;

import org.json.JSONObject;

@DatabaseTable(tableName = "LibraryIssueInfo")
public class LibraryIssueInfo extends MagazineIssueInfoReaderCore implements Serializable, DownloadState, IssueInfoSource {

    private static final long serialVersionUID = -8856180788456454175L;

    /**
     * Keys read by the JSONObject constructor and written by parseToJSONObject. The cover key here
     * is "coverImageUri", while Gson reads the field under "coverImageUrl", so the two paths
     * expect different payload names.
     */
    private static final String KEY_CODE = "code";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SMALLTITLE = "smallTitle";
    public static final String KEY_KIND = "kind";
    private static final String KEY_MAGAZINECODE = "magazineCode";
    private static final String KEY_MAGAZINENAME = "magazineName";
    public static final String KEY_PERMISSIONLEVEL = "permissionLevel";
    private static final String KEY_COVERIMAGEURI = "coverImageUri";
    private static final String KEY_MATURE_CONTENT = "isMatureContent";
    private static final String KEY_IS_DISNEY = "isDisney";
    private static final String KEY_IS_RTL = "isRtl";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_CONTENTFORMAT = "contentFormats";

    /**
     * Starts as dummyTimeStamp, so a row that was never queued still stores a non-null, ISO-style
     * timestamp string.
     */
    @DatabaseField
    private String downloadQueueTimeStamp = dummyTimeStamp;
    public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

    @DatabaseField
    private int downloadQueueProgress = 0;
    /**
     * Stored as the int value of DownloadQueueStatus. getDownloadQueueStatus maps back only Queue
     * and Pause, and any other stored int reads as None.
     */
    @DatabaseField
    private int downloadQueueStatus = DownloadQueueStatus.None.getValue();

    /**
     * Primary key of the table. toFormatAudioBook overwrites it with the audio id text, which
     * changes which row this object maps to.
     */
    @DatabaseField(id = true)
    @SerializedName(KEY_CODE)
    private String code;
    @SerializedName(KEY_TITLE)
    @DatabaseField
    private String title;
    @SerializedName(KEY_SMALLTITLE)
    @DatabaseField
    private String smallTitle;
    /**
     * Read by getContentType as 0 magazine, 1 book, 2 newspaper and 3 audio. Any other value is
     * treated as a magazine.
     */
    @SerializedName(KEY_KIND)
    @DatabaseField
    private int kind;
    @SerializedName(KEY_MAGAZINECODE)
    @DatabaseField
    private String magazineCode;
    @SerializedName(KEY_MAGAZINENAME)
    @DatabaseField
    private String magazineName;
    @SerializedName(KEY_PERMISSIONLEVEL)
    @DatabaseField
    private int permissionLevel;
    @SerializedName("coverImageUrl")
    @DatabaseField
    private String coverImageUrl;
    @SerializedName("audioId")
    @DatabaseField
    private int audioId;
    @SerializedName("isMatureContent")
    @DatabaseField
    private boolean isMatureContent;
    @SerializedName("isRtl")
    @DatabaseField
    private boolean isRtl;
    @SerializedName("author")
    @DatabaseField
    private String author;
    /**
     * Has no Gson name and is not in the JSON keys, so it gets a value only through setNarrator or
     * a table load; otherwise it stays "".
     */
    @DatabaseField
    private String narrator = "";
    /**
     * Not a table column, so after a reload it is a fresh default ContentFormats. The format
     * getters then depend on the stored support booleans that setupFormat fills.
     */
    @SerializedName("contentFormats")
    private ContentFormats contentFormats = new ContentFormats();
    /**
     * A true value short-circuits isPDFFormat. False falls through to contentFormats, so clearing
     * this flag alone does not turn PDF support off.
     */
    @SerializedName("supportsPdf")
    @DatabaseField
    private boolean supportPdf = false;
    @SerializedName("supportsEpub")
    @DatabaseField
    private boolean supportEpub = false;
    @SerializedName("supportsGreelane")
    @DatabaseField
    private boolean supportGreelane = false;
    @SerializedName("isDisney")
    @DatabaseField
    private boolean isDisney = false;


    @DatabaseField
    private boolean isShowInLibrary = true;

    /**
     * Kept as the int value of an ActiveFormat and converted back through ActiveFormat.fromValue
     * in getActiveFormat.
     */
    @DatabaseField
    private int activeFormat = ActiveFormat.NONE.getValue();

    /**
     * Cache for getLastOpen. Whenever _txtLastOpen is non-null, the getter overwrites it by
     * parsing the text, which replaces any value passed to setLastOpen.
     */
    @DatabaseField
    private Date _dateLastOpen;

    /**
     * Computed once by getIssueDate and then reused, even if it came from the current-time
     * fallback.
     */
    @DatabaseField
    private Date _dateIssueDate;

    /**
     * Rewritten on every getAddDate call, so it only reflects the last call.
     */
    @DatabaseField
    private Date _dateAddDate;

    /**
     * Raw server text, parsed with _format's day/month/year pattern rather than the ISO parser.
     */
    @SerializedName("lastOpen")
    @DatabaseField
    private String _txtLastOpen;

    @SerializedName("issueDate")
    @DatabaseField
    private String _txtIssueDate;

    @SerializedName("addedDate")
    @DatabaseField
    private String _txtAddDate;

    /**
     * Used only for the last-open text, with pattern "dd/MM/yyyy HH:mm:ss", for example
     * "25/12/2020 03:04:05". Issue and added dates go through the ISO parser instead.
     * SimpleDateFormat is not thread-safe, so this instance must not be used from several threads
     * at once.
     */
    private final SimpleDateFormat _format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * These three flags are not table columns. They live only in memory and are set through their
     * setters.
     */
    private boolean mIsSample;
    private boolean isFromActionPoint;
    private boolean isViewFromDetailPage;

    @Override
    public boolean isFromActionPoint() {
        return isFromActionPoint;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    /**
     * The Disney check comes first, so a Disney item reports DISNEYBOOK whatever its kind.
     * Otherwise kind 3 gives AUDIO, and an unknown kind such as 7 falls back to MAGAZINE.
     */
    @Override
    public ContentType getContentType() {
        if (isDisney()) {
            return ContentType.DISNEYBOOK;
        }

        if (kind == 0)
            return ContentType.MAGAZINE;
        if (kind == 1)
            return ContentType.BOOK;
        if (kind == 2)
            return ContentType.NEWSPAPER;
        if (kind == 3)
            return ContentType.AUDIO;
        return ContentType.MAGAZINE;
    }

    public LibraryIssueInfo() {

    }

    /**
     * optString, optInt and optBoolean give "", 0 or false for missing keys, so absent fields get
     * those defaults instead of failing. Only these twelve keys are read; dates, audio id,
     * narrator and format flags keep their field defaults.
     */
    public LibraryIssueInfo(JSONObject objJson) {
        try {
            code = objJson.optString(KEY_CODE);
            title = objJson.optString(KEY_TITLE);
            smallTitle = objJson.optString(KEY_SMALLTITLE);
            kind = objJson.optInt(KEY_KIND);
            magazineCode = objJson.optString(KEY_MAGAZINECODE);
            magazineName = objJson.optString(KEY_MAGAZINENAME);
            permissionLevel = objJson.optInt(KEY_PERMISSIONLEVEL);
            coverImageUrl = objJson.optString(KEY_COVERIMAGEURI);
            isMatureContent = objJson.optBoolean(KEY_MATURE_CONTENT);
            isRtl = objJson.optBoolean(KEY_IS_RTL);
            author = objJson.optString(KEY_AUTHOR);
            isDisney = objJson.optBoolean(KEY_IS_DISNEY);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the same twelve keys the JSONObject constructor reads, so passing the result back to
     * that constructor restores those fields. Any exception is swallowed and the partly filled
     * object is returned.
     */
    public JSONObject parseToJSONObject() {
        JSONObject objJson = new JSONObject();
        try {
            objJson.put(KEY_CODE, code);
            objJson.put(KEY_TITLE, title);
            objJson.put(KEY_SMALLTITLE, smallTitle);
            objJson.put(KEY_KIND, kind);
            objJson.put(KEY_MAGAZINECODE, magazineCode);
            objJson.put(KEY_MAGAZINENAME, magazineName);
            objJson.put(KEY_PERMISSIONLEVEL, permissionLevel);
            objJson.put(KEY_COVERIMAGEURI, coverImageUrl);
            objJson.put(KEY_MATURE_CONTENT, isMatureContent);
            objJson.put(KEY_IS_RTL, isRtl);
            objJson.put(KEY_AUTHOR, author);
            objJson.put(KEY_IS_DISNEY, isDisney());
        } catch (Exception ignored) {
        }

        return objJson;
    }

    @Override
    public boolean isDisney() {
        return isDisney;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }

    /**
     * Ignores the isRtl field filled from JSON. It reads a preference keyed by getIssueCode, so
     * for audio items the key is the audio id text.
     */
    public boolean isRtl() {
        return AppPreferences.getRtlFlag(null, getIssueCode());
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setMatureContent(boolean matureContent) {
        this.isMatureContent = matureContent;
    }

    public boolean isShowInLibrary() {
        return isShowInLibrary;
    }

    public void setIsShowInLibrary(boolean isShowInLibrary) {
        this.isShowInLibrary = isShowInLibrary;
    }

    @Override
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public int getAudioId() {
        return audioId;
    }

    @Override
    public int getMagazineIssueType() {
        return kind;
    }

    @Override
    public boolean isSample() {
        return mIsSample;
    }

    public void setIsSample(boolean isSample) {
        this.mIsSample = isSample;
    }

    @Override
    public String getCoverUrl() {
        return coverImageUrl;
    }

    /**
     * Example: supportEpub is false (as after a table load before setupFormat ran) and
     * contentFormats reports EPUB, so this returns true. After a reload contentFormats is empty,
     * and only the stored flag counts.
     */
    @Override
    public boolean isEpubFormat() {
        if (supportEpub)
            return supportEpub;

        return contentFormats.isSupportEpub();
    }

    @Override
    public boolean isPDFFormat() {
        if (supportPdf)
            return supportPdf;

        return contentFormats.isSupportPDF();
    }

    @Override
    public boolean isGreelaneFormat() {
        if (supportGreelane)
            return supportGreelane;

        return contentFormats.isSupportGreelane();
    }

    /**
     * Same preference lookup as isRtl, keyed by getIssueCode rather than by the isRtl field.
     */
    @Override
    public boolean isInvert() {
        return AppPreferences.getRtlFlag(null, getIssueCode());
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public JSONObject parseToJson() {
        return parseToJSONObject();
    }

    /**
     * Parses the text again on each call and does not touch the _dateIssueDate cache that
     * getIssueDate uses.
     */
    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(_txtIssueDate);
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(_txtAddDate);
    }

    /**
     * Null is stored as "", so getCoverUrl never returns null after this setter has been called.
     */
    public void setCoverImageURL(String coverImageURL) {
        if (coverImageURL == null) {
            this.coverImageUrl = "";
        } else {
            this.coverImageUrl = coverImageURL;
        }
    }

    public String smallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * For issue type 1 (book) the author string stands in for the magazine code; every other kind
     * returns magazineCode.
     */
    @Override
    public String getMagazineCode() {
        if (getMagazineIssueType() == 1) {
            return author;
        }
        return magazineCode;

    }

    /**
     * Books show the title alone. Other kinds join with " | ", so title "Weekly" and smallTitle
     * "No. 12" give "Weekly | No. 12", and a null smallTitle appears as "null".
     */
    @Override
    public String getDisplayTitleReader() {
        if (getKind() == 1) {
            return title;
        }
        return title + " | " + smallTitle;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    /**
     * Books use the title; every other kind uses smallTitle as the display name.
     */
    @Override
    public String getName() {
        if (getKind() == 1) {
            return title;
        }
        return smallTitle;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    /**
     * This value keys the RTL preference and the on-disk format directories. Audio items use the
     * audio id, so audioId 42 gives "42" whatever code holds. A null code gives "".
     */
    @Override
    public String getIssueCode() {
        if (ContentType.AUDIO.getIntValue() == kind) {
            return audioId + "";
        }
        if (code == null)
            return "";
        return code;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getIssueDateText() {
        return _txtIssueDate;
    }

    public String getAddDateText() {
        return _txtAddDate;
    }

    /**
     * Re-parses the text on every call when it is present. On a ParseException the previous cached
     * date is returned, and with no text the value from setLastOpen is returned.
     */
    public Date getLastOpen() {
        if (_txtLastOpen != null) {
            try {
                _dateLastOpen = _format.parse(_txtLastOpen);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return _dateLastOpen;
    }

    public void setLastOpen(Date dateLastOpen) {
        this._dateLastOpen = dateLastOpen;
    }

    public void setTextLastOpen(String lastOpen) {
        this._txtLastOpen = lastOpen;
    }

    public String getTextLastOpen() {
        return _txtLastOpen;
    }

    /**
     * Parsed or defaulted once, then cached. With no issue-date text the current time at first
     * call is stored and returned from then on.
     */
    public Date getIssueDate() {
        if (_dateIssueDate == null) {
            if (_txtIssueDate != null) {
                _dateIssueDate = DateUtils2.parseIsoDate(_txtIssueDate);
            } else {
                _dateIssueDate = new Date();
            }
        }
        return _dateIssueDate;
    }

    public String getIssueDateWithoutParseISO() {
        return _txtIssueDate;
    }

    /**
     * Unlike getIssueDate this does not cache. With no added-date text each call returns a new
     * current time, so two calls can differ.
     */
    public Date getAddDate() {
        if (_txtAddDate != null)
            _dateAddDate = DateUtils2.parseIsoDate(_txtAddDate);
        else
            _dateAddDate = new Date();
        return _dateAddDate;
    }

    public int getPermisionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    private MagazineIssueInfo _magazineIssueInfo;

    /**
     * Built from the fields on the first call and then reused, so later changes to name, code,
     * title or cover are not reflected in it.
     */
    public MagazineIssueInfo getMagazineIssueInfo() {
        if (_magazineIssueInfo == null) {
            _magazineIssueInfo = new MagazineIssueInfo(code);
            _magazineIssueInfo.setMagazineName(magazineName);
            _magazineIssueInfo.setHeadCode(magazineCode);
            _magazineIssueInfo.setIssueName(smallTitle);
            _magazineIssueInfo.setCoverUrl(coverImageUrl);
        }
        return _magazineIssueInfo;
    }

    public DownloadQueueStatus getDownloadQueueStatus() {
        if (downloadQueueStatus == DownloadQueueStatus.Queue.getValue()) return DownloadQueueStatus.Queue;
        if (downloadQueueStatus == DownloadQueueStatus.Pause.getValue()) return DownloadQueueStatus.Pause;
        return DownloadQueueStatus.None;
    }

    public void setDownloadQueueStatus(DownloadQueueStatus queueStatus) {
        this.downloadQueueStatus = queueStatus.getValue();
    }

    public int getDownloadQueueProgress() {
        return this.downloadQueueProgress;
    }

    public void setDownloadQueueProgress(int progress) {
        this.downloadQueueProgress = progress;
    }

    public String getDownloadQueueTimeStamp() {
        return this.downloadQueueTimeStamp;
    }

    public void setDownloadQueueTimeStamp(String timeStamp) {
        this.downloadQueueTimeStamp = timeStamp;
    }

    /**
     * Makes getCode agree with getIssueCode for audio: audioId 42 sets code to "42" and kind to
     * the audio value. Since code is the primary key, later saves target the row "42".
     */
    public void toFormatAudioBook() {
        try {
            setCode(audioId + "");
            setKind(ContentType.AUDIO.getIntValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills an audio-style library entry: the item type is always "Audio", and the issue date is
     * the raw server text, not a parsed Date.
     */
    public UserLibraryInfo toUserLibraryInfo() {
        UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
        userLibraryInfo.setIssueCode(this.getCode());
        userLibraryInfo.setAuthor(getAuthor());
        userLibraryInfo.setNarrator(getNarrator());
        userLibraryInfo.setDisplayTitleReader(getTitle());
        userLibraryInfo.setCoverUrl(getCoverUrl());
        userLibraryInfo.setIssueDate(getIssueDateWithoutParseISO());
        userLibraryInfo.setItemType("Audio");
        userLibraryInfo.setCurrentContentSize(getCurrentContentPercent());
        userLibraryInfo.setPermissionLevel(permissionLevel);
        return userLibraryInfo;
    }

    /**
     * Reads code back as the audio id. Code "123" gives 123, while a null or non-numeric code
     * leaves audioId at 0 instead of throwing.
     */
    public MagazineInfo toMagazineInfo() {
        int audioId = 0;
        try {
            audioId = Integer.parseInt(this.getCode());
        } catch (Exception ignored) {
        }
        MagazineInfo magazineInfo = new MagazineInfo();
        magazineInfo.setAudioId(audioId);
        magazineInfo.setTitle(getTitle());
        magazineInfo.setSubtitle(getAuthor());
        magazineInfo.setImageUrl(getCoverUrl());
        magazineInfo.setNarrator(getNarrator());

        return magazineInfo;
    }

    @Override
    public ActiveFormat getActiveFormat() {
        return ActiveFormat.fromValue(activeFormat);
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setActiveFormat(ActiveFormat activeFormat) {
        this.activeFormat = activeFormat.getValue();
    }

    /**
     * Copies format support from contentFormats into the stored booleans. It must run while
     * contentFormats still holds payload data, because that object is not a column and is empty
     * after a table reload.
     */
    public void setupFormat() {
        supportPdf = contentFormats.isSupportPDF();
        supportEpub = contentFormats.isSupportEpub();
        supportGreelane = contentFormats.isSupportGreelane();
    }

    public void setSupportPdf(boolean supportPdf) {
        this.supportPdf = supportPdf;
    }

    public void setSupportEpub(boolean supportEpub) {
        this.supportEpub = supportEpub;
    }

    public void setSupportGreelane(boolean supportGreelane) {
        this.supportGreelane = supportGreelane;
    }

    public String getNarrator() {
        return narrator;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * Checks EPUB, Greelane and PDF by their stored flags only, without the contentFormats
     * fallback, and audio by getContentType. Each format directory is found by getIssueCode. A
     * missing directory, an unlistable or empty one, or a zero computed size gives "-" and the
     * item is left out of the list. usedTotalSize is a one-element out parameter that accumulates
     * bytes across calls.
     */
    public List<MeUsageItem> toUsageStorageItem(Context context, long[] usedTotalSize) {
        List<MeUsageItem> list = new ArrayList<>();
        if (supportEpub) {
            MeUsageItem nsz = new MeUsageItem(this, ActiveFormat.Epub);
            File file = AppUtils.getEpubDir(this.getIssueCode());
            File[] filePath = file.listFiles();
            if (filePath != null) {
                if (file.exists() && filePath.length > 0 && FileSizeCalculator.getInstance().calculateSize(file) > 0) {
                    long firstSize = FileSizeCalculator.getInstance().calculateSize(file);
                    usedTotalSize[0] += firstSize;
                    Date firstDate = new Date(file.lastModified());
                    // Integer division truncates to whole megabytes: 1,572,864 bytes / 1,048,576
                    // gives 1.
                    nsz.setDatasizeMB(firstSize / 1048576L);
                    nsz.setTxtSize(Formatter.formatFileSize(context, firstSize));
                    nsz.setModifiedDate(firstDate);
                    list.add(nsz);
                } else {
                    nsz.setTxtSize("-");
                }
            } else {
                nsz.setTxtSize("-");
            }
        }

        if (supportGreelane) {
            MeUsageItem nsz = new MeUsageItem(this, ActiveFormat.GREELANE);
            File file = AppUtils.getGreelaneDir(this.getIssueCode());
            File[] filePath = file.listFiles();
            if (filePath != null) {
                if (file.exists() && filePath.length > 0 && FileSizeCalculator.getInstance().calculateSize(file) > 0) {
                    long firstSize = FileSizeCalculator.getInstance().calculateSize(file);
                    usedTotalSize[0] += firstSize;
                    Date firstDate = new Date(file.lastModified());
                    nsz.setDatasizeMB(firstSize / 1048576L);
                    nsz.setTxtSize(Formatter.formatFileSize(context, firstSize));
                    nsz.setModifiedDate(firstDate);
                    list.add(nsz);
                } else {
                    nsz.setTxtSize("-");
                }
            } else {
                nsz.setTxtSize("-");
            }
        }

        if (supportPdf) {
            MeUsageItem nsz = new MeUsageItem(this, ActiveFormat.PDF);
            File file = AppUtils.getPdfDir(this.getIssueCode());
            File[] filePath = file.listFiles();
            if (filePath != null) {
                if (file.exists() && filePath.length > 0 && FileSizeCalculator.getInstance().calculateSize(file) > 0) {
                    long firstSize = FileSizeCalculator.getInstance().calculateSize(file);
                    usedTotalSize[0] += firstSize;
                    Date firstDate = new Date(file.lastModified());
                    nsz.setDatasizeMB(firstSize / 1048576L);
                    nsz.setTxtSize(Formatter.formatFileSize(context, firstSize));
                    nsz.setModifiedDate(firstDate);
                    list.add(nsz);
                } else {
                    nsz.setTxtSize("-");
                }
            } else {
                nsz.setTxtSize("-");
            }
        }
        // Audio is selected by content type rather than a stored flag, so a Disney item with kind
        // 3 is skipped here.
        if (this.getContentType() == ContentType.AUDIO) {
            MeUsageItem nsz = new MeUsageItem(this, ActiveFormat.Audio);
            File file = AppUtils.getAudioDir(this.getIssueCode());
            File[] filePath = file.listFiles();
            if (filePath != null) {
                if (file.exists() && filePath.length > 0 && FileSizeCalculator.getInstance().calculateSize(file) > 0) {
                    long firstSize = FileSizeCalculator.getInstance().calculateSize(file);
                    usedTotalSize[0] += firstSize;
                    Date firstDate = new Date(file.lastModified());
                    nsz.setDatasizeMB(firstSize / 1048576L);
                    nsz.setTxtSize(Formatter.formatFileSize(context, firstSize));
                    nsz.setModifiedDate(firstDate);
                    list.add(nsz);
                } else {
                    nsz.setTxtSize("-");
                }
            } else {
                nsz.setTxtSize("-");
            }
        }
        return list;
    }

    /**
     * Starts a fresh zero total and discards it, returning only the per-format items.
     */
    public List<MeUsageItem> toUsageStorageItem(Context context) {
        long[] usedTotalSize = new long[1];
        usedTotalSize[0] = 0;
        return toUsageStorageItem(context, usedTotalSize);
    }
}
