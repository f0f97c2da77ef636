/*
 * Read-only Gson model of a course widget. It has getters but no setters, so its fields come only
 * from JSON; the nested Product carries just the course id.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * One SkillLane widget (course) of a catalog group: its title, image and link.
 */
public class SkillLaneWidgetInfo {

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "imageUrl")
    private String imageUrl;

    @SerializedName(value = "linkUrl")
    private String linkUrl;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "product")
    private Product product;

    /** The course product the widget sells. */
    public static class Product {
        @SerializedName(value = "id")
        private int id;

        /**
         * 0 when the product object has no id key.
         */
        public int getId() {
            return id;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null when the JSON has no product object, so check it before calling getId().
     */
    public Product getProduct() {
        return product;
    }
}
