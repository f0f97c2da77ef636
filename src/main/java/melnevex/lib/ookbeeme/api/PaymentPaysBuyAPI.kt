/*
 * Builds a Retrofit client for the Paysbuy payment service and rewrites every outgoing request
 * with language, JSON, version, API-key, user-agent and optional authorization headers. The
 * overrides give BaseAPI the base URL, create the repository from the Retrofit instance it passes
 * in, and rebuild each request in the interceptor chain. requestPrice wraps the product IDs in a
 * body and hands the repository's Observable and the listener to internallCall, returning its
 * Disposable. initialService must run before requestPrice.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.urls.ObURLService
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableBody
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableItemCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit
import java.util.ArrayList
import java.util.Locale

class PaymentPaysBuyAPI(context: Context) : BaseAPI(context) {
    /**
     * Assigned only in initialService, and reading a lateinit property before it is set throws.
     */
    private lateinit var service: PaymentPaysBuyAPIRepo
    /**
     * When set, its access token is sent in the Token token="..." form.
     */
    private var authorize: AuthorizeInfo? = null
    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    /**
     * When set, this replaces the configured key in the Rest-API-Key header.
     */
    private var mRestAPIKey: String? = null

    override val serviceUrl: String get() {
        return ObURLService.getUrlPaymentPaysbuyService()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PaymentPaysBuyAPIRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = ""
        // TextUtils.isEmpty also covers null, so an unset config language falls back to the device
        // locale, such as "th", which is sent as "th;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) language = Locale.getDefault().language else language = MelnevexConfig.getInstance().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // Copies the method and body so the rebuilt request keeps the original payload.
        var requestBuilder = original.newBuilder().method(original.method(), original.body())
        requestBuilder = addVersionApp(requestBuilder, restApiKey)
        requestBuilder
                .addHeader(acceptLanguageHeader(), "$language;q=1")
                .addHeader(contentTypeHeader(), "application/json")
                .addHeader(acceptHeader(), "application/json")
                .url(chain.request().url())
        return requestBuilder.build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode)
        }
        if (authorize != null) {
            // The property is a mutable var, so Kotlin cannot smart-cast it after the null check,
            // and !! is needed.
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"" + authorize!!.accessToken + "\"")
        }
        val versionName = MelnevexConfig.getInstance().appVersion
        requestBuilder.addHeader("Melnevex-Me-App-Version", versionName)

        // true when the request should carry the Melnevex Me headers
        var bool = MelnevexConfig.getInstance().carrierCode == "ME_102"
        if (MelnevexConfig.getInstance().carrierCode == "AIS_102") {
            bool = true
        }
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) bool = true
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) bool = true
        // Read from the shared client singleton on every request, with no null check on the chain
        // of calls.
        val authorizeInfo: AuthorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        // Test mode is sent as Melnevex-Me-Flags when the flag is set and as Melnevex-Flags otherwise,
        // with "d" in both cases.
        if (authorizeInfo.isGlobalTest()) {
            if (bool) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (bool) {
            // With app version "5.2", this gives "MelnevexMe/5.2/OkHttp Headers.java".
            requestBuilder.addHeader(userAgentHeader(), "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgentHeader(), "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }
        // A null version counts as 0, so the header is sent only for positive values.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestPrice(paysbuyProductId: ArrayList<String>, listener: IRequestListener<PaysbuyPurchaseableItemCore>): Disposable {
        val body = PaysbuyPurchaseableBody()
        body.setProductIds(paysbuyProductId)
        return internallCall<PaysbuyPurchaseableItemCore>(service.requestPrice(body), listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
