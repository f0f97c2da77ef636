/*
 * Sends freemium ad log records to the analytics log service through Retrofit, and rebuilds each
 * outgoing request with language, JSON, app version, key, flag and user agent headers.
 * initialService creates the Retrofit proxy that requestFreemiumAdsLog calls, so it must have run
 * first. requestFreemiumAdsLog stores the caller's key in mRestAPIKey before issuing the call.
 * getRequest, reached through the interceptor chain, then reads that field through addVersionApp.
 * The stored key stays in place for every later request built by this instance.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.service.log.model.FreemiumAdsLogRequest
import melnevex.lib.service.log.LogResult
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit

class LogAnalyticAPI internal constructor(context: Context) : BaseApi(context) {
    /**
     * Retrofit proxy for the log endpoint; it is lateinit, so using it before initialService runs
     * throws.
     */
    private lateinit var service: LogAnalyticAPIRepo
    private val authorize: AuthSession? = null
    private val tokenVersion: Int? = null
    /**
     * Key from the latest requestFreemiumAdsLog call; once set, it takes the place of the
     * configured key in the Melnevex-Me-Rest-API-Key header.
     */
    private var mRestAPIKey: String? = null

    override val serviceUrl: String get() {
        return ServiceUrls.getAnalyticsLogUrl()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(LogAnalyticAPIRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = MelnevexConfig.getInstance().language
        // TextUtils.isEmpty covers both null and empty; with an empty configured language and a
        // Thai device locale, the header becomes "th;q=1".
        language = if (TextUtils.isEmpty(language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        var request: Request = chain.request()
        // Copies the incoming headers first; the header() calls below replace any header with the
        // same name instead of adding a duplicate.
        var builder = request.newBuilder().headers(request.headers())
        builder = addVersionApp(builder, restApiKey)
        builder.header(BaseApi.Companion.acceptLanguageHeader(), "$language;q=1")
                .header(BaseApi.Companion.acceptHeader(), "application/json")
                .header(BaseApi.Companion.contentTypeHeader(), "application/json")
                .url(chain.request().url())
        return builder.build()
    }

    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {

        builder.header(BaseApi.Companion.authorizationHeader(), "YOUR_AUTHORIZATION_KEY")
        val appVersion = MelnevexConfig.getInstance().appVersion
        builder.header("Melnevex-Me-App-Version", appVersion)

        // This flag chooses between the "Melnevex-Me-" and "Melnevex-" flag header names and sets the
        // User-Agent prefix below. It starts true for the two listed app codes and also becomes
        // true when mRestAPIKey matches the configured key.
        var isMelnevexKey = MelnevexConfig.getInstance()
                .appCode == "ME_102" || MelnevexConfig.getInstance()
                .appCode == "AIS_102"

        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            // Example: with app code "X" and mRestAPIKey equal to the configured key, the request
            // still gets the Melnevex-Me- flag name and the MelnevexMe user agent.
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMelnevexKey = true
            }
        } else {
            builder.header("Melnevex-Me-Rest-API-Key", restApiKey)
        }

        val authSession = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        // Only test sessions get the "d" flag header; other sessions send neither flag name.
        if (authSession.isGlobalTest) {
            if (isMelnevexKey) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }
        if (isMelnevexKey) {
            val userAgent = "MelnevexMe/" + MelnevexConfig.getInstance().appVersion
            // With app version "2.1", this sends "MelnevexMe/2.1/OkHttp Headers.java".
            builder.header(BaseApi.Companion.userAgentHeader(), "$userAgent/OkHttp Headers.java")
        } else {
            val userAgent = "Melnevex/" + MelnevexConfig.getInstance().appVersion
            builder.header(BaseApi.Companion.userAgentHeader(), "$userAgent/OkHttp Headers.java")
        }
        // The header is sent only for a positive version.
        if (tokenVersion != null && tokenVersion!! > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }


    fun requestFreemiumAdsLog(appCode: String, restAPIKey: String, request: FreemiumAdsLogRequest, listener: RequestListener<LogResult>): Disposable {
        // This must be set before the call is built, because the interceptor reads it when the
        // request goes out.
        mRestAPIKey = restAPIKey
        return super.internallCall(service.requestFreemiumAdsLog(appCode, request), listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb";
    }
}
