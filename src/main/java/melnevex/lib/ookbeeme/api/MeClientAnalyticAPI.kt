/*
 * Requests a user's analytic permission status from the analytics service and decorates every
 * outgoing request with language, JSON, version, key, flag and user agent headers. initialService
 * creates the UserAnalyticApi proxy, which must exist before requestUserAnalytic runs.
 * requestUserAnalytic stores the session in authorize and then issues the call. getRequest, run by
 * the interceptor, uses that session to add a token Authorization header. The session stays stored
 * for later requests made by this instance.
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
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit

class MeClientAnalyticAPI internal constructor(context: Context) : BaseApi(context) {

    private lateinit var service: UserAnalyticApi
    /**
     * Session from the latest requestUserAnalytic call; while it is null, no Authorization header
     * is sent.
     */
    private var authorize: AuthSession? = null
    private val tokenVersion: Int? = null

    override val serviceUrl: String get() {
        return ServiceUrls.getAnalyticsUrl()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(UserAnalyticApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = MelnevexConfig.getInstance().language
        // A null or empty configured language falls back to the device locale; for example, "en"
        // gives "en;q=1".
        language = if (TextUtils.isEmpty(language)) Locale.getDefault().language else MelnevexConfig.getInstance().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        var request: Request = chain.request()
        // Incoming headers are copied first, and the header() calls replace same-named ones
        // instead of adding duplicates.
        var builder = request.newBuilder().headers(request.headers())
        builder = addVersionApp(builder, restApiKey)
        builder.header(BaseApi.Companion.acceptLanguageHeader(), language+";q=1")
                .header(BaseApi.Companion.acceptHeader(), "application/json")
                .header(BaseApi.Companion.contentTypeHeader(), "application/json")
                .url(chain.request().url())

        return builder.build()
    }

    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        // Copied to a local so the smart cast to non-null holds for the mutable field.
        val currentAuthorize = authorize
        if (currentAuthorize != null) {
            // With access token abc, the header value is Token token="abc".
            builder.header(BaseApi.Companion.authorizationHeader(), "Token token=\"" + currentAuthorize.getAccessToken() + "\"");
        }
        val appVersion = MelnevexConfig.getInstance().appVersion
        builder.header("Melnevex-Me-App-Version", appVersion)

        // Unlike the log API, only the app code decides this flag.
        val isMelnevexKey = MelnevexConfig.getInstance()
            .appCode == "ME_102" || MelnevexConfig.getInstance()
            .appCode == "AIS_102"

        // The configured key is always the one sent here, since this class keeps no per-call key.
        builder.header("Melnevex-Me-Rest-API-Key", restApiKey);

        val session = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo()

        // Only test sessions get the "d" flag header; its name follows isMelnevexKey.
        if (session.isGlobalTest) {
            if (isMelnevexKey) {
                builder.header("Melnevex-Me-Flags", "d");
            } else {
                builder.header("Melnevex-Flags", "d");
            }
        }
        if (isMelnevexKey) {
            val userAgent = "MelnevexMe/" + MelnevexConfig.getInstance().appVersion
            // With app version "2.1", this sends "MelnevexMe/2.1".
            builder.header(BaseApi.Companion.userAgentHeader(), userAgent)
        }else{
            val userAgent = "Melnevex/" + MelnevexConfig.getInstance().appVersion
            builder.header(BaseApi.Companion.userAgentHeader(), userAgent)
        }
        if (tokenVersion != null && tokenVersion > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }

    fun requestUserAnalytic(author: AuthSession, listener: RequestListener<PermissionStatus>): Disposable {
        this.authorize = author;
        // The session must be stored before the call, because the interceptor reads authorize when
        // the request is sent. The numeric id is passed as a string.
        return internallCall(service.requestUserAnalytic(author.getMelnevexNumericId().toString()), listener);
    }
}
