package melnevex.lib.ookbeeme.api.model

import com.google.gson.annotations.SerializedName

/**
 * Body that redeems a subscriber code on this device.
 */
class RequestRedeemSubscriberCodeDao {
    @SerializedName("deviceId")
    var deviceId: String? = null
    @SerializedName("redeemCode")
    var redeemCode: String? = null
    @SerializedName("machineId")
    var machineId: String? = null
}
