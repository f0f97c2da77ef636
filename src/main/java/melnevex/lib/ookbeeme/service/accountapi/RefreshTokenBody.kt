package melnevex.lib.ookbeeme.service.accountapi

import com.google.gson.annotations.SerializedName

/**
 * Body carrying the refresh token to revoke on sign-out.
 */
class RefreshTokenBody {
    @SerializedName("refreshToken")
    var refreshToken: String? = null
}
