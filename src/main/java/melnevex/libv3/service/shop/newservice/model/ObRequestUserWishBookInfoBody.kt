/*
 * Body for GetUserWishBookInfo: the token context plus a start and length that page the result
 * list.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObRequestUserWishBookInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("start")
    var start: Int = 0

    @SerializedName("length")
    var length: Int = 0
}
