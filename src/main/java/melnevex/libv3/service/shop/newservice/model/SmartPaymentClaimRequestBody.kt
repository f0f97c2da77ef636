/*
 * Gson-mapped pair of a token and a transaction id, both null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SmartPaymentClaimRequestBody {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("transactionId")
    var transactionId: String? = null
}
