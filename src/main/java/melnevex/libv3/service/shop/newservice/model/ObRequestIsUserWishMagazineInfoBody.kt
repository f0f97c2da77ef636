/*
 * Body for IsUserWishmagazine; the item travels under the key issueCode.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class ObRequestIsUserWishMagazineInfoBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null

    @SerializedName("issueCode")
    var issueCode: String? = null
}
