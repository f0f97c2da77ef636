/*
 * Body holding only a redirect URL; no amount or cart lines go with it.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class OMISELocalPaymentRequestBody {
    @SerializedName("redirectUrl")
    var redirectUrl: String? = null
}
