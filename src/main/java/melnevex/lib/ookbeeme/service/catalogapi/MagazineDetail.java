/*
 * Gson-mapped model of one catalog title's full detail record. It extends MagazineInfo with
 * authors, narrators, categories, ISBNs, formats, sizes, dates, publisher links and prices. Most
 * members are plain accessors over fields filled from the matching JSON keys. Several getters
 * substitute placeholders so callers can skip null checks: the list getters pad empty lists with
 * one blank entry, and some string getters swap null for "" or " - ". Two price strings are built
 * here: one from the attached PriceInfo and the isFree flag inherited from MagazineInfo, the other
 * from the raw price field and the currency.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PriceInfo;
import melnevex.lib.data.type.ContentType;

public class MagazineDetail extends MagazineInfo {
    @SerializedName(value = "appStoreProductId")
    private String appStoreProductId;
    @SerializedName(value = "audioSaleDate")
    private String audioSaleDate;
    @SerializedName(value = "author")
    private String author;
    @SerializedName(value = "authorIds")
    private List<Integer> authorIds;
    @SerializedName(value = "authorUrls")
    private List<String> authorURLs;
    @SerializedName(value = "availableDate")
    private String availableDate;
    @SerializedName(value = "category")
    private String category;
    @SerializedName(value = "categoryUrl")
    private String categoryUrl;
    @SerializedName(value = "chapter")
    private int chapter;
    private ContentType contentType;
    @SerializedName(value = "country")
    private String country;
    @SerializedName(value = "coverImageUrl")
    private String coverImageUrl;
    @SerializedName(value = "coverUrl")
    private String coverUrl;
    @SerializedName(value = "currency")
    private String currency;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "digitalFormat")
    private String digitalFormat;
    @SerializedName(value = "digitalISBN")
    private String digitalISBN;
    @SerializedName(value = "digitalInteractiveSizeByteCount")
    private String digitalInteractiveSizeByteCount;
    @SerializedName(value = "digitalPageCount")
    private int digitalPageCount;
    @SerializedName(value = "digitalSizeByteCount")
    private int digitalSizeByteCount;
    @SerializedName(value = "digitalSizeDisplayText")
    private String digitalSizeDisplayText;
    @SerializedName(value = "duration")
    private long duration;
    @SerializedName(value = "format")
    private String format;
    @SerializedName(value = "googlePlayProductId")
    private String googlePlayProductId;
    @SerializedName(value = "isbn")
    private String isbn;
    /**
     * The singular key backs getLanguageAudio and setLanguage. The plural languages key below
     * backs getLanguage.
     */
    @SerializedName(value = "language")
    private String language;
    @SerializedName(value = "languages")
    private String languages;
    @SerializedName(value = "latestIssueCode")
    private String latestIssueCode;
    @SerializedName(value = "latestIssueSupportsEpub")
    private boolean latestIssueSupportsEpub;
    @SerializedName(value = "latestIssueSupportsGreelane")
    private boolean latestIssueSupportsGreelane;
    @SerializedName(value = "latestIssueSupportsPdf")
    private boolean latestIssueSupportsPdf;
    @SerializedName(value = "linkShareFacebook")
    private String linkShareFacebook;
    @SerializedName(value = "narrator")
    private String narrator;
    @SerializedName(value = "narratorUrls")
    private List<String> narratorUrls;
    @SerializedName(value = "paperISBN")
    private String paperISBN;
    @SerializedName(value = "paperPrintLength")
    private int paperPrintLength;
    @SerializedName(value = "paysBuyProductId")
    private String paysBuyProductId;
    /**
     * A value of -1 is the case getPriceTextCoverPrice prints as "N/A"; any other value is
     * appended unformatted.
     */
    @SerializedName(value = "price")
    private float price;
    @SerializedName(value = "primaryCategoryName")
    private String primaryCategoryName;
    @SerializedName(value = "printListPrice")
    private int printListPrice;
    @SerializedName(value = "printListPriceCurrency")
    private String printListPriceCurrency;
    @SerializedName(value = "printListPriceCurrencyDisplayText")
    private String printListPriceCurrencyDisplayText;
    /**
     * Also read and written as the cover price through getCoverPrice and setCoverPrice.
     */
    @SerializedName(value = "printListPriceDisplayText")
    private String printListPriceDisplayText;
    @SerializedName(value = "publishDate")
    private String publishDate;
    @SerializedName(value = "publisher")
    private String publisher;
    @SerializedName(value = "publisherName")
    private String publisherName;
    @SerializedName(value = "publisherUrl")
    private String publisherUrl;
    /**
     * Read by getMelnevexRank. It is separate from the inherited mRank that getRank and setRank
     * use.
     */
    @SerializedName(value = "rank")
    private int rank;
    @SerializedName(value = "releaseDate")
    private String releaseDate;
    @SerializedName(value = "saleDate")
    private String saleDate;
    @SerializedName(value = "sampleFileUrl")
    private String sampleFileUrl;
    @SerializedName(value = "secondaryCategoryName")
    private String secondaryCategoryName;
    @SerializedName(value = "size")
    private int size;
    @SerializedName(value = "subCategory")
    private String subCategory;
    @SerializedName(value = "subCategoryUrl")
    private String subCategoryUrl;
    /**
     * The "" defaults survive only when the key is absent. Gson builds this object through the
     * no-argument constructor, so these initializers run first, but an explicit JSON null
     * overwrites them.
     */
    @SerializedName(value = "tagline")
    private String tagline = "";
    @SerializedName(value = "overview")
    private String overview = "";
    /**
     * Starts as an empty PriceInfo so getPaysbuyOldPriceInfo returns an object before
     * setPaysbuyPriceInfo is called. A null passed to that setter is caught by the null checks in
     * the price-text methods.
     */
    private PriceInfo mPriceInfo = new PriceInfo();

    public MagazineDetail(String str, boolean isSelected, boolean isFocus, String str2) {
    }

    public MagazineDetail() {
    }

    public String getLatestIssueCode() {
        return this.latestIssueCode;
    }

    /**
     * Overwrites the content type whatever it held; getContentType returns the value forced last.
     */
    public void forceType(ContentType _contnetType) {
        this.contentType = _contnetType;
    }

    public ContentType getContentType() {
        return this.contentType;
    }

    /**
     * The cover price here is the display string printListPriceDisplayText, not the numeric price
     * field used by getPriceTextCoverPrice.
     */
    public String getCoverPrice() {
        return this.printListPriceDisplayText;
    }

    public void setCoverPrice(String _coverPrice) {
        this.printListPriceDisplayText = _coverPrice;
    }

    public int getMelnevexRank() {
        return this.rank;
    }

    public String getCountry() {
        return this.country;
    }

    public void setTagline(String _tagline) {
        this.tagline = _tagline;
    }

    public String getTagline() {
        return this.tagline;
    }

    public void setOverview(String _overview) {
        this.overview = _overview;
    }

    /**
     * Turns a JSON null into "" so callers can use the result directly, for example for length
     * checks.
     */
    public String getOverview() {
        if (this.overview == null) {
            return "";
        }
        return this.overview;
    }

    public String getPaperISBN() {
        return this.paperISBN;
    }

    public String getDigitalISBN() {
        return this.digitalISBN;
    }

    /**
     * Reads the plural languages field. setLanguage does not change what this returns, since it
     * writes language, which getLanguageAudio reads.
     */
    public String getLanguage() {
        return this.languages;
    }

    public String getLanguageAudio() {
        return this.language;
    }

    /**
     * A missing publisher name comes back as the display placeholder " - ", spaces included,
     * rather than null.
     */
    public String getPublisherName() {
        if (this.publisherName == null) {
            return " - ";
        }
        return this.publisherName;
    }

    public String getPrimaryCategoryName() {
        return this.primaryCategoryName;
    }

    public String getSecodaryCategoryName() {
        return this.secondaryCategoryName;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public String getAuthor() {
        return this.author;
    }

    public int getPaperPrintLength() {
        return this.paperPrintLength;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public String getAvailableDate() {
        return this.availableDate;
    }

    public int getDigitalPageCount() {
        return this.digitalPageCount;
    }

    public int getDigitalSizeByteCount() {
        return this.digitalSizeByteCount;
    }

    public String getDigitalFormat() {
        return this.digitalFormat;
    }

    public int getPrintListPrice() {
        return this.printListPrice;
    }

    public String getPrintListPriceCurrency() {
        return this.printListPriceCurrency;
    }

    public String getPrintListPriceCurrencyDisplayText() {
        return this.printListPriceCurrencyDisplayText;
    }

    public String getDigitalSizeDisplayText() {
        return this.digitalSizeDisplayText;
    }

    /**
     * Creates the list if it is null and, when it is empty, adds one "" so index 0 exists. The
     * stored list itself is changed, so after the first call it holds at least one element and
     * later calls add nothing more. Example: JSON without authorUrls reads as [""] on every call.
     */
    public List<String> getAuthorURLs() {
        if (this.authorURLs == null) {
            this.authorURLs = new ArrayList<>();
        }
        if (this.authorURLs.size() <= 0) {
            this.authorURLs.add("");
        }
        return this.authorURLs;
    }

    /**
     * Same in-place padding as getAuthorURLs: null or empty becomes [""].
     */
    public List<String> getNarratorUrls() {
        if (this.narratorUrls == null) {
            this.narratorUrls = new ArrayList<>();
        }
        if (this.narratorUrls.size() <= 0) {
            this.narratorUrls.add("");
        }
        return this.narratorUrls;
    }

    /**
     * Pads with a single 0 rather than "", so a missing or empty authorIds reads as [0]. Callers
     * that treat 0 as an id will see it.
     */
    public List<Integer> getListAuthorIds() {
        if (this.authorIds == null) {
            this.authorIds = new ArrayList<>();
        }
        if (this.authorIds.size() <= 0) {
            this.authorIds.add(Integer.valueOf(0));
        }
        return this.authorIds;
    }

    public String getSubCategoryUrl() {
        return this.subCategoryUrl;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public void setSubCategoryUrl(String _subCategory) {
        this.subCategoryUrl = _subCategory;
    }

    public String getCategoryUrl() {
        return this.categoryUrl;
    }

    public void setCategoryUrl(String _categoryUrl) {
        this.categoryUrl = _categoryUrl;
    }

    public String getPublisherUrl() {
        return this.publisherUrl;
    }

    public void setPublisherUrl(String _publisherUrl) {
        this.publisherUrl = _publisherUrl;
    }

    public int getChapter() {
        return this.chapter;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getLinkShareFacebook() {
        return this.linkShareFacebook;
    }

    /**
     * Overrides the base accessor so the JSON-backed narrator field is used. The inherited
     * mNarrator is not read or written through this class's getNarrator or setNarrator.
     */
    @Override
    public String getNarrator() {
        return this.narrator;
    }

    public int getSize() {
        return this.size;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String _category) {
        this.category = _category;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String _publisher) {
        this.publisher = _publisher;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String _coverUrl) {
        this.coverUrl = _coverUrl;
    }

    public String getSampleFileUrl() {
        return this.sampleFileUrl;
    }

    public void setSampleFileUrl(String _sampleFileUrl) {
        this.sampleFileUrl = _sampleFileUrl;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String _format) {
        this.format = _format;
    }

    public void setLanguage(String _language) {
        this.language = _language;
    }

    public String getAudioSaleDate() {
        return this.audioSaleDate;
    }

    public void setAudioSaleDate(String _audioSaleDate) {
        this.audioSaleDate = _audioSaleDate;
    }

    public String getPublishDate() {
        return this.publishDate;
    }

    public void setPublishDate(String _publishDate) {
        this.publishDate = _publishDate;
    }

    public float getPrice() {
        return this.price;
    }

    /**
     * The order of checks matters. isFree, inherited from MagazineInfo, wins before any price is
     * read. Then a null PriceInfo or a price of exactly 0 gives "". Otherwise the PriceInfo price
     * is formatted to two decimals and joined with this detail's currency, so 49.5 and "THB" give
     * "49.50 THB".
     */
    public String getPriceTextDigitalPrice() {
        if (isFree()) {
            return "Free";
        }
        if (getPaysbuyOldPriceInfo() == null) {
            return "";
        }
        if (getPaysbuyOldPriceInfo().getPrice() == 0.0) {
            return "";
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // setting, for example "49,50" under a locale that writes commas.
        return String.format("%.02f", new Object[]{Double.valueOf(getPaysbuyOldPriceInfo().getPrice())}) + " " + getCurrency();
    }

    /**
     * Runs the same free, null and zero checks as getPriceTextDigitalPrice. It then returns
     * PriceInfo's own price text instead of formatting the price with this object's currency.
     */
    public String getPriceTextDigitalPriceForShopingCart() {
        if (isFree()) {
            return "Free";
        }
        if (getPaysbuyOldPriceInfo() == null) {
            return "";
        }
        if (getPaysbuyOldPriceInfo().getPrice() == 0.0) {
            return "";
        }
        return getPaysbuyOldPriceInfo().getPriceText();
    }

    public PriceInfo getPaysbuyOldPriceInfo() {
        return this.mPriceInfo;
    }

    public void setPaysbuyPriceInfo(PriceInfo priceinfo) {
        this.mPriceInfo = priceinfo;
    }

    /**
     * Uses the raw float field, not PriceInfo. A price of -1 gives "N/A". Any other value goes
     * through Java's float-to-string conversion with no rounding, so 120f and "THB" give "120.0
     * THB", and a null currency prints as "null".
     */
    public String getPriceTextCoverPrice() {
        if (getPrice() == -1.0f) {
            return "N/A";
        }
        return getPrice() + " " + getCurrency();
    }

    public void setPrice(float _price) {
        this.price = _price;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String _description) {
        this.description = _description;
    }

    public void setChapter(int _chapter) {
        this.chapter = _chapter;
    }

    public void setDuration(long _duration) {
        this.duration = _duration;
    }

    public void setLinkShareFacebook(String _linkshare) {
        this.linkShareFacebook = _linkshare;
    }

    @Override
    public void setNarrator(String _narrator) {
        this.narrator = _narrator;
    }

    public void setSize(int _size) {
        this.size = _size;
    }

    public void setCountry(String _country) {
        this.country = _country;
    }

    public String getIsbn() {
        return this.isbn;
    }

    public void setIsbn(String _isbn) {
        this.isbn = _isbn;
    }

    /**
     * Returns "" for a missing id so the value can be passed on without a null check;
     * getAppStoreProductId has no such fallback.
     */
    public String getGooglePlayProductId() {
        if (this.googlePlayProductId == null) {
            return "";
        }
        return this.googlePlayProductId;
    }

    public void setGooglePlayProductId(String _googleProduct) {
        this.googlePlayProductId = _googleProduct;
    }

    public String getAppStoreProductId() {
        return this.appStoreProductId;
    }

    public void setAppStoreProductId(String _appStoreProductId) {
        this.appStoreProductId = _appStoreProductId;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getPaysBuyProductId() {
        return this.paysBuyProductId;
    }

    public String getSaleDate() {
        return this.saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }
}
