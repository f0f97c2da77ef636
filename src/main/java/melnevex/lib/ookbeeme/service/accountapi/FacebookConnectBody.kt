package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body that connects a Facebook account to the signed-in one.
 */
class FacebookConnectBody {
    @SerializedName("userInfo")
    var userInfo: FacebookUserInfo? = null
    @SerializedName("refreshToken")
    var refreshToken: String? = null
}
