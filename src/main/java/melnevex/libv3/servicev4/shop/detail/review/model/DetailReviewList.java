/*
 * Gson wrapper that maps a JSON "items" array to DetailReviewInfo entries. getItems returns null
 * when the key is missing.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailReviewList {
    @SerializedName("items")
    private List<DetailReviewInfo> items;

    public List<DetailReviewInfo> getItems() {
        return items;
    }
}
