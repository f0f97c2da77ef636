/*
 * Gson-mapped price string, redirect URL and list of PaymentPayRequestInfo items, all null until a
 * caller sets them.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SmartPaymentTransactionRequestBody {
    @SerializedName("price")
    var price: String? = null

    @SerializedName("redirectUrl")
    var redirectUrl: String? = null

    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
}
