/*
 * Gson-mapped record of one audiobook: catalogue metadata, store product ids, rating and two price
 * sources, the raw price field and a PriceInfo object. Most accessors return fields as stored, but
 * some getters supply defaults: getTitle and getGooglePlayProductId turn null into an empty
 * string, and the URL list getters create and pad their lists in place. getFormattedPrice and
 * getPriceText2 read PriceInfo, while getPriceLabel reads the raw price, so changing one source
 * does not affect the other's labels. Because it implements Serializable, every field type must
 * also be serializable for Java serialization to succeed.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PriceInfo;

public class AudioBook implements Serializable {

    /**
     * Read through isMatureContent(); it stays false when the JSON has no such key.
     */
    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("audioId")
    private int audioId;
    @SerializedName("author")
    private String author;
    @SerializedName("category")
    private String category;
    @SerializedName("subCategory")
    private String subCategory;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("sampleFileUrl")
    private String sampleFileUrl;
    @SerializedName("format")
    private String format;
    @SerializedName("language")
    private String language;
    @SerializedName("isFree")
    private boolean isFree;
    /**
     * audioSaleDate and saleDate come from two separate JSON keys and are kept as unparsed
     * strings, each with its own getter and setter.
     */
    @SerializedName("audioSaleDate")
    private String audioSaleDate;
    @SerializedName("saleDate")
    private String saleDate;
    @SerializedName("publishDate")
    private String publishDate;
    /**
     * Raw price, read only by getPrice2 and, through it, getPriceLabel; exactly -1 is shown there
     * as "N/A".
     */
    @SerializedName("price")
    private float price;

    private PriceInfo priceInfo = new PriceInfo();

    @SerializedName("description")
    private String description;
    @SerializedName("chapter")
    private int chapter;
    @SerializedName("duration")
    private long duration;
    @SerializedName("linkShareFacebook")
    private String linkShareFacebook;
    @SerializedName("narrator")
    private String narrator;
    @SerializedName("size")
    private int size;
    @SerializedName("title")
    private String title;
    @SerializedName("country")
    private String country;
    @SerializedName("isbn")
    private String isbn;
    @SerializedName("googlePlayProductId")
    private String googlePlayProductId;

    public boolean isMatureContent() {
        return isMatureContent;
    }

    @SerializedName("appStoreProductId")
    private String appStoreProductId;
    @SerializedName("rating")
    private float rating;

    /**
     * Stays null when the JSON has no "authorUrls" key; getAuthorUrls then creates the list.
     */
    @SerializedName("authorUrls")
    private List<String> authorUrls;

    @SerializedName("narratorUrls")
    private List<String> narratorUrls;

    // An empty list gets a single empty entry so callers can always read the first item
    public List<String> getAuthorUrls() {
        // A missing list is created empty first. The blank entry is
        // added to the stored list, so later calls see size 1.
        if(authorUrls == null){
            authorUrls = new ArrayList<>();
        }
        if(authorUrls.size() <= 0){
            authorUrls.add("");
        }
        return authorUrls;
    }
    /**
     * Same rule as getAuthorUrls: a missing list is created, and an empty one gains one blank entry in
     * place.
     */
    public List<String> getNarratorUrls() {
        if(narratorUrls == null){
            narratorUrls = new ArrayList<>();
        }
        if(narratorUrls.size() <= 0){
            narratorUrls.add("");
        }
        // Returns the stored list itself, so edits a caller makes to it stay in this object; the
        // same holds for getAuthorUrls.
        return narratorUrls;
    }
    @SerializedName("categoryUrl")
    private String categoryUrl;
    @SerializedName("subCategoryUrl")
    private String subCategoryUrl;
    public String getSubCategoryUrl() {
        return subCategoryUrl;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategoryUrl(String subCategoryUrl) {
        this.subCategoryUrl = subCategoryUrl;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    @SerializedName("publisherUrl")
    private String publisherUrl;


    public String getPublisherUrl() {
        return publisherUrl;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    /**
     * Bound to the JSON key "currency". This class has no setter for it, and getCurrency returns
     * it for the text built by getFormattedPrice and getPriceLabel.
     */
    @SerializedName("currency")
    private String currencyCode;

    /**
     * Bound to "paysBuyProductId"; like currencyCode it has a getter but no setter here.
     */
    @SerializedName("paysBuyProductId")
    private String paysBuyProductId;

    public int getChapter() {
        return chapter;
    }

    public long getDuration() {
        return duration;
    }

    public String getLinkShareFacebook() {
        return linkShareFacebook;
    }

    public String getNarrator() {
        return narrator;
    }

    public int getSize() {
        return size;
    }

    /**
     * A null title is returned as "", so callers can use the result without a null check; the
     * field itself stays null.
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSampleFileUrl() {
        return sampleFileUrl;
    }

    public void setSampleFileUrl(String sampleFileUrl) {
        this.sampleFileUrl = sampleFileUrl;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getAudioSaleDate() {
        return audioSaleDate;
    }

    public void setAudioSaleDate(String audioSaleDate) {
        this.audioSaleDate = audioSaleDate;
    }



    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }


    /**
     * Returns the raw price field, not the price inside PriceInfo that getFormattedPrice uses.
     */
    public float getPrice2() {
        return price;
    }

    /**
     * Checks run in order. A free book gives "Free" even if it has a price; a null PriceInfo, or a
     * PriceInfo price of exactly 0, gives ""; otherwise the amount is written with two decimals, a
     * space and the currency. Example: price 49.5 and currency "USD" give "49.50 USD".
     * String.format uses the default locale, so the decimal separator can be a comma, and a
     * missing currency is printed as "null".
     */
    public String getFormattedPrice() {
        if (isFree()) {
            return "Free";
        }
        if (getPriceInfo() == null) {
            return "";
        }
        if(getPriceInfo().getPrice() == 0) {
            return "";
        }
        return String.format("%.02f", getPriceInfo().getPrice()) + " " + getCurrency();
    }

    /**
     * Uses the same guard order as getFormattedPrice, but for a set, non-zero price it returns the
     * text PriceInfo already holds instead of formatting the number itself.
     */
    public String getPriceText2() {
        if (isFree()) {
            return "Free";
        }
        if (getPriceInfo() == null) {
            return "";
        }
        if(getPriceInfo().getPrice() == 0) {
            return "";
        }
        return getPriceInfo().getPriceText();
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * Works from the raw price, not PriceInfo, and does not check isFree. Any value other than
     * exactly -1 is printed with Java's float text plus the currency: 49.5 gives "49.5 USD", 100
     * gives "100.0 USD" and 0 gives "0.0 USD".
     */
    public String getPriceLabel() {
        // This is an exact float comparison, so only -1.0 maps to "N/A"; values such as -2 or
        // -0.99 fall through and are printed as numbers.
        if (getPrice2() == -1) {
            return "N/A";
        } else {
            return getPrice2() + " " + getCurrency();
        }
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLinkShareFacebook(String linkShareFacebook) {
        this.linkShareFacebook = linkShareFacebook;
    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    /**
     * Null becomes "" here, while getAppStoreProductId returns null unchanged.
     */
    public String getGooglePlayProductId() {
        if (googlePlayProductId == null) {
            return "";
        }
        return googlePlayProductId;
    }

    public void setGooglePlayProductId(String googlePlayProductId) {
        this.googlePlayProductId = googlePlayProductId;
    }

    public String getAppStoreProductId() {
        return appStoreProductId;
    }

    public void setAppStoreProductId(String appStoreProductId) {
        this.appStoreProductId = appStoreProductId;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getCurrency() {
        return currencyCode;
    }

    public String getPaysBuyProductId() {
        return paysBuyProductId;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }
}
