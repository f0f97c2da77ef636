/*
 * Shows a grid of freemium titles with a reading-time bar, and runs two flows: extending free
 * reading time by watching a reward ad, and buying a monthly package. Item clicks go through
 * LibraryItemOpener; when it reports progress, an extend dialog offers the ad or, from its
 * negative button, a payment-options dialog built from the monthly local and store prices that the
 * GetBuffetPricesServices callbacks store. A chosen payment passes a terms dialog and an
 * existing-package check, then ends in in-app billing, an OMISE web payment or a local web
 * payment. Observers, the price service and the FreemiumManager listener are attached in onStart
 * and released in onStop. An in-app result comes back through onActivityResult, which refreshes
 * the token and user info before PurchaseCallBack is told.
 */
package melnevex.libv3.ui.v4.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.CollectionUtils
import logging.Logger
import melnevex.lib.AnalyticsApplication
import melnevex.lib.analytic.AnalyticsEvent
import melnevex.lib.data.type.ContentType
import melnevex.lib.storage.ConfiguationDevice
import melnevex.lib.ookbeeme.api.ApiServiceManager
import melnevex.lib.ookbeeme.api.callback.ApiCallback
import melnevex.lib.ookbeeme.api.error.ApiErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedInfo
import melnevex.lib.ookbeeme.service.userapi.packagecheck.PackageCheckResult
import melnevex.lib.ui.dialog.AlertDialogUtil
import melnevex.lib.ui.dialog.DialogHelper
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.R
import melnevex.libv3.analytics.freemium_event_analytic.GACategories
import melnevex.libv3.ui.base.BuyWebMainView
import melnevex.libv3.buffet.custom.FreemiumReaderTimeBar
import melnevex.libv3.buffet.dialog.PaymentOptionsDialog
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity
import melnevex.libv3.buffet.purchase.BuyPackageOutside
import melnevex.libv3.buffet.purchase.GetBuffetPricesServices
import melnevex.libv3.service.session.ServiceObserveManager
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse
import melnevex.libv3.service.account.UserInfoLoader
import melnevex.libv3.callback.LoadCallback
import melnevex.libv3.service.freemium.FreemiumManager
import melnevex.libv3.service.shop.newservice.NewObService
import melnevex.libv3.service.shop.payment.OMISEPaymentCore
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4
import melnevex.libv3.ui.base.FragmentTabs
import melnevex.libv3.ui.base.dialog.BaseModernDialog
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment
import melnevex.libv3.ui.base.dialog.MessageDialogHelper
import melnevex.libv3.ui.base.setting.FragmentTabListener
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendedSuccessDialog
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumTimeExtendingDialogFragment
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment
import melnevex.libv3.ui.feature.book.WidgetInfoServiceV4Item
import melnevex.libv3.ui.v4.FeatureWidgetItemRecyclerAdapter
import melnevex.libv3.ui.v4.sortpage.base.ObBaseSortRecyclerFragment
import melnevex.libv3.utilities.LibraryItemOpener
import melnevex.libv3.utilities.RewardAdsHelper
import java.io.Serializable
import java.util.Observable

/**
 * Implements three callback interfaces so one instance receives payment choices, price lists and
 * freemium time updates; these callbacks fill the fields below, which the purchase steps read
 * later.
 */
class FreemiumSortPageFragment : ObBaseSortRecyclerFragment(), PaymentOptionsDialog.PurchaseListener,
    GetBuffetPricesServices.GetPricesCallBack, FreemiumManager.FreemiumListener {

    /**
     * mServiceObserveManager is also handed to BuyPackageOutside in onCreate, while
     * serviceObserveManager is only attached in onStart and released in onStop.
     */
    private val mServiceObserveManager = ServiceObserveManager()
    private val serviceObserveManager = ServiceObserveManager()

    private var mFreemiumAdsEventTracking: GACategories? = null
    private var mBannerPromotionInfo: BannerPromotionInfo? = null

    /**
     * Filled by the price callbacks; getLocalPriceByPreriod and requestPurchaseLocalPaymentItem
     * read it with !!, so a lookup before the local prices arrive throws.
     */
    private var mLocalPrices: List<NewPurchasableItemInfo>? = null
    /**
     * Read with !! in getPriceStoreInfoByPreiod, so setInfo must not run before the store prices
     * are stored.
     */
    private var mGooglePrices: List<PriceStoreInfo>? = null
    /**
     * Monthly entries picked by setOptionPricesInfo; the extend dialog's negative button goes no
     * further while either one is null.
     */
    private var mCurrentPriceStoreInfoAMonth: PriceStoreInfo? = null
    private var mCurrentNewPurchaseableItemInfoAMonth: NewPurchasableItemInfo? = null
    private var txtPrivacy: TextView? = null
    private var txtTerms: TextView? = null
    private var llCancel: LinearLayout? = null
    private var llAccept: LinearLayout? = null
    /**
     * A new terms dialog is built on every onPaymentSelectedDetailed call, and the four views
     * above belong to the latest one.
     */
    private var dialogBuilder: Dialog? = null

    /**
     * Cancelling the purchase spinner only hides it; the package check started in purchaseItem
     * keeps running and its callbacks still fire.
     */
    private val _cancelLoading = DialogInterface.OnCancelListener {

    }

    /**
     * Spinner for item opening, the reward extension and the user refresh; loadingDialog below is
     * a separate cancelable one used only by purchaseItem.
     */
    private var mLoadingDialog: MessageDialogHelper? = null

    private var loadingDialog: MessageDialogHelper? = null

    private var mFreemiumTimeBar: FreemiumReaderTimeBar? = null

    private var mBuyPackageOutside: BuyPackageOutside? = null

    /**
     * Kept so onConfigurationChanged can relayout the extend-success dialog while it is showing.
     */
    private var mModernDialog: BaseModernDialog<*>? = null

    private var mPurchaseCallback: PurchaseCallBack? = null

    private val mGetBuffetPricesServices = GetBuffetPricesServices()

    /**
     * Constant false; init passes it to the price service.
     */
    protected val isRequirePurchasePlan: Boolean
        get() = false

    /**
     * Falls back to 0 when the user has no server permission; the value only feeds
     * getBuffetPackageIdMonthly.
     */
    private val userPermissionLevel: Int
        get() = ObClientMeService.getInstance().userContext.userInfo.serverPermission?.permissionLevel ?: 0

    /**
     * Runs at construction, before onCreate, so the price service is set up before onStart starts
     * it: caching is off and this fragment gets the price callbacks.
     */
    init {
        mGetBuffetPricesServices.setDataCachingEnable(false)
        mGetBuffetPricesServices.setRequirePurchasePlan(isRequirePurchasePlan)
        mGetBuffetPricesServices.setGetPricesCallBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BuyPackageOutside is created only once per instance; showExtendDialog later reads its
        // one-day price with !!.
        if (mBuyPackageOutside == null)
            mBuyPackageOutside = BuyPackageOutside(mServiceObserveManager, this, getGoogleAnalyticsScreenName())
        mFreemiumAdsEventTracking = GACategories(activity)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout; !! expects a view, and initView needs the time bar
        // inside it.
        val v = super.onCreateView(inflater, container, savedInstanceState)!!
        initView(v)
        return v
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the in-app billing request code is handled. Web payments use
        // REQUEST_BUY_WEBVIEW_PAY_URL and are not matched here. On RESULT_OK the token and user
        // info are refreshed, and refreshUserPermission then reports success; any other result
        // code reports failure.
        if (requestCode == REQUEST_BUY_PACKAGE) {
            if (resultCode == Activity.RESULT_OK) {
                refreshToken()
                refreshUserPermission()
            } else {
                sendResultFailed()
            }

        }
    }

    private fun initView(v: View) {
        // The cast throws if the layout lacks a FreemiumReaderTimeBar with this id.
        mFreemiumTimeBar = v.findViewById<View>(R.id.freemium_time_bar) as FreemiumReaderTimeBar
        mFreemiumTimeBar?.visibility = View.VISIBLE

        // Chooses by state. A logged-out user gets the login dialog, and the activity must be a
        // FragmentTabs. A user without available freemium data gets the first-open dialog.
        // Otherwise the reward ad plays when online, or a connection dialog shows when offline.
        mFreemiumTimeBar?.setOnTimeBarCLickListener(View.OnClickListener {
            if (ObClientMeService.getInstance().userContext.isLoggedIn()) {
                if (FreemiumManager.getInstance().isAvailable() && FreemiumManager.getInstance().getFreemiumData() != null) {
                    if (NetworkUtils.isConnected(MelnevexConfig.getInstance().context)) {
                        showAdsVideoReward(null)
                    } else {
                        showConnectInternetDialog()
                    }
                } else {
                    val dialog = FreemiumFirstOpenDialog.Builder().build(context)
                    dialog.show()
                }
            } else {
                (activity as FragmentTabs).showLoginDialog(false, true)
            }
        })


        // Hides the bar only until the next onStart, which shows it again.
        mFreemiumTimeBar?.setOnCloseButtonClickListener(View.OnClickListener {
            mFreemiumTimeBar?.hide()
            mFreemiumAdsEventTracking?.freemiumEvent?.closeTimeBarAction?.send()
        })

    }



    /**
     * Needs an attached context and fragment manager; each !! throws once the fragment is
     * detached.
     */
    private fun showConnectInternetDialog() {
        val builder = NormalModernDialogFragment.Builder()
        builder.setMessage(context!!.getString(R.string.freemium_config_error_default_msg))
        builder.setPositiveColor(ContextCompat.getColor(context!!, R.color.brownish_grey_two))
        builder.setPositiveText(context!!.getString(R.string.dismiss))
        builder.setTitle(context!!.getString(R.string.check_connect))
        val dialog = builder.build()
        dialog.show(fragmentManager!!, "INTERNET_DIALOG")
    }


    override fun onStart() {
        super.onStart()
        registerObserver()

        // The price service, both observe managers and BuyPackageOutside are started here and
        // stopped in onStop in matching order.
        mGetBuffetPricesServices.onStart(context)
        mServiceObserveManager.attach(context!!)
        if (mBuyPackageOutside != null)
            mBuyPackageOutside!!.onStart(context!!)
        serviceObserveManager.attach(context!!)
        // Listening routes onConfigChanged and onTimeUpdated to the time bar while the fragment
        // is started.
        FreemiumManager.getInstance().addListener(this)

        // The remaining time is set only once a config is loaded; until then the bar keeps its
        // current text and is updated when onConfigChanged or onTimeUpdated arrives.
        if (mFreemiumTimeBar != null) {
            mFreemiumTimeBar?.show()
            if (FreemiumManager.getInstance().config != null)
                mFreemiumTimeBar?.setCurrentTimeLeft(FreemiumManager.getInstance().remainingTime)

        }
    }


    /**
     * Undoes each registration made in onStart; the time bar's visibility is left as it is.
     */
    override fun onStop() {
        super.onStop()
        mServiceObserveManager.release()
        if (mBuyPackageOutside != null)
            mBuyPackageOutside!!.onStop()
        serviceObserveManager.release()
        mGetBuffetPricesServices.onStop()
        FreemiumManager.getInstance().removeListener(this)
    }


    /**
     * Prices are not requested for each item on this page.
     */
    override fun enableRequestPrice(adapter: FeatureWidgetItemRecyclerAdapter) {
        adapter.setRequestPriceEnabled(false)
    }

    override fun setItemDecoration(recyclerView: RecyclerView) {
        super.setItemDecoration(recyclerView)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val adapter = parent.adapter!!
                val totalChild = adapter.itemCount
                // Insets apply only when the adapter has items: left, right and bottom use the
                // dp_8 dimension. Example with 3 columns: positions 0, 1 and 2 also get top
                // spacing, while position 3 starts the second row and does not.
                if (totalChild > 0) {
                    outRect.left = resources.getDimension(R.dimen.dp_8).toInt()
                    outRect.right = resources.getDimension(R.dimen.dp_8).toInt()
                    outRect.bottom = resources.getDimension(R.dimen.dp_8).toInt()
                    // Only the first row gets top spacing
                    if (parent.getChildAdapterPosition(view) < getColumnCount()) {
                        outRect.top = resources.getDimension(R.dimen.dp_8).toInt()

                    }
                }

            }
        })
    }

    /**
     * Phones always use 3 columns. Tablets take the count from the static_columns integer
     * resource, which the item decoration also uses to find the first row.
     */
    override fun getColumnCount(): Int {
        return if (FragmentTabs.isTabletLayout(context!!)) resources.getInteger(R.integer.static_columns) else 3
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mRecyclerView != null) {
            if (mRecyclerView!!.adapter != null) {
                // Rebinds all items 100 ms later instead of inside the configuration callback.
                mRecyclerView!!.postDelayed({
                    mRecyclerView!!.adapter?.notifyDataSetChanged()
                }, 100)
            }
        }
        if (mModernDialog != null) {
            // Relayouts the extend-success dialog only while it is on screen.
            if (mModernDialog?.isShowing!!) {
                mModernDialog?.refreshLayout()

            }

        }
    }

    /**
     * Fills the list from cached data first: a missing or empty list shows the empty state, and an
     * error only clears loading, leaving the list as it was.
     */
    override fun setUpAdapter() {
        requestCachedData(object : ApiCallback<FreemiumRequestResultServiceV4> {

            override fun onComplete(result: FreemiumRequestResultServiceV4) {
                setLoading(false)
                if (result.data != null && !CollectionUtils.isEmpty(result.data!!.list)) {
                    setItems(result.data!!.list)
                } else {
                    setEmpty(true)
                }
            }


            override fun onError(errorInfo: ApiErrorInfo) {
                setLoading(false)
            }
        })
        setOnItemClickListener(object : FeatureWidgetItemRecyclerAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Items on this page must be WidgetInfoServiceV4Item wrapping a
                // WidgetFreemiumInfo; any other type throws on the casts.
                val item = mAdapter!!.items[position] as WidgetInfoServiceV4Item

                mFreemiumAdsEventTracking?.freemiumEvent?.itemClickAction?.send()

                // The opener drives the dialogs: onStarted shows the spinner, onProgress replaces
                // it with the extend dialog for this item, onBusy only hides it, and onEnabled is
                // ignored.
                val checker = LibraryItemOpener(activity)
                checker.openWidgetItem(item.data as WidgetFreemiumInfo, false, object : LibraryItemOpener.OpenListener {
                    override fun onStarted() {
                        showLoadingDialog()
                    }

                    override fun onProgress(displayTimeExtend: Boolean) {
                        dismissLoadingDialog()
                        showExtendDialog(item.data as WidgetFreemiumInfo)
                    }

                    override fun onBusy(busy: Boolean) {
                        dismissLoadingDialog()
                    }

                    override fun onEnabled(enabled: Boolean) {

                    }
                })
            }
        })
        // Applied only if the base class has already created the adapter by this point.
        if (mAdapter != null)
            mAdapter!!.setShowFreemium(true)
    }


    /**
     * Plays the reward ad only when info is null; any non-null info returns with no action. When
     * the ad finishes, the extend-success dialog opens.
     */
    fun showAdsVideoReward(info: UserLibraryInfo?) {
        if (info == null) {
            val helper = RewardAdsHelper()
            helper.showRewardAds(Runnable { showExtendSuccessDialog() })
        }
    }

    /**
     * Confirming this dialog asks FreemiumManager to reload its counter; the secondary and cancel
     * buttons do nothing.
     */
    private fun showExtendSuccessDialog() {
        val b = FreemiumTimeExtendedSuccessDialog.Builder()
        b.setExtendedTime(FreemiumManager.getInstance().config.displayTimeExtend)
        b.setCallback(object : BaseModernDialog.DialogCallback {
            override fun onConfirm(dialog: Dialog) {
                requsetExtendService()
            }

            override fun onSecondaryClick(dialog: Dialog) {

            }

            override fun onCancel(dialog: Dialog) {

            }

        })
        // The cast throws if the builder returns another dialog type; the reference is kept for
        // onConfigurationChanged.
        mModernDialog = b.build(activity) as BaseModernDialog<*>
        mModernDialog?.show()
    }

    private fun requsetExtendService() {
        showLoadingDialog()
        // The spinner closes whether the load succeeds or not, and no message is shown on failure.
        FreemiumManager.getInstance().loadCounter(object : LoadCallback {
            override fun onLoaded(isSuccess: Boolean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Closes only a spinner that is still loading, so a second call, or a call when none was
     * shown, does nothing.
     */
    private fun dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog?.isLoading()!!) {
                mLoadingDialog?.dismissLoading()
            }
        }
    }

    private fun showLoadingDialog() {

        // Dismisses any previous spinner first, so at most one is showing. A fresh MessageDialogHelper is
        // created each call, and nothing is shown if the fragment is detached.
        if (mLoadingDialog != null && mLoadingDialog?.isLoading()!!) {
            mLoadingDialog?.dismissLoading()
        }
        if (activity == null)
            return
        mLoadingDialog = MessageDialogHelper(activity!!)
        if (mLoadingDialog != null) {
            mLoadingDialog!!.showLoading(true, activity?.getString(R.string.process))
        }
    }

    /**
     * Looks up the local and store entries by the same id, and either ends up null when absent.
     * Both price lists must already be stored, because the lookups use !!.
     */
    protected fun setOptionPricesInfo(packageIdMonthly: String) {
        mCurrentNewPurchaseableItemInfoAMonth = getLocalPriceByPreriod(packageIdMonthly)
        mCurrentPriceStoreInfoAMonth = getPriceStoreInfoByPreiod(packageIdMonthly)
    }

    /**
     * Linear search on productId that returns the first match, or null when none matches.
     */
    private fun getPriceStoreInfoByPreiod(preriod: String): PriceStoreInfo? {
        for (info in mGooglePrices!!) {
            if (info.productId == preriod) {
                return info
            }
        }
        return null
    }

    /**
     * Builds the time-extending dialog for the tapped item with the one-day price from
     * BuyPackageOutside and the buy and extend tracking actions. All three are read with !!, so
     * onCreate must have run.
     */
    private fun showExtendDialog(info: WidgetFreemiumInfo) {
        val builder = FreemiumTimeExtendingDialogFragment.Builder()
        builder.setContentType(ContentType.parseType(info.contentType))
        builder.setSubtitle(info.subTitle)
        builder.setTitle(info.title)
        builder.setImageUrl(info.coverUrl)
        builder.setPriceStoreInfo(mBuyPackageOutside!!.getOneDayPrice())
        builder.setTimeUpAction(mFreemiumAdsEventTracking!!.freemiumEvent.buyAction)
        builder.setExtendAction(mFreemiumAdsEventTracking!!.freemiumEvent.extendAction)
        builder.setActionListener(object : BaseModernDialogFragment.ActionListener {
            override fun onPositive(dialog: DialogFragment) {
                // With time extension enabled, the positive button takes the ad path and logs a
                // watch-ads event; otherwise it opens the buffet plan screen through the shared
                // tab listener.
                if (FreemiumManager.getInstance().config.isDisplayTimeExtend) {
                    showAdsVideoReward(RewardAdsHelper().createUserLibraryInfo(context, info, false))
                    mFreemiumAdsEventTracking!!.freemiumEvent.watchAdsAction.send()
                } else {
                    val listener = FragmentTabListener.getInstance().listener
                    listener.openBuffetPlan(null, null)
                }
            }

            override fun onClose(dialog: DialogFragment) {


            }

            override fun onNegative(dialog: DialogFragment) {
                Logger.d("pzd35", "sort page press")

                // Logs which monthly price is missing. The payment options open only when both are
                // found; otherwise the press ends after logging.
                if (mCurrentPriceStoreInfoAMonth == null) {
                    Logger.d("pzd35", "price store info month null")
                }
                if (mCurrentNewPurchaseableItemInfoAMonth == null) {
                    Logger.d("pzd35", "price current new purchase month null")
                }
                if (mCurrentPriceStoreInfoAMonth != null && mCurrentNewPurchaseableItemInfoAMonth != null) {
                    Logger.d("pzd35", "banner clicked")
                    // The event label and the gateway dialog both use the monthly id, which is the
                    // same at every permission level.
                    sendGoogleAnalyticEvent("buy-option-plus-buffet-click", "buy-buffet-monthly", getBuffetPackageIdMonthly(userPermissionLevel))
                    val yourMonthlyId = getBuffetPackageIdMonthly(userPermissionLevel)
                    showSelectGatewayDialog(
                        yourMonthlyId,
                        mCurrentPriceStoreInfoAMonth!!.skuFromGoogle,
                        mCurrentPriceStoreInfoAMonth,
                        mCurrentNewPurchaseableItemInfoAMonth,
                        null
                    )
                }
            }
        })
        // Shown through the fragment manager, so the fragment must still be attached when the
        // opener calls back.
        builder.create().showInTransaction(fragmentManager!!)

    }

    /**
     * Sends through the application object; the cast throws if the app context is not an
     * AnalyticsApplication.
     */
    protected fun sendGoogleAnalyticEvent(category: String, name: String, label: String) {
        Logger.d("pzd34", "send to goolgle analy")
        (MelnevexConfig.getInstance().context as AnalyticsApplication).sendEvent(
            category,
            name,
            label,
            activity
        )

    }



    /**
     * priceStoreInfo must be non-null here, and priceSmart is passed through as given. The dialog
     * reports the user's choice back through the PurchaseListener methods this fragment
     * implements.
     */
    private fun showSelectGatewayDialog(preriod: String, sku: String, priceStoreInfo: PriceStoreInfo?, price2C2P: NewPurchasableItemInfo?, priceSmart: NewPurchasableItemInfo?) {
        val builder = PaymentOptionsDialog(activity, this.mBannerPromotionInfo, priceStoreInfo)
        builder.setListener(this)
        builder.showPaymentOptions(preriod, sku, priceStoreInfo!!, price2C2P, priceSmart)
    }

    /**
     * Fetches fresh data and shows it with a header banner image, and mIsLoaded records the
     * outcome. Unlike the cached path, an empty result leaves the current items and empty state
     * unchanged.
     */
    override fun startService() {
        super.requestData(object : ApiCallback<FreemiumRequestResultServiceV4> {

            override fun onComplete(result: FreemiumRequestResultServiceV4) {
                mIsLoaded = true
                setLoading(false)

                if (result.data != null && !CollectionUtils.isEmpty(result.data!!.list)) {
                    setItemsWithBanner(result.data!!.list, result.data!!.imageUrl)
                }

            }


            override fun onError(errorInfo: ApiErrorInfo) {
                mIsLoaded = false
                setLoading(false)
            }
        })
    }

    /**
     * Resolves the tapped position to its item and hands it to the base class's openItem.
     */
    override fun onItemClick(position: Int) {
        openItem(getItemAt(position))
    }

    /**
     * Every item here must be a WidgetFreemiumInfo, or the cast throws; its content type string is
     * parsed by ContentType.parseType.
     */
    override fun <T : WidgetInfoServiceV4> getType(t: T): ContentType {
        return ContentType.parseType((t as WidgetFreemiumInfo).contentType)
    }

    /**
     * A new config refreshes the bar from the manager's remaining time, not from the passed
     * config.
     */
    override fun onConfigChanged(freemiumConfig: FreemiumConfig) {
        if (mFreemiumTimeBar != null) {
            mFreemiumTimeBar?.setCurrentTimeLeft(FreemiumManager.getInstance().remainingTime)
        }
    }

    /**
     * When available is false the bar shows the given time. When it is true the bar shows 00:00:00
     * and currentTime is not used. With no time bar, both branches do nothing.
     */
    override fun onTimeUpdated(available: Boolean, currentTime: String) {
        val freemiumReaderTimeBar = mFreemiumTimeBar
        // FreemiumManager reports available (it may call for the extension) once the time is up.
        if (!available) {
            freemiumReaderTimeBar?.setCurrentTimeLeft(currentTime)

        } else {
            freemiumReaderTimeBar?.setCurrentTimeLeft("00:00:00")
        }
    }

    /**
     * Login adds this fragment as a FreemiumManager listener and logout removes it, on top of the
     * add and remove done in onStart and onStop.
     */
    override fun update(observable: Observable, data: Any) {
        super.update(observable, data)
        // Any data that is not an AnalyticsEvent throws here. Only LOGIN and LOGOUT are acted
        // on.
        val event = data as AnalyticsEvent
        if (event.type == AnalyticsEvent.EVENT_LOGIN || event.type == AnalyticsEvent.EVENT_LOGOUT) {
            when {
                event.type == AnalyticsEvent.EVENT_LOGIN -> FreemiumManager.getInstance().addListener(this)
                event.type == AnalyticsEvent.EVENT_LOGOUT -> FreemiumManager.getInstance().removeListener(this)
            }
        }
    }

    /**
     * Starts in-app billing for a subscription; the result returns to onActivityResult under
     * REQUEST_BUY_PACKAGE.
     */
    private fun startInappPurchase(yourSkuType: String, yourMonthlyId: String, yourPrice: String, currency: String) {

        val _intent = Intent(activity as Context, InAppBillingActivity::class.java)
        // When mBannerPromotionInfo is null, an empty BannerPromotionInfo is sent instead. A
        // non-null promotion is put by the condition itself, and putExtra returns the Intent, so
        // the promotion extra is present either way.
        if (mBannerPromotionInfo == null || _intent.putExtra("google_promotion", mBannerPromotionInfo as Serializable) == null) {
            _intent.putExtra("google_promotion", BannerPromotionInfo() as Serializable)
        }
        _intent.putExtra("sku_type", yourSkuType)
        _intent.putExtra("product_id", yourMonthlyId)
        _intent.putExtra("item_type", "subs")
        _intent.putExtra("Currency", currency)
        _intent.putExtra("valueToSum", yourPrice)
        _intent.putExtra(InAppBillingActivity.screenName, getGoogleAnalyticsScreenName())
        startActivityForResult(_intent, REQUEST_BUY_PACKAGE)
    }

    /**
     * Checks for an existing package before starting the chosen payment flow.
     */
    private fun purchaseItem(preriod: String, isInappPurchase: Boolean, sku: String, currentPrice: String, currency: String, purchaseCode: String) {

        // A new cancelable spinner for each purchase, kept apart from mLoadingDialog.
        loadingDialog = MessageDialogHelper(activity)
        loadingDialog?.showCancelableLoading(true, activity!!.resources.getString(R.string.process), _cancelLoading)

        val authorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        val ser = ApiServiceManager.getInstance().packageApi

        // A cached body and the final result go through the same steps. If purchasable with in-app
        // chosen, billing starts. Otherwise a purchase code containing omise goes to OMISE, and
        // any other code goes to the local web payment. A non-purchasable result shows its message
        // in an alert.
        ser.checkExistingPackage(authorizeInfo, preriod, object : ApiCallback<PackageCheckResult> {
            override fun onCachingBody(result: PackageCheckResult) {
                loadingDialog?.dismissLoading()
                if (result.data.isPurchasable()) {
                    if (isInappPurchase) {
                        startInappPurchase(sku, preriod, currentPrice, currency)
                        return
                    }
                    if (purchaseCode.contains("omise")) {
                        requestPurchaseOmiseLocalPaymentItem(preriod)
                    } else {
                        selectGateway(preriod)
                    }
                } else {
                    AlertDialogUtil.show(
                        activity as Context?,
                        false,
                        "Existing package found",
                        result.data.message,
                        "OK",
                        null,
                        true,
                        false,
                        null,
                        null
                    )
                }
            }

            override fun onComplete(result: PackageCheckResult) {
                loadingDialog?.dismissLoading()
                if (result.data.isPurchasable()) {
                    if (isInappPurchase) {
                        startInappPurchase(sku, preriod, currentPrice, currency)
                        return
                    }
                    if (purchaseCode.contains("omise")) {
                        requestPurchaseOmiseLocalPaymentItem(preriod)
                    } else {
                        selectGateway(preriod)
                    }
                } else {
                    AlertDialogUtil.show(
                        activity as Context?,
                        false,
                        "Existing package found",
                        result.data.message,
                        "OK",
                        null,
                        true,
                        false,
                        null,
                        null
                    )
                }
            }

            // Errors and an expired token only close the spinner and show the message; nothing is
            // retried.
            override fun onError(errorInfo: ApiErrorInfo) {
                loadingDialog?.dismissLoading()
                AlertDialogUtil.show(
                    activity as Context?,
                    false,
                    "Error!",
                    errorInfo.message,
                    "OK",
                    null,
                    true,
                    false,
                    null,
                    null
                )
            }

            override fun onTokenExpired(errorInfo: String) {
                loadingDialog?.dismissLoading()
                AlertDialogUtil.show(activity as Context?, false, "Error!", errorInfo, "OK", null, true, false, null, null)
            }
        })
    }

    /**
     * Needs a local price entry for the id, because its paymentUrl is read with !!. The web page
     * opens only when the service returns a non-empty URL and a success flag; otherwise a toast
     * names which check failed.
     */
    private fun requestPurchaseOmiseLocalPaymentItem(yourMonthlyId: String) {
        val info: NewPurchasableItemInfo? = getLocalPriceByPreriod(yourMonthlyId)
        val callbackURL = CALLBACK_THAI_OMISE
        val authorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        val memberId = authorizeInfo.melnevexNumericId.toString()
        val accessToken = authorizeInfo.accessToken
        val purchaseManager = NewObService.instance.obServicePaymentAPI
        val appCode = ConfiguationDevice.APPCODE
        purchaseManager.requestLocalPaymentOMISE(appCode, memberId, accessToken, callbackURL, info!!.paymentUrl, object : RequestListener<OMISEPaymentCore> {

            override fun onComplete(result: OMISEPaymentCore) {
                if (TextUtils.isEmpty(result.result.url) == false) {
                    if (result.result.isSuccess) {
                        val url = result.result.url
                        val key = result.result.invoiceNumber
                        val intent =
                            Intent(activity as Context, BuyWebMainView::class.java)
                        intent.putExtra("key_callback_url", callbackURL)
                        intent.putExtra("url", url)
                        intent.putExtra("product_id", yourMonthlyId)
                        // Started from the activity, not the fragment, so the result goes to the
                        // activity's onActivityResult rather than to this fragment's.
                        activity!!.startActivityForResult(intent, REQUEST_BUY_WEBVIEW_PAY_URL)
                    } else {
                        Toast.makeText(activity as Context, "OMISE : Return Data Not Success", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(activity as Context, "OMISE : Error Cannot Get Service URL", Toast.LENGTH_LONG).show()
                }
            }

            // An error with an empty message is dropped without any notice.
            override fun onError(errorInfo: ErrorInfo) {
                if (TextUtils.isEmpty(errorInfo.message) == false) {

                    DialogHelper.showMessage(activity, errorInfo.message, Toast.LENGTH_LONG)
                }
            }
        })
    }

    private fun selectGateway(yourPackageId: String) {
        requestPurchaseLocalPaymentItem(yourPackageId)
    }

    /**
     * Does nothing when the local price list is empty, and only logs when no entry matches the id.
     * Otherwise the user id and a result callback URL are appended to the payment URL as query
     * parameters before the web view opens.
     */
    private fun requestPurchaseLocalPaymentItem(yourPackageId: String) {
        if (mLocalPrices!!.size > 0) {
            val intent =
                Intent(activity as Context, BuyWebMainView::class.java)
            var newLink = ""
            val info = getLocalPriceByPreriod(yourPackageId)
            if (info != null) {
                newLink =
                    info.paymentUrl + "?userId=" + ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.userId + "&url=" + "http://payment-result.example/info.aspx"
                intent.putExtra("key_callback_url", "http://payment-result.example/info.aspx")
                intent.putExtra("url", newLink)
                startActivityForResult(intent, REQUEST_BUY_WEBVIEW_PAY_URL)
            } else {
                Logger.d(TAG, "Cannot get payment url")
            }

        }
    }

    /**
     * Matches on productCode: the first match wins, and null means none matched.
     */
    private fun getLocalPriceByPreriod(yourItemId: String): NewPurchasableItemInfo? {
        for (info in mLocalPrices!!) {
            if (info.productCode == yourItemId) {
                return info
            }
        }
        return null
    }

    /**
     * Direct choice from the payment options: goes straight to in-app billing, with no terms
     * dialog and no existing-package check.
     */
    override fun onPaymentSelected(sku: String, productId: String, price: String, currency: String) {
        startInappPurchase(sku, productId, price, currency)
    }

    /**
     * Shows the terms dialog; accepting it starts the purchase.
     */
    override fun onPaymentSelectedDetailed(preriod: String, isInappPurchase: Boolean, sku: String, currentPrice: String, currency: String, purchaseCode: String) {
        // Each call builds a new terms dialog. Its two links open in a browser, and cancel only
        // closes it.
        dialogBuilder = Dialog(activity!! as Context, R.style.CustomDialogTheme)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_custom_popup, null)
        dialogBuilder?.setContentView(view)

        txtPrivacy = view.findViewById<View>(R.id.txtPolicy) as TextView
        txtTerms = view.findViewById<View>(R.id.txtTerm) as TextView
        llCancel = view.findViewById<View>(R.id.dialog_cancel) as LinearLayout
        llAccept = view.findViewById<View>(R.id.dialog_ok) as LinearLayout

        txtPrivacy?.setOnClickListener {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.publisher.example/en/legal_notices.html#privacy")
            )
            startActivity(i)
        }

        txtTerms?.setOnClickListener {
            val i = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.publisher.example/en/legal_notices.html#term_condition")
            )
            startActivity(i)
        }

        llCancel?.setOnClickListener {
            dialogBuilder?.dismiss()
        }

        dialogBuilder?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogBuilder?.window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialogBuilder?.show()
        // Accepting closes the dialog, then runs the existing-package check in purchaseItem with
        // the values chosen in the payment options.
        llAccept?.setOnClickListener {
            dialogBuilder?.dismiss()
            purchaseItem(preriod, isInappPurchase, sku, currentPrice, currency, purchaseCode)
        }
    }





    /**
     * The per-list callbacks only store their list; onAllPricesReady then relies on these stored
     * lists rather than its own arguments.
     */
    override fun onLocalPricesReady(localPrices: List<NewPurchasableItemInfo>?) {
        mLocalPrices = localPrices
    }

    override fun onGooglePricesReady(googlePrices: List<PriceStoreInfo>?) {
        mGooglePrices = googlePrices
    }

    override fun onAllPricesReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
        setInfo()
    }

    /**
     * Cached prices arrive together, so both lists are stored before the monthly lookup runs.
     */
    override fun onGetCachedDataReady(localPrices: List<NewPurchasableItemInfo>?, googlePrices: List<PriceStoreInfo>?) {
        mLocalPrices = localPrices
        mGooglePrices = googlePrices
        setInfo()
    }

    /**
     * The monthly id does not vary with the permission level, so both lookups always search for
     * the same single package id.
     */
    private fun setInfo() {
        setOptionPricesInfo(getBuffetPackageIdMonthly(userPermissionLevel))
    }


    /**
     * The token refresh is delegated to the shared tab listener.
     */
    private fun refreshToken() {
        val state = FragmentTabListener.getInstance()
        state.listener.refreshToken()
    }

    /**
     * Update new status of UserInfo, then report the purchase result.
     */

    fun refreshUserPermission() {
        // A logged-out user gets no callback at all. Otherwise success is reported once the load
        // ends, even on error, and the tab listener hears of the update only when data came back.
        if (!ObClientMeService.getInstance().userContext.isLoggedIn()) {
            return
        }
        showLoadingDialog()
        UserInfoLoader.create().load(context!!, object : UserInfoLoader.UserInfoCallback {
            override fun onComplete6(result: ServerPermissionResponse?) {
                dismissLoadingDialog()
                if (result != null && result.data != null) {
                    val state = FragmentTabListener.getInstance()
                    state.listener.onUserInfoUpdated(false)
                }
                sendResultSuccess()
            }

            override fun onError5(error: ErrorInfo?) {
                dismissLoadingDialog()
                sendResultSuccess()
            }

        })

    }


    /**
     * With no callback set, both results are dropped.
     */
    private fun sendResultFailed() {
        mPurchaseCallback?.onFailed()
    }

    private fun sendResultSuccess() {
        if (mPurchaseCallback != null)
            mPurchaseCallback!!.onSuccess()
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setPurchaseCallback(purchaseCallback: PurchaseCallBack) {
        mPurchaseCallback = purchaseCallback
    }


    /**
     * Read-start changes need no action on this page.
     */
    override fun onDataChanged(readStarted: FreemiumReadStartedInfo) {}


    override fun restoreCore() {

    }



    /**
     * Also passed to BuyPackageOutside and InAppBillingActivity, so their events carry the same
     * screen name.
     */
    override fun getGoogleAnalyticsScreenName(): String {
        return "shop"
    }


    /**
     * Ignores userPermissionLevel and returns one fixed package id for every level.
     */
    fun getBuffetPackageIdMonthly(userPermissionLevel: Int): String {
        return "prem.1m"
    }


    companion object {
        private val TAG = "FreemiumSortPageFragment"
        /**
         * Request codes that tell billing results apart in onActivityResult, where only
         * REQUEST_BUY_PACKAGE is acted on.
         */
        private val REQUEST_BUY_PACKAGE = 220
        private val REQUEST_BUY_WEBVIEW_PAY_URL = 234
        /**
         * Passed both to the OMISE request and to BuyWebMainView under key_callback_url.
         */
        val CALLBACK_THAI_OMISE = "https://payment-dev.example/package/paymentomiseresult"

        /**
         * Stores the link, the title and a content type in the arguments read by the base class;
         * the content type is always BOOK.
         */
        fun newInstance(linkURL: String, titlePage: String): FreemiumSortPageFragment {
            val fragment = FreemiumSortPageFragment()
            val args = Bundle()
            args.putString("LINK_URL_KEY", linkURL)
            args.putString("TITLE_PAGE_KEY", titlePage)
            args.putInt("CONTENT_TYPE_INT_KEY",
                ContentType.BOOK.getIntValue()
            )
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * onSuccess follows a RESULT_OK billing result and the user-info refresh; onFailed follows any
     * other billing result.
     */
    interface PurchaseCallBack {
        fun onSuccess()

        fun onFailed()
    }
}
