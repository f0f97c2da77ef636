/*
 * Jackson-mapped banner with image, link and icon URLs and a title. Through the ListHolder methods
 * it also exposes a "widgets" list of nested AudioBanner objects, so the type is recursive.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class AudioBanner implements ListHolder<AudioBanner> {
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("iconImageUrl")
    private String iconImageUrl;
    @JsonProperty("title")
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Starts as an empty list, so getList returns non-null for a banner parsed without a "widgets"
     * key, until setList stores null.
     */
    @JsonProperty("widgets")
    private List<AudioBanner> widgets = new ArrayList<>();

    /**
     * Stores the given list reference itself, so later changes to that list show through getList.
     */
    @Override
    public void setList(List<AudioBanner> newAttr) {
        widgets = newAttr;

    }

    @Override
    public List<AudioBanner> getList() {
        return widgets;
    }

}
