/*
 * Sends requests to the article service and fills in their headers. Retrofit creates the
 * ObArticleRetro proxy in initialService, and getRequest copies each request passing through an
 * interceptor chain, adding language, JSON, app code, authorization, key, flag and user agent
 * headers. The fields set on the instance are read by addVersionApp every time a request is built,
 * so setters must run before the call they should affect. requestInternalTestArticleSortMenuJson
 * sets that state, builds the full address and hands the resulting observable to internallCall
 * with the listener.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.api.BaseApi
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import retrofit2.Retrofit

class ObArticleAPI(context: Context) : BaseApi(context) {
    /**
     * Null leaves the HideMature header off; otherwise it holds the text "true" or "false".
     */
    private var mHideMature: String? = null
    private var mAppCode: String? = null
    private var mRestAPIKey: String? = null
    /**
     * Assigned only in initialService; a call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ObArticleRetro
    /**
     * Once filled from authorize it is kept, so later requests still carry it.
     */
    private var mAuthorizeToken: String? = null
    /**
     * Sent as the TokenVersion header only when above zero; null counts as zero.
     */
    private var tokenVersion: Int? = null
    private var mContext: Context = context

    override val serviceUrl: String
        get() = ServiceUrls.getArticleUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObArticleRetro::class.java)
    }

    private var authorize: AuthSession? = null

    override fun getRequest(chain: Interceptor.Chain): Request {
        // Example: with an empty preferred language and a French default locale, the header
        // becomes "fr;q=1".
        val lang = if (TextUtils.isEmpty(MelnevexConfig.getInstance().preferredLanguage)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().preferredLanguage
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        // Existing headers are copied first, so the header calls below replace values of the same
        // name or add new ones.
        val newBuilder = request.newBuilder().headers(request.headers())
        return addVersionApp(newBuilder, restApiKey)
            .header(BaseApi.acceptLanguageHeader, "$lang;q=1")
            .header(BaseApi.acceptHeader, "application/json")
            .header(BaseApi.contentTypeHeader, "application/json")
            .url(chain.request().url())
            .build()
    }

    fun setHideMature(hideMature: Boolean) {
        mHideMature = "false"
        mHideMature = if (hideMature) {
            "true"
        } else {
            "false"
        }
    }

    /**
     * Logged-in users supply their access token and global test flag; anyone else gets "Guest" and
     * false, and the token version is always 2.
     */
    private fun getDataTokenContext(): DataTokenContextInfo {
        val tokenKey: String
        val appCode = StorageManager.folderName
        val isTestUser: Boolean = if (ObClientMeService.getInstance().userContext.isLoggedIn) {
            val testUser = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest
            tokenKey = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
            testUser
        } else {
            tokenKey = "Guest"
            false
        }

        val dataToken = DataTokenContextInfo()
        dataToken.setTokenKey(tokenKey)
        dataToken.setTestUser(isTestUser)
        dataToken.setAppCode(appCode)
        dataToken.setTokenVersion(2)
        return dataToken
    }


    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode)
        }
        if (mHideMature != null) {
            builder.header("HideMature", mHideMature)
        }
        // The session token, when present, replaces any stored token and is remembered for later
        // requests.
        if (authorize != null) {
            if (authorize!!.accessToken != null) {
                mAuthorizeToken = authorize!!.accessToken
                builder.header(
                    BaseApi.authorizationHeader,
                    "Token token=\"$mAuthorizeToken\""
                )
            }
        }
        // This also sends a token kept from an earlier request when the session now has none.
        if (mAuthorizeToken != null) {
            builder.header(BaseApi.authorizationHeader, "Token token=\"$mAuthorizeToken\"")
        }
        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // Selects the Me-specific flag and user agent headers instead of the default ones
        var isMe102 =
            MelnevexConfig.getInstance().operatorCode == "ME_102" || MelnevexConfig.getInstance().operatorCode == "AIS_102"
        // A key set on this instance that matches the configured key also switches to the
        // Me-specific flag and user agent headers.
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMe102 = true
            }
        } else {
            // With no key on the instance, the configured key passed in from getRequest is used.
            builder.header(
                "Melnevex-Me-Rest-API-Key",
                restApiKey
            )
        }
        // Global test users get a flag header whose name depends on isMe102.
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            if (isMe102) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }
        // Example: operator code "AIS_102" or a matching instance key picks the first user agent,
        // built as name/appVersion/suffix.
        if (isMe102) {
            builder.header(
                BaseApi.userAgentHeader,
                "ExampleCompanion/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java"
            )
        } else {
            builder.header(
                BaseApi.userAgentHeader,
                "ExampleApp/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java"
            )
        }
        // Example: tokenVersion 3 sends "3"; null or 0 sends nothing.
        if ((tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }

    fun requestInternalTestArticleSortMenuJson(
        linkUrl: String,
        listener: RequestListener<CategorySortMenuJson>
    ): Disposable {
        // These values stay on the instance and also apply to requests made after this one.
        mAppCode = StorageManager.folderName
        this.setHideMature(false)
        // The link is joined to serviceUrl by plain concatenation, so any separating slash must
        // come from one of them.
        return internallCall(
            service.requestInternalTestArticleSortMenuJson(
                Uri.parse(serviceUrl + linkUrl)
                    .buildUpon()
                    .build()
                    .toString()
            ),
            listener
        )
    }

}
