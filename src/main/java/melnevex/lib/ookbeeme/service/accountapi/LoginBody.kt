/*
 * Gson request body: each property is written under the JSON key in its annotation and stays null
 * until the caller sets it.
 */
package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body of a sign-in with user name and password.
 */
class LoginBody {
    @SerializedName("username")
    var username: String? = null
    @SerializedName("password")
    var password: String? = null
    @SerializedName("deviceId")
    var deviceId: String? = null
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("platform")
    var platform: String? = null
    /**
     * Unlike the other fields this is a list, sent as a JSON array of strings.
     */
    @SerializedName("additionalAppCodes")
    var additionalAppCodes: List<String>? = null
}
