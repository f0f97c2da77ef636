/*
 * Gson-mapped pair of a store product id and a book code, both null until set.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

class PreparePurchaseOnePriceGooglePlayRequestBody {
    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("bookCode")
    var bookCode: String? = null
}
