/*
 * Body pairing the token context with one Google Play product id; both stay null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class CanPurchaseProductGooglePlayRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("googlePlayProductId")
    var googlePlayProductId: String? = null
}
