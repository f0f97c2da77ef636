/*
 * Gson body with the change type and both passwords.
 */
package melnevex.lib.ookbeeme.service.userapi

import com.google.gson.annotations.SerializedName

/**
 * Body of a password change.
 */
class ChangePasswordBody {
    /**
     * Under default Gson settings, fields left null are omitted from the JSON.
     */
    @SerializedName("type")
    var type: String? = null
    @SerializedName("oldPassword")
    var oldPassword: String? = null
    @SerializedName("newPassword")
    var newPassword: String? = null
}
