/*
 * Holds one book catalog entry as Gson reads it from JSON, and maps it onto either the
 * MagazineInfo or the DisneyBooksInfo model. Both conversions copy the same fields. The author
 * fills the subtitle and both issue names, the format flags and PDF sample carry over, and a
 * missing link is built from the configured scheme and the book code. Only the MagazineInfo
 * mapping also carries the isDisney flag. Setters let callers adjust fields such as code or
 * linkUrl before converting, which changes the values those conversions produce.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.DisneyBooksInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;
import melnevex.lib.v3.config.MelnevexConfig;

public class MetaBookInfo {

    @SerializedName("code")
    private String code;

    @SerializedName("title")
    private String title;

    @SerializedName("author")
    private String author;

    @SerializedName("overview")
    private String overview;

    @SerializedName("isFree")
    private boolean isFree;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("publisherName")
    private String publisherName;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("country")
    private String country;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("rank")
    private int rank;

    @SerializedName("rating")
    private int rating;

    @SerializedName("releaseDate")
    private String releaseDate;

    @SerializedName("availableDate")
    private String availableDate;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    @SerializedName("supportsEpub")
    private boolean supportsEpub;

    /**
     * Read from the JSON key supportsGreelane and returned by isSupportGeelane.
     */
    @SerializedName("supportsGreelane")
    private boolean supportsGilan;

    /**
     * Nested PDF sample object, handed to setPdfSample in both conversions.
     */
    @SerializedName("pdfSample")
    private PdfSample pdfSample;

    /**
     * Copied by toMagazineInfo only; toDisneyBooksInfo makes no matching setter call.
     */
    @SerializedName("isDisney")
    private boolean isDisney;

    public String getOverview() {
        return overview;
    }

    public PdfSample getPdfSample() {
        return pdfSample;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportGeelane() {
        return supportsGilan;
    }

    /**
     * A non-empty value set here stops both conversions from building the scheme-based fallback
     * link.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code also forms the fallback link path in both conversions, so changing it changes that
     * link.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean free) {
        isFree = free;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Filled only from JSON; unlike country, it has no setter.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * The date is kept as the JSON text; no parsing is done here.
     */
    public String getAvailableDate() {
        return this.availableDate;
    }

    public boolean isDisney() {
        return isDisney;
    }

    /**
     * Builds a MagazineInfo from this book. Rating, rank and permission level copy across
     * unchanged, and the author fills the subtitle and both issue-name slots.
     */
    public MagazineInfo toMagazineInfo() {
        MagazineInfo info = new MagazineInfo();
        info.setTitle(getTitle());
        info.set_permissionLevel(getPermissionLevel());
        info.setCode(getCode());
        info.setImageUrl(getCoverImageUrl());
        info.setMatureContent(isMatureContent());
        info.setRating(getRating());
        info.setSubTitle(getAuthor());

        if (getLinkUrl() == null || getLinkUrl().isEmpty())
            info.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://b/" + getCode());

        info.setLatestBackIssueName(getAuthor());
        info.setLatestIssueName(getAuthor());
        info.setRank(getRank());

        // Each format flag maps one to one, and isSupportGeelane feeds setisSupportsGreelane.
        info.setisSupportsPdf(isSupportsPdf());
        info.setisSupportsEpub(isSupportsEpub());
        info.setisSupportsGreelane(isSupportGeelane());

        info.setPdfSample(pdfSample);

        // Only this conversion copies the isDisney flag into the result.
        info.setIsDisney(isDisney());

        return info;
    }

    /**
     * Builds a DisneyBooksInfo with the same field mapping as toMagazineInfo, including the
     * "://b/" fallback link, but does not copy isDisney.
     */
    public DisneyBooksInfo toDisneyBooksInfo() {
        DisneyBooksInfo info = new DisneyBooksInfo();
        info.setTitle(getTitle());
        info.set_permissionLevel(getPermissionLevel());
        info.setCode(getCode());
        info.setImageUrl(getCoverImageUrl());
        info.setMatureContent(isMatureContent());
        info.setRating(getRating());
        info.setSubTitle(getAuthor());

        if (getLinkUrl() == null || getLinkUrl().isEmpty())
            info.setLinkUrl(MelnevexConfig.getInstance().getScheme() + "://b/" + getCode());

        info.setLatestBackIssueName(getAuthor());
        info.setLatestIssueName(getAuthor());
        info.setRank(getRank());

        info.setisSupportsPdf(isSupportsPdf());
        info.setisSupportsEpub(isSupportsEpub());
        info.setisSupportsGreelane(isSupportGeelane());

        info.setPdfSample(pdfSample);

        return info;
    }

}
