/*
 * Body for GetMagazineIssueInfos: the token context and a list of issue codes to look up.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObMagazineIssueRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("magazineIssueCodes")
    var magazineIssueCodes: List<String>? = null
}
