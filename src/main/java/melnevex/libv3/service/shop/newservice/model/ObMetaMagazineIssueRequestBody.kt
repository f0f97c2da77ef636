/*
 * Body for GetMetaMagazineIssueInfos: a numeric magazineType, a magazine code, and a start and
 * length window. magazineType, start and length are all 0 unless set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObMetaMagazineIssueRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("magazineType")
    var magazineType: Int = 0

    @SerializedName("magazineCode")
    var magazineCode: String? = null

    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
