/*
 * Body for GetMagazineInfosEx: the token context and the magazine codes whose details are
 * requested.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObMagazineInfoRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("magazineCodes")
    var magazineCodes: List<String>? = null
}
