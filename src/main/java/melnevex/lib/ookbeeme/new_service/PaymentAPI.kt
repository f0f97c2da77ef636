/*
 * Builds Retrofit calls that fetch purchasable payment items, and rebuilds each intercepted
 * request with authorization, language, app-version and mode headers. The three public request
 * methods each build an absolute URL from the vendor and app code. Each gets an Observable from
 * the Retrofit-created PaymentAPIRepo and passes it with the listener to internallCall, returning
 * the Disposable that call gives back.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.payment.purchase.PurchaseResponse as PurchasableItemExCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class PaymentAPI(context: Context) : BaseAPI(context) {

    private lateinit var authorize: AuthorizeInfo
    /**
     * Sent as a header only when it is set and above zero; null counts as 0.
     */
    private var tokenVersion: Int? = null
    private lateinit var service: PaymentAPIRepo

    override val serviceUrl: String
        get() = ObURLService.getUrlUserApiService()

    /**
     * The request methods read the lateinit service, so calling them before this has run throws
     * UninitializedPropertyAccessException.
     */
    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(PaymentAPIRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {

        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val application = MelnevexConfig.getInstance().language
        // TextUtils.isEmpty is true for null or "", so either falls back to the device locale; for
        // example "th" becomes the header value "th;q=1".
        val language = if (TextUtils.isEmpty(application)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        val authorize = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo

        val request = BaseAPI.HEADER_AUTHORIZATION
        // Copying the original headers keeps any header that is not set again below.
        val newBuilder = chain.request().newBuilder().headers(chain.request().headers())

        // Headers from addVersionApp are set first; the later header() calls replace any
        // same-named value, so authorization, language and content headers always come from this
        // chain.
        return addVersionApp(newBuilder, restApiKey)
            .header(request, "Token token=\"" + authorize.accessToken + "\"")
            .header(BaseAPI.HEADER_ACCEPT_LANGUAGE, language + ";q=1")
            .header(BaseAPI.HEADER_CONTENT_TYPE, "application/json")
            .header(BaseAPI.HEADER_ACCEPT, "application/json")
            .url(chain.request().url())
            .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // "Me" headers are used for the ME/AIS app codes or when the configured rest key is the one in use
        val isMeMode =
            MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102" || restApiKey == MelnevexConfig.getInstance().restApiKey
        requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        // Global-test users get the "d" flag, under the Me or plain header name chosen by
        // isMeMode.
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            if (isMeMode) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }
        if (isMeMode) {
            requestBuilder.header(BaseAPI.HEADER_USER_AGENT,
                "StoryhubMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.header(BaseAPI.HEADER_USER_AGENT,
                "Storyhub/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }
        // With tokenVersion 3 this sends "TokenVersion: 3"; with null, 0 or a negative value no
        // header is added.
        if (((if (tokenVersion == null) 0 else tokenVersion!!)) > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestPurhcasableListItemEx(vendor: String,
        appCode: String,
        listener: IRequestListener<PurchasableItemExCore>): Disposable {
        // The base gets "/vendor/" inserted, so vendor "v1" and appCode "a" give base +
        // "/vendor/v1/app/a/purchasableItems".
        val url = ObURLService.get2c2pPaymentUrl() + "/vendor/" + vendor + "/app/" + appCode + "/purchasableItems"
        return internallCall(service.requestPurhcasableListItemEx(url), listener)
    }

    fun requestOmisePurhcasableListItemEx(vendor: String,
        appCode: String,
        listener: IRequestListener<PurchasableItemExCore>): Disposable {
        // Unlike the 2c2p path, the Omise base is expected to end with a separator, and "payment/"
        // is added before the vendor segment.
        val url = "${ObURLService.getOmiseUrl()}payment/vendor/$vendor/app/$appCode/purchasableItems"
        return internallCall(service.requestOmisePurhcasableListItemEx(url), listener)
    }

    fun requestSmartPayment(vendor: String,
        appCode: String,
        listener: IRequestListener<PurchasableItemExCore>): Disposable {
        val url = "https://payment-dev.example/vendor/$vendor/app/$appCode/purchasableItems"
        return internallCall(service.requestSmartPayment(url), listener)
    }
}
