/*
 * Builds HTTP requests to the book service through Retrofit and runs the Google Play purchase
 * check. getRequest rebuilds each intercepted request: it keeps its headers and URL, then adds the
 * language and JSON headers, and addVersionApp adds app, authorization, flag, user agent and token
 * version headers. Those headers read mutable fields, so setHideMature and
 * requestCanPurchaseProductGooglePlay must set them before the request is built. Once set, the
 * fields keep their values for later requests on the same instance.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult

class ObBookAPI(context: Context) : BaseAPI(context) {
    /**
     * Lateinit and set only by initialService, so calling requestCanPurchaseProductGooglePlay
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var service: ObBookRetro
    private var authorize: AuthorizeInfo? = null
    /**
     * Once requestCanPurchaseProductGooglePlay sets this token, addVersionApp sends it on every
     * later request from this instance.
     */
    private var mAuthorizeToken: String? = null
    private var mAppCode: String? = null
    private var mContext: Context
    private var mRestAPIKey: String? = null
    private var mHideMature: String? = null
    /**
     * Null or zero means no TokenVersion header is sent.
     */
    private var tokenVersion: Int? = null

    init {
        this.mContext = context
    }

    override val serviceUrl: String
        get() = ObURLService.getUrlBookService()

    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(ObBookRetro::class.java)
    }

    /**
     * The language comes from the config unless it is empty, otherwise from the device locale, so
     * an empty config language on an English device gives "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val config = MelnevexConfig.getInstance()
        val localeString: String
        if (TextUtils.isEmpty(config.language)) {
            localeString = Locale.getDefault().language
        } else {
            localeString = MelnevexConfig.getInstance().language!!
        }
        val appKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        return addVersionApp(request.newBuilder().headers(request.headers()), appKey!!)
            .addHeader(BaseAPI.headerAcceptLanguage, "$localeString;q=1")
            .addHeader(BaseAPI.headerContentType, "application/json")
            .addHeader(BaseAPI.headerAccept, "application/json")
            .url(chain.request().url())
            .build()
    }

    /**
     * Stored as the string "true" or "false", and the HideMature header is left off until this is
     * first called.
     */
    fun setHideMature(isHideMature: Boolean) {
        mHideMature = "false"

        if (isHideMature) {
            mHideMature = "true"
        }
    }

    /**
     * Each optional header is added only when its field is set, and the same builder is returned
     * for chaining.
     */
    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            builder.addHeader("Melnevex-AppCode", mAppCode)
        }

        if (mHideMature != null) {
            builder.addHeader("HideMature", mHideMature)
        }

        if (authorize != null && authorize!!.accessToken != null) {
            mAuthorizeToken = authorize!!.accessToken
            builder.addHeader(BaseAPI.headerAuthorization, "Token token=\"" + mAuthorizeToken + "\"")
        }
        if (mAuthorizeToken != null) {
            builder.addHeader(BaseAPI.headerAuthorization, "Token token=\"" + mAuthorizeToken + "\"")
        }


        val config = MelnevexConfig.getInstance()
        builder.addHeader("Melnevex-Me-App-Version", config.appVersion)

        // Me-branded apps use the "Melnevex-Me" header variants
        var isMeV102 = (config.projectCode == "ME_102" || config.projectCode == "AIS_102")

        if (mRestAPIKey != null) {
            builder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == config.restApiKey) {
                isMeV102 = true
            }
        } else {
            builder.addHeader("Melnevex-Me-Rest-API-Key", config.restApiKey)
        }

        // Any of the three checks switches on the Me variant, which then selects "Melnevex-Me-Flags"
        // and the "MelnevexMe/" user agent.
        if (restApiKey == config.restApiKey) {
            isMeV102 = true
        }

        // Global test sessions get the flag "d", under the header name of the chosen variant.
        val isGlobalTest = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest
        if (isGlobalTest) {
            if (isMeV102) {
                builder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                builder.addHeader("Melnevex-Flags", "d")
            }
        }

        if (isMeV102) {
            builder.addHeader(BaseAPI.headerUserAgent, "MelnevexMe/" + config.appVersion + "/OkHttp Headers.java")
        } else {
            builder.addHeader(BaseAPI.headerUserAgent, "Melnevex/" + config.appVersion + "/OkHttp Headers.java")
        }

        // Null counts as 0, so only a positive value adds the header, such as "TokenVersion: 2"
        // after the purchase check sets 2.
        if ((tokenVersion ?: 0) > 0) {
            builder.addHeader("TokenVersion", "${tokenVersion}")
        }

        return builder
    }

    /**
     * Sets the app code, token and token version that addVersionApp reads, then builds the full
     * URL. With user id 42, app code "books" and product "p1", the URL ends in
     * "user/42/app/books/googleplay/canPurchase?GooglePlayProductId=p1".
     */
    fun requestCanPurchaseProductGooglePlay(googlePlayProductId: String,
                                            listener: IRequestListener<CanPurchaseProductGooglePlayRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val authorizeSession = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        mAuthorizeToken = authorizeSession.accessToken

        tokenVersion = 2
        val userId = authorizeSession.melnevexNumericId
        val url = ObURLService.getUserLibraryDispatchUrl() + "user/$userId/app/$mAppCode/googleplay/canPurchase?GooglePlayProductId=$googlePlayProductId"
        return internallCall(service.requestCanPurchaseProductGooglePlay(url), listener)
    }
}
