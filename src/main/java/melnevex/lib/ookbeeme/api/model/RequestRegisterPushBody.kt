package melnevex.lib.ookbeeme.api.model

import com.google.gson.annotations.SerializedName

/**
 * Body that registers this device for push messages.
 */
class RequestRegisterPushBody {
    @SerializedName("deviceId")
    var deviceId: String? = null
    @SerializedName("version")
    var version: String? = null
    @SerializedName("timeZone")
    var timeZone: String? = null
}
