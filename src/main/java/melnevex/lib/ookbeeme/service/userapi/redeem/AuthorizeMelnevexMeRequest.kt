package melnevex.lib.ookbeeme.service.userapi.redeem

import com.google.gson.annotations.SerializedName

/**
 * Body that signs the user in to the Me service with an account access token.
 */
class AuthorizeMelnevexMeRequest {
    @SerializedName("accessToken")
    var accessToken: String? = null
    @SerializedName("deviceInfo")
    var deviceInfo: String? = null
    @SerializedName("appCode")
    var appCode: String? = null
}
