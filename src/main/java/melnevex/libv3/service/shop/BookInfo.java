/*
 * Models one catalog item whose fields Gson fills from the JSON keys named in each SerializedName,
 * and serves it to reader, download and issue code through the inherited core class and the two
 * interfaces. Most getters return a field as is; some turn null into "" instead. The price methods
 * filter the Prices list by sale method and test flag, and they write their results into list or
 * value fields on the object that are reused between calls. Format and content type come from the
 * first supported media format and from the magazine type number. parseToOlderMagazineIssueInfo
 * copies a few values into the older MagazineIssueInfo, which also produces the JSON for
 * parseToJson.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.utils.DateUtils2;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Because the class is Serializable, every non-static field below is part of its Java serialized
 * form, including the cached price values and the two view-origin flags near the end.
 */
public class BookInfo extends MagazineIssueInfoReaderCore implements Serializable, DownloadState, IssueInfoSource {
    /**
     * Fixed so that Java serialization keeps accepting instances written earlier; changing it
     * makes those stored objects unreadable.
     */
    private static final long serialVersionUID = -5774850115892091064L;

    @SerializedName(value = "IsMarker")
    private boolean IsMarker;

    /**
     * Read only by isNewspaper; getContentType ignores it and decides NEWSPAPER from the magazine
     * type number instead.
     */
    @SerializedName(value = "IsNewspaper")
    private boolean IsNewspaper;

    /**
     * Issue code: getCode turns null into "", but getIssueCode and parseToOlderMagazineIssueInfo
     * pass the raw value on, so they can yield null.
     */
    @SerializedName(value = "Code")
    private String _code;
    @SerializedName(value = "Type")
    private String _type;
    @SerializedName(value = "BookStatus")
    private int _bookstatus;
    @SerializedName(value = "Platform")
    private int _platform;
    @SerializedName(value = "IsPurchased")
    private boolean _ispurchased;
    @SerializedName(value = "IsGetSample")
    private boolean _isgetsample;
    @SerializedName(value = "IsFetchedFromCache")
    private boolean _isfetchedfromcache;
    /**
     * getIssueName returns "" for null, while getName returns this field unchanged.
     */
    @SerializedName(value = "IssueName")
    private String _issuename;
    /**
     * Kept as a string; both getIssuePublishDate and getIssueAddedToLibraryDate parse this same
     * value with DateUtils2.parseIsoDate.
     */
    @SerializedName(value = "IssueDate")
    private String _issuedate;
    @SerializedName(value = "Author")
    private String _author;
    @SerializedName(value = "Publisher")
    private String _publisher;
    @SerializedName(value = "ISBN")
    private String _isbn;
    @SerializedName(value = "Volume")
    private String _volume;
    @SerializedName(value = "PageCount")
    private int _pagecount;
    @SerializedName(value = "FileSize")
    private double _filesize;
    /**
     * Stored as an int, but getInteractiveSize widens it to double.
     */
    @SerializedName(value = "InteractiveSize")
    private int _interactivesize;
    @SerializedName(value = "HasSingleCoverPage")
    private boolean _hassinglecoverpage;
    @SerializedName(value = "Country")
    private String _country;
    @SerializedName(value = "Category")
    private String _category;
    @SerializedName(value = "Language")
    private String _language;
    @SerializedName(value = "PrintListPrice")
    private float _printlistprice;
    @SerializedName(value = "PrintListPriceCurrency")
    private String _printlistpricecurrency;
    /**
     * getHeadCode guards null with "", while getMagazineCode returns it raw.
     */
    @SerializedName(value = "HeadCode")
    private String _headcode;
    /**
     * The source for getTitle and getDisplayTitleReader; only getMagazineName and getTitle replace
     * null with "".
     */
    @SerializedName(value = "MagazineName")
    private String _magazinename;
    @SerializedName(value = "Number")
    private String _number;
    @SerializedName(value = "CoverUrl")
    private String _coverurl;
    @SerializedName(value = "Summary")
    private String _summary;
    @SerializedName(value = "PublisherImage")
    private String _publisherimage;
    @SerializedName(value = "PublisherLink")
    private String _publisherlink;
    @SerializedName(value = "AuthorImage")
    private String _authorimage;
    @SerializedName(value = "AuthorLink")
    private String _authorlink;
    @SerializedName(value = "PrimaryCategoryImage")
    private String _primarycategoryimage;
    @SerializedName(value = "PrimaryCategoryLink")
    private String _primarycategorylink;
    @SerializedName(value = "PrimaryCategoryName")
    private String _primarycategoryname;
    @SerializedName(value = "SecondaryCategoryImage")
    private String _secondarycategoryimage;
    @SerializedName(value = "SecondaryCategoryLink")
    private String _secondarycategorylink;
    @SerializedName(value = "SecondaryCategoryName")
    private String _secondarycategoryname;
    @SerializedName(value = "PrintLength")
    private String _printlength;
    @SerializedName(value = "BestSellerRank")
    private int _bestsellerrank;
    @SerializedName(value = "BestSellerPrimaryCateRank")
    private int _bestsellerprimarycaterank;
    @SerializedName(value = "BestSellerSecondaryCateRank")
    private int _bestsellersecondarycaterank;
    @SerializedName(value = "PricesExpire")
    private String _pricesexpire;
    @SerializedName(value = "Revision")
    private int _revision;
    @SerializedName(value = "Hash")
    private String _hash;
    /**
     * Starts as an empty list; only its first element is ever inspected, by isEpubFormat.
     */
    @SerializedName(value = "SupportedMediaFormats")
    private List<Integer> _supportedmediaformats = new ArrayList<Integer>();
    @SerializedName(value = "MelnevexSaleDate")
    private String _ookbeesaledate;
    @SerializedName(value = "ParentCode")
    private String _parentcode;
    @SerializedName(value = "SupportInteractiveImage")
    private int _supportinteractiveimage;
    @SerializedName(value = "SupportInteractiveAudio")
    private int _supportinteractiveaudio;
    @SerializedName(value = "SupportInteractiveVideo")
    private int _supportinteractivevideo;
    /**
     * The input to every price method below; each entry is filtered on its method string and its
     * test flag.
     */
    @SerializedName(value = "Prices")
    private List<PriceInfo> _prices = new ArrayList<PriceInfo>();
    @SerializedName(value = "IsDisney")
    private boolean isDisney;

    /**
     * A value of 1 makes isInvert true; the value is also copied into the older issue object.
     */
    @SerializedName(value = "ReadDirection")
    private int mReadDirection;
    @SerializedName(value = "IsMatureContent")
    private boolean isMatureContent;

    public int getMagazineType() {
        return _magazineType;
    }

    public void setMagazineType(int magazineType) {
        _magazineType = magazineType;
    }

    /**
     * It has no SerializedName, unlike the fields above; getMagazineType, getKind,
     * getMagazineIssueType and getContentType all read this one value.
     */
    private int _magazineType;

    public boolean getIsFetchedFromCache() {
        return _isfetchedfromcache;
    }

    /**
     * Returns "" rather than null, so callers can compare or concatenate without a null check.
     */
    public String getCode() {
        if (_code == null) {
            return "";
        }
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    @Override
    public String getAuthor() {
        if (_author == null) {
            return "";
        }
        return _author;
    }

    /**
     * Returns the same number as getMagazineType and getMagazineIssueType.
     */
    @Override
    public int getKind() {
        return _magazineType;
    }

    /**
     * Uses the null-safe getter, so the title is never null.
     */
    @Override
    public String getTitle() {
        return getMagazineName();
    }

    @Override
    public boolean isDisney() {
        return this.isDisney;
    }

    public void setAuthor(String author) {
        this._author = author;
    }

    public String getAuthorimage() {
        return _authorimage;
    }

    public String getAuthorLink() {
        if (_authorlink == null) {
            return "";
        }
        return _authorlink;
    }

    public int getBestSellerPrimaryCateRank() {
        return _bestsellerprimarycaterank;
    }

    public int getBestSellerRank() {
        return _bestsellerrank;
    }

    public int getBestSellerSecondaryCateRank() {
        return _bestsellersecondarycaterank;
    }

    public int getBookStatus() {
        return _bookstatus;
    }

    public String getCategory() {
        return _category;
    }

    public String getCountry() {
        return _country;
    }

    @Override
    public String getCoverUrl() {
        return _coverurl;
    }

    public void setCoverUrl(String coverUrl) {
        this._coverurl = coverUrl;
    }

    public double getFileSize() {
        return _filesize;
    }

    public boolean getHasSingleCoverPage() {
        return _hassinglecoverpage;
    }

    public String getHash() {
        return _hash;
    }

    public String getHeadCode() {
        if (_headcode == null) {
            return "";
        }
        return _headcode;
    }

    public String getISBN() {
        return _isbn;
    }

    public double getInteractiveSize() {
        return _interactivesize;
    }

    public boolean getIsGetSample() {
        return _isgetsample;
    }

    public boolean getIsPurchased() {
        return _ispurchased;
    }

    public String getIssueDate() {
        return _issuedate;
    }

    public String getIssueName() {
        if (_issuename == null) {
            return "";
        }
        return _issuename;
    }

    public void setIssueName(String issueName) {
        this._issuename = issueName;
    }

    public String getLanguage() {
        return _language;
    }

    public void setMagazineName(String magazineName) {
        this._magazinename = magazineName;
    }

    public String getNumber() {
        return _number;
    }

    public String getMelnevexSaleDate() {
        return _ookbeesaledate;
    }

    public int getPageCount() {
        return _pagecount;
    }

    public String getParentCode() {
        if (_parentcode == null) {
            return "";
        }
        return _parentcode;
    }

    public int getPlatform() {
        return _platform;
    }

    public String getPricesExpire() {
        return _pricesexpire;
    }

    public String getPrimarycategoryimage() {
        return _primarycategoryimage;
    }

    public String getPrimaryCategoryLink() {
        if (_primarycategorylink == null) {
            return "";
        }
        return _primarycategorylink;
    }

    public String getPrimaryCategoryName() {
        if (_primarycategoryname == null) {
            return "";
        }
        return _primarycategoryname;
    }

    public String getPrintLength() {
        return _printlength;
    }

    public float getPrintListPrice() {
        return _printlistprice;
    }

    public String getPrintListPriceCurrency() {
        return _printlistpricecurrency;
    }

    public String getPublisher() {
        if (_publisher == null) {
            return "";
        }
        return _publisher;
    }

    public String getPublisherimage() {
        return _publisherimage;
    }

    public String getPublisherLink() {
        if (_publisherlink == null) {
            return "";
        }
        return _publisherlink;
    }

    public int getRevision() {
        return _revision;
    }

    public String getSecondarycategoryimage() {
        return _secondarycategoryimage;
    }

    public String getSecondaryCategoryLink() {
        if (_secondarycategorylink == null) {
            return "";
        }
        return _secondarycategorylink;
    }

    public String getSecondaryCategoryName() {
        if (_secondarycategoryname == null) {
            return "";
        }
        return _secondarycategoryname;
    }

    public String getSummary() {
        return _summary;
    }

    public int getSupportInteractiveAudio() {
        return _supportinteractiveaudio;
    }

    public int getSupportInteractiveImage() {
        return _supportinteractiveimage;
    }

    public int getSupportInteractiveVideo() {
        return _supportinteractivevideo;
    }

    public String getType() {
        if (_type == null) {
            return "";
        }
        return _type;
    }

    public void setType(String type) {
        this._type = type;
    }

    public String getVolume() {
        return _volume;
    }

    /**
     * Returns the field itself, not a copy, so changing the returned list changes what every price
     * filter below sees.
     */
    public List<PriceInfo> getSubListPrices() {
        return _prices;
    }

    public List<Integer> getSublistSupportedMediaInfo() {
        return _supportedmediaformats;
    }

    /**
     * Set by the WEB_TH lookups below; each keeps the last value found.
     */
    private String _viewpricetxt;
    private double _viewprice;

    /**
     * Scans the prices in order and stores the text of the first entry whose method is "WEB_TH".
     * If nothing matches, the field keeps its earlier value, which is null on a fresh object. An
     * exception thrown during the scan is swallowed, and the stored value is returned.
     */
    public String getViewPriceText_WEB_TH() {
        try {

            for (PriceInfo n : _prices) {
                if (n.getMethod().equals("WEB_TH")) {
                    _viewpricetxt = n.getPriceText();
                    break;
                }
            }

        } catch (Exception ex) {
        }
        return _viewpricetxt;
    }

    /**
     * Works like the text lookup above, but keeps the numeric price; it returns 0.0 if no WEB_TH
     * entry has ever matched on this object.
     */
    public double getViewPrice_WEB_TH() {
        try {

            for (PriceInfo n : _prices) {
                if (n.getMethod().equals("WEB_TH")) {
                    _viewprice = n.getPrice();
                    break;
                }
            }

        } catch (Exception ex) {
        }
        return _viewprice;
    }

    private String _viewpriceFreetxt;
    private double _viewpriceFree;

    /**
     * Same first-match scan for the "FREE" method, returning the stored text, or null if no match
     * has ever been found.
     */
    public String getViewPriceText_FREE() {
        try {

            for (PriceInfo n : _prices) {
                if (n.getMethod().equals("FREE")) {
                    _viewpriceFreetxt = n.getPriceText();
                    break;
                }
            }

        } catch (Exception ex) {
        }
        return _viewpriceFreetxt;
    }

    /**
     * Numeric twin of the FREE text lookup; it stays 0.0 until a FREE entry is found.
     */
    public double getViewPrice_FREE() {
        try {

            for (PriceInfo n : _prices) {
                if (n.getMethod().equals("FREE")) {
                    _viewpriceFree = n.getPrice();
                    break;
                }
            }

        } catch (Exception ex) {
        }
        return _viewpriceFree;
    }

    /**
     * A single result list owned by this object; each call to getSubListPricesByMethod empties and
     * refills it, which also changes lists returned earlier.
     */
    private List<PriceInfo> viewpricetxtlist = new ArrayList<PriceInfo>();

    /**
     * Collects every price whose method equals methodcheck, keeping the original order; for
     * example, prices [WEB_TH, AIS, WEB_TH] with "WEB_TH" give the first and third entries. If an
     * exception is thrown mid-loop, it is swallowed and the entries matched so far are returned.
     */
    public List<PriceInfo> getSubListPricesByMethod(String methodcheck) {
        if (viewpricetxtlist.size() != 0) {
            viewpricetxtlist.clear();
        }
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getMethod().equals(methodcheck)) {
                    viewpricetxtlist.add(_prices.get(i));
                }
            }

        } catch (Exception ex) {

        }

        return viewpricetxtlist;
    }

    /**
     * Shared by all five filters below: each clears it first and returns the same instance, so a
     * list obtained from one of them changes when any of them is called again.
     */
    private List<PriceInfo> usertestpricelist = new ArrayList<PriceInfo>();

    /**
     * Keeps non-test entries whose method is "AIS" or "WEB_TH"; FREE entries are left out here.
     */
    public List<PriceInfo> getSubListPricesForNonUsertest() {
        usertestpricelist.clear();

        try {
            // checking pricesinfo.test !='true' in list
            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getIsTest() == false) {
                    if (_prices.get(i).getMethod().equals("AIS") || _prices.get(i).getMethod().equals("WEB_TH")) {
                        usertestpricelist.add(_prices.get(i));
                    }
                }
            }
        } catch (Exception ex) {
        }

        return usertestpricelist;
    }

    /**
     * Keeps non-test entries whose method is methodcheck or "FREE"; for example, with "AIS", the
     * list [AIS, WEB_TH, FREE] gives AIS and FREE.
     */
    public List<PriceInfo> getSubListPricesForNonUsertestByMethod(String methodcheck) {
        usertestpricelist.clear();

        try {
            // checking pricesinfo.test !='true' in list
            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getIsTest() == false) {
                    if (_prices.get(i).getMethod().equals(methodcheck) || _prices.get(i).getMethod().equals("FREE")) {
                        usertestpricelist.add(_prices.get(i));
                    }
                }
            }
        } catch (Exception ex) {
        }

        return usertestpricelist;
    }

    /**
     * Keeps every non-test entry, whatever its method.
     */
    public List<PriceInfo> getSubListPricesForNonUsertestAllMethod() {
        usertestpricelist.clear();

        try {
            // checking pricesinfo.test !='true' in list
            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getIsTest() == false) {
                    usertestpricelist.add(_prices.get(i));

                }
            }
        } catch (Exception ex) {
        }

        return usertestpricelist;
    }

    /**
     * Like getSubListPricesForNonUsertest, but FREE entries are added too.
     */
    public List<PriceInfo> getSubListPricesForNonUsertest_AIS_WEBTH_Method() {
        usertestpricelist.clear();

        try {
            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getIsTest() == false) {
                    if (_prices.get(i).getMethod().equals("AIS") || _prices.get(i).getMethod().equals("WEB_TH") || _prices.get(i).getMethod().equals("FREE")) {
                        usertestpricelist.add(_prices.get(i));
                    }
                }
            }
        } catch (Exception ex) {
        }

        return usertestpricelist;
    }

    /**
     * Copies every entry, test entries included, into the shared list.
     */
    public List<PriceInfo> getSubListPricesAllMethodForUserTest() {
        usertestpricelist.clear();

        try {
            for (int i = 0; i < _prices.size(); i++) {

                usertestpricelist.add(_prices.get(i));
            }
        } catch (Exception ex) {
        }

        return usertestpricelist;
    }

    /**
     * Copies only the name, code, author, type, read direction and cover URL, all straight from
     * the raw fields, so null values pass through unchanged.
     */
    public MagazineIssueInfo parseToOlderMagazineIssueInfo() {
        MagazineIssueInfo m = new MagazineIssueInfo();
        m.setMagazineName(this._magazinename);
        m.setMagazineIssueCode(this._code);
        m.setAuthor(this._author);
        m.setMagazineType(this._magazineType);
        m.setReadDirection(this.mReadDirection);
        m.setCoverUrl(this._coverurl);

        return m;
    }

    /**
     * Unlike getIssueName, this can return null.
     */
    @Override
    public String getName() {
        return _issuename;
    }

    @Override
    public String getMagazineName() {
        if (_magazinename == null) {
            return "";
        }
        return _magazinename;
    }

    /**
     * The raw code, which can be null, unlike getCode.
     */
    @Override
    public String getIssueCode() {
        return _code;
    }

    @Override
    public String getMagazineCode() {
        return this._headcode;
    }

    /**
     * For kind 1 it shows only the magazine name; otherwise it joins both names, so "Weekly" and
     * "No.5" give "Weekly | No.5".
     */
    @Override
    public String getDisplayTitleReader() {
        if (this.getKind() == 1) {
            return this._magazinename;
        } else {
            return this._magazinename + " | " + this._issuename;
        }
    }

    /**
     * Fixed at false for every instance of this class.
     */
    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public int getMagazineIssueType() {
        return this._magazineType;
    }

    /**
     * Checks only the first supported format. byteValue narrows the Integer, so only its low 8
     * bits are compared with 3.
     */
    @Override
    public boolean isEpubFormat() {
        if (this._supportedmediaformats.isEmpty()) {
            return false;
        }

        if (this._supportedmediaformats.size() > 0) {
            return this._supportedmediaformats.get(0).byteValue() == 3;
        }

        return false;
    }

    /**
     * isGreelaneFormat is fixed at false here, so this is simply the negation of isEpubFormat.
     */
    @Override
    public boolean isPDFFormat() {
        return !isEpubFormat() && !isGreelaneFormat();
    }

    @Override
    public boolean isGreelaneFormat() {
        return false;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    /**
     * Only a read direction of exactly 1 counts as inverted; 0 or any other number does not.
     */
    @Override
    public boolean isInvert() {
        return this.mReadDirection == 1;
    }

    /**
     * The JSON comes from the older issue object, so only the values copied in
     * parseToOlderMagazineIssueInfo come from this item.
     */
    @Override
    public JSONObject parseToJson() {
        return parseToOlderMagazineIssueInfo().parseToJson();
    }

    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(this._issuedate);
    }

    /**
     * Uses the issue date as well, so it always matches getIssuePublishDate.
     */
    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(this._issuedate);
    }

    public int getReadDirection() {
        return mReadDirection;
    }

    /**
     * Pairs with getReadDirection; changing the value also changes isInvert and the read direction
     * copied into the older issue object.
     */
    public void setmReadDirection(int mReadDirection) {
        this.mReadDirection = mReadDirection;
    }

    public void setMatureContent(boolean defaultMature) {
        isMatureContent = defaultMature;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    /**
     * Fixed at 1 for every instance.
     */
    @Override
    public int getPermissionLevel() {
        return 1;
    }

    /**
     * Since isPDFFormat is true exactly when isEpubFormat is false, this returns PDF or Epub,
     * decided by the first supported media format.
     */
    @Override
    public ActiveFormat getActiveFormat() {
        if (this.isPDFFormat()) {
            return ActiveFormat.PDF;
        } else if (this.isEpubFormat()) {
            return ActiveFormat.Epub;
        } else if (this.isGreelaneFormat()) {
            return ActiveFormat.GREELANE;
        } else {
            return ActiveFormat.NONE;
        }
    }


    /**
     * These carry no SerializedName; they are set through the setters below and handed back by the
     * matching getters.
     */
    private boolean isFromActionPoint;
    private boolean isViewFromDetailPage;

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    @Override
    public boolean isFromActionPoint() {
        return this.isFromActionPoint;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    /**
     * Maps the type number 0 to MAGAZINE, 1 to BOOK, 2 to NEWSPAPER, 3 to AUDIO and 8 to
     * SKILLLANE; any other number, such as 5, falls back to BOOK.
     */
    @Override
    public ContentType getContentType() {
        if (this.getMagazineIssueType() == 0) {
            return ContentType.MAGAZINE;

        } else if (this.getMagazineIssueType() == 1) {
            return ContentType.BOOK;
        } else if (this.getMagazineIssueType() == 2) {
            return ContentType.NEWSPAPER;
        } else if (this.getMagazineIssueType() == 3) {
            return ContentType.AUDIO;
        } else if (this.getMagazineIssueType() == 8) {
            return ContentType.SKILLLANE;
        } else {
            return ContentType.BOOK;
        }
    }

    public boolean isMarker() {
        return IsMarker;
    }

    public boolean isNewspaper() {
        return IsNewspaper;
    }
}
