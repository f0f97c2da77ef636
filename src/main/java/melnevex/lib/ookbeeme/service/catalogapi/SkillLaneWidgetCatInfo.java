/*
 * Holds one widget category: a title, two link URLs and a list of widgets. toMagazineGroupInfo
 * turns it into a MagazineGroupInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Uses Jackson annotations, which Gson ignores; widgetInfoList also carries Gson's name, so Gson maps
 * "widgets" onto it.
 */
public class SkillLaneWidgetCatInfo {

    @JsonProperty("title")
    private String title;
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("sortLinkUrl")
    private String sortLinkUrl;
    @JsonProperty("widgets")
    @com.google.gson.annotations.SerializedName("widgets")
    private List<SkillLaneWidgetInfo> widgetInfoList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public void setSortLinkUrl(String sortLinkUrl) {
        this.sortLinkUrl = sortLinkUrl;
    }

    public List<SkillLaneWidgetInfo> getWidgetInfoList() {
        return widgetInfoList;
    }

    public void setWidgetInfoList(List<SkillLaneWidgetInfo> widgetInfoList) {
        this.widgetInfoList = widgetInfoList;
    }

    public MagazineGroupInfo toMagazineGroupInfo() {
        // Builds a new group on each call and passes each field to a setter without a null check:
        // title becomes the display text, and linkUrl becomes the icon image URL.
        MagazineGroupInfo magazineGroupInfo = new MagazineGroupInfo();
        magazineGroupInfo.setDisplayText(title);
        magazineGroupInfo.setIconImageUrl(linkUrl);
        magazineGroupInfo.setSkillLaneItem(widgetInfoList);
        magazineGroupInfo.setSortLinkUrl(sortLinkUrl);
        return magazineGroupInfo;
    }
}
