/*
 * A plain Gson-mapped issue record with one getter and one setter for each field. Unlike
 * MagazineIssueInfo, it has no field defaults, no transient fields and no derived getters. A key
 * missing from the JSON therefore leaves a string field null and a number field 0, and every
 * accessor returns or stores the raw value.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class SchemeMagazineIssueInfo {
    /**
     * Kept as an unparsed string; no date conversion happens in this class.
     */
    @SerializedName("availableDate")
    private String availableDate;
    @SerializedName("code")
    private String code;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    @SerializedName("digitalFormat")
    private String digitalFormat;
    /**
     * Both byte counts are int, so a size above Integer.MAX_VALUE bytes cannot fit and Gson fails
     * on such input.
     */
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
    @SerializedName("issueName")
    private String issueName;
    /**
     * No "" default here, unlike MagazineIssueInfo, so callers must expect null when the key is
     * absent.
     */
    @SerializedName("magazineCode")
    private String magazineCode;
    @SerializedName("magazineName")
    private String magazineName;
    @SerializedName("paperPrintLength")
    private int paperPrintLength;
    /**
     * Maps the same "permissionLevel" key as MagazineIssueInfo's permission field.
     */
    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("releaseDate")
    private String releaseDate;
    /**
     * Null when absent; MagazineIssueInfo's title would be "" in the same case.
     */
    @SerializedName("title")
    private String title;

    public int getPaperPrintLength() {
        return this.paperPrintLength;
    }

    public void setPaperPrintLength(int paperPrintLength) {
        this.paperPrintLength = paperPrintLength;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getAvailableDate() {
        return this.availableDate;
    }

    public void setAvailableDate(String availableDate) {
        this.availableDate = availableDate;
    }

    public int getDigitalPageCount() {
        return this.digitalPageCount;
    }

    /**
     * Stores the value as given with no range check, so zero or negative counts pass through.
     */
    public void setDigitalPageCount(int digitalPageCount) {
        this.digitalPageCount = digitalPageCount;
    }

    public int getDigitalSizeByteCount() {
        return this.digitalSizeByteCount;
    }

    public void setDigitalSizeByteCount(int digitalSizeByteCount) {
        this.digitalSizeByteCount = digitalSizeByteCount;
    }

    public String getDigitalSizeDisplayText() {
        return this.digitalSizeDisplayText;
    }

    public void setDigitalSizeDisplayText(String digitalSizeDisplayText) {
        this.digitalSizeDisplayText = digitalSizeDisplayText;
    }

    public int getDigitalInteractiveSizeByteCount() {
        return this.digitalInteractiveSizeByteCount;
    }

    public void setDigitalInteractiveSizeByteCount(int digitalInteractiveSizeByteCount) {
        this.digitalInteractiveSizeByteCount = digitalInteractiveSizeByteCount;
    }

    public String getDigitalInteractiveSizeDisplayText() {
        return this.digitalInteractiveSizeDisplayText;
    }

    public void setDigitalInteractiveSizeDisplayText(String digitalInteractiveSizeDisplayText) {
        this.digitalInteractiveSizeDisplayText = digitalInteractiveSizeDisplayText;
    }

    public String getDigitalFormat() {
        return this.digitalFormat;
    }

    public void setDigitalFormat(String digitalFormat) {
        this.digitalFormat = digitalFormat;
    }

    public int getPermissionLevel() {
        return this.permissionLevel;
    }

    /**
     * Takes any int; this class does not compare it against any level.
     */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssueName() {
        return this.issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getMagazineName() {
        return this.magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public String getMagazineCode() {
        return this.magazineCode;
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

    /**
     * Stores the value as given, including null; getCode hands back the same reference.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
