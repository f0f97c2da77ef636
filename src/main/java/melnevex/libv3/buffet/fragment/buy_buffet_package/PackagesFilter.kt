/*
 * Builds the list of purchasable package models off the UI thread, pairing each catalog entry with
 * a local price and a store price, and reports the outcome to a listener. When executed,
 * doInBackground calls filteringDataModel, which walks the entries from productList, skips hidden
 * ones through isVisible, looks up both prices and turns each entry into a model through
 * createDateModel and getCheapestPrice. Results collect in the shared mList, which is cleared
 * first and returned as the result, and onPostExecute then passes it to deliverResult on the main
 * thread. Any missing price posts an error dialog to the main looper and empties the result, so
 * the listener receives onFailed.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo
import melnevex.lib.ookbeeme.service.userapi.BillingPackageObject
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore
import melnevex.lib.ui.dialog.AlertDialogUtil
import melnevex.libv3.R
import melnevex.libv3.buffet.util.BuffetUtils
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2 as BuyBuffetPackageDateModel

/**
 * mContext must be an Activity, because showErrorDialog casts it to one before building the
 * dialog.
 */
class PackagesFilter(private val mContext: Context, private val mLocalPrice: List<NewPurchasableItemInfo>, private val mGooglePrice: List<PriceStoreInfo>, private val mPlanCore: PurchaseablePlanCore?, private val mListener: PackagesFilter.OnFinishedListener) : AsyncTask<Any, Void, List<BuyBuffetPackageDateModel>>() {
    /**
     * Shared between the background pass and deliverResult: filteringDataModel returns this same
     * list, so the emptiness check in deliverResult sees exactly what the listener would get.
     */
    private val mList: MutableList<BuyBuffetPackageDateModel> = ArrayList()

    /**
     * Exactly one of these callbacks runs per execution, on the main thread, from deliverResult.
     */
    public interface OnFinishedListener {
        public fun onFailed(errMsg: String)
        public fun onFinished(filteredList: List<BuyBuffetPackageDateModel>)
    }

    /**
     * The varargs are forwarded but never read by filteringDataModel, so execute can be called
     * with no arguments.
     */
    protected override fun doInBackground(vararg objects: Any): List<BuyBuffetPackageDateModel> {
        return filteringDataModel(*objects)
    }

    /**
     * Runs on the main thread after doInBackground, so the listener may touch views.
     */
    protected override fun onPostExecute(aVoid: List<BuyBuffetPackageDateModel>?) {
        deliverResult(aVoid)
    }

    /**
     * Linear scan for the daily premium code "prem.1d"; the first match wins and null means the
     * local list has no such product.
     */
    public val localPremiumDaily: NewPurchasableItemInfo?
        get() {
            for (itemInfo in this.mLocalPrice) {
                if (itemInfo.getProductCode() == "prem.1d") {
                    return itemInfo
                }
            }
            return null
        }

    /**
     * Same lookup as localPremiumDaily, but matched by product id against the store price list.
     */
    public val googlePremiumDaily: PriceStoreInfo?
        get() {
            for (itemInfo in this.mGooglePrice) {
                if (itemInfo.getProductId() == "prem.1d") {
                    return itemInfo
                }
            }
            return null
        }

    /**
     * Builds a new list on every read, and each MapItem resolves its details and description text
     * from its key when it is constructed.
     */
    private val productList: List<MapItem>
        private get() {
            var items: MutableList<MapItem> = ArrayList()
            // Reads the user from the service singleton, so it must already be set up before the
            // task runs.
            val meClient: ObClientMeService = ObClientMeService.getInstance()
            val subscriptionPlan = BuffetUtils.getPaidPlan(meClient.getUserContext().getUserInfo())
            if (subscriptionPlan != null) {
                items.add(MapItem("full", mContext.getString(R.string.Basic)))
                items.add(MapItem("prem", mContext.getString(R.string.Premium)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Basic) + "+" + mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Premium) + "+" + mContext.getString(R.string.Disney)))
            } else {
                items.add(MapItem("full", mContext.getString(R.string.Basic)))
                items.add(MapItem("prem", mContext.getString(R.string.Premium)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Basic) + "+" + mContext.getString(R.string.Disney)))
                items.add(MapItem("", mContext.getString(R.string.Premium) + "+" + mContext.getString(R.string.Disney)))
            }
            return items
        }

    protected override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * All-or-nothing: if the third entry lacks a price, the two models already added are discarded
     * and an empty list is returned, which deliverResult turns into onFailed.
     */
    protected fun filteringDataModel(vararg objects: Any): List<BuyBuffetPackageDateModel> {
        val item: List<MapItem> = this.productList
        mList.clear()
        for (id in item) {
            if (!addMapItem(id)) {
                // One missing price invalidates the whole result
                mList.clear()
                return mList
            }
        }
        return mList
    }

    /**
     * Returns true for entries that are hidden or were added, and false only when a price is
     * missing; in that case the error dialog has already been posted.
     */
    private fun addMapItem(item: MapItem): Boolean {
        if (!isVisible(item.getKey())) {
            return true
        }
        val localPriceReg1d: NewPurchasableItemInfo? = getLocalPriceByProductId(item.getKey() + "")
        val localPricePrem1d: NewPurchasableItemInfo? = getLocalPriceByProductId(item.getKey() + "")
        val googlePriceReg1d: PriceStoreInfo? = getGooglePriceByProductId(item.getKey() + "")
        val googlePricePrem1d: PriceStoreInfo? = getGooglePriceByProductId(item.getKey() + "")
        // Local prices are checked before store prices, so when both are missing the user sees the
        // connection message, not the store sign-in message.
        if (localPriceReg1d == null || localPricePrem1d == null) {
            val reason: String = mContext.getString(R.string.check_connection)
            showErrorDialog(reason)
            return false
        } else if (googlePriceReg1d == null || googlePricePrem1d == null) {
            val reason: String = mContext.getString(R.string.play_store_authen_required)
            showErrorDialog(reason)
            return false
        }
        mList.add(createDateModel(item, localPriceReg1d, localPricePrem1d, googlePriceReg1d, googlePricePrem1d))
        return true
    }

    /**
     * addMapItem runs inside doInBackground, so the dialog is posted to the main looper rather
     * than shown directly from the worker thread.
     */
    private fun showErrorDialog(reason: String) {
        Handler(mContext.getMainLooper()).post(object : Runnable {
            public override fun run() {
                val dialog: Dialog? = AlertDialogUtil.create(mContext as Activity, false, mContext.getString(R.string.error_dialog_title), reason, mContext.getString(R.string.ok), null, true, true, null, null, null)
                dialog!!.show()
            }
        })
    }

    /**
     * First match wins when ids repeat; null means the store did not return that product.
     */
    public fun getGooglePriceByProductId(productId: String): PriceStoreInfo? {
        for (itemInfo in this.mGooglePrice) {
            if (itemInfo.getProductId() == productId) {
                return itemInfo
            }
        }
        return null
    }

    /**
     * Matches on product code; first match wins and null means the local catalog lacks the
     * product.
     */
    public fun getLocalPriceByProductId(productId: String): NewPurchasableItemInfo? {
        for (itemInfo in this.mLocalPrice) {
            if (itemInfo.getProductCode() == productId) {
                return itemInfo
            }
        }
        return null
    }

    /**
     * With a plan core, an entry is shown only when its key exists in the product map and that
     * entry is flagged visible; a key absent from the map hides the entry.
     */
    private fun isVisible(item: String): Boolean {
        if (mPlanCore == null) {
            return item != "" && item != ""
        }
        val bn1: BillingPackageObject? = mPlanCore.getData().getProductMap().get(item)
        bn1 ?: return false
        return bn1!!.getVisible()
    }

    /**
     * Fields are filled by position, not by setter name: the display name goes to sku, the details
     * text to currency, the description to packageName, and the cheaper price's currency to title.
     */
    private fun createDateModel(item: MapItem, localPriceReg1d: NewPurchasableItemInfo, localPricePrem1d: NewPurchasableItemInfo, googlePriceReg1d: PriceStoreInfo, googlePricePrem1d: PriceStoreInfo): BuyBuffetPackageDateModel {
        val model: BuyBuffetPackageDateModel = BuyBuffetPackageDateModel()
        model.setSku(item.getName())
        model.setCurrency(item.getFullDetails())
        model.setPackageName(item.getPackageDesc())
        model.setLabel(localPriceReg1d.productCode)
        model.setDescription(localPricePrem1d.productCode)
        // Each price pair keeps whichever amount is lower; for example, local 99.0 against store
        // 89.0 stores 89.0 as the price and the store currency as the title.
        val cheapest: Cheapest = getCheapestPrice(localPriceReg1d.price, localPriceReg1d.priceCurrency, googlePriceReg1d.price, googlePriceReg1d.priceCurrency)
        val originalPrice: Cheapest = getCheapestPrice(localPricePrem1d.price, localPricePrem1d.priceCurrency, googlePricePrem1d.price, googlePricePrem1d.priceCurrency)
        model.setPrice(cheapest.price)
        model.setOriginalPrice(originalPrice.price)
        model.setTitle(cheapest.currency)
        model.setSubtitle(originalPrice.currency)
        // The flags come from MapItem's key rules, so a "prem" entry is marked owned, best value,
        // popular and recommended, but not discounted.
        model.setOwned(item.isSupportMagazines())
        model.setBestValue(item.isSupportDisney())
        model.setDiscounted(item.isSupportNewspapers())
        model.setPopular(item.isSupportAudioBooks())
        model.setRecommended(item.isSupportBooks())
        return model
    }

    /**
     * A null result or an empty mList both end in onFailed with a fixed message, so a list with
     * only hidden entries also counts as failure.
     */
    protected fun deliverResult(aVoid: List<BuyBuffetPackageDateModel>?) {
        super.onPostExecute(aVoid)
        if (aVoid != null && mList.isNotEmpty()) {
            mListener.onFinished(aVoid)
        } else {
            mListener.onFailed("Packages are null")
        }
    }

    // Picks the lower of the two prices together with its currency
    private fun getCheapestPrice(regPrice: Double, regCcy: String, promPrice: Double, promCcy: String): Cheapest {
        // Compares the raw amounts only; the currency is carried along with the winner and no
        // conversion is applied.
        val cheapest: Cheapest = Cheapest()
        // Ties keep the first pair: 99.0 against 99.0 returns 99.0 with regCcy, while 99.0 against
        // 89.0 returns 89.0 with promCcy.
        if (regPrice > promPrice) {
            cheapest.price = promPrice.toFloat()
            cheapest.currency = promCcy
        } else {
            cheapest.price = regPrice.toFloat()
            cheapest.currency = regCcy
        }
        return cheapest
    }

    /**
     * Declared inner so the constructor and loaders can read mContext for string resources.
     */
    private inner class MapItem {
        private var key: String
        private var name: String
        private var fullDetails: String = ""
        private var packageDesc: String = ""

        /**
         * Details and description are resolved once here; calling setKey later does not refresh
         * them.
         */
        constructor(key: String, name: String) {
            this.key = key
            this.name = name
            this.loadFullDetails(key)
            this.loadPackageDescription(key)
        }

        fun setKey(key: String) {
            this.key = key
        }

        fun setName(name: String) {
            this.name = name
        }

        fun getName(): String {
            return name
        }

        fun getFullDetails(): String {
            return fullDetails
        }

        fun setFullDetails(fullDetails: String) {
            this.fullDetails = fullDetails
        }

        fun getPackageDesc(): String {
            return packageDesc
        }

        fun setPackageDesc(packageDesc: String) {
            this.packageDesc = packageDesc
        }

        public fun getKey(): String {
            return key
        }

        /**
         * These key rules decide the model flags; for example, "full" yields only audio books
         * true, while "prem" yields all of them except newspapers.
         */
        public fun isSupportMagazines(): Boolean {
            return key.startsWith("prem") || key == ""
        }

        public fun isSupportDisney(): Boolean {
            return key.startsWith("prem") || key == ""
        }

        public fun isSupportNewspapers(): Boolean {
            return key == "" || key == "" || key == "" || key == "" || key == ""
        }

        public fun isSupportAudioBooks(): Boolean {
            return key.startsWith("prem") || key == "full" || key == "" || key == ""
        }

        public fun isSupportBooks(): Boolean {
            return key.startsWith("prem") || key == ""
        }

        /**
         * Unknown keys, including the empty key, get an empty string; "dsny-topf" and "dsny-topp"
         * reuse the standalone details text.
         */
        fun loadFullDetails(production: String) {
            when (production) {
                "dsny" -> fullDetails = mContext.getString(R.string.disney_package_details)
                "full" -> fullDetails = mContext.getString(R.string.basic_package_details)
                "prem" -> fullDetails = mContext.getString(R.string.premium_package_details)
                "dsny-full" -> fullDetails = mContext.getString(R.string.basic_plus_disney_package_details)
                "dsny-prem" -> fullDetails = mContext.getString(R.string.premium_plus_disney_package_details)
                "dsny-topf" -> fullDetails = mContext.getString(R.string.disney_package_details)
                "dsny-topp" -> fullDetails = mContext.getString(R.string.disney_package_details)
                else -> fullDetails = ""
            }
        }

        /**
         * Mirrors loadFullDetails key for key, with an empty string for unmatched keys.
         */
        fun loadPackageDescription(production: String) {
            when (production) {
                "dsny" -> packageDesc = mContext.getString(R.string.disney_package_description)
                "full" -> packageDesc = mContext.getString(R.string.basic_package_description)
                "prem" -> packageDesc = mContext.getString(R.string.premium_package_description)
                "dsny-full" -> packageDesc = mContext.getString(R.string.basic_plus_disney_package_description)
                "dsny-prem" -> packageDesc = mContext.getString(R.string.premium_plus_disney_package_description)
                "dsny-topf" -> packageDesc = mContext.getString(R.string.disney_package_description)
                "dsny-topp" -> packageDesc = mContext.getString(R.string.disney_package_description)
                else -> packageDesc = ""
            }
        }
    }

    /**
     * Holder returned by getCheapestPrice; price stays 0 and currency stays null until that method
     * sets them.
     */
    inner class Cheapest {
        var price: Float = 0.toFloat()
        var currency: String? = null
    }
}
