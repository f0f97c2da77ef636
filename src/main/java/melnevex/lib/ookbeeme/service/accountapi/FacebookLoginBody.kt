/*
 * Gson request body for a sign-in with a Facebook token, each property written under its
 * SerializedName key. Under Gson's default settings, properties left null are left out of the
 * JSON.
 */
package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body of a sign-in with a Facebook token.
 */
class FacebookLoginBody {
    @SerializedName("facebookToken")
    var facebookToken: String? = null
    @SerializedName("appId")
    var appId: String? = null
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("deviceId")
    var deviceId: String? = null
    @SerializedName("platform")
    var platform: String? = null
    @SerializedName("additionalAppCodes")
    var additionalAppCodes: List<String>? = null
}
