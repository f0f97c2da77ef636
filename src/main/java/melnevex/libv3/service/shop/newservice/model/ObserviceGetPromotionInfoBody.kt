/*
 * Body for GetPromotionInfo: a sortId string with start and length for paging. sortId stays null
 * and the numbers stay 0 unless set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObserviceGetPromotionInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("sortId")
    var sortId: String? = null

    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
