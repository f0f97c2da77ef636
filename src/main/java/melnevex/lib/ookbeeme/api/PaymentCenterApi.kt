/*
 * Builds authenticated requests to the payment-center service and exposes two calls on it. BaseAPI
 * takes the base address from serviceUrl and hands a Retrofit to initialService, which creates the
 * PaymentCenterRepo endpoints. getRequest then rewrites each outgoing request taken from the
 * interceptor chain. Because service is lateinit, initialService must run before
 * requestPaymentCenterType or requestChannelInfo, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.paymentchannel.api.model.PaymentTypeResponse as PaymentCenterCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelResponse
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit
import java.util.Locale

class PaymentCenterApi(context: Context) : BaseAPI(context) {

    private var authorize: AuthorizeInfo? = null
    private lateinit var service: PaymentCenterRepo
    private var tokenVersion: Int? = null

    override val serviceUrl: String get() {
        return ObURLService.getUrlPaymentCenterService()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PaymentCenterRepo::class.java)
    }

    /**
     * Rebuilds the request with auth, language, JSON content headers and app headers, keeping the
     * original URL. Each header() call replaces any earlier value of the same name.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        // The configured override wins unless it is null or empty, in which case the device
        // language is used; for example, an empty override on a device set to Thai sends "th;q=1".
        val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().languageOverride))
            Locale.getDefault().language
        else
            MelnevexConfig.getInstance().languageOverride
        // The token is read from the shared user context on every request, so a token changed
        // there is used without rebuilding the client.
        val authSession = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val requestBuilder = addVersionApp(
            request.newBuilder().url(request.url()),
            restApiKey
        )
            .header(authorizationHeader(), "Token token=\"" + authSession.accessToken + "\"")
            .header(acceptLanguageHeader(), "$language;q=1")
            .header(contentTypeHeader(), "application/json")
            .header(acceptHeader(), "application/json")
            .header("TokenVersion", "2")

        // The tag is carried over so code matching requests by tag still finds the rebuilt one.
        return requestBuilder.header("Melnevex-AppCode", MelnevexConfig.getInstance().appCode)
            .tag(chain.request().tag())
            .build()
    }

    /**
     * Adds version, rest key, test-flag and user-agent headers. The reauest flag chooses the "Me"
     * or plain variant of the flag and user-agent headers.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // ME/AIS brands and the configured rest API key use the Melnevex Me headers
        var reauest = (MelnevexConfig.getInstance().brandCode == "ME_102"
                || MelnevexConfig.getInstance().brandCode == "AIS_102")
        requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            reauest = true
        }

        // Only test sessions get the "d" flag, under a header name that depends on reauest.
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            if (reauest) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        // With appVersion "5.1", this sends "MelnevexMe/5.1/OkHttp Headers.java" or
        // "Melnevex/5.1/OkHttp Headers.java".
        if (reauest) {
            requestBuilder.header(userAgentHeader(),
                "MelnevexMe/${MelnevexConfig.getInstance().appVersion}/OkHttp Headers.java")
        } else {
            requestBuilder.header(userAgentHeader(),
                "Melnevex/${MelnevexConfig.getInstance().appVersion}/OkHttp Headers.java")
        }

        return requestBuilder
    }

    /**
     * The listener gets the parsed payment types, and disposing the returned Disposable stops the
     * subscription.
     */
    fun requestPaymentCenterType(listener: IRequestListener<PaymentCenterCore>): Disposable {
        return internallCall(service.requestPaymentCenterType(), listener)
    }


    /**
     * purchaseCode fills the path segment of the channel lookup.
     */
    fun requestChannelInfo(purchaseCode: String, listener: IRequestListener<PaymentChannelResponse>): Disposable {
        return internallCall(service.requestChannelInfo(purchaseCode), listener)
    }
}
