/*
 * Builds authenticated requests to the learning API and sends a corporate-update call for the
 * signed-in user. initialService creates the Retrofit repo from the given Retrofit instance.
 * getRequest rewrites an intercepted request, adding language and JSON headers plus the auth and
 * app headers from addVersionApp. requestUserCorporateUpdate sets appCode and hideMature before
 * calling, so those values also shape the headers of any later request built by this instance.
 * deviceId, restApiKey and tokenVersion are never assigned in this class, so their headers stay
 * off.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateUpdateResult
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class CorporateSkillLaneAPI(context: Context) : BaseAPI(context) {

    private var authorize: AuthorizeInfo? = null
    /**
     * Sent as Melnevex-AppCode when non-null and compared with the configured app codes to decide
     * isMe; only requestUserCorporateUpdate sets it.
     */
    private var appCode: String? = null
    private var deviceId: String? = null
    private var hideMature: Boolean? = null
    private var restApiKey: String? = null
    /**
     * The TokenVersion header is added only when this is above zero, so the default of 0 leaves it
     * off.
     */
    private var tokenVersion: Int = 0

    /**
     * Created in initialService; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: CorporateSkillLaneRepo

    override val serviceUrl: String
        get() = ServiceUrls.getLearningApiUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CorporateSkillLaneRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {

        val language: String
        // A custom language from config wins; an empty or null one falls back to the device
        // locale, so a default Locale of en_US gives "en;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().getCustomLanguage())) {
            val locale = Locale.getDefault()
            language = locale.language
        } else {
            language = MelnevexConfig.getInstance().getCustomLanguage()
        }

        val requestBuilder = chain.request().newBuilder()
            .headers(chain.request().headers())

        // addVersionApp runs first with mIsMe false, so isMe rests only on app code, network type
        // and REST key; header() replaces same-named headers copied from the original request.
        return addVersionApp(requestBuilder, false)
            .header(acceptLanguage(), "$language;q=1")
            .header(contentType(), "application/json")
            .header(accept(), "application/json")
            .url(chain.request().url())
            .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, mIsMe: Boolean): Request.Builder {

        val authorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo

        // The access token is wrapped in quotes in the Token token="..." form.
        requestBuilder.header(
            "Authorization",
            "Token token=\"" + authorizeInfo.accessToken + "\""
        )

        if (appCode != null)
            requestBuilder.header("Melnevex-AppCode", appCode!!)

        if (deviceId != null)
            requestBuilder.header("DeviceId", deviceId!!)

        if (hideMature != null)
            requestBuilder.header("HideMature", hideMature.toString())

        if (tokenVersion > 0)
            requestBuilder.header("TokenVersion", tokenVersion.toString())

        // Me headers are used for the Me app codes, a network type of 0 or when forced;
        // a REST API key, if set, decides on its own
        val isAppCode = MelnevexConfig.getInstance().appCode == appCode
        val isAppCodeMe = appCode == MelnevexConfig.getInstance().getAppCodeMe()
        val networkType = NetworkUtils.getConnectionType(null, 2)
        var isMe = isAppCode || isAppCodeMe || networkType == 0 || mIsMe

        if (restApiKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey!!)
            isMe = restApiKey == MelnevexConfig.getInstance().restApiKey
        }

        if (isMe)
            requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        val userInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo

        // Global test users get the flag "d" under the Me or the plain header name, following the
        // same isMe choice.
        if (userInfo.isGlobalTest) {
            if (isMe) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        if (isMe) {
            requestBuilder.header(USER_AGENT, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion)
        } else {
            requestBuilder.header(USER_AGENT, "Melnevex/" + MelnevexConfig.getInstance().appVersion)
        }

        return requestBuilder
    }

    /**
     * Sets appCode and hideMature to false on this instance, then posts the update using the
     * numeric id from author and the corporate id from the current user context.
     */
    fun requestUserCorporateUpdate(author: AuthorizeInfo, listener: IRequestListener<UserCorporateUpdateResult>): Disposable {
        authorize = author
        appCode = APP_CODE_ME
        hideMature = false

        val userCorporateId = ObClientMeService.getInstance().userContext.userInfo.userCorporateInfo.id
        return internallCall(
            service.requestUserCorporateUpdate(
                APP_CODE_ME,
                author.melnevexNumericId,
                userCorporateId
            ), listener
        )
    }
}
