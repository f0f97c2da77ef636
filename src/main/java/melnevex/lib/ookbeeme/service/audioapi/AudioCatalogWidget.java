/*
 * Jackson-mapped catalogue widget with price text, description, image, link and title. Through the
 * ListHolder methods it also holds a "widgets" list of nested widgets of the same type. The price
 * is kept as a string, so no number parsing happens here.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class AudioCatalogWidget implements ListHolder<AudioCatalogWidget>  {

    @Override
    public List<AudioCatalogWidget> getList() {
        return widgets;
    }

    @Override
    public void setList(List<AudioCatalogWidget> newAttr) {
        this.widgets = newAttr;
    }

    @JsonProperty("price")
    private String price;
    @JsonProperty("description")
    private String description;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("title")
    private String title;
    /**
     * Initialized empty, so getList is non-null for objects parsed without a "widgets" key.
     * setList replaces the list reference, and a null argument is stored as null.
     */
    @JsonProperty("widgets")
    private List<AudioCatalogWidget> widgets = new ArrayList<>();

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
