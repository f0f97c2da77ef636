/*
 * Loads purchase package prices from two sources and reports them through a GetPricesCallBack: a
 * server price list picked by payment channel, and Google Play SKU details read through the bound
 * in-app billing service. onStart binds the billing service, and its connection callback calls
 * requestPackageData. That either serves a fresh SharedPreferences cache or runs the chain
 * requestLocalPayment, then the 2C2P or Omise list, then the optional plan catalog, then the
 * dynamic store, then a background Google query per package. The shared lists mLocalPrices and
 * mGooglePrices carry results between steps. onStart must run before anything that reads
 * mPreferences.
 */
package melnevex.libv3.buffet.purchase

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.widget.Toast
import com.android.vending.billing.IInAppBillingService
import com.facebook.FacebookSdk
import com.google.gson.Gson
import logging.Logger
import melnevex.lib.ookbeeme.api.ApiClient
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.paymentchannel.api.model.PaymentTypeResponse
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo
import melnevex.lib.ookbeeme.service.payment.purchase.PurchaseResponse
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.service.session.ServiceObserveManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class GetBuffetPricesServices {

    /**
     * Set only when the user is logged in and isRequirePurchasePlan is true, from the catalog
     * response. Otherwise it keeps its previous value, null until first set.
     */
    var purchaseablePlanCore: PurchaseablePlanCore? = null
        private set

    private var mContext: Context? = null
    /**
     * Replaced when the cache is read. Appended to by the background task in fillterUI, once for
     * each package result.
     */
    private var mGooglePrices = ArrayList<PriceStoreInfo>()
    /**
     * Replaced by the server items only when a response carries data. On error or null data the
     * previous list is reported again.
     */
    private var mLocalPrices: List<NewPurchasableItemInfo> = ArrayList()

    private var mGetPricesCallBack: GetPricesCallBack? = null

    private var mPreferences: SharedPreferences? = null

    /**
     * Set on connection or by setInappBillingServiceOutside and cleared on disconnect. While null,
     * requestPricesFromGooglePlay returns null for every package.
     */
    private var mService: IInAppBillingService? = null
    private var getGoogleAsyncPriceTask: AsyncTask<DynamicStoreCore, Void, Void>? = null
    private var isPricesLoaded = false
    /**
     * Guards checkPackgageFromServer so a second dynamic store request is not started while one is
     * pending or has succeeded. Only onError resets it.
     */
    private var isCheckPackage = false
    private val serviceObserveManager = ServiceObserveManager()

    /**
     * Cache lifetime in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private var mExpireTime = (5 * 60 * 1000).toLong()
    private var isEnableDataCaching = true

    /**
     * When false, the plan catalog request is skipped even for logged-in users.
     */
    private var isRequirePurchasePlan = true

    /**
     * Order of calls on a network load: onLocalPricesReady after the server list or its failure,
     * then onGooglePricesReady and onAllPricesReady together once the Google query finishes. A
     * fresh cache triggers only onGetCachedDataReady.
     */
    interface GetPricesCallBack {
        fun onLocalPricesReady(localPrices: List<NewPurchasableItemInfo>?)
        fun onGooglePricesReady(googlePrices: List<PriceStoreInfo>?)
        fun onAllPricesReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?)
        fun onGetCachedDataReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?)
    }

    companion object {

        const val PACKAGE_PLANCODE_BASIC = "back"
        const val PACKAGE_PLANCODE_VALUE = "full"
        const val PACKAGE_PLANCODE_PREMIUM = "prem"

        const val PACKAGE_PLANCODE_NORMAL_DISNEY = "dsny"
        const val PACKAGE_PLANCODE_PREMIUM_DISNEY = "dsny-prem"
        const val PACKAGE_PLANCODE_BASIC_DISNEY = "dsny-full"
        const val PACKAGE_PLANCODE_PREMIUM_DISNEY_TOPUP = "dsny-topp"
        const val PACKAGE_PLANCODE_BASIC_DISNEY_TOPUP = "dsny-topf"

        const val SUB_PACKAGE_ONE_MONTH = ".1m"
        const val SUB_PACKAGE_ONE_YEAR = ".1y"

        const val SKU_ONE_DAY_PURCHASE = "com.melnevex.elleidol.magazinepremium.1d.android"
        const val SKU_MONTHLY_PURCHASE = "com.melnevex.elleidol.magazinepremium.1m.android"

        const val SKU_PREMIUM_ONE_GET_ONE = "com.melnevex.elleidol.single.premium.1m.promo.1get1"

        //Tracking Key
        const val PRODUCT_SKU_TYPE = "sku_type"
        const val PROMOTION_INFO = "google_promotion"
        const val PRODUCT_ID = "product_id"
        const val PRODUCT_ITEM_TYPE = "item_type"
        const val CURRENCY = "Currency"
        const val VALUE_TO_SUM = "valueToSum"
        const val IS_PROMOTION_PACKAGE = "promotion_package"
        const val MAP_KEY_2C2P = "2c2p_payment"
        const val MAP_KEY_SMART = "smart_payment"
        const val AIS = "AIS Number"

        /**
         * Package ids join a plan code and a period suffix, for example "back" + ".1m" gives
         * "back.1m".
         */
        const val PACKAGE_ID_BASIC_MONTHLY = "$PACKAGE_PLANCODE_BASIC$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_BASIC_YEARLY = "$PACKAGE_PLANCODE_BASIC$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_VALUE_MONTHLY = "$PACKAGE_PLANCODE_VALUE$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_VALUE_YEARLY = "$PACKAGE_PLANCODE_VALUE$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_PREMIUM_MONTHLY = "$PACKAGE_PLANCODE_PREMIUM$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_PREMIUM_YEARLY = "$PACKAGE_PLANCODE_PREMIUM$SUB_PACKAGE_ONE_YEAR"
        /**
         * Uses a literal suffix instead of a constant, giving "prem.1d".
         */
        const val PACKAGE_ID_PREMIUM_DAILY = "$PACKAGE_PLANCODE_PREMIUM.1d"

        /**
         * Disney ids follow the same pattern, for example "dsny" + ".1y" gives "dsny.1y" and
         * "dsny-topp" + ".1m" gives "dsny-topp.1m".
         */
        const val PACKAGE_ID_DISNEY_YEARLY = "$PACKAGE_PLANCODE_NORMAL_DISNEY$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_DISNEY_MONTH = "$PACKAGE_PLANCODE_NORMAL_DISNEY$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_DISNEY_TOPUP_PREMIUM_YEARLY = "$PACKAGE_PLANCODE_PREMIUM_DISNEY_TOPUP$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_DISNEY_TOPUP_PREMIUM_MONTH = "$PACKAGE_PLANCODE_PREMIUM_DISNEY_TOPUP$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_DISNEY_TOPUP_BASIC_YEARLY = "$PACKAGE_PLANCODE_BASIC_DISNEY_TOPUP$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_DISNEY_TOPUP_BASIC_MONTH = "$PACKAGE_PLANCODE_BASIC_DISNEY_TOPUP$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_DISNEY_PLUS_PREMIUM_YEARLY = "$PACKAGE_PLANCODE_PREMIUM_DISNEY$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_DISNEY_PLUS_PREMIUM_MONTH = "$PACKAGE_PLANCODE_PREMIUM_DISNEY$SUB_PACKAGE_ONE_MONTH"
        const val PACKAGE_ID_DISNEY_PLUS_BASIC_YEARLY = "$PACKAGE_PLANCODE_BASIC_DISNEY$SUB_PACKAGE_ONE_YEAR"
        const val PACKAGE_ID_DISNEY_PLUS_BASIC_MONTH = "$PACKAGE_PLANCODE_BASIC_DISNEY$SUB_PACKAGE_ONE_MONTH"
    }

    interface OneTimeGooglePriceCallback {
        fun onSuccess(info: List<PriceStoreInfo>)
    }

    /**
     * Binding drives the first load: once the service connects, the binder is wrapped and
     * requestPackageData runs. So loading starts on its own after onStart.
     */
    private val mServiceConn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mService = IInAppBillingService.Stub.asInterface(service)
            requestPackageData()
        }
    }

    /**
     * The four send helpers do nothing when no callback has been set.
     */
    private fun sendOnLocalPriceReady(localPrices: List<NewPurchasableItemInfo>?) {
        mGetPricesCallBack?.onLocalPricesReady(localPrices)
    }

    private fun sendOnGooglePricesReady(googlePrices: List<PriceStoreInfo>?) {
        mGetPricesCallBack?.onGooglePricesReady(googlePrices)
    }

    private fun sendOnAllPricesReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
        mGetPricesCallBack?.onAllPricesReady(localPrices, googlePrices)
    }

    private fun sendOnGetCachedDataReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
        mGetPricesCallBack?.onGetCachedDataReady(localPrices, googlePrices)
    }

    /**
     * context must not be null, because the non-null assertion on the preferences line throws
     * before the later null checks. The preferences file is named after this class's fully
     * qualified name.
     */
    fun onStart(context: Context?) {
        mContext = context
        mPreferences = mContext!!.getSharedPreferences(GetBuffetPricesServices::class.java.name, Context.MODE_PRIVATE)
        if (context != null) {
            serviceObserveManager.attach(context)
        }
        if (context != null) {
            // The bind intent names the Play Store package explicitly. BIND_AUTO_CREATE creates
            // the service if it is not running.
            val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            serviceIntent.`package` = "com.android.vending"
            context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)
        }

    }

    /**
     * The observer is released and re-initialized so a later onStart can attach it again.
     * Unbinding happens only if onStart stored a context. A cancelled AsyncTask does not run
     * onPostExecute, so no Google callbacks or caching follow a stop.
     */
    fun onStop() {
        serviceObserveManager.release()
        serviceObserveManager.initialize()

        if (mContext != null) {
            mContext!!.unbindService(mServiceConn)
        }

        if (getGoogleAsyncPriceTask != null && getGoogleAsyncPriceTask!!.isCancelled == false) {
            getGoogleAsyncPriceTask!!.cancel(true)
        }
    }

    /**
     * loadingCachedData runs first and, when the cache is fresh, overwrites both lists even if
     * caching is disabled. For example, a cache written two minutes ago with the default
     * five-minute expiry yields onGetCachedDataReady; with caching disabled, the network chain
     * runs instead.
     */
    fun requestPackageData() {
        when {
            loadingCachedData() && isEnableDataCaching -> sendOnGetCachedDataReady(mLocalPrices, mGooglePrices)
            else -> {
                requestLocalPayment()
            }
        }
    }

    /**
     * Compared against the age of the cache with <=, so an age equal to this value still counts as
     * fresh.
     */
    fun setCachedExpireTime(millisecond: Long) {
        this.mExpireTime = millisecond
    }

    fun setDataCachingEnable(enable: Boolean) {
        this.isEnableDataCaching = enable
    }

    fun setGetPricesCallBack(getPricesCallBack: GetPricesCallBack) {
        this.mGetPricesCallBack = getPricesCallBack
    }

    /**
     * A service supplied here is replaced when the bound connection connects or disconnects.
     */
    fun setInappBillingServiceOutside(inAppBilling: IInAppBillingService) {
        this.mService = inAppBilling
    }

    fun setRequirePurchasePlan(b: Boolean) {
        this.isRequirePurchasePlan = b
    }

    private fun requestLocalPayment() {
        val config = MelnevexConfig.getInstance()
        // With local payment disabled, this returns without any callback, and the dynamic store
        // and Google steps never start.
        if (config.isLocalPaymentDisabled()) return;
        val paymentChannelApi = ApiClient.getInstance().getPaymentChannelApi()

        paymentChannelApi.requestPaymentCenterType(object : RequestListener<PaymentTypeResponse> {
            override fun onComplete(response: PaymentTypeResponse) {
                // Only "pymt-omise" and "pymt-2c2p" continue the chain. Any other payment type
                // ends it with no callbacks.
                if (response.data.paymentType == "pymt-omise") {
                    requestOmisePayment()
                } else if (response.data.paymentType == "pymt-2c2p") {
                    request2C2PPayment()
                }
            }

            // If the channel lookup fails, the current local list is reported and the chain still
            // goes on to the catalog step.
            override fun onError(errorInfo: ErrorInfo) {
                sendOnLocalPriceReady(mLocalPrices)
                checkPackgageFromServerCanpurchase()
            }

        })

    }

    /**
     * Requests the 2C2P purchasable list for "me" and the configured app code. Success and error
     * both continue to the catalog step, so Google prices are fetched either way.
     */
    private fun request2C2PPayment() {
        val paymentApi = ApiClient.getInstance().getPaymentApi()
        val config = MelnevexConfig.getInstance()
        val key = config.melnevexMeAppCode
        paymentApi.requestPurchasableListItemEx("me", key, object : RequestListener<PurchaseResponse> {
            override fun onError(errorInfo: ErrorInfo) {
                sendOnLocalPriceReady(mLocalPrices)
                checkPackgageFromServerCanpurchase()
            }

            override fun onComplete(purchaseResponse: PurchaseResponse) {
                if (purchaseResponse.data != null) {
                    mLocalPrices = purchaseResponse.data!!.items
                }
                sendOnLocalPriceReady(mLocalPrices)
                checkPackgageFromServerCanpurchase()
            }

        })
    }

    /**
     * Same flow as request2C2PPayment, but against the Omise list endpoint.
     */
    private fun requestOmisePayment() {
        val paymentApi = ApiClient.getInstance().getPaymentApi()
        val config = MelnevexConfig.getInstance()
        val key = config.melnevexMeAppCode
        paymentApi.requestOmisePurchasableListItemEx("me", key, object : RequestListener<PurchaseResponse> {
            override fun onError(errorInfo: ErrorInfo) {
                sendOnLocalPriceReady(mLocalPrices)
                checkPackgageFromServerCanpurchase()
            }

            override fun onComplete(purchaseResponse: PurchaseResponse) {
                if (purchaseResponse.data != null) {
                    mLocalPrices = purchaseResponse.data!!.items
                }
                sendOnLocalPriceReady(mLocalPrices)
                checkPackgageFromServerCanpurchase()
            }

        })
    }


    private fun checkPackgageFromServerCanpurchase() {
        // Logged-in users needing a plan fetch the plan catalog first. An error there shows a
        // toast and stops the chain, so no Google prices are loaded.
        if (ObClientMeService.getInstance().userContext.isLoggedIn() && isRequirePurchasePlan) {
            ApiClient.getInstance().getCatalogApi().requestAuthorCatalog(ObClientMeService.getInstance().userContext.userInfo.authorizeInfo, object : RequestListener<PurchaseablePlanCore> {
                override fun onComplete(response: PurchaseablePlanCore) {
                    purchaseablePlanCore = response
                    checkPackgageFromServer()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    Toast.makeText(mContext, "service has been problem , please try agian later", Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            checkPackgageFromServer()
        }
    }


    /**
     * The flag is set before the request so repeated calls are ignored. onCachingBody and
     * onComplete can each start fillterUI, and fillterUI cancels any task already running.
     */
    private fun checkPackgageFromServer() {
        if (isCheckPackage == false) {
            isCheckPackage = true

            ApiClient.getInstance().getCatalogApi().requestDynamicStore(object : RequestListener<DynamicStoreCore> {
                override fun onCachingBody(response: DynamicStoreCore) {
                    fillterUI(response)
                    val size = response.data.list.size

                    run {
                        var i = 0
                        // The loop ends early once the config flag is true, including when it was
                        // already true. It is only ever set here, never cleared.
                        while (i < size && MelnevexConfig.getInstance().hasDisneyPackage() == false) {
                            val str = response.data.list.get(i).packageId
                            // "dsny" is a substring of every Disney plan code, so ids such as
                            // "dsny-prem.1m" or "dsny-topf.1y" also set the flag.
                            if (str.contains(PACKAGE_PLANCODE_NORMAL_DISNEY)) {
                                MelnevexConfig.getInstance().setHasDisneyPackage(true)
                            }
                            i++
                        }
                    }
                    isCheckPackage = true
                }

                override fun onComplete(response: DynamicStoreCore) {
                    fillterUI(response)

                    val size = response.data.list.size

                    run {
                        var i = 0
                        while (i < size && MelnevexConfig.getInstance().hasDisneyPackage() == false) {
                            val str = response.data.list.get(i).packageId
                            if (str.contains(PACKAGE_PLANCODE_NORMAL_DISNEY)) {
                                MelnevexConfig.getInstance().setHasDisneyPackage(true)
                            }
                            i++
                        }
                    }


                    isCheckPackage = true
                }

                // Token expiry leaves isCheckPackage true, so later calls skip the dynamic store
                // request.
                override fun onTokenExpired(errorInfo: String) {

                }

                override fun onError(errorInfo: ErrorInfo) {
                    Logger.log("test", errorInfo.message)
                    isCheckPackage = false
                }

            })
        }


    }

    // Fetches the Google Play prices of every store package in the background
    private fun fillterUI(core: DynamicStoreCore) {

        // Cancelling the previous task makes only the latest task deliver callbacks. cancel(true)
        // may interrupt its background thread.
        if (getGoogleAsyncPriceTask != null && !getGoogleAsyncPriceTask!!.isCancelled) {
            getGoogleAsyncPriceTask!!.cancel(true)
        }

        getGoogleAsyncPriceTask = object : AsyncTask<DynamicStoreCore, Void, Void>() {
            override fun doInBackground(vararg params: DynamicStoreCore): Void? {

                // Runs on a worker thread because getSkuDetails is a blocking binder call.
                // Packages are queried one at a time, and a null result adds nothing.
                if (params != null && params.size > 0 && params[0] != null) {

                    val list = params[0].data.list
                    if (list != null) {
                        for (info in list) {
                            val packageId = info.packageId
                            val productId = info.productId
                            val datas = requestPricesFromGooglePlay(productId, packageId, false)
                            if (datas != null) {
                                mGooglePrices.addAll(datas)
                            }
                        }
                        isPricesLoaded = true
                    }

                }

                return null
            }

            // Runs on the main thread after the loop finishes. It sends the Google prices and the
            // combined result, then stores both lists in the cache.
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                sendOnGooglePricesReady(mGooglePrices)
                sendOnAllPricesReady(mLocalPrices, mGooglePrices)
                if (isEnableDataCaching) {
                    doCaching()
                }
            }
        }.execute(core)
    }

    /**
     * Queries billing API version 3 for one SKU as "subs", or as "inapp" when isOneTimesPurchase
     * is set. It returns an empty list when DETAILS_LIST is empty. It returns null when the
     * service is missing, RESPONSE_CODE is non-zero, the list is absent, or an exception occurs.
     * The context comes from FacebookSdk, which must already be initialized.
     */
    fun requestPricesFromGooglePlay(sku: String, packageId: String, isOneTimesPurchase: Boolean): List<PriceStoreInfo>? {

        val context = FacebookSdk.getApplicationContext()
        val packageName = context.packageName
        var itemType: String? = "subs"
        val querySkus = Bundle()
        val skuList = ArrayList<String>()

        if (isOneTimesPurchase) {
            itemType = "inapp"
            skuList.add(sku)
        } else {
            skuList.add(sku)
        }

        querySkus.putStringArrayList("ITEM_ID_LIST", skuList)
        var skuDetails: Bundle
        val priceStoreInfo = PriceStoreInfo()
        // The store package id goes into productId, while Google's own SKU is stored separately
        // through setSkuFromGoogle.
        priceStoreInfo.setProductId(packageId)

        try {
            if (mService != null) {
                skuDetails = mService!!.getSkuDetails(3, packageName, itemType, querySkus)
                val response = skuDetails.getInt("RESPONSE_CODE")
                if (response == 0) {
                    val responseList = skuDetails.getStringArrayList("DETAILS_LIST")
                    if (responseList != null) {
                        val temp = ArrayList<PriceStoreInfo>()

                        if (responseList.size > 0) {
                            for (thisResponse in responseList) {
                                val `object` = JSONObject(thisResponse)
                                val sku = `object`.optString("productId", "")
                                val actPrice = `object`.optString("price_amount_micros", "")
                                val priceCurrency = `object`.optString("price_currency_code", "")
                                // Prices arrive in micros: 35000000 / 1000000 gives 35.0, and the
                                // display text becomes "35.0". A missing micros value yields ""
                                // and a NumberFormatException, which the catch below turns into a
                                // null return.
                                val price = java.lang.Double.valueOf(actPrice)!! / 1000000

                                priceStoreInfo.setSkuFromGoogle(sku)
                                priceStoreInfo.setPrice(price)
                                priceStoreInfo.setPriceCurrency(priceCurrency)
                                priceStoreInfo.setPriceDisplayText("" + price)
                                temp.add(priceStoreInfo)
                            }
                        }
                        return temp
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * Both lists are serialized as JSON arrays, and the time of the write becomes the new start of
     * the freshness window.
     */
    private fun doCaching() {
        val json1 = Gson().toJson(mLocalPrices.toTypedArray())
        val json2 = Gson().toJson(mGooglePrices.toTypedArray())
        mPreferences!!.edit().putString("LOCAL_PRICES", json1).apply()
        mPreferences!!.edit().putString("GOOGLE_PRICES", json2).apply()
        mPreferences!!.edit().putLong("LAST_CACHING_TIME", Date().time).apply()
    }

    // Loads the cached prices and returns true when the cache is younger than mExpireTime
    fun loadingCachedData(): Boolean {
        // A missing timestamp defaults to 0, so the age equals the current epoch milliseconds and
        // the cache is treated as stale. Requires onStart to have set mPreferences.
        val currentTime = Date().time
        if (currentTime - mPreferences!!.getLong("LAST_CACHING_TIME", 0) <= mExpireTime) {
            mLocalPrices = doGetCachedData("LOCAL_PRICES", NewPurchasableItemInfo::class.java)
            mGooglePrices = doGetCachedData("GOOGLE_PRICES", PriceStoreInfo::class.java)
            return true
        }
        return false
    }

    /**
     * Each element of the stored JSON array is converted separately with Gson into class t. A
     * missing or empty string returns an empty list, and so does a JSONException while parsing.
     */
    private fun <T> doGetCachedData(key: String, t: Class<T>): ArrayList<T> {
        try {
            val data = mPreferences!!.getString(key, "")
            if (TextUtils.isEmpty(data)) {
                return ArrayList()
            }

            val result = ArrayList<T>()
            val jsonArray = JSONArray(data)
            val length = jsonArray.length()
            for (i in 0 until length) {
                result.add(Gson().fromJson(jsonArray.get(i).toString(), t))
            }
            return result

        } catch (ex: JSONException) {
            ex.printStackTrace()
            return ArrayList()
        }

    }
}
