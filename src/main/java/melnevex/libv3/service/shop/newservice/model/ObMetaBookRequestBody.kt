/*
 * Body for GetMetaBookInfos: a category code, a keyword, and start and length for paging. Unset
 * strings stay null and the numbers stay 0.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObMetaBookRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("categoryCode")
    var categoryCode: String? = null

    @SerializedName("keyword")
    var keyword: String? = null

    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
