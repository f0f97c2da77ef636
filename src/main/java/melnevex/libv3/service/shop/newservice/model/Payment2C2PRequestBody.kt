/*
 * Body for the 2C2P POST: appCode, an amount string, a redirect URL and cart lines, with no
 * discount codes field.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class Payment2C2PRequestBody {
    @SerializedName("appCode")
    var appCode: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("redirectUrl")
    var redirectUrl: String? = null

    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
}
