/*
 * Gson-mapped purchase-log entry that PurchaseOptionsRetro.requestUserPurchaseLog posts, holding
 * an action code, content identifiers, product and receipt, result code and messages, an order
 * index and a time string.
 */
package melnevex.libv3.servicev4.price.paysbuy.model

import com.google.gson.annotations.SerializedName

/**
 * One purchase-funnel step as the purchase-log service takes it.
 */
class RequestUserPurchaseLogBody {
    @SerializedName("actionCode")
    var actionCode: String? = null

    /**
     * contentType, contentId, resultCode and orderIndex are Ints that default to 0, so any left
     * unset are posted as 0.
     */
    @SerializedName("contentType")
    var contentType: Int = 0

    @SerializedName("contentId")
    var contentId: Int = 0

    @SerializedName("contentCode")
    var contentCode: String? = null

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("receipt")
    var receipt: String? = null

    @SerializedName("resultCode")
    var resultCode: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("serviceResult")
    var serviceResult: String? = null

    @SerializedName("orderIndex")
    var orderIndex: Int = 0

    @SerializedName("dateTime")
    var dateTime: String? = null
}
