/*
 * Builds shop and course search requests, sends them through a Retrofit service, and adds
 * per-request headers on the way out. Each public request method first stores the app code, the
 * access token and token version 2 in instance fields. It then builds a complete URL and hands the
 * resulting Observable to internallCall. getRequest reads those shared fields when the interceptor
 * runs, so the headers reflect whatever values were last stored. service is lateinit and is
 * assigned only in initialService, so using a request method before that throws.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.buffet.cache.CatalogManager
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult2
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult
import retrofit2.Retrofit
import java.util.Locale

class BuffetShopAPI(context: Context) : BaseAPI(context) {

    /**
     * Every request method overwrites these three fields, so they hold the values from the most
     * recent call.
     */
    private var mAppCode: String? = null
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null

    private lateinit var service: BuffetShopRetro

    /**
     * Null is treated as 0, and the TokenVersion header is sent only when this is above 0.
     */
    private var tokenVersion: Int? = null
    private var isMe: Boolean? = null
    private var deviceId: String? = null
    private var mHideMature: String? = null

    private var authorize: AuthorizeInfo? = null

    override val serviceUrl: String
        get() = ObURLService.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(BuffetShopRetro::class.java)
    }

    /**
     * The language comes from the config unless it is empty, in which case the device locale is
     * used: an empty config on a Thai device gives "Accept-Language: th;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }

        val original = chain.request()
        // The original headers are copied and the new ones are appended with addHeader, which does
        // not replace, so a header already present on the request can appear twice.
        var builder = original.newBuilder()
                .headers(original.headers())

        // The conditional auth, app and device headers go on before the fixed language, accept and
        // content-type headers.
        builder = addVersionApp(builder)

        return builder.addHeader(headerAcceptLanguage(), "$language;q=1")
                .addHeader(headerAccept(), "application/json")
                .addHeader(headerContentType(), "application/json")
                .url(chain.request().url()).build()
    }

    private fun addVersionApp(builder: Request.Builder): Request.Builder {

        // An explicit token wins over the signed-in user's token. Every request method sets
        // mAuthorizeToken to a non-null String, so the fallback applies only before any of them
        // has run. An empty token still produces Token token="".
        if (mAuthorizeToken != null) {
            builder.addHeader(headerAuthorization(), "Token token=\"$mAuthorizeToken\"")
        } else if (ObClientMeService.getInstance().getUserContext().userInfo.authorizeInfo.accessToken != null) {
            builder.addHeader(headerAuthorization(), "Token token=\"${ObClientMeService.getInstance().getUserContext().userInfo.authorizeInfo.accessToken}\"")
        }

        if (mAppCode != null)
            builder.addHeader("Melnevex-AppCode", mAppCode!!)

        // With tokenVersion = 2, as set by every request method, this sends "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0)
            builder.addHeader("TokenVersion", tokenVersion.toString())

        if (deviceId != null)
            builder.addHeader("DeviceId", deviceId!!)

        if (mHideMature != null)
            builder.addHeader("HideMature", mHideMature!!)

        // Me mode is chosen when mAppCode matches the primary or secondary configured app code. It
        // is also chosen when the connection-type check returns 0.
        val isAppCode = (MelnevexConfig.getInstance().appCode == mAppCode)
        val isSecondAppCode = mAppCode.equals(MelnevexConfig.getInstance().secondaryAppCode)
        val isWifiReach = (NetworkUtils.getConnectionType(null, 2) == 0)
        // isMe is worked out again for each request from the checks below.
        isMe = false
        if (isAppCode || isSecondAppCode) {
            isMe = true
        } else if (isWifiReach) {
            isMe = true
        }

        // The key header is sent whenever a key is set. A key equal to the configured one also
        // turns on Me mode, even if the checks above left it false.
        mRestAPIKey?.let { restAPIKey ->
            builder.addHeader("Melnevex-Me-Rest-API-Key", restAPIKey)
            if (restAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMe = true
            }
        }

        // The app-version header is sent only in Me mode.
        if (isMe == true)
            builder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // For global-test users the "d" flag goes under a header name that depends on Me mode.
        if (ObClientMeService.getInstance().getUserContext().userInfo.authorizeInfo.isGlobalTest) {
            if (isMe == true) {
                builder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                builder.addHeader("Melnevex-Flags", "d")
            }
        }

        // With app version 5.1 the Me branch sends "MelnevexMe/5.1/OkHttp Headers.java".
        if (isMe == true) {
            val appUserAgent = "MelnevexMe/${MelnevexConfig.getInstance().appVersion}/OkHttp Headers.java"
            builder.addHeader(BaseAPI.headerUserAgent(), appUserAgent)
        } else {
            val appUserAgent = "Melnevex/${MelnevexConfig.getInstance().appVersion}/OkHttp Headers.java"
            builder.addHeader(BaseAPI.headerUserAgent(), appUserAgent)
        }
        return builder
    }

    /**
     * The appCode argument only reaches the Melnevex-AppCode header; the URL path always uses the
     * configured app code.
     */
    fun requestGetSearchShopInfoByType(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: IRequestListener<SearchBuffetResult>): Disposable {
        // These fields are stored before the URL is built, so the interceptor sees this call's app
        // code and token.
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2

        // The keyword is URL-encoded and appended after "query=", which must stay last. start=0, length=20,
        // hideMature=false and "cat" give
        // ".../books/search/keyword?start=0&length=20&hideMature=false&query=cat".
        val mUrl = when {
            type === ContentType.AUDIO -> {
                val mUrl = melnevex.lib.urls.ServiceUrls.getShopSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                        "/audios/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query="
                "$mUrl${Uri.encode(keyword)}"
            }
            (type === ContentType.DISNEYBOOK) -> {
                val mUrl = melnevex.lib.urls.ServiceUrls.getShopSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                        "/disney/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query="
                "$mUrl${Uri.encode(keyword)}"
            }
            type === ContentType.MAGAZINE -> {
                // This branch returns the catalog's magazine repository URL as is; keyword, start,
                // length and hideMature are not added.
                CatalogManager.getInstance().catalogInfo.magazineItemRepositoryUrll
            }
            else -> {
                // Any type other than audio, Disney book or magazine falls through to the book
                // search path.
                val mUrl = melnevex.lib.urls.ServiceUrls.getShopSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                        "/books/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query="
                "$mUrl${Uri.encode(keyword)}"
            }
        }
        // The Observable is created here, but it is internallCall that subscribes, which is where
        // the interceptor adds the headers.
        return internallCall(service.requestGetSearchShopInfoByType(mUrl), listener)
    }

    /**
     * Builds the same URL as the audio branch above but parses the response as
     * SearchBuffetAudioResult.
     */
    fun requestGetSearchShopInfoByAudioType(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: IRequestListener<SearchBuffetAudioResult>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2
        val mUrl = melnevex.lib.urls.ServiceUrls.getShopSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                "/audios/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query="
        return internallCall(service.requestGetSearchShopInfoByAudioType("$mUrl${Uri.encode(keyword)}"), listener)
    }

    fun requestGetSearchShopInfoBySkillLaneType(hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: IRequestListener<SearchBuffetSkillLaneResult>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2

        if (ObURLService.useHttps) {
        }

        // Course search uses its own base URL, and the keyword comes before the paging values:
        // "cat", length 20, start 0 gives "...widgets/search?keyword=cat&length=20&start=0".
        val mUrl = melnevex.lib.urls.ServiceUrls.getCourseSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                "/widgets/search?keyword=${Uri.encode(keyword)}&length=$length&start=$start"
        return internallCall(service.requestGetSearchShopInfoBySkillLaneType(mUrl), listener)
    }

    fun requestGetSearchShopInfoByMag(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: IRequestListener<SearchBuffetMagResult2>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2
        // The meta URL carries only the configured app code and ends in "?" with no query values.
        val mUrl = melnevex.lib.urls.ServiceUrls.getShopSearchUrl() + "app/${MelnevexConfig.getInstance().appCode}" +
                "/magazines/meta?"
        Logger.log("pzd42", "meta url $mUrl")
        return internallCall(service.requestGetSearchShopInfoByMag(mUrl), listener)
    }

}
