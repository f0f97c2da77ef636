/*
 * Gson-mapped pair of an authorize code and a transaction id, both nullable strings.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class SmartPaymentAccessTokenRequestBody {
    @SerializedName("authorizeCode")
    var authorizeCode: String? = null

    @SerializedName("transactionId")
    var transactionId: String? = null
}
