/*
 * Gson-mapped review content, nested by SubmitReviewBody: reviewer, text, subject, user id and an
 * Int rating.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SubmitReviewInfo {
    @SerializedName("reviewer")
    var reviewer: String? = null

    @SerializedName("reviewText")
    var reviewText: String? = null

    /**
     * rating defaults to 0 and is written as 0 when left unset.
     */
    @SerializedName("rating")
    var rating: Int = 0

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("subject")
    var subject: String? = null
}
