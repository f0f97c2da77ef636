package melnevex.lib.ookbeeme.service.userapi.redeem

import com.google.gson.annotations.SerializedName

/**
 * Body of a content permission check: how long the permission must last.
 */
class ContentPermissionRequest {
    @SerializedName("secondsBeforeExpired")
    var secondsBeforeExpired: Int = 0
}
