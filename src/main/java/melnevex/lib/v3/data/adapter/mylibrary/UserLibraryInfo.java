/*
 * Persists one library item as an ORMLite row keyed by its issue code, and serves it to reader and
 * list code through the IssueInfoSource getters. A row comes either from a server library entry or
 * from a catalogue issue. For a server entry, the numeric type is derived from the itemType
 * string; for a catalogue issue, the catalogue kind is kept and the itemType label is derived from
 * it. Type checks, getContentType and grouping read the stored strings, the expiry helpers turn
 * expireDate into a warning and a relative text, and toUsageStorageItem measures each supported
 * format's folder. Nothing is written until saveToDatabase or deleteFromDatabase is called for a
 * given user id, and equality follows the same issue code the database uses.
 */
package melnevex.lib.v3.data.adapter.mylibrary;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryInfo;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemUserLibraryInfo;
import melnevex.lib.v3.prefs.FileSizeCalculator;

/**
 * One item of the user's library: a row of table "UserLibraryInfo" keyed by issue code, merged
 * from the server's library list (OrmUserLibraryDatabaseManager.updateUserLibraryInfosFromServer)
 * or written locally (samples, purchases, removals waiting for sync, the saved download queue).
 */
@DatabaseTable(tableName = "UserLibraryInfo")
public class UserLibraryInfo extends MagazineIssueInfoReaderCore implements Serializable, IssueInfoSource {
    /**
     * Set explicitly, so Java serialization uses this UID instead of computing one from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The date written for "never read" and for a cleared download queue.
     */
    public static final String DUMMY_DATE = "2010-03-01T00:00:00Z";

    /**
     * Primary key: createOrUpdate and deleteById match rows by this code, and equals and hashCode
     * use it too, so two objects with the same code stand for the same row.
     */
    @DatabaseField(id = true)
    private String issueCode;
    /**
     * Stays zero for a row built from a catalogue issue unless set later; getAudioBookID then
     * falls back to parsing issueCode.
     */
    @DatabaseField
    private int idFromServer;
    @DatabaseField
    private String magazineName;
    @DatabaseField
    private String magazineCode;
    @DatabaseField
    private String displayTitleReader;
    @DatabaseField
    private String subTitle;
    @DatabaseField
    private String coverUrl;
    @DatabaseField
    private String author;
    @DatabaseField
    private String narrator;
    @DatabaseField
    private String instructor;
    @DatabaseField
    private String publisherId;
    @DatabaseField
    private String publisherName;
    /**
     * "Magazine", "Book", "Newspaper", "Audio", "Disney", "Skilllane", "WriterBook" ...
     */
    @DatabaseField
    private String itemType;
    /**
     * Numeric content type. Server rows get it from issueTypeOf and catalogue rows get the
     * catalogue kind; getKind and getMagazineIssueType both return it.
     */
    @DatabaseField
    private int magazineIssueType;
    @DatabaseField
    private int permissionLevel;
    @DatabaseField
    private boolean isRemove;
    @DatabaseField
    private boolean isMatureContent;
    @DatabaseField
    private boolean isSample;
    /**
     * Set by the constructors or setIsDisney. isDisney() also returns true when itemType is
     * "Disney", so this flag can be false for a Disney item.
     */
    @DatabaseField
    private boolean isDisney;
    @DatabaseField
    private boolean isBuffet;
    @DatabaseField
    private boolean isALaCarte;
    @DatabaseField
    private boolean isComplete;
    /**
     * True only when the server read direction is 1; exposed through isInvert and written into
     * parseToJson.
     */
    @DatabaseField
    private boolean isRtl;
    @DatabaseField
    private boolean isExpired;
    /**
     * ISO text. Null or empty means no end date, which expireTimeMillis reports as -1.
     */
    @DatabaseField
    private String expireDate;
    @DatabaseField
    private String purchaseDate;
    /**
     * Starts at DUMMY_DATE, so isReaded stays false until a real read date is set.
     */
    @DatabaseField
    private String recentReadDate = DUMMY_DATE;
    @DatabaseField
    private String issueDate;
    @DatabaseField
    private String bookSeriesName;
    @DatabaseField
    private String bookSeriesCode;
    @DatabaseField
    private int bookSeriesOrder;
    @DatabaseField
    private boolean mustUpdateToServer;
    @DatabaseField
    private String timeStamp;
    @DatabaseField
    private int contentRevision;
    @DatabaseField
    private int oldContentRevision;
    /**
     * Stored as ActiveFormat's int value so the column is a plain integer. getActiveFormat maps it
     * back, and a fresh row starts at NONE.
     */
    @DatabaseField
    private int activeFormat = ActiveFormat.NONE.getValue();
    @DatabaseField
    private boolean supportPdf;
    @DatabaseField
    private boolean supportEpub;
    @DatabaseField
    private boolean supportGreelane;
    @DatabaseField
    private String defaultFormat;
    @DatabaseField
    private String hash;
    @DatabaseField
    private String path;
    @DatabaseField
    private int duration;
    @DatabaseField
    private int downloadQueueProgress;
    /**
     * Stored as the int value of DownloadQueueStatus and starts at None; setDownloadQueueStatus
     * stores None for a null status.
     */
    @DatabaseField
    private int downloadQueueStatus = DownloadQueueStatus.None.getValue();
    /**
     * Starts at DUMMY_DATE, the same value written when the queue is cleared.
     */
    @DatabaseField
    private String downloadQueueTimeStamp = DUMMY_DATE;
    @DatabaseField
    private String textLastOpen;

    /**
     * Has no DatabaseField and is transient, so it is kept neither in the database nor in
     * serialized copies; it is false on every object read back.
     */
    private transient boolean isFromActionPoint;
    private transient boolean isViewFromDetailPage;

    /**
     * Used when ORMLite builds rows from the database. Unset fields keep their initial values,
     * such as DUMMY_DATE and the NONE and None codes.
     */
    public UserLibraryInfo() {
    }

    /**
     * A library row as the server lists it. For audio the server's id is the audio id.
     */
    public UserLibraryInfo(GetMagazineLibraryInfo info) {
        // Values are copied straight across; only read direction, the Disney flag and the issue
        // type are derived below.
        this.idFromServer = info.getId();
        this.issueCode = info.getCode();
        this.magazineName = info.getName();
        this.displayTitleReader = info.getDisplayName();
        this.magazineCode = info.getHeadCode();
        this.coverUrl = info.getCoverUrl();
        this.author = info.getAuthor();
        this.narrator = info.getNarrator();
        this.instructor = info.getInstructor();
        this.itemType = info.getItemType();
        this.isRemove = info.isRemove();
        this.isMatureContent = info.isMatureContent();
        this.isBuffet = info.isBuffet();
        this.isALaCarte = info.isALaCarte();
        this.permissionLevel = info.getPermissionLevel();
        this.purchaseDate = info.getPurchaseDate();
        this.issueDate = info.getIssueDate();
        this.bookSeriesName = info.getBookSeriesName();
        this.bookSeriesCode = info.getBookSeriesCode();
        this.bookSeriesOrder = info.getBookSeriesOrder();
        this.contentRevision = info.getContentRevision();
        this.defaultFormat = info.getDefaultFormat();
        this.hash = info.getHash();
        this.path = info.getPath();
        this.duration = info.getDuration();
        // Read direction 1 means right to left; any other value means left to right.
        this.isRtl = info.getReadDirection() == 1;
        this.isExpired = info.isExpired();
        // Expire info and content formats may be absent. Then expireDate stays null and all three
        // format flags stay false.
        if (info.getExpireInfo() != null) {
            this.expireDate = info.getExpireInfo().getExpireDate();
        }
        if (info.getContentFormats() != null) {
            this.supportPdf = info.getContentFormats().isSupportsPdf();
            this.supportEpub = info.getContentFormats().isSupportsEpub();
            this.supportGreelane = info.getContentFormats().isSupportsGreelane();
        }
        // Mirrors the item type into the flag, ignoring case, so a server row of type "disney" is
        // treated as Disney.
        this.isDisney = "Disney".equalsIgnoreCase(itemType);
        // Needs itemType already set, since issueTypeOf reads it. For example, "Newspaper" gives
        // NEWSPAPER's int, while "WriterBook" matches no branch and falls through to MAGAZINE.
        this.magazineIssueType = issueTypeOf(this);
    }

    /**
     * A catalogue issue stored as a library row, e.g. a sample.
     */
    public UserLibraryInfo(MagazineIssueInfo info, boolean isSample) {
        this.issueCode = info.getIssueCode();
        this.magazineName = info.getMagazineName();
        this.displayTitleReader = info.getTitle();
        this.magazineCode = info.getMagazineCode();
        this.coverUrl = info.getCoverUrl();
        this.author = info.getAuthor();
        this.permissionLevel = info.getPermissionLevel();
        this.isDisney = info.isDisney();
        this.supportPdf = info.isPDFFormat();
        this.supportEpub = info.isEpubFormat();
        this.supportGreelane = info.isGreelaneFormat();
        this.isSample = isSample;
        this.issueDate = info.getReleaseDate();
        // The purchase date is the moment this object is made, as an ISO timestamp, not a server
        // date.
        this.purchaseDate = DateUtils2.currentIsoTimestamp();
        // The catalogue kind is kept as given; issueTypeOf is not used on this path.
        this.magazineIssueType = info.getKind();
        // Disney items get "Disney"; other items get the label that ContentType gives for the
        // parsed kind.
        this.itemType = isDisney ? "Disney" : ContentType.parseType(info.getKind()).getLabel();
    }

    /**
     * The first match wins, in the order book, newspaper, audio, Disney, Skilllane. Anything else,
     * including a null itemType, counts as a magazine.
     */
    private static int issueTypeOf(UserLibraryInfo info) {
        if (info.isBookType()) {
            return ContentType.BOOK.getIntValue();
        } else if (info.isNewsPaperType()) {
            return ContentType.NEWSPAPER.getIntValue();
        } else if (info.isAudioType()) {
            return ContentType.AUDIO.getIntValue();
        } else if (info.isDisney()) {
            return ContentType.DISNEYBOOK.getIntValue();
        } else if (info.isSkilllane()) {
            return ContentType.SKILLLANE.getIntValue();
        }
        return ContentType.MAGAZINE.getIntValue();
    }

    // ---- item type ----

    private boolean isItemType(String type) {
        // The comparison is called on the constant and ignores case, so a null itemType gives
        // false instead of an exception.
        return type.equalsIgnoreCase(itemType);
    }

    public boolean isBookType() {
        return isItemType("Book");
    }

    public boolean isMagazineType() {
        return isItemType("Magazine");
    }

    public boolean isNewsPaperType() {
        return isItemType("Newspaper");
    }

    public boolean isAudioType() {
        return isItemType("Audio");
    }

    public boolean isSkilllane() {
        return isItemType("Skilllane");
    }

    public boolean isWriterBookType() {
        return isItemType("WriterBook");
    }

    @Override
    public boolean isDisney() {
        // True when either the stored flag is set or the item type is "Disney" in any case.
        return isDisney || isItemType("Disney");
    }

    /**
     * NONE for an item type the app does not know.
     */
    @Override
    public ContentType getContentType() {
        // The Disney check comes first, so a Disney row maps to DISNEYBOOK whatever parseType
        // would make of its item type.
        if (isDisney()) {
            return ContentType.DISNEYBOOK;
        }
        return ContentType.parseType(itemType);
    }

    // ---- DownloadState / IssueInfoSource ----

    @Override
    public JSONObject parseToJson() {
        // Title and isDisney go through their getters, so the JSON carries the fallback title and
        // the combined Disney check. "kind" is magazineIssueType.
        JSONObject json = new JSONObject();
        try {
            // A null value, such as a missing author or cover, leaves that key out, because
            // Android's JSONObject.put removes the mapping for null.
            json.put("code", issueCode);
            json.put("title", getTitle());
            json.put("magazineCode", magazineCode);
            json.put("magazineName", magazineName);
            json.put("kind", getKind());
            json.put("permissionLevel", permissionLevel);
            json.put("coverImageUri", coverUrl);
            json.put("author", author);
            json.put("isMatureContent", isMatureContent);
            json.put("isDisney", isDisney());
            json.put("isRtl", isRtl);
        } catch (JSONException e) {
            // The exception is only printed, and the object built so far is returned, so callers
            // never see the failure.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTitle() {
        // Falls back to magazineName when the display title is null or empty. For example,
        // displayTitleReader "" with magazineName "Weekly" gives "Weekly".
        return TextUtils.isEmpty(displayTitleReader) ? magazineName : displayTitleReader;
    }

    public void setTitle(String title) {
        this.displayTitleReader = title;
    }

    @Override
    public ActiveFormat getActiveFormat() {
        return ActiveFormat.fromValue(activeFormat);
    }

    public void setActiveFormat(ActiveFormat activeFormat) {
        // A null argument is stored as NONE's value, so null itself is never written to the
        // column.
        this.activeFormat = activeFormat == null ? ActiveFormat.NONE.getValue() : activeFormat.getValue();
    }

    @Override
    public String getName() {
        // Returns the magazine name, not the display title; getTitle is the getter with the
        // fallback.
        return magazineName;
    }

    public void setName(String name) {
        this.magazineName = name;
    }

    @Override
    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getCode() {
        return issueCode;
    }

    @Override
    public String getMagazineCode() {
        return magazineCode;
    }

    public void setMagazineCode(String magazineCode) {
        this.magazineCode = magazineCode;
    }

    @Override
    public String getDisplayTitleReader() {
        return displayTitleReader;
    }

    public void setDisplayTitleReader(String displayTitleReader) {
        this.displayTitleReader = displayTitleReader;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public boolean isEpubFormat() {
        return supportEpub;
    }

    @Override
    public boolean isPDFFormat() {
        return supportPdf;
    }

    @Override
    public boolean isGreelaneFormat() {
        return supportGreelane;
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

    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(issueDate);
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(purchaseDate);
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The server's kind number for this item type.
     */
    @Override
    public int getKind() {
        return magazineIssueType;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean isInvert() {
        // Reports the right-to-left flag taken from the server's read direction.
        return isRtl;
    }

    @Override
    public int getMagazineIssueType() {
        return magazineIssueType;
    }

    public void setMagazineIssueType(int magazineIssueType) {
        this.magazineIssueType = magazineIssueType;
    }

    @Override
    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        this.isSample = sample;
    }

    @Override
    public boolean isBeBuffet() {
        return isBuffet;
    }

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

    // ---- library row ----

    public int getIdFromServer() {
        return idFromServer;
    }

    public void setIdFromServer(int idFromServer) {
        this.idFromServer = idFromServer;
    }

    /**
     * For audio items the server id is the audio id.
     */
    public int getAudioBookID() {
        // The issue code is tried only when no server id is set. For example, "1234" gives 1234,
        // while a non-numeric code such as "ab12" throws NumberFormatException and leaves 0.
        if (idFromServer == 0 && issueCode != null) {
            try {
                return Integer.parseInt(issueCode);
            } catch (NumberFormatException ignored) {
            }
        }
        return idFromServer;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getNarrator() {
        return narrator;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        this.isRemove = remove;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }

    public boolean isBuffet() {
        return isBuffet;
    }

    public void setIsBuffet(boolean isBuffet) {
        this.isBuffet = isBuffet;
    }

    public boolean isALaCarte() {
        return isALaCarte;
    }

    public void setIsALaCarte(boolean isALaCarte) {
        this.isALaCarte = isALaCarte;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        this.isComplete = complete;
    }

    public boolean isExpired() {
        return isExpired;
    }

    /**
     * Courses are warned about in their last week.
     */
    private static final long EXPIRY_WARNING_MS = 7L * 24 * 60 * 60 * 1000;

    private long expireTimeMillis() {
        if (TextUtils.isEmpty(expireDate)) {
            // -1 marks "no end date", and every caller treats it as no expiry.
            return -1;
        }
        // An unreadable date comes back as now, which counts as already ended.
        return DateUtils2.parseIsoDate(expireDate).getTime();
    }

    /**
     * When access ends, relative to now (e.g. "in 3 days"); empty when there is no end or it passed.
     */
    public String getDisplayStringToExpired(Context context) {
        long expireAt = expireTimeMillis();
        long now = System.currentTimeMillis();
        // Both -1 and any time at or before now give the empty string, so only a future end is
        // described.
        if (expireAt < 0 || expireAt <= now) {
            return "";
        }
        // Minutes are the smallest unit reported, so an end a few seconds ahead reads as zero
        // minutes away.
        return android.text.format.DateUtils.getRelativeTimeSpanString(expireAt, now, android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Access ends within a week and has not ended yet.
     */
    public boolean shouldWarningExpired() {
        long expireAt = expireTimeMillis();
        long now = System.currentTimeMillis();
        // Example: an end 5 days ahead is 432,000,000 ms, within the 604,800,000 ms week, so the
        // result is true. With no end date, expireAt is -1 and the result is false. The server's
        // isExpired flag turns the warning off whatever the date says.
        return !isExpired && expireAt > now && expireAt - now <= EXPIRY_WARNING_MS;
    }

    /**
     * The key items are grouped under: the book series for a book in one, otherwise the magazine
     * code.
     */
    public String getGroupName() {
        // Any item with a non-empty series name is grouped by that name, whatever its type.
        // Otherwise magazineCode is used, which may itself be null or empty.
        return haveBookSeriesName() ? bookSeriesName : magazineCode;
    }

    public boolean canHaveGroup() {
        // False only when the series name is empty and magazineCode is null or empty too.
        return !TextUtils.isEmpty(getGroupName());
    }

    /**
     * Forgets the chosen format, so a later add picks one again.
     */
    public void clearFormatOnDeleteFromLibrary() {
        // Changes only this object; the row keeps its old format until saveToDatabase is called.
        setActiveFormat(ActiveFormat.NONE);
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getRecentReadDate() {
        return recentReadDate;
    }

    public void setRecentReadDate(String recentReadDate) {
        this.recentReadDate = recentReadDate;
    }

    /**
     * True once the item has a read date other than the "never read" placeholder.
     */
    public boolean isReaded() {
        // A null read date also counts as never read.
        return recentReadDate != null && !DUMMY_DATE.equals(recentReadDate);
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getBookSeriesName() {
        return bookSeriesName;
    }

    public void setBookSeriesName(String bookSeriesName) {
        this.bookSeriesName = bookSeriesName;
    }

    public boolean haveBookSeriesName() {
        return !TextUtils.isEmpty(bookSeriesName);
    }

    public String getBookSeriesCode() {
        return bookSeriesCode;
    }

    public void setBookSeriesCode(String bookSeriesCode) {
        this.bookSeriesCode = bookSeriesCode;
    }

    public int getBookSeriesOrder() {
        return bookSeriesOrder;
    }

    public boolean isMustUpdateToServer() {
        return mustUpdateToServer;
    }

    public void setMustUpdateToServer(boolean mustUpdateToServer) {
        this.mustUpdateToServer = mustUpdateToServer;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public void setContentRevision(int contentRevision) {
        this.contentRevision = contentRevision;
    }

    public int getOldContentRevision() {
        return oldContentRevision;
    }

    public void setOldContentRevision(int oldContentRevision) {
        this.oldContentRevision = oldContentRevision;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    public DownloadQueueStatus getDownloadQueueStatus() {
        return DownloadQueueStatus.fromValue(downloadQueueStatus);
    }

    public void setDownloadQueueStatus(DownloadQueueStatus status) {
        // A null status is stored as None's value.
        this.downloadQueueStatus = status == null ? DownloadQueueStatus.None.getValue() : status.getValue();
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }

    public String getTextLastOpen() {
        return textLastOpen;
    }

    public void setTextLastOpen(String textLastOpen) {
        this.textLastOpen = textLastOpen;
    }

    /**
     * The audio item as the audio records know it (id, title, narrator, cover). Its link is the
     * catalog's "/app/<app>/audio/<id>", which AudioBookInfo.getId() reads the id from.
     */
    public AudioBookInfo toAudioRetrieveLibraryInfo() {
        AudioBookInfo audioBookInfo = new AudioBookInfo();
        // getAudioBookID supplies both the id and the link, so a row without a server id still
        // gets the id parsed from its issue code.
        audioBookInfo.setId(getAudioBookID());
        audioBookInfo.setLinkUrl("/app/" + StorageManager.folderName + "/audio/" + getAudioBookID());
        // Title and author are never null in the result, since null becomes the empty string;
        // narrator and cover are passed on as they are.
        audioBookInfo.setTitle(getTitle() == null ? "" : getTitle());
        audioBookInfo.setAuthorName(author == null ? "" : author);
        audioBookInfo.setNarrator(narrator);
        audioBookInfo.setImageUrl(coverUrl);
        audioBookInfo.setMatureContent(isMatureContent);
        return audioBookInfo;
    }

    // ---- storage usage ----

    /**
     * One usage item per supported format whose directory holds files, in the order Epub,
     * Greelane, PDF, Audio. The size of each item found is added to usedTotalSize[0].
     */
    public List<UsageItemUserLibraryInfo> toUsageStorageItem(Context context, long[] usedTotalSize) {
        // usedTotalSize is an out-parameter that needs at least one element. Sizes are added to
        // element 0, never reset, so a caller can total many items with one array.
        List<UsageItemUserLibraryInfo> list = new ArrayList<>();
        if (supportEpub) {
            addUsage(context, list, ActiveFormat.Epub, AppUtils.getEpubDirOpt(issueCode, false), usedTotalSize);
        }
        if (supportGreelane) {
            addUsage(context, list, ActiveFormat.GREELANE, AppUtils.getGreelaneDirOpt(issueCode, false), usedTotalSize);
        }
        if (supportPdf) {
            addUsage(context, list, ActiveFormat.PDF, AppUtils.getPdfDirOpt(issueCode, false), usedTotalSize);
        }
        // Audio is chosen by item type, not by a format flag, so one item can yield up to four
        // entries.
        if (isAudioType()) {
            addUsage(context, list, ActiveFormat.Audio, AppUtils.getAudioDirOpt(issueCode, false), usedTotalSize);
        }
        return list;
    }

    public List<UsageItemUserLibraryInfo> toUsageStorageItem(Context context) {
        // Passes its own one-element counter for callers that only want the list.
        return toUsageStorageItem(context, new long[1]);
    }

    private void addUsage(Context context, List<UsageItemUserLibraryInfo> list, ActiveFormat format, File dir, long[] usedTotalSize) {
        // listFiles returns null when dir is missing or not a directory, so missing and empty
        // folders add nothing.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long size = FileSizeCalculator.getInstance().calculateSize(dir);
        // A folder whose files add up to zero bytes is skipped as well.
        if (size <= 0) {
            return;
        }
        usedTotalSize[0] += size;
        UsageItemUserLibraryInfo item = new UsageItemUserLibraryInfo(this, format);
        // Whole megabytes, rounded down: 5,500,000 bytes gives 5, since 5,500,000 / 1,048,576 is
        // about 5.25.
        item.setDatasizeMB(size / 1048576L);
        // The display text comes from Android's Formatter for the given context, not from the
        // megabyte figure above.
        item.setTxtSize(Formatter.formatFileSize(context, size));
        // Uses the folder's own modified time; File.lastModified gives 0 when that time cannot be
        // read.
        item.setModifiedDate(new Date(dir.lastModified()));
        list.add(item);
    }

    // ---- database ----

    /**
     * Inserts or replaces this row in the given user's library database.
     */
    public boolean saveToDatabase(Context context, String userId) {
        try {
            // createOrUpdate matches on the issueCode id field, so issueCode must be set, and
            // saving again with the same code replaces the row.
            Dao.CreateOrUpdateStatus status = OrmUserLibraryDatabaseManager.getInstance(context, userId).getHelper().getUserLibraryInfoDao().createOrUpdate(this);
            return status.isCreated() || status.isUpdated();
        } catch (Exception e) {
            // Any failure, including one opening the user's database, is printed and reported as
            // false rather than thrown.
            e.printStackTrace();
            return false;
        }
    }

    public boolean createOrUpdateToDatabase(Context context, String userId) {
        // Same as saveToDatabase.
        return saveToDatabase(context, userId);
    }

    /**
     * True when exactly one row was removed.
     */
    public boolean deleteFromDatabase(Context context, String userId) {
        try {
            // Deletes by issueCode alone; other fields play no part. A code with no row deletes 0
            // rows and gives false.
            return OrmUserLibraryDatabaseManager.getInstance(context, userId).getHelper().getUserLibraryInfoDao().deleteById(issueCode) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserLibraryInfo)) {
            return false;
        }
        UserLibraryInfo other = (UserLibraryInfo) o;
        // Identity is the issue code alone, matching the primary key, and two objects with a null
        // code are equal.
        return issueCode == null ? other.issueCode == null : issueCode.equals(other.issueCode);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null code hashes to 0, and equal codes give equal hashes.
        return issueCode == null ? 0 : issueCode.hashCode();
    }
}
