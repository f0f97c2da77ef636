/*
 * Gson request body for a new account. Each property is written under the JSON key in its
 * annotation, and every property starts null, so the caller fills in only what it has.
 */
package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body of a new account.
 */
class RegisterRequestBody {
    @SerializedName("melnevexId")
    var melnevexId: String? = null
    @SerializedName("username")
    var username: String? = null
    @SerializedName("password")
    var password: String? = null
    @SerializedName("firstName")
    var firstName: String? = null
    @SerializedName("lastName")
    var lastName: String? = null
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("machineId")
    var machineId: String? = null
    /**
     * Gender and birth date are plain strings, so their format is whatever the caller supplies;
     * nothing here checks them.
     */
    @SerializedName("gender")
    var gender: String? = null
    @SerializedName("birthDay")
    var birthDay: String? = null
}
