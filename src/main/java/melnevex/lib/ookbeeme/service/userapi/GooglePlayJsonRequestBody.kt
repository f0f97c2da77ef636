package melnevex.lib.ookbeeme.service.userapi

import com.google.gson.annotations.SerializedName

/**
 * Body that submits a Google Play purchase: the purchase data and its signature.
 */
class GooglePlayJsonRequestBody {
    @SerializedName("inAppPurchaseData")
    var inAppPurchaseData: String? = null
    @SerializedName("inAppDataSignature")
    var inAppDataSignature: String? = null
}
