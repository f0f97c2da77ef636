/*
 * Registers a user's device for push messages with the account service and adds the headers that
 * every request through this API carries. Retrofit builds the PushApiRepo proxy in initialService,
 * getRequest rebuilds each intercepted request through addVersionApp, and requestRegisterPushNew
 * sends the PUT. The fields appCode, authorize and hideMature are set by the public methods and
 * only read when headers are built, so they must be set before a request goes out to appear on it.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import java.util.Locale
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.api.model.RequestRegisterPushBody
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

class PushApi(context: Context) : BaseApi(context) {

    /**
     * Set only in initialService; reading it before that, as requestRegisterPushNew does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repo: PushApiRepo
    private var appCode: String? = null
    /**
     * Holds the last token taken from authorize, so the Authorization header is still sent when
     * authorize later has no token.
     */
    private var accessToken: String? = null
    protected var hideMature: String? = null
    private var restApiKey: String? = null
    private var authorize: AuthSession? = null
    private var tokenVersion: Int? = null

    override val serviceUrl: String
        get() = ServiceUrls.getAccountUrl()

    protected override fun initialService(retrofit: Retrofit) {
        repo = retrofit.create(PushApiRepo::class.java)
    }

    /**
     * Keeps the original headers and URL and layers the standard headers on top; header() replaces
     * any earlier value with the same name. With an empty configured language and an English
     * default locale, Accept-Language becomes "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {

        lateinit var language: String
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            language = Locale.getDefault().language
        } else {
            language = MelnevexConfig.getInstance().language
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey

        var newRequest = chain.request()
        val requestBuilder = newRequest.newBuilder().headers(newRequest.headers())

        return addVersionApp(requestBuilder, restApiKey)
                .header(HEADER_ACCEPT_LANGUAGE, "$language;q=1")
                .header(HEADER_ACCEPT, "application/json")
                .header(HEADER_CONTENT_TYPE, "application/json")
                .url(chain.request().url())
                .build()
    }

    /**
     * Stored as the string sent in the HideMature header; once this is called, that header goes on
     * every later request.
     */
    fun setHideMature(isHideMature: Boolean) {
        this.hideMature = "false"
        if (isHideMature)
            this.hideMature = "true"
    }

    /**
     * Adds the per-instance and per-user headers; mHeader is the configured key, used only when
     * this instance has no key of its own.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, mHeader: String): Request.Builder {
        if (appCode != null)
            requestBuilder.header("Melnevex-AppCode", appCode!!)
        if (hideMature != null)
            requestBuilder.header("HideMature", hideMature!!)
        // A token from the stored session wins over the cached one and refreshes the cache.
        if (authorize?.accessToken != null) {
            accessToken = authorize?.accessToken
            requestBuilder.header(HEADER_AUTHORIZATION, "Token token=\"" + this.accessToken + "\"")
        } else if (accessToken != null)
            requestBuilder.header(
                HEADER_AUTHORIZATION,
                "Token token=\"" + this.accessToken + "\""
            )

        requestBuilder.header(
            "Melnevex-Me-App-Version",
            MelnevexConfig.getInstance().appVersion
        )

        // Melnevex Me clients get the Me-specific flag and user-agent headers
        var hasMelnevexMe =
            false
        // Either check selects the Me headers: a Me client code, or a key set on this instance
        // matching the configured one.
        if (MelnevexConfig.getInstance().clientCode == "ME_102" || MelnevexConfig.getInstance().clientCode == "AIS_102") {
            hasMelnevexMe = true
        }

        if (restApiKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey!!)
            if (restApiKey == MelnevexConfig.getInstance().restApiKey)
                hasMelnevexMe = true
        } else {
            requestBuilder.header(
                "Melnevex-Me-Rest-API-Key",
                mHeader
            )
        }

        val authorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        // The debug flag goes under a different header name for Me clients.
        if (authorizeInfo.isGlobalTest) {
            if (hasMelnevexMe)
                requestBuilder.header("Melnevex-Me-Flags", "d")
            else
                requestBuilder.header("Melnevex-Flags", "d")
        }

        if (hasMelnevexMe) {
            requestBuilder.header(
                HEADER_USER_AGENT,
                "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        } else {
            requestBuilder.header(
                HEADER_USER_AGENT,
                "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        }
        // A zero or negative version sends no header.
        if (tokenVersion != null) {
            if (tokenVersion!! > 0)
                requestBuilder.header("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    fun requestRegisterPushNew(
        author: AuthSession,
        accessToken: String, appCode: String,
        listener: RequestListener<BooleanCore>
    ): Disposable {
        this.authorize = author
        this.appCode = appCode
        // A numeric id of -1 is sent as 0; for example, 42 becomes the path segment "42".
        val userId = if (author.melnevexNumericId == -1) 0 else author.melnevexNumericId
        val deviceToken = userId.toString()
        val body = RequestRegisterPushBody()
        body.deviceId = "deva/" + StorageManager.userToken
        body.version = "1.0"
        body.timeZone = "Asia/Bangkok"

        // The stored session and app code are read when headers are built, so they are assigned
        // above before this call. The numeric id string fills the userId path segment and
        // accessToken fills the deviceToken segment.
        return internallCall(
            repo.requestRegisterPushNew(appCode, deviceToken, accessToken, body),
            listener
        )
    }

    companion object {
        const val TRIAL_APP_CODE = "trial-7d-prem.disney-fb"
    }

}
