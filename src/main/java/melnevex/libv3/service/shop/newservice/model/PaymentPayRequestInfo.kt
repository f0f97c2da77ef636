package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * One cart line; gateways read either code+unit or purchaseCode/code+issueCount, as each request sets them.
 */
class PaymentPayRequestInfo {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("purchaseCode")
    var purchaseCode: String? = null

    @SerializedName("issueCount")
    var issueCount: String? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("productType")
    var productType: String? = null
}
