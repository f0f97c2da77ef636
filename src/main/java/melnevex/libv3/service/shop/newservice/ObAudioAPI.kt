/*
 * Sends GET requests to the audio catalog service and hands back a Disposable for each call. The
 * Retrofit proxy comes from initialService, and getRequest rewrites each intercepted request with
 * language, JSON and app headers built in addVersionApp. requestAudioWidget sets the token, app
 * code, token version and mature flag before it calls, and those fields stay on the object. So
 * headers on later calls, including requestAudioWidgetDetail, depend on the last
 * requestAudioWidget call.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit
import okhttp3.Interceptor
import okhttp3.Request
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.audioapi.AudioBookResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import com.config.Configurations

class ObAudioAPI(context: Context) : BaseAPI(context) {
    private var mContext: Context? = null
    private var mHideMature: String? = null
    private var mAppCode: String? = null
    /**
     * Set only in initialService; any request method called before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ObAudioRetro
    private var mRestAPIKey: String? = null
    private var mAuthorizeToken: String? = null
    private var authorize: AuthorizeInfo? = null
    /**
     * Null is treated as 0, so the TokenVersion header is sent only once requestAudioWidget has
     * set it to 2.
     */
    private var tokenVersion:Int? = null

    init {
        this.mContext = context
    }

    override val serviceUrl: String
        get() = ObURLService.getUrlAudioCatalog()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObAudioRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val originalRequest = chain.request()
        // A null or empty configured language falls back to the device locale, e.g. "th" gives
        // "th;q=1".
        val serverLanguage = if (TextUtils.isEmpty(MelnevexConfig.getInstance().getLanguage())) {
            Locale.getDefault().getLanguage()
        } else {
            MelnevexConfig.getInstance().getLanguage()
        }
        val restApiKey = MelnevexConfig.getInstance().getRestApiKey()
        // Existing headers are kept, but each later header() call replaces any header with the
        // same name.
        val builder = originalRequest.newBuilder().headers(originalRequest.headers())
        return addVersionApp(builder, restApiKey)
                .header(HEADER_ACCEPT_LANGUAGE, "$serverLanguage;q=1")//serverLanguage;q=1
                .header(HEADER_CONTENT_TYPE, "application/json")
                .header(HEADER_ACCEPT, "application/json")
                .url(chain.request().url())
                .build()
    }

    /**
     * Kept as the string "true" or "false" because it is sent as a header value.
     */
    fun setHideMature(hideMature: Boolean) {
        this.mHideMature = "false"
        if (hideMature) {
            this.mHideMature = "true"
        }
    }

    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode!!)
        }
        if (mHideMature != null) {
            builder.header("HideMature", mHideMature!!)
        }
        // Both blocks use header(), which replaces rather than appends, so one Authorization value
        // is sent; a token from authorize also overwrites mAuthorizeToken.
        if (authorize != null && authorize?.getAccessToken() != null) {
            mAuthorizeToken = authorize?.getAccessToken()
            builder.header(HEADER_AUTHORIZATION, "Token token=\"" + mAuthorizeToken + "\"")
        }

        if (mAuthorizeToken != null) {
            builder.header(HEADER_AUTHORIZATION, "Token token=\"" + mAuthorizeToken + "\"")
        }
        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().getAppVersion())
        var isMe: Boolean
        // isMe selects which flag header and User-Agent prefix are used below.
        isMe = MelnevexConfig.getInstance().getProductCode() == "ME_102" || MelnevexConfig.getInstance().getProductCode() == "AIS_102"
        // A key stored on this object takes precedence over the configured key passed in.
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().getRestApiKey()) {
                isMe = true
            }
        } else {
            builder.header("Melnevex-Me-Rest-API-Key", restApiKey)
        }
        val meService = ObClientMeService.getInstance().userContext.userInfo
        if (meService.authorizeInfo.isGlobalTest()) {
            if (isMe) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }
        if (isMe) {
            builder.header(HEADER_USER_AGENT, "MelnevexMe/" + MelnevexConfig.getInstance().getAppVersion() + "/OkHttp Headers.java")
        } else {
            builder.header(HEADER_USER_AGENT, "Melnevex/" + MelnevexConfig.getInstance().getAppVersion() + "/OkHttp Headers.java")
        }
        if(tokenVersion?: 0 > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }

    fun requestAudioWidget(linkUrl: String, listener: IRequestListener<ObAudioWidgetCoreRequestResult>): Disposable {
        // The token is re-read from the current user on every call, so a login change shows up on
        // the next request.
        var languageUrl = linkUrl
        val meService = ObClientMeService.getInstance().userContext.userInfo
        mAuthorizeToken = meService.authorizeInfo.getAccessToken()
        mAppCode = StorageManager.folderName
        tokenVersion = 2

        var isHideMature = false

        // Without a context the mature filter stays off.
        if (mContext != null) {
            isHideMature = NetworkUtils.isHideMature(mContext!!)
        }

        setHideMature(isHideMature)

        // The flag goes both in the header and in the query, e.g. "/w" becomes
        // "/w?hideMature=true" and "/w?start=0" becomes "/w?start=0&hideMature=true".
        if (isHideMature) {
            if(languageUrl.contains("?")) {
                languageUrl += "&hideMature=true"
            } else {
                languageUrl += "?hideMature=true"
            }
        }

        return internallCall(service.requestAudioWidget(languageUrl), listener)
    }

    /**
     * linkUrl must not already hold a query, e.g. start=0, length=20 gives
     * "link?start=0&length=20".
     */
    fun requestAudioWidget(linkUrl: String, start: Int, length: Int, listener: IRequestListener<ObAudioWidgetCoreRequestResult>): Disposable {
        val audioUrl = "$linkUrl?start=$start&length=$length"
        return requestAudioWidget(audioUrl, listener)
    }

    /**
     * The returned Disposable is dropped and errors are ignored, so this call cannot be cancelled
     * and its failure leaves the cached values unchanged.
     */
    fun startGetAudioWidgetPackage() {
        val url = Configurations.KEY_AUDIO_BOOK_PACKGAGE
        requestAudioWidget(url, object : IRequestListener<ObAudioWidgetCoreRequestResult> {
            override fun onComplete(core: ObAudioWidgetCoreRequestResult) {
                // A null result or null widget list becomes an empty list, so nothing is cached.
                var packageList: List<AudioBookInfo> = core.getResult()?.widgets ?: java.util.ArrayList()

                for (item in packageList) {
                    // Widgets whose name matches no type are skipped; if two share a name, the
                    // later linkUrl wins.
                    when (item.name) {
                        Configurations.featureBookWidgetType -> Configurations.cachedUserId = item.linkUrl
                        Configurations.categoryWidgetType -> Configurations.cachedSessionId = item.linkUrl
                        Configurations.brandAppWidgetType -> Configurations.cachedDeviceId = item.linkUrl
                        Configurations.newArrivalWidgetType -> Configurations.cachedLanguage = item.linkUrl
                        Configurations.topChartWidgetType -> Configurations.cachedRegion = item.linkUrl
                        Configurations.newReleaseWidgetType -> Configurations.cachedCountry = item.linkUrl
                    }

                }
            }

            override fun onError(errorInfo: ErrorInfo) {

            }
        })
    }

    /**
     * linkUrl is appended to serviceUrl, so it must be a relative path; auth headers come from
     * whatever the last requestAudioWidget call stored.
     */
    fun requestAudioWidgetDetail(linkUrl: String, listener: IRequestListener<AudioBookResponse>): Disposable {
        return internallCall(service.requestAudioWidgetDetail(serviceUrl + linkUrl), listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
