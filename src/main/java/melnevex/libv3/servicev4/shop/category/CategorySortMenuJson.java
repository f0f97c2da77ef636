package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Sort menu of a widget list: each item is one direction (isDesc) of a named sort, with the link
 * that loads the list sorted that way. Ascending and descending items share a display name.
 */
public class CategorySortMenuJson extends ApiResponse<CategorySortMenuJson.DataEntity> {

    public static class DataEntity {
        @SerializedName("items")
        private List<ItemEntity> items = new ArrayList<>();

        public List<ItemEntity> getItems() {
            return items;
        }

        public static class ItemEntity {
            @SerializedName("displayName")
            private String displayName;
            @SerializedName("linkUrl")
            private String linkUrl;
            @SerializedName("isDesc")
            private boolean isDesc;

            public String getDisplayName() {
                return displayName;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public boolean isDesc() {
                return isDesc;
            }
        }
    }
}
