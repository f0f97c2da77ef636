/*
 * Body for GetBookInfos: the token context and the list of book codes to look up.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObBookInfoRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("bookCodes")
    var bookCodes: List<String>? = null
}
