/*
 * Gson-mapped review submission: an item id plus a nested SubmitReviewInfo under the "review" key.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SubmitReviewBody {
    @SerializedName("itemId")
    var itemId: String? = null

    @SerializedName("review")
    var review: SubmitReviewInfo? = null
}
