/*
 * Gson model of one catalog entry: names, country, locale, and repository URLs for banners, items,
 * magazine items and book items. It also holds nested book, audio, magazine, Disney and SkillLane
 * sections, plus widget and item group lists. Besides the parsed fields it carries a local
 * selection flag, and a few setters let callers build or adjust entries in code. The getters
 * return the stored references directly, lists included.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogInfo {

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "displayText")
    private String displayText;

    @SerializedName(value = "countryCode")
    private String countryCode;

    /**
     * Filled from bannerRepositoryUrl and returned by getBannerResponseUrl.
     */
    @SerializedName(value = "bannerRepositoryUrl")
    private String bannerUrl;

    /**
     * Filled from itemRepositoryUrl, returned by getItemResponseUrl and replaced by setItemResUrl.
     */
    @SerializedName(value = "itemRepositoryUrl")
    private String itemResUrl;

    @SerializedName(value = "magazineItemRepositoryUrl")
    private String magazineItemRepositoryUrll;

    @SerializedName(value = "bookItemRepositoryUrl")
    private String bookItemRepositoryUrl;

    @SerializedName(value = "localeId")
    private String localeId;

    @SerializedName(value = "books")
    private CatalogBookInfo books;

    @SerializedName(value = "audio")
    private CatalogAudioInfo audio;

    @SerializedName(value = "magazines")
    private CatalogMagazineInfo magazines;

    @SerializedName(value = "disneyBooks")
    private CatalogDisneyInfo disneyBooks;

    @SerializedName(value = "skillLane")
    private CatalogSkillLaneInfo skillLane;

    @SerializedName(value = "widgets")
    private List<SkillLaneWidgetCatInfo> widgets;

    /**
     * Gson builds this class through its implicit no-argument constructor, so the list starts
     * empty when itemGroups is absent; a present key replaces it with the parsed list.
     */
    @SerializedName(value = "itemGroups")
    private List<MagazineGroupInfo> magazineGroup = new ArrayList<>();

    //used locally
    private boolean isSelectedPackage;
    private Object localisedObject;

    public boolean isSelectedPackage() {
        return isSelectedPackage;
    }

    public void setSelectedPackage(boolean selectedPackage) {
        isSelectedPackage = selectedPackage;
    }

    public CatalogBookInfo getCatalogBook() {
        return books;
    }

    public void setCatalogBook(CatalogBookInfo catalogBook) {
        this.books = catalogBook;
    }

    public CatalogAudioInfo getCatalogAudio() {
        return audio;
    }

    public void setCatalogAudio(CatalogAudioInfo catalogAudio) {
    }

    public CatalogMagazineInfo getCatalogMagazine() {
        return magazines;
    }

    public CatalogDisneyInfo getCatalogDisneyBooks() {
        return disneyBooks;
    }

    public CatalogSkillLaneInfo getCatalogSkillLane() {
        return skillLane;
    }

    public void setCatalogMagazine(CatalogMagazineInfo catalogMagazine) {
        this.magazines = catalogMagazine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes displayText, the value that getDisplayText returns.
     */
    public void setDisplayName(String displayName) {
        this.displayText = displayName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setItemResUrl(String itemResUrl) {
        this.itemResUrl = itemResUrl;
    }

    public String getItemResponseUrl() {
        return itemResUrl;
    }

    public String getBannerResponseUrl() {
        return bannerUrl;
    }

    /**
     * setLocalId and getLocalId both work on the localeId field.
     */
    public void setLocalId(String localeId) {
        this.localeId = localeId;
    }

    public String getLocalId() {
        return localeId;
    }

    /**
     * The wildcard return type lets callers read the groups but not add items through this
     * reference.
     */
    public List<? extends MagazineGroupInfo> getMagazineGroup() {
        return magazineGroup;
    }

    /**
     * A missing country code comes back as an empty string rather than null.
     */
    public String getCountryCode() {
        if(countryCode == null)
            return "";
        else
            return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns the URL parsed from magazineItemRepositoryUrl, or null when that key was absent.
     */
    public String getMagazineItemRepositoryUrll() {
        return magazineItemRepositoryUrll;
    }

    public String getBookItemRepositoryUrl() {
        return bookItemRepositoryUrl;
    }

    /**
     * Null when widgets was absent from the JSON, because this field, unlike the item groups, has
     * no initial value.
     */
    public List<SkillLaneWidgetCatInfo> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<SkillLaneWidgetCatInfo> widgets) {
        this.widgets = widgets;
    }
}
