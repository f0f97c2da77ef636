/*
 * Gson request body holding the refresh token plus app code, device id and platform, each null
 * until set.
 */
package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body of a token refresh.
 */
class TokenRefreshBody {
    @SerializedName("refreshToken")
    var refreshToken: String? = null
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("deviceId")
    var deviceId: String? = null
    @SerializedName("platform")
    var platform: String? = null
}
