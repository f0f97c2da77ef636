/*
 * Holds one group of magazine search results bound by Jackson: a display text, an icon, locale
 * data, an optional link and the list of SearchMagazineItemInfo entries. The banner flag is not
 * read from any JSON key; callers mark a group with setToBannerType, and the class offers no way
 * to clear it.
 */
package melnevex.libv3.servicev4.shop.search.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.analytic.DisplayItem;

public class MagazineGroupInfo implements DisplayItem {

    @JsonProperty("iconImageUrl")
    private String iconUrlImage;
    /**
     * Starts as an empty list, so a group whose JSON lacks items still returns a list unless a
     * caller passes null to setListMagazineInfo.
     */
    @JsonProperty("items") private List<SearchMagazineItemInfo> listMagazine = new ArrayList<>();
    @JsonProperty("displayText")
    private String displayText;
    @JsonProperty("localisedObjects")
    private Object localiedObject;
    @JsonProperty("localeId")
    private String localieId;
    private boolean _isBanner;
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("linkName")
    private String linkName;
    public void setToBannerType(){
        _isBanner = true;
    }

    public boolean isBanner() {
        return _isBanner;
    }

    public String getIconImageUrl() {
        return iconUrlImage;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    public void setListMagazineInfo(List<SearchMagazineItemInfo> listMagazine) {
        this.listMagazine = listMagazine;
    }

    public List<? extends SearchMagazineItemInfo> getListMagazine() {
        return listMagazine;
    }

    public void setLocalieId(String localieId) {
        this.localieId = localieId;
    }

    public String getLocalieId() {
        return this.localieId;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconUrlImage = iconImageUrl;
    }

    /**
     * linkUrl and linkName have no setters here, so they come only from the JSON keys of the same
     * names.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkName() {
        return linkName;
    }
}
