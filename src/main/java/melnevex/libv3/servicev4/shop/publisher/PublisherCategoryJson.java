/*
 * Response model for publisher categories. The payload holds a list of widgets, and each widget
 * has a title, an image URL and a link URL.
 */
package melnevex.libv3.servicev4.shop.publisher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PublisherCategoryJson extends ApiResponse<PublisherCategoryJson.PublisherCategoryDataEntity> {

    /**
     * The payload type of the response. Its widgets list is null when the JSON has no "widgets"
     * key.
     */
    public static class PublisherCategoryDataEntity {
        @SerializedName("widgets")
        private List<PublisherWidgetEntity> widgets;

        public List<PublisherWidgetEntity> getWidgets() {
            return widgets;
        }

        /**
         * One publisher widget parsed from JSON. Every getter returns its raw string, or null when
         * the key is missing.
         */
        public static class PublisherWidgetEntity {
            @SerializedName("title")
            private String title;

            @SerializedName("imageUrl")
            private String imageUrl;

            @SerializedName("linkUrl")
            private String linkUrl;

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }
        }
    }
}
