/*
 * Body for the Payplus POST, keyed "price": appCode, price, a redirect URL, cart lines and
 * discount code strings, each null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class PaymentPayplusRequestBody {
    @SerializedName("appCode")
    var appCode: String? = null

    @SerializedName("price")
    var price: String? = null

    @SerializedName("redirectUrl")
    var redirectUrl: String? = null

    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null

    @SerializedName("discountcodes")
    var discountcodes: List<String>? = null
}
