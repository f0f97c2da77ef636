/*
 * Body for GetUserFollowInfo; type is a list of byte codes, written as a JSON array of numbers.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObserviceGetUserFollowInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("type")
    var type: List<Byte>? = null
}
