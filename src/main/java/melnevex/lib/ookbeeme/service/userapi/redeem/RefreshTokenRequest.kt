/*
 * Gson body of a Me token refresh.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem

import com.google.gson.annotations.SerializedName

/**
 * Body of a Me token refresh.
 */
class RefreshTokenRequest {
    @SerializedName("refreshToken")
    var refreshToken: String? = null
    /**
     * This is an Int, so it is always written; if left unset it goes out as 0.
     */
    @SerializedName("clientPrivatePin")
    var clientPrivatePin: Int = 0
    @SerializedName("additional")
    var additional: String? = null
}
