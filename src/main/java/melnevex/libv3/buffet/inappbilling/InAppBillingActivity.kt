/*
 * A transparent activity with no visible content that runs one Google Play purchase for a product
 * passed in its intent extras, then records, reports and submits it. onCreate reads the extras,
 * may swap the product id for a promotion tracking id, and builds an InAppHelper. The first
 * onStart launches the purchase through InAppBilling, whose result comes back through
 * onActivityResult into the listener callbacks below. A new or already-owned purchase is stored in
 * AppPreferences, then sent to the payment API through checkCanRequestGooglePlay and
 * consumeProduct, which show a result dialog and finish with RESULT_OK, while cancel, failure and
 * not-owned paths finish without a result.
 */
package melnevex.libv3.buffet.inappbilling

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import logging.Logger
import melnevex.lib.AnalyticsApplication
import melnevex.lib.analytic.AnalyticsTracker
import melnevex.lib.analytic.ObMeFragmentActivity
import melnevex.lib.analytic.tracker.AnalyticsEventTracker
import melnevex.lib.data.inapp.PurchaseInfoInAppBilling
import melnevex.lib.ookbeeme.api.ApiClient
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse
import melnevex.lib.storage.StorageManager
import melnevex.lib.ui.dialog.AlertDialogUtil
import melnevex.lib.utils.DateUtils2
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.AppPreferences
import melnevex.libv3.R
import melnevex.libv3.ui.base.dialog.MessageDialogHelper
import melnevex.libv3.ui.base.setting.FragmentTabListener
import org.json.JSONException
import org.json.JSONObject
import java.util.Observable

class InAppBillingActivity : ObMeFragmentActivity(), InAppBilling.InAppBillingListener {
    protected override fun getGoogleAnalyticsScreenName(): String {
        return ""
    }

    /**
     * Created lazily by requestGooglePlay or restorePurchase, so onActivityResult, onBackPressed
     * and onDestroy all null-check it before use.
     */
    private var inAppBilling: InAppBilling? = null
    /**
     * Built in onCreate and disposed with a non-null assertion in onDestroy, so it relies on
     * registerInappHelper having run first.
     */
    private var inAppHelper: InAppHelper? = null
    private var screenName: String? = null
    /**
     * Holds the Play SKU that is launched, and productItemType is passed as the billing item type,
     * with "inapp" also triggering buyProduct after the server accepts the purchase.
     */
    private var productSkuType: String? = null
    private var productItemType: String? = null
    /**
     * Used only for analytics labels and events, and may be replaced by the promotion tracking id,
     * while productSkuType keeps the SKU sent to Play.
     */
    private var productId: String? = null
    /**
     * Parsed with parseDouble during success reporting, so a null or non-numeric value throws
     * inside that try block.
     */
    private var price: String? = null
    private var currency: String? = null
    private var promotionInfo: BannerPromotionInfo? = null

    /**
     * @return not found, buffet-promo-package, monthly-subscription, yearly-subscription, buffet-1d-package
     */
    private val subscriptionType: String
        /**
         * Checks substrings in order, so "promo" wins over a duration: "x_promo_1m" gives
         * buffet-promo-package, "x_1y" gives yearly-subscription, and an id with none of the
         * markers gives "not found".
         */
        private get() {
            if (productId == null) {
                return "not found"
            }
            if (productId!!.contains("promo")) {
                return "buffet-promo-package"
            }
            if (productId!!.contains("1m")) {
                return "monthly-subscription"
            }
            if (productId!!.contains("1y")) {
                return "yearly-subscription"
            }
            return if (productId!!.contains("1d")) {
                "buffet-1d-package"
            } else {
                "not found"
            }
        }

    private val subscriptionText: String
        /**
         * Unlike subscriptionType there is no promo check, so a promo id falls through to its
         * duration, and "1m" and "1y" share the same label.
         */
        private get() {
            if (productId == null) {
                return "not found"
            }
            if (productId!!.contains("1m")) {
                return "buy-package-subscribe"
            }
            if (productId!!.contains("1y")) {
                return "buy-package-subscribe"
            }
            return if (productId!!.contains("1d")) {
                "buy-package-single"
            } else {
                "not found"
            }
        }

    override fun update(observable: Observable, o: Any) {}
    protected override fun restoreCore() {}

    /**
     * Makes onStart launch the purchase only once per instance, since onStart runs again when the
     * Play purchase screen returns to this activity.
     */
    private var isResume = false

    private fun registerInappHelper() {
        inAppHelper = InAppHelper(this, 0)
        // The helper runs without a listener.
        inAppHelper!!.setListener(null)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every extra is read with a non-null assertion, so the activity must be started with an
        // extras bundle.
        val bundle = intent.extras
        productSkuType = bundle!!.getString("sku_type")
        screenName = intent.extras!!.getString(screenNameKey)
        productItemType = intent.extras!!.getString("item_type")
        productId = intent.extras!!.getString("product_id")
        price = intent.extras!!.getString("valueToSum")
        currency = intent.extras!!.getString("Currency")
        // The non-nullable cast fails when "google_promotion" is absent, so callers must always
        // supply a BannerPromotionInfo.
        promotionInfo = intent.extras!!.getSerializable("google_promotion") as BannerPromotionInfo
        // Runs before any analytics call so every event uses the tracked id, and it leaves
        // productSkuType untouched, so Play still receives the original SKU.
        changePackageIdIfActivePromotion()
        registerInappHelper()
        // Fills the screen with an empty transparent layout, so only the Play UI and the dialogs
        // are visible.
        val linearLayout = LinearLayout(applicationContext)
        linearLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.setBackgroundColor(resources.getColor(android.R.color.transparent))
        setContentView(linearLayout)
    }

    protected override fun onStart() {
        super.onStart()
        if (!isResume) {
            isResume = true
            requestGooglePlay()
        }
    }

    /*
        If the promotion for this package is active,
        use packageIdForTrack as the product id
    */
    private fun changePackageIdIfActivePromotion() {
        if (promotionInfo != null) {
            // The swap happens only when the promotion is active and its packageId equals the
            // incoming productId; for example, with packageId "p1" and productId "p1", productId
            // becomes packageIdForTrack, and any other case leaves it unchanged.
            if (promotionInfo!!.isPromoActive && promotionInfo!!.packageId == productId) {
                productId = promotionInfo!!.packageIdForTrack
            }
        }
    }

    /**
     * Goes through inAppHelper with the "inapp" type, unlike requestGooglePlay, which goes through
     * InAppBilling.
     */
    private fun buyProduct(sku: String?) {
        inAppHelper!!.launchPurchase(sku, "inapp")
    }

    /**
     * Stores the purchase locally first, so it is kept even when a later step fails. Any
     * exception, such as bad JSON or an unparsable price, is printed and returns before the server
     * call.
     */
    override fun inAppBillingBuySuccsess(purchaseData: String?, signature: String) {
        try {
            val purchaseInfoInappbill = PurchaseInfoInAppBilling(purchaseData, signature)
            purchaseInfoInappbill.timeStamp = DateUtils2.currentDateTime()
            AppPreferences.addPurchase(this, ObClientMeService.getInstance().getUserContext().getUserInfo().getUserId().toString(), "purchaseGooglePlaySuccess", purchaseInfoInappbill)
            val jsonObject = JSONObject(purchaseData)
            // When the purchase JSON carries a payload that differs from
            // InAppBilling.developerPayload, the method returns after storing but before analytics
            // and server submission.
            if (jsonObject.has(InAppBillingActivity.Companion.developerPayloadKey)) {
                if (InAppBilling.developerPayload != jsonObject.getString(InAppBillingActivity.Companion.developerPayloadKey)) {
                    return
                }
            }
            val analyticsApplication = MelnevexConfig.getInstance().getApplicationContext() as AnalyticsApplication
            val orderId = purchaseInfoInappbill.getOrderId()
            val sku = purchaseInfoInappbill.getSku()
            val valueToSum = java.lang.Double.parseDouble(price)
            // The parsed price is passed as both amounts with a quantity of 1, and
            // subscriptionType supplies the category label.
            analyticsApplication.sendPurchase(orderId, productId, sku, subscriptionType, valueToSum, valueToSum, 1, "in-app", currency, screenName)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Reached only when the try block finished without returning, so analytics and server
        // submission follow a successful local store.
        if (!purchaseData.isNullOrEmpty()) {
            analytics.sendEvent(productId, "No", "Yes")
            AnalyticsTracker.getInstance().trackEvent(this, StorageManager.PURCHASE_EVENT, "Subscription", productId, currency, java.lang.Double.parseDouble(price))
            AnalyticsEventTracker.getInstance().trackEvent(this, "trackBuffetPackagePurchased")
            (MelnevexConfig.getInstance().getApplicationContext() as AnalyticsApplication)
                    .sendEvent(subscriptionText, "purchased", productId, this)
            // Passing false marks this as a new purchase, so the final dialog says "Purchase
            // Successful."
            checkCanRequestGooglePlay(purchaseData, signature, false)
        }
    }

    override fun inAppBillingItemAlreadyOwned(ownPurchaseData: String, ownSignature: String) {
        // The dialog offers to submit the owned purchase to the server. On confirm it stores the
        // purchase, and a JSON failure there is only printed, so the server request with isConsume
        // true still runs.
        AlertDialogUtil.show(this, false, "Purchase failed", "Product is already owned, please select consume product to restore your package.", "Consume product", null, true, false, object : AlertDialogUtil.DialogButtonListener() {
            override fun onConfirm() {
                try {
                    val purchaseInfoInappbill = PurchaseInfoInAppBilling(ownPurchaseData, ownSignature)
                    purchaseInfoInappbill.timeStamp = DateUtils2.currentDateTime()
                    AppPreferences.addPurchase(this@InAppBillingActivity, ObClientMeService.getInstance().getUserContext().getUserInfo().getUserId().toString(), "purchaseGooglePlaySuccess", purchaseInfoInappbill)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                checkCanRequestGooglePlay(ownPurchaseData, ownSignature, true)
            }
        }, null)
    }

    override fun inAppBillingInformation(purchaseData: String, signature: String) {}
    /**
     * Reports the same "purchase-cancel" event as inAppBillingFailure, then finishes at once
     * without setting a result.
     */
    override fun inAppBillingCanceled() {
        analytics.sendEvent(productId, "No", "No")
        val analyticsApplication = MelnevexConfig.getInstance().getApplicationContext() as AnalyticsApplication
        analyticsApplication.sendEvent(subscriptionText, "purchase-cancel", productId, this)
        finish()
    }

    override fun inAppBillingConsumeSuccsess() {
        // The result is set to RESULT_OK only when the user confirms the dialog.
        AlertDialogUtil.show(this, false, "Consume succressful", "In App consume product successful.", resources.getString(R.string.okButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
            override fun onConfirm() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, null)
    }

    override fun inAppBillingItemNotOwned() {
        AlertDialogUtil.show(this, false, "Consume failed", "Product is not owned.", resources.getString(R.string.okButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
            override fun onConfirm() {
                finish()
            }
        }, null)
    }

    /**
     * Logs the error and reports analytics, but finishes only after the user confirms the error
     * dialog.
     */
    override fun inAppBillingFailure(errorMessage: String) {
        Logger.log("inAppBilling", "Failed. $errorMessage")
        analytics.sendEvent(productId, "No", "No")
        val analyticsApplication = MelnevexConfig.getInstance().getApplicationContext() as AnalyticsApplication
        analyticsApplication.sendEvent(subscriptionText, "purchase-cancel", productId, this)
        AlertDialogUtil.show(this, false, "Failed", errorMessage, resources.getString(R.string.okButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
            override fun onConfirm() {
                finish()
            }
        }, null)
    }

    /**
     * When the user is not logged in, the login screen is shown and nothing is sent, leaving this
     * activity open with the purchase stored only locally.
     */
    private fun checkCanRequestGooglePlay(purchaes: String, purchaPayload: String, isConsume: Boolean) {
        val userContext = ObClientMeService.getInstance().getUserContext()
        if (!userContext.isLoggedIn()) {
            FragmentTabListener.getInstance().getLoginNavigator().showLogin(false)
            return
        }
        consumeProduct(purchaes, purchaPayload, isConsume)
    }

    private fun consumeProduct(purchaes: String, purchaPayload: String, isConsume: Boolean) {
        // The wait dialog is dismissed in onError, onComplete and onCachingBody, while
        // onTokenExpired leaves it showing.
        val messageDialog = MessageDialogHelper(this)
        messageDialog.show(false, resources.getString(R.string.paymentAllMessagePleaseWait))
        val userInfo = ObClientMeService.getInstance().getUserContext().getUserInfo()
        val authorizeInfo = userInfo.getAuthSession()
        val paymentGooglePlayApi = ApiClient.getInstance().getPaymentGooglePlayAPI()
        // Sends the session, the raw purchase JSON and the signature to the payment API, which
        // reports back through the listener below.
        paymentGooglePlayApi.requestGooglePlay(authorizeInfo, purchaes, purchaPayload, object : RequestListener<SubscriptionResponse> {
            override fun onError(errorInfo: ErrorInfo) {
                messageDialog.dismissDialog()
                AlertDialogUtil.show(this@InAppBillingActivity, false, "Failed", errorInfo.message, resources.getString(R.string.yesButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
                    override fun onConfirm() {
                        finish()
                    }
                }, null)
            }

            // No action, so the wait dialog stays up and the activity stays open.
            override fun onTokenExpired(errorMessage: String) {}
            // isConsume picks the message, "Consume Successful." for the already-owned path and
            // "Purchase Successful." otherwise.
            override fun onComplete(subscriptionResponse: SubscriptionResponse) {
                messageDialog.dismissDialog()
                var msg = "Purchase Successful."
                if (isConsume) {
                    msg = "Consume Successful."
                }
                // For "inapp" items, the same SKU is launched again through inAppHelper before the
                // success dialog is shown.
                if (productItemType != null && productItemType == "inapp") {
                    buyProduct(productSkuType)
                }
                AlertDialogUtil.show(this@InAppBillingActivity, false, "Successful", msg, resources.getString(R.string.yesButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
                    override fun onConfirm() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, null)
            }

            // Handles a cached response exactly as onComplete does: same message choice, same
            // "inapp" relaunch and same RESULT_OK dialog.
            override fun onCachingBody(subscriptionResponse: SubscriptionResponse) {
                messageDialog.dismissDialog()
                var msg = "Purchase Successful."
                if (isConsume) {
                    msg = "Consume Successful."
                }
                if (productItemType != null && productItemType == "inapp") {
                    buyProduct(productSkuType)
                }
                AlertDialogUtil.show(this@InAppBillingActivity, false, "Successful", msg, resources.getString(R.string.yesButton), null, true, false, object : AlertDialogUtil.DialogButtonListener() {
                    override fun onConfirm() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, null)
            }
        })
    }

    /**
     * Reuses one InAppBilling instance. The false flag separates this normal purchase from
     * restorePurchase, which passes true and forces the "subs" type.
     */
    private fun requestGooglePlay() {
        if (inAppBilling == null) {
            inAppBilling = InAppBilling(this, this, applicationPublicKey, purchaseRequestCode)
        }
        inAppBilling!!.launchPurchase(productItemType, productSkuType, false)
    }

    private fun restorePurchase() {
        if (inAppBilling == null) {
            inAppBilling = InAppBilling(this, this, applicationPublicKey, purchaseRequestCode)
        }
        inAppBilling!!.launchPurchase("subs", productSkuType, true)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 500 go to InAppBilling, which turns them into the listener
        // callbacks above, and all other codes go to the superclass.
        if (inAppBilling != null && requestCode == purchaseRequestCode) {
            inAppBilling!!.handleActivityResult(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Disposes billing and finishes directly instead of calling the superclass.
     */
    override fun onBackPressed() {
        if (inAppBilling != null) {
            inAppBilling!!.dispose()
        }
        finish()
    }

    /**
     * Both billing objects are disposed before super.onDestroy, and inAppHelper is asserted
     * non-null because onCreate always creates it.
     */
    public override fun onDestroy() {
        if (inAppBilling != null) {
            inAppBilling!!.dispose()
        }
        inAppHelper!!.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Exposes the same key onCreate reads, so callers can put the screen name extra under it.
         */
        val screenName: String
            get() = InAppBillingActivity.Companion.screenNameKey
        private const val purchaseRequestCode = 500
        private const val screenNameKey = "SCREEN_NAME"
        /**
         * This key is looked up in the purchase JSON to compare its payload with
         * InAppBilling.developerPayload.
         */
        private const val developerPayloadKey = "developerPayload"
        private const val applicationPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY"
        private const val productIdKey = "productId"
        private const val purchaseTokenKey = "purchaseToken"
        private const val packageNameKey = "packageName"
        private const val orderIdKey = "orderId"
        private const val purchaseTimeKey = "purchaseTime"
        private const val purchaseStateKey = "purchaseState"
    }
}
