/*
 * Runs a single in-app purchase for a fragment or an activity host, outside the buffet package
 * flow. onStart creates a GetBuffetPricesServices instance and binds the Play billing service,
 * whose connection callback stores the IInAppBillingService used for price lookups.
 * showOnedayPackageDialog or purchaseOndayPackage look up one fixed Google Play price,
 * purchaseItem asks the user API whether the account may buy it, and startInappPurchase launches
 * InAppBillingActivity for a result. The host must forward its onActivityResult here; a successful
 * result refreshes settings, stores a preference flag and reloads user info before
 * purchaseCallback hears the outcome. Separately, onAllPricesReady fills cheapPriceBanner and
 * bannerCurrency and then signals operationCallback.
 */
package melnevex.libv3.buffet.purchase

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.Serializable
import logging.Logger
import melnevex.libv3.AppResources
import melnevex.libv3.ads.AdsPlacement
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageRequest
import melnevex.libv3.buffet.fragment.buy_buffet_package.PackagesFilter
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2
import melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog.BasePromotionDialogFragment
import melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog.OnedayPromotionDialogFragment
import melnevex.libv3.buffet.prefs.PaymentChannel
import melnevex.libv3.service.session.ServiceObserveManager
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity
import melnevex.libv3.callback.LoadCallback
import melnevex.libv3.interfaceclass.ResultCallback
import melnevex.libv3.service.account.UserInfoLoader
import melnevex.libv3.ui.base.dialog.MessageDialogHelper
import melnevex.libv3.ui.base.setting.FragmentTabListener
import melnevex.lib.ookbeeme.api.ApiClient
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse
import melnevex.lib.ookbeeme.service.userapi.subscription.PurchaseCheckList
import melnevex.lib.ui.dialog.AlertDialogUtil

/**
 * ใช้ซื้อแพ็คเก็จที่ไม่ใช่บัฟเฟ่
 */
@Suppress("DEPRECATION")
class BuyPackageOutside : PackagesFilter.OnFinishedListener, GetBuffetPricesServices.GetPricesCallBack {

    /**
     * Passed to InAppBillingActivity under its screenName extra.
     */
    private val googleAnalyticScreenName: String

    private var observeManager: ServiceObserveManager

    /**
     * Null until onServiceConnected runs; getOneDayPrice returns null while it is null, and
     * fetchPrices dereferences it with !!.
     */
    private var service: com.android.vending.billing.IInAppBillingService? = null

    /**
     * Set only by the fragment constructor; when present, startInappPurchase launches from the
     * fragment, so the result reaches the fragment's onActivityResult.
     */
    private var mFragment: Fragment? = null
    /**
     * Taken from fragment.activity at construction, which Android gives as null for a detached
     * fragment; later code dereferences it with !!, so the fragment must be attached when this
     * object is built.
     */
    private var mActivity: FragmentActivity? = null

    /**
     * Stays null until onStart, and onStop unbinds and stops the service only when it is set.
     */
    private var serviceIntent: Intent? = null

    /**
     * The matching Google Play entry from the most recent onAllPricesReady that found one; it is
     * never cleared, so a later callback without a match keeps the old value.
     */
    private var cheapPriceStore: PriceStoreInfo? = null

    /**
     * The matching server-side entry; like cheapPriceStore, it keeps its last match.
     */
    private var cheapNewPurchase: NewPurchasableItemInfo? = null

    /**
     * Receives onLoaded(true) at the end of every onAllPricesReady that runs while this object is
     * the price callback.
     */
    private var operationCallback: LoadCallback? = null

    /**
     * Stays 0.0 until onAllPricesReady finds a Google Play match.
     */
    var cheapPriceBanner: Double = 0.toDouble()
        private set
    var bannerCurrency: String? = null
        private set

    val isServiceBinded: Boolean
        get() = serviceBound

    /**
     * Set true on connect and false on disconnect; it does not change on unbind.
     */
    private var serviceBound = false

    private var pricesServices: GetBuffetPricesServices? = null

    private var packageFilter: PackagesFilter? = null

    /**
     * Purchase outcome callback, shared by the promotion dialog, purchaseOndayPackage,
     * onActivityResult and refreshUserPermission.
     */
    private var purchaseCallback: LoadCallback? = null

    private var filterResult: ResultCallback<PackageInfo2>? = null

    /**
     * At most one dialog is tracked, because showLoadingDialog dismisses the current one before
     * replacing it.
     */
    private var loadingDialog: MessageDialogHelper? = null

    constructor(observeManager: ServiceObserveManager, fragment: Fragment, googleAnalyticScreenName: String) {
        this.observeManager = observeManager
        this.mFragment = fragment
        this.mActivity = fragment.activity
        this.googleAnalyticScreenName = googleAnalyticScreenName
    }

    constructor(observeManager: ServiceObserveManager, activity: FragmentActivity, googleAnalyticScreenName: String) {
        this.observeManager = observeManager
        this.mActivity = activity
        this.googleAnalyticScreenName = googleAnalyticScreenName
    }

    private val mServiceConn = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }

        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
            service = com.android.vending.billing.IInAppBillingService.Stub.asInterface(iBinder)
            serviceBound = true
        }
    }

    /**
     * Queries Google Play for one fixed SKU and product pair through the bound service and returns
     * the first entry of the returned list. The result is null when the service is not yet bound,
     * or when the list is null or empty. pricesServices must already exist, so onStart must run
     * first.
     */
    fun getOneDayPrice(): PriceStoreInfo? {
        service?.let {
            pricesServices!!.setInappBillingServiceOutside(service!!)
            val packageCacheList = pricesServices!!.requestPricesFromGooglePlay("com.melnevex.elleidol.magazinepremium.1m.android",
                    "prem.1m", false)
            if (packageCacheList != null && packageCacheList.size > 0) {
                return packageCacheList.get(0)
            }
        }
        return null
    }

    /**
     * pricesServices is built once, with caching and the purchase-plan requirement off, and is
     * reused on later starts. The callback is set back to this on every start because fetchPrices
     * replaces it.
     */
    fun onStart(context: Context) {
        if (pricesServices == null) {
            pricesServices = GetBuffetPricesServices()
            pricesServices!!.setDataCachingEnable(false)
            pricesServices!!.setRequirePurchasePlan(false)
        }

        pricesServices!!.setGetPricesCallBack(this)
        pricesServices!!.onStart(context)
        pricesServices!!.loadingCachedData()

        // The explicit package is needed because Android rejects implicit intents in bindService.
        // Binding is asynchronous, so getOneDayPrice gives null until onServiceConnected has run.
        serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        serviceIntent!!.setPackage("com.android.vending")
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)
    }

    @Suppress("unused")
    fun onStop() {
        // Requires an earlier onStart, since pricesServices is dereferenced with !!; unbinding
        // happens only when serviceIntent was set there.
        dismissLoadingDialog()
        pricesServices!!.onStop()
        mServiceConn?.let {
            if (serviceIntent != null) {
                mActivity!!.unbindService(it)
                mActivity!!.stopService(serviceIntent)
            }
        }

    }

    /**
     * Stores the callback, then shows the promotion dialog if a price is available. Cancelling
     * reports false, and checkout starts the purchase and sends the tracker. Without a price, an
     * error asking for Play Store sign-in is shown instead, and closing it reports false.
     */
    fun showOnedayPackageDialog(callback: LoadCallback?, tracker: AdsPlacement.Tracker?) {
        purchaseCallback = callback
        val priceInfo = getOneDayPrice()
        if (priceInfo != null) {
            val builder = OnedayPromotionDialogFragment.Builder()
            builder.setPriceInfo(priceInfo)
            builder.setPromotionListener(object : BasePromotionDialogFragment.PromotionDialogListener {
                override fun onCancelled(dialog: DialogFragment) {
                    purchaseCallback?.onLoaded(false)
                }

                override fun onCheckout(sku: String, productId: String) {
                    // The sku and productId from the dialog are not used; purchaseOndayPackage
                    // looks the price up again with the stored callback.
                    purchaseOndayPackage(purchaseCallback)
                    tracker?.send()
                }
            })
            val fragment = builder.createFragment()
            fragment!!.showDialog(mActivity!!.supportFragmentManager)
        } else {
            val errMsg = mActivity!!.getString(AppResources.StringIds.play_store_authen_required)
            showErrorDialog(errMsg, object : DialogInterface.OnCancelListener {
                override fun onCancel(di: DialogInterface?) {
                    purchaseCallback?.onLoaded(false)
                }
            })
        }
    }

    /**
     * Posts to the main looper, so callers on any thread can use it. Confirm, dismiss and cancel
     * each forward to cancelListener with a null dialog.
     */
    private fun showErrorDialog(message: String, cancelListener: DialogInterface.OnCancelListener) {
        Handler(mActivity!!.mainLooper).post(object : Runnable {
            override fun run() {
                val dialog = AlertDialogUtil.create(mActivity, false,
                        mActivity!!.getString(AppResources.StringIds.error_dialog_title), message, mActivity!!.getString(AppResources.StringIds.error_dialog_button),
                        null, true, true,
                        object : AlertDialogUtil.DialogButtonListener() {
                            override fun onConfirm() {
                                cancelListener.onCancel(null)
                            }
                        },
                        DialogInterface.OnDismissListener {
                                cancelListener.onCancel(null)
                        }, cancelListener)
                dialog!!.show()
            }
        })
    }

    /**
     * Returns true whenever the request code matches, whatever the result code, so the host knows
     * the result was consumed. For example, RESULT_CANCELED reports false to purchaseCallback and
     * still returns true.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        if (requestCode == BuyBuffetPackageRequest.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val tabListener = FragmentTabListener.getInstance()
                tabListener.settings.refresh()
                setHideMenuTrial()
                refreshUserPermission()
            } else {
                purchaseCallback?.onLoaded(false)
            }
            return true
        }
        return false
    }

    /**
     * refresh user permission, fetch prices data.
     */
    fun refreshUserPermission() {
        val userService = ObClientMeService.getInstance()
        // This branch dereferences purchaseCallback with !!, unlike the other calls, so a callback
        // must already be set when a logged-out user reaches it.
        if (!userService.userContext.isLoggedIn) {
            purchaseCallback!!.onLoaded(false)
            return
        }

        showLoadingDialog()
        val userService2 = UserInfoLoader.create()
        // Both outcomes dismiss the dialog and call fetchPrices. Only success hides the trial menu
        // and reports true.
        userService2.load(mActivity, object : UserInfoLoader.UserInfoCallback {
            override fun onComplete6(response: ServerPermissionResponse) {
                dismissLoadingDialog()
                fetchPrices()
                val tabListener = FragmentTabListener.getInstance()
                tabListener.settings.apply {
                    setTrialMenuVisible(false)
                }
                purchaseCallback?.onLoaded(true)
            }

            override fun onError5(error: ErrorInfo) {
                dismissLoadingDialog()
                fetchPrices()
                purchaseCallback?.onLoaded(false)
            }

        })
    }

    /**
     * Swaps in a callback that only dismisses the loading dialog. After this, onAllPricesReady in
     * this class no longer updates the banner price or signals operationCallback until onStart
     * sets this object back. Needs the billing service to be bound.
     */
    private fun fetchPrices() {
        pricesServices!!.setInappBillingServiceOutside(service!!)
        pricesServices!!.setGetPricesCallBack(object : GetBuffetPricesServices.GetPricesCallBack {
            override fun onLocalPricesReady(newPurchasables: List<NewPurchasableItemInfo>?) {
            }

            override fun onAllPricesReady(newPurchasables: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
                dismissLoadingDialog()
            }

            override fun onGooglePricesReady(googlePrices: List<PriceStoreInfo>?) {
            }

            override fun onGetCachedDataReady(newPurchasables: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
            }

        })
        pricesServices!!.loadingCachedData()
    }

    private fun setHideMenuTrial() {
        val pref = PaymentChannel.getPreferences(mActivity!!)
        // apply() writes the flag asynchronously into the PaymentChannel preferences.
        pref.edit().putBoolean("key_hide_menu_trial", true).apply()
    }

    /**
     * A null callback keeps the earlier purchaseCallback. When no price is available, nothing
     * happens and no callback is invoked.
     */
    fun purchaseOndayPackage(callback: LoadCallback?) {
        if (callback != null) {
            purchaseCallback = callback
        }
        val priceInfo = getOneDayPrice()
        if (priceInfo != null) {
            // The Google Play productId serves as both the eligibility-check id and the package
            // id, and the item type is fixed to in-app.
            purchaseItem(priceInfo.productId, priceInfo.productId, priceInfo.skuFromGoogle, priceInfo.price.toString(),
                    priceInfo.priceCurrency, "inapp")
        }
    }

    /**
     * When the user is not logged in, this returns silently. Otherwise the server eligibility
     * check must pass before any billing UI starts; canPurchaseId goes to the API, and the
     * remaining arguments go into the billing intent.
     */
    private fun purchaseItem(canPurchaseId: String, packageId: String, sku: String, currentPrice: String, currency: String, productType: String) {
        val userService = ObClientMeService.getInstance()
        if (userService.userContext.isLoggedIn) {
            showLoadingDialog()
            val authorizeInfo = userService.userContext.userInfo.authorizeInfo
            val userApi = ApiClient.getInstance().getMeClientUserAPI()
            userApi.requestCanpurchase(authorizeInfo, canPurchaseId, object : RequestListener<PurchaseCheckList> {
                // A cached body and a fresh response go through the same check and dialog logic.
                override fun onCachingBody(model: PurchaseCheckList) {
                    val result = model
                    onCachingResult(result)
                }

                override fun onComplete(model: PurchaseCheckList) {
                    val result = model
                    onCompleteResult(result)
                }

                fun onCachingResult(result: PurchaseCheckList) {
                    dismissLoadingDialog()
                    if (result.data.canPurchase) {
                        startInappPurchase(sku, packageId, currentPrice, currency, productType)
                    } else {
                        AlertDialogUtil.show(mActivity, false, "Existing package found", result.data.userMessage,
                                "OK", null, true, false, null, null)
                    }
                }

                fun onCompleteResult(result: PurchaseCheckList) {
                    dismissLoadingDialog()
                    if (result.data.canPurchase) {
                        startInappPurchase(sku, packageId, currentPrice, currency, productType)
                    } else {
                        AlertDialogUtil.show(mActivity, false, "Existing package found", result.data.userMessage,
                                "OK", null, true, false, null, null)
                    }
                }

                // Errors and expired tokens show a dialog only; purchaseCallback is not told.
                override fun onError(errorInfo: ErrorInfo) {
                    dismissLoadingDialog()
                    AlertDialogUtil.show(mActivity, false, "Error!", errorInfo.message, "OK",
                            null, true, false, null, null)
                }

                override fun onTokenExpired(tokenRequestAsString: String) {
                    dismissLoadingDialog()
                    AlertDialogUtil.show(mActivity, false, "Error!", tokenRequestAsString, "OK",
                            null, true, false, null, null)
                }
            })

        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismissDialog()
        }
    }

    private fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = MessageDialogHelper(mActivity)
        var loadingMsg = mActivity!!.getString(AppResources.StringIds.loading_message)
        loadingDialog!!.show(false, loadingMsg)
    }

    /**
     * The sku from purchaseItem arrives as skuType. The promotion extra is an empty
     * BannerPromotionInfo.
     */
    private fun startInappPurchase(skuType: String, productId: String, price: String, currency: String, itemType: String) {
        val intent = Intent(mActivity, InAppBillingActivity::class.java)
        val googlePromotionInfo = BannerPromotionInfo()
        intent.putExtra("google_promotion", googlePromotionInfo as Serializable?)
        intent.putExtra("sku_type", skuType)
        intent.putExtra("product_id", productId)
        intent.putExtra("item_type", itemType)
        intent.putExtra("Currency", currency)
        intent.putExtra("valueToSum", price)
        intent.putExtra(InAppBillingActivity.screenName, googleAnalyticScreenName)
        // Launching through the fragment when one exists routes the result to that fragment rather
        // than to the activity.
        if (mFragment != null) {
            mFragment?.startActivityForResult(intent, BuyBuffetPackageRequest.requestCode)
        } else {
            mActivity?.startActivityForResult(intent, BuyBuffetPackageRequest.requestCode)
        }
    }

    /**
     * The stored callback is signaled from onAllPricesReady, not from the service connection.
     */
    fun setOnServiceStartedCallback(callback: LoadCallback) {
        this.operationCallback = callback
    }

    /**
     * Picks the first Google Play entry matching the fixed SKU and product, then the first local
     * entry with the same product code. The lower price sets the banner, and a tie favours the
     * local entry. For example, local 29.0 against store 35.0 gives 29.0 with the local currency.
     * If only a local entry exists, the banner is left unchanged.
     */
    override fun onAllPricesReady(newPurchasables: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
        if (googlePrices != null) {
            for (i in googlePrices.indices) {
                val item = googlePrices[i]
                if (item.skuFromGoogle.equals("com.melnevex.elleidol.magazinepremium.1m.android") && item.productId.equals("prem.1m")) {
                    cheapPriceStore = item
                    break
                }
            }
        }
        if (newPurchasables != null) {
            for (i in newPurchasables.indices) {
                val item = newPurchasables[i]
                if (item.productCode.equals("prem.1m")) {
                    cheapNewPurchase = item
                    break
                }
            }
        }

        if (cheapNewPurchase != null && cheapPriceStore != null) {
            if (cheapNewPurchase!!.price <= cheapPriceStore!!.price) {
                cheapPriceBanner = cheapNewPurchase!!.price
                bannerCurrency = cheapNewPurchase!!.priceCurrency
            } else {
                cheapPriceBanner = cheapPriceStore!!.price
                bannerCurrency = cheapPriceStore!!.priceCurrency
            }
        } else if (cheapNewPurchase == null && cheapPriceStore != null) {
            cheapPriceBanner = cheapPriceStore!!.price
            bannerCurrency = cheapPriceStore!!.priceCurrency
        }

        Logger.log("pzd36", "all price ready")
        operationCallback?.onLoaded(true)
    }

    override fun onLocalPricesReady(newPurchasables: List<NewPurchasableItemInfo>?) {

    }

    override fun onGooglePricesReady(googlePrices: List<PriceStoreInfo>?) {

    }

    /**
     * Builds a PackagesFilter with this object as its listener, so results arrive in onFinished or
     * onFailed.
     */
    private fun filterPrices(localPrices: List<NewPurchasableItemInfo>, googlePrices: List<PriceStoreInfo>) {
        packageFilter = mActivity?.let { PackagesFilter(it, localPrices, googlePrices, null, this) }
    }

    /**
     * Uses only the first package, so it requires setOnLoadPricesFinished to have been called and
     * a non-empty result list.
     */
    override fun onFinished(result: List<PackageInfo2>) {
        filterResult!!.onResult(result[0])
        setOnLoadPricesFinished(filterResult!!)
    }

    override fun onFailed(reason: String) {

    }

    fun setOnLoadPricesFinished(callback: ResultCallback<PackageInfo2>) {
        filterResult = callback
    }

    /**
     * Cached results are ignored by this class.
     */
    override fun onGetCachedDataReady(newPurchasables: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
    }
}
