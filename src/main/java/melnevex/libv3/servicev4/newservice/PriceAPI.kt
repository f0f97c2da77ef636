/*
 * Sends price and discount-validation requests to the payment center through a Retrofit interface,
 * and shapes every outgoing request in an interceptor hook. Each request method stores its app
 * code in the instance's fields, and requestItemsPrice also stores its token and token version.
 * getRequest then reads those fields through addVersionApp when the call goes out, so they decide
 * the headers. Because the fields persist on the instance, a requestPriceDiscount call after
 * requestItemsPrice still sends the earlier token and token version.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import melnevex.libv3.servicev4.price.paysbuy.model.RequestPriceDiscountBody
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult
import retrofit2.Retrofit
import java.util.ArrayList
import java.util.Locale

class PriceAPI(context: Context) : BaseAPI(context) {
    private var mAppCode: String? = null
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    private var mHideMature: String? = null
    private var isMe: Boolean? = null
    private var tokenVersion: Int? = null
    private var deviceId: String? = null
    private var authorize: AuthorizeInfo? = null
    /**
     * Builds the Retrofit implementation of PriceRetro, which both request methods call through
     * the lateinit service field.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(
            PriceRetro::class.java
        )
    }

    /**
     * Rebuilds each request with its original headers plus auth, app and language headers. For a
     * configured language of "th" the Accept-Language value is "th;q=1"; an empty configured
     * language falls back to the device locale's language.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var languageCode = MelnevexConfig.getInstance().language
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = Locale.getDefault().language
        } else {
            languageCode = MelnevexConfig.getInstance().language
        }
        val original = chain.request()
        // Request customization: add request headers
        val requestBuilder = original.newBuilder().headers(original.headers())
        return addVersionApp(requestBuilder)
            .header(HEADER_ACCEPT_LANGUAGE, "$languageCode;q=1")
            .header(HEADER_ACCEPT, "application/json")
            .header(HEADER_CONTENT_TYPE, "application/json")
            .url(chain.request().url()).build()
    }

    override val serviceUrl: String
            get() = ObURLService.getUrlPaymentCenterService()

    private fun addVersionApp(builder: Request.Builder): Request.Builder {
        // Authorization prefers the token stored by requestItemsPrice and otherwise uses the
        // signed-in user's access token. Token abc is sent as Token token="abc", and with neither
        // token no Authorization header is set.
        if (mAuthorizeToken != null) builder.header(HEADER_AUTHORIZATION, "Token token=\"$mAuthorizeToken\"") else if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken != null) builder.header(
            HEADER_AUTHORIZATION,
            "Token token=\"" + ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken + "\""
        )
        if (mAppCode != null) builder.header("Melnevex-AppCode", mAppCode)
        // A null version counts as 0, so the header is sent only for a positive version; after
        // requestItemsPrice it is TokenVersion: 2.
        if ((tokenVersion ?: 0) > 0) builder.header("TokenVersion", tokenVersion.toString())
        if (deviceId != null) builder.header("DeviceId", deviceId)
        if (mHideMature != null)
            builder.header("HideMature", mHideMature)

        // isMe is worked out again for each request from the checks below.
        isMe = false
        // isMe becomes true when the stored app code equals the configured app code or main app
        // code, or when getConnectionType returns 0. The REST key check below can also set it.
        var isOnlyAllowMe = mAppCode == MelnevexConfig.getInstance().appCode
        val isOnlyAllowMainME =
            mAppCode == MelnevexConfig.getInstance().mainAppCode
        val isNetworkUnavailable =
            NetworkUtils.getConnectionType(null, 2) == 0
        if (isOnlyAllowMe || isOnlyAllowMainME) {
            isMe = true
        } else if (isNetworkUnavailable) {
            isMe = true
        }

        if (mRestAPIKey != null) {
            builder.header(
                "Melnevex-Me-Rest-API-Key",
                mRestAPIKey
            )
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMe = true
            }
        }
        // isMe picks the header family. When it is true the request gets the Me app version
        // header, the Me flags header in global test mode, and a MelnevexMe user agent. For app
        // version 5.1 that agent is MelnevexMe/5.1/OkHttp Headers.java; otherwise it starts with
        // Melnevex/.
        if (isMe == true) builder.header(
            "Melnevex-Me-App-Version",
            MelnevexConfig.getInstance().appVersion
        )
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest()) {
            if (isMe == true) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }
        if (isMe == true) {
            builder.header(
                HEADER_USER_AGENT,
                "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        } else {
            builder.header(
                HEADER_USER_AGENT,
                "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        }
        return builder
    }

    private lateinit var service: PriceRetro

    //////////////////////////////////////////////////////////////////////////////////////////
    //// ---------------------- Api Service ----------------------- /////////////////////////
    fun requestItemsPrice(
        info: List<PaysbuyPriceFetchRequestInfo>,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PaysbuyPriceFetchResponseResult>
    ): Disposable {
        // These fields outlive this call and are read by the interceptor when the request is sent,
        // which gives it this token and TokenVersion 2.
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // The body is a new list holding the same elements as info.
        val request: MutableList<PaysbuyPriceFetchRequestInfo> =
            ArrayList()
        request.addAll(info)
        // Yields <payment center>/payment/products/price/request, and the full URL is passed to
        // the Retrofit method.
        val url =
            Uri.parse(ObURLService.getUrlPaymentCenterService()).buildUpon().appendPath("payment")
                .appendPath("products").appendPath("price").appendPath("request").build().toString()
        return internallCall(
            service.requestItemsPrice(
                url,
                request
            ), listener
        )
    }

    fun requestPriceDiscount(
        appCode: String, userId: String,
        codeStringList: List<String>,
        discountPurchaseItemInfoList: List<DiscountPurchaseItemInfo>,
        priceWithTax: Float, listener: IRequestListener<DiscountPaymentRespondResult>
    ): Disposable {
        // Only the app code is updated here. The Authorization and TokenVersion headers come from
        // whatever an earlier call stored, or from the user's access token if none did.
        mAppCode = appCode
        val codeStringList1: MutableList<String> =
            ArrayList()
        val discountPurchaseItemInfoList1: MutableList<DiscountPurchaseItemInfo> =
            ArrayList()
        codeStringList1.addAll(codeStringList)
        discountPurchaseItemInfoList1.addAll(discountPurchaseItemInfoList)
        // With app code "A" and user "U" this gives <payment
        // center>/promotion/vendor/melnevex/app/A/user/U/discount/validate; appendPath encodes each
        // segment.
        val url = Uri.parse(ObURLService.getUrlPaymentCenterService()).buildUpon()
            .appendPath("promotion").appendPath("vendor").appendPath("melnevex")
            .appendPath("app").appendPath(mAppCode).appendPath("user")
            .appendPath(userId).appendPath("discount")
            .appendPath("validate").build().toString()
        // The body carries the discount codes, the tax-inclusive price and the purchase items,
        // with each list copied into a new ArrayList above.
        val request = RequestPriceDiscountBody()
        request.codes = codeStringList1
        request.price = priceWithTax
        request.purchaseItems = discountPurchaseItemInfoList1
        // Hands the Retrofit call and the listener to BaseAPI's internallCall and returns the
        // Disposable it gives back.
        return internallCall(
            service.requestPriceDiscount(
                url,
                request
            ), listener
        )
    }
}
