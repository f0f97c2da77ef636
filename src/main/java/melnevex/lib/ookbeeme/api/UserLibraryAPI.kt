/*
 * Builds a Retrofit client for the user-library promotion endpoint and shapes each outgoing
 * request from the interceptor chain's request. getIssuePromotionalInfo stores the caller's
 * authorization, the configured app code and token version 2 in fields, then passes the repo call
 * to internallCall. getRequest and addVersionApp read those fields when the request is built, so
 * the call must set them first. addVersionApp decides whether a request counts as "Me", which
 * picks the version, flags and user-agent headers.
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
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.ShareableItemListResponse
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import retrofit2.Retrofit
import java.util.Locale

class UserLibraryAPI(context: Context) : BaseAPI(context) {

    override val serviceUrl: String
        get() = ObURLService.getUrlUserLibraryService()

    /**
     * Assigned in initialService from the Retrofit instance; it must run before
     * getIssuePromotionalInfo uses it.
     */
    private lateinit var service: UserLibraryRepo

    /**
     * Set on each promotional call; reading it before any call has set it throws, because it is
     * lateinit.
     */
    private lateinit var authorize: AuthorizeInfo
    private var appCode: String? = null
    /**
     * Zero means no TokenVersion header; only values above zero are sent.
     */
    private var tokenVersion: Int = 0
    private var deviceId: String? = null
    private var hideMature: String? = null
    private var restApiKey: String? = null

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(UserLibraryRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the device locale's
        // language, giving for example "en;q=1".
        var language = MelnevexConfig.getInstance().preferredLanguage
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().preferredLanguage)) {
            language = Locale.getDefault().language
        }
        return addVersionApp(chain.request().newBuilder().url(chain.request().url()), false)
                .header(BaseAPI.authorizationHeader, "Token token=\"" + authorize.accessToken + "\"")
                .header(BaseAPI.acceptLanguageHeader, language + ";q=1")
                .header(BaseAPI.contentTypeHeader, "application/json")
                .header(BaseAPI.acceptHeader, "application/json")
                .tag(chain.request().tag())
                .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, mIsMe: Boolean): Request.Builder {
        var isMe = mIsMe
        requestBuilder.header("Authorization", "Token token=\"" + authorize.accessToken + "\"")
        if (appCode != null) {
            requestBuilder.header("Melnevex-AppCode", appCode!!)
        }
        if (deviceId != null) {
            requestBuilder.header("DeviceId", deviceId!!)
        }
        if (hideMature != null) {
            requestBuilder.header("HideMature", hideMature!!)
        }
        if (tokenVersion > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }

        val isDefaultAppCode = MelnevexConfig.getInstance().defaultAppCode == appCode
        val isMeAppCode = appCode == MelnevexConfig.getInstance().meAppCode

        val isWifi = NetworkUtils.getConnectionType(null, 2) == 0

        // Any one of these three conditions marks the request as "Me".
        if (isDefaultAppCode
                || isMeAppCode
                || isWifi) {
            isMe = true
        }

        // A non-null key overrides the result above. Example: a default app code with a key that
        // differs from meRestApiKey ends with isMe false.
        if (restApiKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey!!)
            isMe = restApiKey == MelnevexConfig.getInstance().meRestApiKey
        }

        if (isMe) {
            requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        }

        val obClientMeService = ObClientMeService.getInstance()
        val authorizeInfo = obClientMeService.userContext.userInfo.authorizeInfo

        // In global-test mode the "d" flag goes under the Me header name or the plain one,
        // following isMe.
        if (authorizeInfo.isGlobalTest) {
            if (isMe) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        // The user agent prefix follows the same isMe decision, for example "MelnevexMe/" plus the
        // app version.
        if (isMe) {
            requestBuilder.header(BaseAPI.userAgentHeader, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion)
        } else {
            requestBuilder.header(BaseAPI.userAgentHeader, "Melnevex/" + MelnevexConfig.getInstance().appVersion)
        }
        return requestBuilder
    }

    fun getIssuePromotionalInfo(author: AuthorizeInfo,
                                appCode: String,
                                melnevexNumbericId: Int,
                                redeemCode: Int,
                                listener: IRequestListener<ShareableItemListResponse>): Disposable {

        authorize = author
        // The header's app code comes from config, while the appCode parameter only fills the URL
        // path.
        this.appCode = MelnevexConfig.getInstance().appCode
        this.tokenVersion = 2
        return internallCall(service.getIssuePromotionalInfo(appCode, melnevexNumbericId, redeemCode), listener)
    }

}
