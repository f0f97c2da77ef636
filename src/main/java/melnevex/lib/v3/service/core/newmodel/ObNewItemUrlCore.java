package melnevex.lib.v3.service.core.newmodel;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the content service's item-url request (ContentAPI.requestItemUrl): where the file of
 * one item can be fetched.
 */
public class ObNewItemUrlCore extends ApiResponse<ObNewItemUrlCore.ItemUrlInfo> {

    public static class ItemUrlInfo {
        @SerializedName("itemUrl")
        private String itemUrl;

        public String getItemUrl() {
            return itemUrl;
        }
    }
}
