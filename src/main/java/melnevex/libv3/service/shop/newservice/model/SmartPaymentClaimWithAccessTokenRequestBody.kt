/*
 * Gson-mapped price with a list of PaymentPayRequestInfo items; the price is kept as text, not a
 * number.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SmartPaymentClaimWithAccessTokenRequestBody {
    @SerializedName("price")
    var price: String? = null

    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
}
