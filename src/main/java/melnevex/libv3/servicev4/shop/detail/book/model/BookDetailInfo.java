/*
 * Models a book's detail record as Gson reads it, with nested author, publisher, category,
 * content-info and parent-book objects. It implements Serializable so it can be passed in
 * serialized form. Most members are plain getters; getFirstAuthor and getLibraryIssueInfo derive
 * values. getLibraryIssueInfo builds a new UserLibraryInfo from the name, code, cover, first
 * author and publisher. It picks an item-type string from the Disney flag or the caller's content
 * type, derives a numeric issue type from the built object's checks, and copies format support
 * from contentFormats.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;

public class BookDetailInfo implements Serializable {
    public String getIssueDate() {
        return issueDate;
    }

    public List<BookDetailAuthor> getAuthors() {
        return authors;
    }

    /**
     * Returns only the first author's name when there are several. It returns an empty string when
     * the list is empty, for example when the JSON has no authors key and the initial empty list
     * stays in place.
     */
    public String getFirstAuthor() {
        if (authors.size() > 0)
            return authors.get(0).getName();
        return "";
    }

    public float getCoverPrice() {
        return coverPrice;
    }

    public String getCoverPriceCurrency() {
        return coverPriceCurrency;
    }

    public BookDetailPublisher getPublisher() {
        return publisher;
    }

    public BookDetailPdfContentInfo getPdfContentInfo() {
        return pdfContentInfo;
    }

    public BookDetailEpubContentInfo getEpubContentInfo() {
        return epubContentInfo;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getLanguage() {
        return language;
    }

    public String getSummary() {
        return summary;
    }

    public String getCountry() {
        return country;
    }

    public BookDetailPrimaryCategory getPrimaryCategory() {
        return primaryCategory;
    }

    public BookDetailSecondaryCategory getSecondaryCategory() {
        return secondaryCategory;
    }

    public int getPrimaryCategoryRank() {
        return primaryCategoryRank;
    }

    public int getSecondaryCategoryRank() {
        return secondaryCategoryRank;
    }

    public int getBestSellerRank() {
        return bestSellerRank;
    }

    public String getMelnevexSaleDate() {
        return melnevexSaleDate;
    }

    public List<BookDetailParentBook> getParentBooks() {
        return parentBooks;
    }

    public int getReadDirection() {
        return readDirection;
    }

    public boolean isFreemium() {
        return isFreemium;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isDisplayAds() {
        return isDisplayAds;
    }

    public boolean isFreeBackIssue() {
        return isFreeBackIssue;
    }

    public String getAppleProductId() {
        return appleProductId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public int get_Id() {
        return _Id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getHeadCode() {
        return headCode;
    }

    public boolean isMarker() {
        return isMarker;
    }

    public boolean isGetSample() {
        return isGetSample;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    @SerializedName(value = "issueDate")
    private String issueDate;

    /**
     * Starts as an empty list so that a response without this key still gives getAuthors and
     * getFirstAuthor a list; parentBooks below does the same.
     */
    @SerializedName(value = "authors")
    private List<BookDetailAuthor> authors = new ArrayList<>();

    @SerializedName(value = "coverPrice")
    private float coverPrice;

    @SerializedName(value = "coverPriceCurrency")
    private String coverPriceCurrency;

    @SerializedName(value = "publisher")
    private BookDetailPublisher publisher;

    @SerializedName(value = "pdfContentInfo")
    private BookDetailPdfContentInfo pdfContentInfo;

    @SerializedName(value = "epubContentInfo")
    private BookDetailEpubContentInfo epubContentInfo;

    @SerializedName(value = "isbn")
    private String isbn;

    @SerializedName(value = "language")
    private String language;

    @SerializedName(value = "summary")
    private String summary;

    @SerializedName(value = "country")
    private String country;

    @SerializedName(value = "primaryCategory")
    private BookDetailPrimaryCategory primaryCategory;

    @SerializedName(value = "secondaryCategory")
    private BookDetailSecondaryCategory secondaryCategory;

    @SerializedName(value = "primaryCategoryRank")
    private int primaryCategoryRank;

    @SerializedName(value = "secondaryCategoryRank")
    private int secondaryCategoryRank;

    @SerializedName(value = "bestSellerRank")
    private int bestSellerRank;

    @SerializedName(value = "melnevexSaleDate")
    private String melnevexSaleDate;

    @SerializedName(value = "parentBooks")
    private List<BookDetailParentBook> parentBooks = new ArrayList<>();

    @SerializedName(value = "readDirection")
    private int readDirection;

    @SerializedName(value = "isFreemium")
    private boolean isFreemium;

    @SerializedName(value = "isFree")
    private boolean isFree;

    @SerializedName(value = "isDisplayAds")
    private boolean isDisplayAds;

    @SerializedName(value = "isFreeBackIssue")
    private boolean isFreeBackIssue;

    @SerializedName(value = "appleProductId")
    private String appleProductId;

    @SerializedName(value = "googleProductId")
    private String googleProductId;

    @SerializedName(value = "_Id")
    private int _Id;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "coverImageUrl")
    private String coverImageUrl;

    /**
     * Unlike the back-issue model's _HeadCode, this key has no underscore, while _Id above keeps
     * one.
     */
    @SerializedName(value = "headCode")
    private String headCode;

    @SerializedName(value = "isMarker")
    private boolean isMarker;

    @SerializedName(value = "isGetSample")
    private boolean isGetSample;

    @SerializedName(value = "isDisney")
    private boolean isDisney;

    @SerializedName(value = "isMatureContent")
    private boolean isMatureContent;

    /**
     * A single object despite the plural key. getLibraryIssueInfo reads its three support flags,
     * so it must be present when that method runs.
     */
    @SerializedName(value = "contentFormats")
    private ContentFormat contentFormats;

    /**
     * Builds a new UserLibraryInfo on each call. Both publisher and contentFormats are
     * dereferenced, so they must be non-null. contentTypeId is read only when isDisney is false.
     * The buffet, a-la-carte and complete flags are set to false, and issueType becomes the
     * permission level.
     */
    public UserLibraryInfo getLibraryIssueInfo(ContentType contentTypeId, int issueType) {
        UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
        userLibraryInfo.setIsBuffet(false);
        userLibraryInfo.setIsALaCarte(false);
        userLibraryInfo.setMagazineName(getName());
        userLibraryInfo.setIssueCode(getCode());
        userLibraryInfo.setCoverUrl(getCoverImageUrl());
        userLibraryInfo.setMagazineName(getName());
        userLibraryInfo.setPermissionLevel(issueType);
        userLibraryInfo.setDisplayTitleReader(getName());
        userLibraryInfo.setAuthor(getFirstAuthor());
        // Concatenating with an empty string turns the id into its string form; for example, a
        // numeric id of 42 becomes "42".
        userLibraryInfo.setPublisherId("" + getPublisher().getId());
        userLibraryInfo.setPublisherName(getPublisher().getName());
        // The Disney flag overrides the caller's content type: a Disney record gets item type
        // Disney even when contentTypeId maps to Book.
        if (isDisney()) {
            userLibraryInfo.setItemType("Disney");
        } else {
            userLibraryInfo.setItemType(getItemTypeFromBuffet(contentTypeId.getIntValue()));
        }
        userLibraryInfo.setIsMatureContent(isMatureContent());
        userLibraryInfo.setDisplayTitleReader(getName());
        userLibraryInfo.setComplete(false);
        // library issue type: 0 magazine, 1 book, 2 newspaper, 3 audio, 5 disney, 8 skilllane
        int issueTypeLib = 0;
        // The checks run on the object after its item type is set, in this fixed order, and the
        // first true one wins; the fallback is 1, the same as the book branch. For example, a
        // non-Disney record with content type 2 is given item type Newspaper above, and
        // UserLibraryInfo's checks then decide the number.
        if (userLibraryInfo.isBookType()) {
            issueTypeLib = 1;
        } else if (userLibraryInfo.isMagazineType()) {
            issueTypeLib = 0;
        } else if (userLibraryInfo.isNewsPaperType()) {
            issueTypeLib = 2;
        } else if (userLibraryInfo.isAudioType()) {
            issueTypeLib = 3;
        } else if (userLibraryInfo.isDisney()) {
            issueTypeLib = 5;
        } else if (userLibraryInfo.isSkilllane()) {
            issueTypeLib = 8;
        } else {
            issueTypeLib = 1;
        }
        userLibraryInfo.setMagazineIssueType(issueTypeLib);
        // Format support comes from the response here, while the audio conversion sets all three
        // to false.
        userLibraryInfo.setSupportPdf(contentFormats.getSupportsPdf());
        userLibraryInfo.setSupportEpub(contentFormats.getSupportsEpub());
        userLibraryInfo.setSupportGreelane(contentFormats.getSupportsGreelane());

        return userLibraryInfo;
    }

    /**
     * Maps a content type int to an item-type string. Codes 1, 2, 3, 5 and 8 have their own names,
     * and any other value, such as 0 or 4, matches no case and keeps the Magazine default. For
     * example, 3 gives Audio and 4 gives Magazine.
     */
    private String getItemTypeFromBuffet(int contentTypeId) {
        String type = "Magazine";
        switch (contentTypeId) {
            case 1:
                type = "Book";
                break;
            case 2:
                type = "Newspaper";
                break;
            case 3:
                type = "Audio";
                break;
            case 5:
                type = "Disney";
                break;
            case 8:
                type = "Skilllane";
                break;
        }
        return type;
    }
}
