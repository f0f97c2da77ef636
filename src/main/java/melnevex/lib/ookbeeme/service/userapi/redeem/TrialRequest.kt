/*
 * Gson body of a Facebook trial claim, made of six nullable strings that the caller sets.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem

import com.google.gson.annotations.SerializedName

/**
 * Body that claims a Facebook trial offer.
 */
class TrialRequest {
    /**
     * Under default Gson settings, null fields are omitted, so the server sees them as absent.
     */
    @SerializedName("appId")
    var appId: String? = null
    @SerializedName("postId")
    var postId: String? = null
    @SerializedName("friendId")
    var friendId: String? = null
    @SerializedName("offerCode")
    var offerCode: String? = null
    @SerializedName("facebookToken")
    var facebookToken: String? = null
    @SerializedName("uniqueId")
    var uniqueId: String? = null
}
