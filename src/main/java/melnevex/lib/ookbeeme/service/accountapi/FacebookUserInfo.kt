package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * The Facebook account to connect, with this app and device.
 */
class FacebookUserInfo {
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("device")
    var device: String? = null
    @SerializedName("platform")
    var platform: String? = null
    @SerializedName("appId")
    var appId: String? = null
    @SerializedName("accessToken")
    var accessToken: String? = null
}
