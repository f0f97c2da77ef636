/*
 * Groups catalog items under one display heading, parsed from JSON together with its link, icon
 * and locale data, and exposes the heading through DisplayItem. Two flags set after parsing change
 * how the group is used. setToBannerType marks it as a banner. setSkillLane makes getListMagazine
 * build MagazineInfo entries from the skill-lane widget list instead of returning the parsed
 * items. Explore items are held alongside and read through getList and setList.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.analytic.DisplayItem;

public class MagazineGroupInfo implements DisplayItem {
    /**
     * A one-way flag: setToBannerType sets it and nothing here clears it.
     */
    private boolean _isBanner;
    @SerializedName(value = "displayText")
    private String displayText;
    @SerializedName(value = "iconImageUrl")
    private String iconUrlImage;
    private boolean isSkillLane;
    @SerializedName(value = "linkName")
    private String linkName;
    @SerializedName(value = "linkUrl")
    private String linkUrl;
    @SerializedName(value = "localeId")
    private String localieId;
    @SerializedName(value = "localisedObjects")
    private Object localiedObject;
    private String sortLinkUrl;
    /**
     * Starts as an empty list, so getListMagazine returns an empty list rather than null when the
     * items key is absent.
     */
    @SerializedName(value = "items")
    private List<MagazineInfo> listMagazine = new ArrayList<>();

    private List<ExploreItems> exploreitems = new ArrayList<>();
    private List<SkillLaneWidgetInfo> skillLaneItem = new ArrayList<>();

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public void setSortLinkUrl(String _sortLinkUrl) {
        sortLinkUrl = _sortLinkUrl;
    }

    public void setLinkUrl(String _linkUrl) {
        linkUrl = _linkUrl;
    }

    public boolean isSkillLane() {
        return isSkillLane;
    }

    public void setSkillLane(boolean skillLane) {
        isSkillLane = skillLane;
    }

    public List<ExploreItems> getList() {
        return exploreitems;
    }

    public List<SkillLaneWidgetInfo> getSkillLaneItem() {
        return skillLaneItem;
    }

    public void setSkillLaneItem(List<SkillLaneWidgetInfo> list) {
        skillLaneItem = list;
    }

    public void setList(List<ExploreItems> list) {
        exploreitems = list;
    }

    public void setToBannerType() {
        _isBanner = true;
    }

    public boolean isBanner() {
        return _isBanner;
    }

    public String getIconImageUrl() {
        return iconUrlImage;
    }

    public void setDisplayText(String _displayText) {
        displayText = _displayText;
    }

    @Override
    public String getDisplayText() {
        return displayText;
    }

    public void setListMagazineInfo(List<MagazineInfo> list) {
        listMagazine = list;
    }

    /**
     * The wildcard return type lets callers read entries but not add to the list without a cast.
     */
    public List<? extends MagazineInfo> getListMagazine() {
        if (isSkillLane) {
            // Skill lane widgets are converted into plain magazine entries
            List<MagazineInfo> magazine = new ArrayList<>();
            // A new list and new MagazineInfo objects are built on every call, so edits to the
            // returned entries are lost between calls. Each widget must carry a product, since its
            // id is read without a check.
            for (int i = 0; i < skillLaneItem.size(); i++) {
                MagazineInfo magazineInfo = new MagazineInfo();
                magazineInfo.setIsDisney(false);
                magazineInfo.setTitle(skillLaneItem.get(i).getTitle());
                magazineInfo.setLinkUrl(skillLaneItem.get(i).getLinkUrl());
                magazineInfo.setImageUrl(skillLaneItem.get(i).getImageUrl());
                magazineInfo.setSubTitle(skillLaneItem.get(i).getDescription());
                // The product id becomes issueCode. Because it is not empty,
                // MagazineInfo.getIssueCode returns it as is and never derives a code from
                // linkUrl. Example: product id 812 gives issue code "812".
                magazineInfo.setIssueCode(String.valueOf(skillLaneItem.get(i).getProduct().getId()));
                magazine.add(magazineInfo);
            }
            return magazine;
        }
        return listMagazine;
    }

    public void setLocalieId(String localieId) {
        this.localieId = localieId;
    }

    public String getLocalieId() {
        return localieId;
    }

    public void setIconImageUrl(String url) {
        iconUrlImage = url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkName() {
        return linkName;
    }

}
