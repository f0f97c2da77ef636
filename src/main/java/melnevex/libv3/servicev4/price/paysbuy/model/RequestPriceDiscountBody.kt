package melnevex.libv3.servicev4.price.paysbuy.model

import com.google.gson.annotations.SerializedName

/**
 * Discount-code check for a cart: the codes, the cart total with tax and its items.
 */
class RequestPriceDiscountBody {
    @SerializedName("codes")
    var codes: List<String>? = null

    @SerializedName("price")
    var price: Float = 0f

    @SerializedName("purchaseItems")
    var purchaseItems: List<melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo>? = null
}
