/*
 * Holds one library entry, either parsed from the library API's JSON through Gson field mappings
 * or built locally from a LibraryIssueInfo by the second constructor. That constructor copies the
 * issue's fields and works out the code, name and item type from the content kind it is given.
 * Most members are getters. Only hash, id and the buffet and a-la-carte flags have setters, so
 * every other value stays as it was parsed or built.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;

public class GetMagazineLibraryInfo {
    @SerializedName(value = "bookSeriesCode")
    private String bookSeriesCode;

    @SerializedName(value = "bookSeriesName")
    private String bookSeriesName;

    @SerializedName(value = "bookSeriesOrder")
    private int bookSeriesOrder;

    @SerializedName(value = "contentRevision")
    private int contentRevision;

    @SerializedName(value = "defaultFormat")
    private String defaultFormat;

    @SerializedName(value = "duration")
    private int duration;

    @SerializedName(value = "expireInfo")
    private GetMagazineLibraryExpiredInfo expireInfo;

    @SerializedName(value = "expired")
    private boolean expired;

    @SerializedName(value = "hash")
    private String hash;

    @SerializedName(value = "instructor")
    private String instructor;

    /**
     * Like isBuffet and permissionLevel, this field has no SerializedName annotation. It is
     * normally filled through its setter rather than by the constructor.
     */
    private boolean isALaCarte;

    private boolean isBuffet;

    @SerializedName(value = "isRemove")
    private boolean isRemove;

    @SerializedName(value = "path")
    private String path;

    @SerializedName(value = "readDirection")
    private int readDirection;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "isDisney")
    private boolean isDisney;

    @SerializedName(value = "coverUrl")
    private String coverUrl;

    @SerializedName(value = "headCode")
    private String headCode;

    @SerializedName(value = "issueDate")
    private String issueDate;

    @SerializedName(value = "purchaseDate")
    private String purchaseDate;

    @SerializedName(value = "displayName")
    private String displayName;

    @SerializedName(value = "author")
    private String author;

    @SerializedName(value = "narrator")
    private String narrator;

    @SerializedName(value = "isMatureContent")
    private boolean isMatureContent;

    @SerializedName(value = "contentFormats")
    private GetMagazineLibraryContentFormatsInfo contentFormats;

    /**
     * The second constructor fills this from the issue's permission level; entries parsed from
     * JSON keep their own value.
     */
    private int permissionLevel;

    @SerializedName(value = "itemType")
    private String itemType;

    /**
     * Gson can construct through this, and every field starts at the Java defaults (null, 0 or
     * false) until the JSON supplies it.
     */
    public GetMagazineLibraryInfo() {
    }

    /**
     * Maps a LibraryIssueInfo into this shape, comparing kind with the ContentType int values to
     * choose the code and item type. Hash, path, expired, expireInfo, duration and the series
     * fields are not set here and keep their defaults.
     */
    public GetMagazineLibraryInfo(LibraryIssueInfo data, int kind) {
        this.code = data.getIssueCode();
        this.name = data.getTitle();
        // For audio, the issue code is replaced by the audio id as text, so audio id 42 gives code
        // "42". For other kinds, id stays 0 unless setId is called later.
        if (kind == ContentType.AUDIO.getIntValue()) {
            id = data.getAudioId();
            code = String.valueOf(id);
        }
        isDisney = data.isDisney();
        coverUrl = data.getCoverUrl();
        headCode = data.getMagazineCode();
        issueDate = data.getIssueDateText();
        purchaseDate = data.getAddDateText();
        displayName = data.getTitle();
        author = data.getAuthor();
        narrator = data.getNarrator();
        isMatureContent = data.isMatureContent();
        // The PDF, EPUB and Greelane flags are passed in that order into a single formats object.
        contentFormats = new GetMagazineLibraryContentFormatsInfo(data.isPDFFormat(),
                data.isEpubFormat(), data.isGreelaneFormat());
        permissionLevel = data.getPermisionLevel();
        // This starts from the passed kind and has to come before the branches below, because they
        // may overwrite it.
        itemType = getItemTypeFromBuffet(kind);
        // For magazines, the item type comes from the issue's own kind instead. The name also
        // switches from the title to getName, while displayName keeps the title.
        if (kind == ContentType.MAGAZINE.getIntValue()) {
            name = data.getName();
            itemType = getItemTypeFromBuffet(data.getKind());
        } else if (kind == ContentType.BOOK.getIntValue() && data.isDisney()) {
            // A Disney book is labelled through the DISNEYBOOK kind rather than BOOK, so it can
            // get a different item type from an ordinary book.
            itemType = getItemTypeFromBuffet(ContentType.DISNEYBOOK.getIntValue());
        }
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setIsBuffet(boolean isBuffet) {
        this.isBuffet = isBuffet;
    }

    public void setIsALaCarte(boolean isALaCarte) {
        this.isALaCarte = isALaCarte;
    }

    public boolean isBuffet() {
        return isBuffet;
    }

    public boolean isALaCarte() {
        return isALaCarte;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getItemType() {
        return itemType;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getDefaultFormat() {
        return defaultFormat;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBookSeriesName() {
        return bookSeriesName;
    }

    public String getBookSeriesCode() {
        return bookSeriesCode;
    }

    public int getBookSeriesOrder() {
        return bookSeriesOrder;
    }

    public String getAuthor() {
        return author;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public String getNarrator() {
        return narrator;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public GetMagazineLibraryContentFormatsInfo getContentFormats() {
        return contentFormats;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getPath() {
        return path;
    }

    public boolean isExpired() {
        return expired;
    }

    public GetMagazineLibraryExpiredInfo getExpireInfo() {
        return expireInfo;
    }

    /**
     * Turns a numeric kind into an item type label. Any value not listed, including 0 or a
     * negative, falls through to "Magazine", so 4 gives "Magazine" while 8 gives "Skilllane".
     */
    private String getItemTypeFromBuffet(int kind) {
        String itemtype;
        switch (kind) {
            case 1:
                itemtype = "Book";
                break;
            case 2:
                itemtype = "Newspaper";
                break;
            case 3:
                itemtype = "Audio";
                break;
            case 8:
                itemtype = "Skilllane";
                break;
            case 5:
                itemtype = "Disney";
                break;
            default:
                itemtype = "Magazine";
                break;
        }
        return itemtype;
    }


}
