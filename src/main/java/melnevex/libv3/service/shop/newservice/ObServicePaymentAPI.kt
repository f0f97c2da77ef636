/*
 * Builds and sends shop payment requests to several payment vendors and to a smart-payment
 * service, and returns a Disposable for each call. Each public request method turns the caller's
 * PayItemInfo list into PaymentPayRequestInfo items, fills a request body for that vendor, builds
 * an absolute URL, and passes the Retrofit call and the caller's listener to internallCall. The
 * methods also write shared fields: the app code, the access token and the token version.
 * getRequest and addVersionApp read these fields when the interceptor builds the outgoing request,
 * so each method must set them before internallCall runs. The fields are instance state that
 * nothing here clears, so values from one call stay in place for later calls on the same instance.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.data.PayItemInfo
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.service.shop.newservice.model.IPayPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.MPayPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.OMISELocalPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.OMISEPaymentRequestBody
import melnevex.libv3.service.shop.newservice.model.Payment123RequestBody
import melnevex.libv3.service.shop.newservice.model.Payment2C2PRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentAirPayRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentCounterService711RequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentJsonRequestBody
import melnevex.libv3.service.shop.newservice.model.PaymentPayRequestInfo
import melnevex.libv3.service.shop.newservice.model.PaymentPayplusRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimWithAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentTransactionRequestBody
import melnevex.libv3.service.shop.payment.AirPayPaymentCore
import melnevex.libv3.service.shop.payment.MPayPaymentCore
import melnevex.libv3.service.shop.payment.OMISEPaymentCore
import melnevex.libv3.service.shop.payment.Payment123Core
import melnevex.libv3.service.shop.payment.Payment2C2PCore
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.PayplusPaymentCore
import melnevex.libv3.service.shop.payment.SmartClaimCore
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore
import melnevex.libv3.service.shop.payment.iPayPaymentCore
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * Extends BaseAPI, which is where internallCall and the header-name constants used below come
 * from. This class supplies the service URL, the Retrofit interface and the rules for the outgoing
 * headers.
 */
class ObServicePaymentAPI : BaseAPI {
    /**
     * Given to BaseAPI as the service address. The request methods below still build their own
     * absolute URL for each vendor.
     */
    protected override val serviceUrl: String
        get() = ObURLService.getUrlPaymentAirPay()
    /**
     * Assigned in initialService. Because it is lateinit, any request method that runs before that
     * assignment throws.
     */
    private lateinit var service: ObServicePaymentRetro
    private var mContext: Context
    private var authorize: AuthorizeInfo? = null
    /**
     * Every request method writes this field before its call is made. addVersionApp reads it for
     * the app-code header and uses it to decide needDragonTokenName.
     */
    private var mAppCode: String? = null
    private var mDeviceId: String? = null
    /**
     * Only the vendor methods that take an access token set this, always to 2, and nothing here
     * resets it. addVersionApp reads it for the token-version header.
     */
    private var tokenVersion: Int? = null
    private var mHideMature: String? = null
    /**
     * getRequest reloads this from config on every request, before addVersionApp reads it.
     */
    private var mRestAPIKey: String? = null

    /**
     * The token passed to the vendor methods. Once set, it beats the signed-in user's access token
     * in every later request from this instance, because nothing here clears it.
     */
    private var mAuthorizeToken: String? = null
    /**
     * Base for the smart-payment URLs built by the regular, one-time, access-token and token-claim
     * methods.
     */
    val primarySmartUrl: String
        get() = "https://smart-ph.payment.example/payment/"
    val primaryUrlDragonOtherPayment: String
        get() = "https://dragonpay.payment.example/payment/other/request/"
    val primaryUrlDragonCreditCardPayment: String
        get() = "https://dragonpay.payment.example/payment/creditcard/request/"
    val primaryUrlDragonPaypalPayment: String
        get() = "https://dragonpay.payment.example/payment/paypal/request/"
    val primaryUrlNganLuong: String
        get() = "https://nganloung.payment.example/vn/payment/nganloung/request"

    /**
     * Base for the path that requestPaymentWithIpay builds from the app code and the numeric id.
     */
    val primaryUrlMalaysiaIpay: String
        get() = "https://ipay88.payment.example/"

    private val ACTION_DAGONPAY = "paywithdragonpay"
    private val ACTION_CREDIT = "PayWithDragonWayCreditCard"
    /**
     * Read once when the instance is created. The StorageManager.folderName reads inside the
     * methods happen on each call instead. Only requestSmartClaimWithAccessToken uses this copy.
     */
    private val appcode = StorageManager.folderName
    /**
     * Path suffix that requestAccessToken appends to primarySmartUrl.
     */
    private val ACTION_REQUEST_ACCESSTOKEN = "accessTokenRequest"


    /**
     * mContext has no initializer, so it must be assigned here.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObServicePaymentRetro::class.java)
    }


    /**
     * Rebuilds each outgoing request. The language falls back to the device locale when the
     * configured language is empty; for example, an empty setting on an English device gives
     * en;q=1. The original headers are copied first. Request.Builder.header replaces any values
     * with the same name, so the headers set here override ones the original request carried.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val localization = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language))
            Locale.getDefault().language
        else
            MelnevexConfig.getInstance().language
        // Must run before addVersionApp, which reads mRestAPIKey to add the API-key header.
        mRestAPIKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        var builder = original.newBuilder().headers(original.headers())
        builder = addVersionApp(builder)
            .header(ACCEPT_LANGUAGE, "$localization;q=1")
            .header(CONTENT_TYPE, "application/json")
            .header(ACCEPT, "application/json")
            .url(chain.request().url())
        return builder.build()
    }


    private fun setHideMature(HideMature: Boolean) {
        mHideMature = "false"
        if (HideMature) {
            mHideMature = "true"
        }
    }

    /**
     * Adds identity headers from the shared fields and the user context. The flag
     * needDragonTokenName decides three things below: whether the app-version header is sent,
     * which of two flag header names carries d for global-test users, and whether the user agent
     * starts with StoreMe or Store.
     */
    private fun addVersionApp(builder: Request.Builder): Request.Builder {
        var needDragonTokenName = false
        // Authorization prefers the token from a vendor method, then the signed-in user's access
        // token. With neither, no Authorization header is added. For example, token abc is sent as
        // Token token="abc".
        if (mAuthorizeToken != null) {
            builder.header("Authorization", "Token token=\"" + mAuthorizeToken + "\"")
        } else if (ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().accessToken != null) {
            builder.header(
                "Authorization",
                "Token token=\"" + ObClientMeService.getInstance().getUserContext().userInfo.authorizeInfo.accessToken + "\""
            )
        }
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode)
        }
        if (tokenVersion ?: 0 > 0) {
            builder.header("TokenVersion", "" + tokenVersion)
        }
        if (mDeviceId != null) {
            builder.header("DeviceId", mDeviceId)
        }

        if (mHideMature != null) {
            builder.header("HideMature", mHideMature)
        }

        // True when mAppCode equals either configured app code. The cart and smart methods set
        // mAppCode to StorageManager.folderName, so for them the result depends on whether that
        // folder name matches the config.
        needDragonTokenName = (MelnevexConfig.getInstance().appCode == mAppCode || mAppCode == MelnevexConfig.getInstance().alternateAppCode)
        val isWifi = NetworkUtils.getConnectionType(null, 2) == 0

        // Below this point the flag only ever changes from false to true, so any one passing check
        // is enough to set it.
        if (needDragonTokenName || isWifi) {
            needDragonTokenName = true
        }

        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            // getRequest copied mRestAPIKey from this same config just before, so this match
            // normally holds whenever the key is non-null.
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                needDragonTokenName = true
            }
        }

        if (needDragonTokenName) {
            builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        }

        // For global-test users the name of the flag header depends on needDragonTokenName, so
        // this block must stay after every step that can set the flag.
        if (ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().isGlobalTest) {
            if (needDragonTokenName) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }

        }

        // For example, with app version 5.2 and the flag set, the agent is StoreMe/5.2/OkHttp
        // Headers.java. Without the flag it is Store/5.2/OkHttp Headers.java.
        if (needDragonTokenName) {
            builder.header(USER_AGENT, "StoreMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            builder.header(USER_AGENT, "Store/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }

        return builder
    }

    /**
     * Posts a cart to a URL the caller supplies. This method does not set mAuthorizeToken, so
     * Authorization carries a token left by an earlier vendor call, or else the user's token.
     */
    fun requestPaymentShoppingCart(
        url: String,
        accountName: String,
        localPaymentCode: String,
        amount: String,
        calbackUrl: String,
        payListItem: List<PayItemInfo>,
        localPaymentMethod: String,
        listener: IRequestListener<PaymentResultCore>
    ): Disposable {
        // Set before internallCall so that addVersionApp sees this app code when the request is
        // built.
        mAppCode = StorageManager.folderName
        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        // Each item keeps its count in issueCount as a string; for example, issueCount 3 is sent
        // as "3". An empty payListItem sends an empty items list.
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.issueCount = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        val requestBody = PaymentJsonRequestBody()
        requestBody.accountName = accountName
        requestBody.amount = amount
        requestBody.items = payPayRequests
        requestBody.appCode = mAppCode
        requestBody.redirectUrl = calbackUrl
        return internallCall(service.requestPaymentShoppingCart(url, requestBody), listener)
    }

    /**
     * Counter-service cart request. Unlike requestPaymentShoppingCart, item counts go into unit,
     * the URL is fixed from the counter-service base, and discount codes are sent.
     */
    fun requestPaymentCounterService711ShoppingCart(
        accountName: String,
        amount: String,
        calbackUrl: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        listener: IRequestListener<PaymentResultCore>
    ): Disposable {
        mAppCode = StorageManager.folderName

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        val CounterService711Url = ObURLService.getCounterServiceUrl() + "payment/vendor/melnevex/request"

        var requestBody = PaymentCounterService711RequestBody()
        requestBody.accountName = accountName
        requestBody.amount = amount
        requestBody.items = payPayRequests
        requestBody.appCode = mAppCode
        requestBody.redirectUrl = calbackUrl
        requestBody.discountcodes = discountCodeList
        return internallCall(service.requestPaymentCounterService711ShoppingCart(CounterService711Url, requestBody), listener)
    }

    /**
     * Stores the caller's app code, access token and token version 2 for the interceptor. It then
     * posts the items (count in unit), price, redirect URL and discount codes to the vendor base
     * plus a fixed request path.
     */
    fun requestPaymentAirPay(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        listener: IRequestListener<AirPayPaymentCore>
    ): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        // Makes addVersionApp send the token-version header. The value stays 2 for later calls on
        // this instance.
        tokenVersion = 2

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }


        val airPayPaymentUrl = ObURLService.getUrlPaymentAirPay() + "payment/vendor/melnevex/request"

        var requestBody = PaymentAirPayRequestBody()
        requestBody.appCode = mAppCode
        requestBody.price = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.discountcodes = discountCodeList
        requestBody.items = payPayRequests

        return internallCall(service.requestPaymentAirPay(airPayPaymentUrl, requestBody), listener)

    }

    /**
     * Same shape as requestPaymentAirPay, with its own base URL, body type and service method.
     */
    fun requestPayPlus(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        listener: IRequestListener<PayplusPaymentCore>
    ): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }


        val payplusPaymentUrl = ObURLService.getPayplusUrl() + "payment/vendor/melnevex/request"

        var requestBody = PaymentPayplusRequestBody()
        requestBody.appCode = mAppCode
        requestBody.price = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.discountcodes = discountCodeList
        requestBody.items = payPayRequests


        return internallCall(service.requestPayPlus(payplusPaymentUrl, requestBody), listener)

    }

    /**
     * Differs from the other token methods in three ways: appCode and melnevexNumbericId become
     * path segments under primaryUrlMalaysiaIpay, items use issueCount, and the body has no app
     * code or discount codes. For example, appCode A1 and id 42 give
     * payment/app/A1/user/42/request.
     */
    fun requestPaymentWithIpay(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        listener: IRequestListener<iPayPaymentCore>
    ): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2


        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.issueCount = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        val ipayPaymentUrl = primaryUrlMalaysiaIpay + "payment/app/$appCode/user/$melnevexNumbericId/request"

        var requestBody = IPayPaymentRequestBody()
        requestBody.amount = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.items = payPayRequests

        return internallCall(service.requestPaymentWithIpay(ipayPaymentUrl, requestBody), listener)
    }


    //OMISE

    fun requestPaymentOMISE(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        listener: IRequestListener<OMISEPaymentCore>
    ): Disposable {
        // Same token setup as the other vendor methods. The body carries the price as amount
        // rather than price.
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        val OMISEPaymentUrl = ObURLService.getOmiseUrl() + "payment/vendor/melnevex/request"

        var requestBody = OMISEPaymentRequestBody()
        requestBody.appCode = mAppCode
        requestBody.amount = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.discountcodes = discountCodeList
        requestBody.items = payPayRequests

        return internallCall(service.requestPaymentOMISE(OMISEPaymentUrl, requestBody), listener)
    }

    /**
     * Sends only the redirect URL, to a URL the caller supplies. The app code, token and version
     * still reach the request through the shared fields.
     */
    fun requestLocalPaymentOMISE(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        url: String,
        listener: IRequestListener<OMISEPaymentCore>
    ): Disposable {

        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var requestBody = OMISELocalPaymentRequestBody()
        requestBody.redirectUrl = redirectUrl
        return internallCall(service.requestLocalPaymentOMISE(url, requestBody), listener)

    }

    // 123

    fun requestPayment123(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        listener: IRequestListener<Payment123Core>
    ): Disposable {
        // Same as requestPaymentAirPay apart from the base URL, body type and service method.
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }


        val payment123PaymentUrl = ObURLService.get123PaymentUrl() + "payment/vendor/melnevex/request"

        var requestBody = Payment123RequestBody()
        requestBody.appCode = mAppCode
        requestBody.price = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.discountcodes = discountCodeList
        requestBody.items = payPayRequests


        return internallCall(service.requestPayment123(payment123PaymentUrl, requestBody), listener)

    }

    // MPay
    fun requestPaymentMPay(
        appCode: String,
        melnevexNumbericId: String,
        accessToken: String,
        redirectUrl: String,
        decimalPrice: String,
        payListItem: List<PayItemInfo>,
        discountCodeList: List<String>,
        methodPay: String,
        listener: IRequestListener<MPayPaymentCore>
    ): Disposable {

        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        // Maps methodPay to the channel query without regard to case: MW wallet, MS ps, MA atm, MC
        // creditcard, MP all. For example, mc gives channel=creditcard. Any other code leaves
        // channel empty, so the URL ends in ?channel= with no value.
        var channel = ""
        if (methodPay.equals("MW", ignoreCase = true)) {
            channel = "wallet"
        } else if (methodPay.equals("MS", ignoreCase = true)) {
            channel = "ps"
        } else if (methodPay.equals("MA", ignoreCase = true)) {
            channel = "atm"
        } else if (methodPay.equals("MC", ignoreCase = true)) {
            channel = "creditcard"
        } else if (methodPay.equals("MP", ignoreCase = true)) {
            channel = "all"
        }

        val mPayPaymentUrl = ObURLService.getMpayUrl() + "payment/vendor/melnevex/request?channel=$channel"

        var requestBody = MPayPaymentRequestBody()
        requestBody.appCode = mAppCode
        requestBody.price = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.discountcodes = discountCodeList
        requestBody.items = payPayRequests

        return internallCall(service.requestPaymentMPay(mPayPaymentUrl, requestBody), listener)


    }

    // Smart Payment

    fun requestPaymentRegularShoppingCart(
        brandName: String,
        accountName: String,
        price: Float,
        calbackUrl: String,
        payListItem: List<PayItemInfo>,
        listener: IRequestListener<SmartPaymentTransactionCore>
    ): Disposable {
        // Smart-payment calls take the app code from the storage folder name, not from a
        // parameter, and do not set an access token.
        mAppCode = StorageManager.folderName
        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            // Smart-payment items set purchaseCode, where the vendor methods set code.
            payPayRequest.purchaseCode = obj.purchaseCode
            payPayRequest.issueCount = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        // The path holds the app code, account name and brand name and ends in
        // regular/authorizeUriRequest.
        val primaryUrl = primarySmartUrl + "app/" + StorageManager.folderName + "/user/" + accountName + "/" + brandName + "/regular/authorizeUriRequest"

        val requestBody = SmartPaymentTransactionRequestBody()
        // Float to String: 99.5f gives 99.5 and 100f gives 100.0.
        requestBody.price = price.toString()
        requestBody.items = payPayRequests
        requestBody.redirectUrl = calbackUrl

        return internallCall(service.requestPaymentRegularShoppingCart(primaryUrl, requestBody), listener)
    }


    /**
     * Same as requestPaymentRegularShoppingCart except for the onetime path segment. Here the path
     * reads mAppCode, which holds the folder name just assigned.
     */
    fun requestPaymentOneTimeClickShoppingCart(
        brandName: String,
        accountName: String,
        price: Float,
        calbackUrl: String,
        payListItem: List<PayItemInfo>,
        listener: IRequestListener<SmartPaymentTransactionCore>
    ): Disposable {
        mAppCode = StorageManager.folderName
        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.purchaseCode = obj.purchaseCode
            payPayRequest.issueCount = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        val primaryUrl = primarySmartUrl + "app/" + mAppCode + "/user/" + accountName + "/" + brandName + "/onetime/authorizeUriRequest"

        val requestBody = SmartPaymentTransactionRequestBody()
        requestBody.price = price.toString()
        requestBody.items = payPayRequests
        requestBody.redirectUrl = calbackUrl

        return internallCall(service.requestPaymentOneTimeClickShoppingCart(primaryUrl, requestBody), listener)
    }


    /**
     * Exchanges an authorize code and a transaction id for a token at primarySmartUrl plus
     * accessTokenRequest. No items or user path are sent.
     */
    fun requestAccessToken(
        authorizeCode: String,
        transactionId: String,
        listener: IRequestListener<SmartPaymentAccessTokenCore>
    ): Disposable{
        mAppCode = StorageManager.folderName

        val url = primarySmartUrl + ACTION_REQUEST_ACCESSTOKEN

        val requestBody = SmartPaymentAccessTokenRequestBody()
        requestBody.authorizeCode = authorizeCode
        requestBody.transactionId = transactionId

        return internallCall(service.requestAccessToken(url, requestBody), listener)

    }

    /**
     * Posts the token and transaction id to a claim path built from a fixed base, the app code and
     * the account name, not from primarySmartUrl.
     */
    fun requestSmartClain(accountName:String,
                          token: String,
                          transactionId: String,
                          listener: IRequestListener<SmartClaimCore>
    ): Disposable{
        mAppCode = StorageManager.folderName

        val url  = "https://smart-ph.payment.example/payment/app/" + mAppCode + "/user/" + accountName + "/claim"

        val requestBody = SmartPaymentClaimRequestBody()
        requestBody.token = token
        requestBody.transactionId = transactionId
        return internallCall(service.requestSmartClaim(url, requestBody), listener)

    }

    /**
     * The token and phone number go in the URL path, not the body. The body carries the amount as
     * price, plus the items.
     */
    fun requestSmartClaimWithAccessToken(accountName:String,
                                         token: String,
                                         phoneNumber: String,
                                          amount: String,
                                        payListItem:  List<PayItemInfo>,
                          listener: IRequestListener<SmartClaimCore>
    ): Disposable{
        mAppCode = StorageManager.folderName
        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in payListItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.purchaseCode = obj.purchaseCode
            payPayRequest.issueCount = obj.issueCount.toString()
            payPayRequest.productType = obj.productType
            payPayRequests.add(payPayRequest)
        }

        // Uses the appcode captured at construction. For example, account u1, phone 0900 and token
        // t9 give app/<appcode>/user/u1/msisdn/0900/token/t9/claim.
        val url  = primarySmartUrl + "app/" + appcode + "/user/" + accountName  + "/msisdn/" + phoneNumber + "/token/" + token + "/claim"

        val requestBody =  SmartPaymentClaimWithAccessTokenRequestBody()
        requestBody.price = amount
        requestBody.items = payPayRequests

        return internallCall(service.requestSmartClaimWithAccessToken(url, requestBody), listener)

    }

    // 2C2P

    fun requestPayment2C2P(
        appCode:String,
        melnevexNumbericId:String,
        accessToken:String,
        redirectUrl:String,
        decimalPrice: String,
        listItem: List<PayItemInfo>,
        localPaymentCode: String,
        listener: IRequestListener<Payment2C2PCore>
    ): Disposable

    {

        // Same token setup as the other vendor methods before the URL is chosen.
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2


        var channel = ""
        // Only code WC, in any case, adds a channel query. Every other code posts to the plain
        // request path.
        channel = if (localPaymentCode.equals("WC", ignoreCase = true)) {
            "?channel=wechatpay"
        } else {
            ""
        }

        var url = ""
        url = "payment/vendor/melnevex/request$channel"

        var payPayRequests = ArrayList<PaymentPayRequestInfo>()
        for (obj in listItem) {
            var payPayRequest = PaymentPayRequestInfo()
            payPayRequest.code = obj.purchaseCode
            payPayRequest.productType = obj.productType
            payPayRequest.unit = obj.issueCount.toString()
            payPayRequests.add(payPayRequest)
        }

        val paymentUrl = ObURLService.get2c2pPaymentUrl() + url

        val requestBody = Payment2C2PRequestBody()
        // Reads the appCode parameter directly, which is the same value just stored in mAppCode.
        requestBody.appCode = appCode
        requestBody.amount = decimalPrice
        requestBody.redirectUrl = redirectUrl
        requestBody.items = payPayRequests


        return internallCall(service.requestPayment2C2P(paymentUrl,requestBody),listener)

    }

}
