package melnevex.lib.ookbeeme.service.userapi.redeem

import com.google.gson.annotations.SerializedName

/**
 * Body that subscribes to (or unsubscribes from) a magazine.
 */
class SubscribeRequest {
    @SerializedName("subscribe")
    var subscribe: Boolean = false
}
