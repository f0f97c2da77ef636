/*
 * Body for IsUserWishBook: the token context and the single book code to check.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObRequestIsUserWishBookInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("bookCode")
    var bookCode: String? = null
}
