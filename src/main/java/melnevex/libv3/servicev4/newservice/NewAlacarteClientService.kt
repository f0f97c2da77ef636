/*
 * Keeps one shared instance owning four API clients, all built from the same Context by initial.
 * The properties are lateinit, so reading any of them before initial runs throws
 * UninitializedPropertyAccessException.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context

class NewAlacarteClientService {
    /**
     * @return the shopAPI
     */
    lateinit var shopAPI: ShopAPI
        private set
    /**
     * @return the priceAPI
     */
    lateinit var priceAPI: PriceAPI
        private set
    /**
     * @return the purchaseOptionsAPI
     */
    lateinit var purchaseOptionsAPI: PurchaseOptionsAPI
        private set
    /**
     * @return the buffetShopAPI
     */
    lateinit var buffetShopAPI: BuffetShopAPI
        private set

    fun initial(context: Context) {
        shopAPI = ShopAPI(context)
        priceAPI = PriceAPI(context)
        purchaseOptionsAPI = PurchaseOptionsAPI(context)
        buffetShopAPI = BuffetShopAPI(context)
    }

    companion object {
        /**
         * Created eagerly when the companion loads, but callers still have to call initial on it.
         */
        val instance = NewAlacarteClientService()
    }
}
