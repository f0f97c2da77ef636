/*
 * Sets up a Retrofit client for the audio catalog service and rewrites each request passed to
 * getRequest with shared headers. BaseAPI takes serviceUrl as the base URL and hands a Retrofit
 * instance to initialService, which creates the AudioCatalogAPIRepo proxy. The request methods
 * then pass the repo's Observable to internallCall with the caller's listener. getRequest and
 * addVersionApp read MelnevexConfig and the current user's authorize info each time they run, so
 * config changes apply to later requests.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.audioapi.AudioCatalogBookInfoCore
import melnevex.lib.ookbeeme.service.audioapi.ShareCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class AudioCatalogAPI(context: Context) : BaseAPI(context) {
    override val serviceUrl: String
        get() = ObURLService.getUrlAudioCatalog()
    /**
     * lateinit, so calling either request method before initialService throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: AudioCatalogAPIRepo
    /**
     * These per-instance values are optional: while one is null, its header is left out, or the
     * config value is used instead.
     */
    private var authorize: AuthorizeInfo? = null
    private var tokenVersion: Int? = null
    private var mRestAPIKey: String? = null
    private var mAppCode: String? = null
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AudioCatalogAPIRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A configured language "th" gives "th;q=1"; with an empty config language, the device
        // locale is used.
        val language =
            if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) Locale.getDefault().language else MelnevexConfig.getInstance().language
        val restAPIKey: String = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        // The original headers are copied first, and header() then replaces any header of the same
        // name, so the values set here win.
        val builder = addVersionApp(request.newBuilder().headers(request.headers()), restAPIKey)
        return builder
            .header(AcceptLanguageHeader, "$language;q=1")
            .header(ContentTypeHeader, "application/json")
            .header(AcceptHeader, "application/json")
            .url(chain.request().url())
            .build()
    }

    private fun addVersionApp(builder: Request.Builder, restAPIKey: String): Request.Builder {
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode)
        }
        // With an access token of "abc", the value sent is Token token="abc".
        if (authorize != null) builder.header(
            AuthorizationHeader,
            "Token token=\"" + authorize!!.getAccessToken() + "\""
        )
        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // isAis is true for brand ME_102 or AIS_102, or when the key set on this instance matches
        // the configured rest API key. It picks the flag header name and the User-Agent prefix.
        var isAis = MelnevexConfig.getInstance().brandCode == "ME_102"
        isAis = isAis or (MelnevexConfig.getInstance().brandCode == "AIS_102")
        // An instance key overrides the config key passed in, and one equal to the config key also
        // counts as isAis.
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) isAis = true
        } else builder.header(
            "Melnevex-Me-Rest-API-Key",
            restAPIKey
        )
        // The test flag follows the signed-in user's authorize info, not this instance's authorize
        // field.
        val authorizeInfo = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        if (authorizeInfo.isGlobalTest) {
            // flag header "d": the Me variant for Me/AIS requests, the plain one otherwise
            if (isAis) builder.header("Melnevex-Me-Flags", "d")
            else builder.header("Melnevex-Flags", "d")
        }
        if (isAis) {
            builder.header(
                UserAgentHeader,
                "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        } else {
            builder.header(
                UserAgentHeader,
                "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
            )
        }
        // A null tokenVersion counts as 0, so no header is sent; a value of 2 sends "TokenVersion:
        // 2".
        if ((tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }

    fun requestBookInfo(
        appCode: String,
        audioId: String,
        listener: IRequestListener<AudioCatalogBookInfoCore>
    ): Disposable {
        val observable = service.requestBookInfo(appCode, audioId)
        return internallCall(observable, listener)
    }

    /**
     * Takes audioId before appCode, the reverse of requestBookInfo, and swaps them back when
     * calling the repo.
     */
    fun requestShareInfo(
        audioId: String,
        appCode: String,
        listener: IRequestListener<ShareCore>
    ): Disposable {
        val observable = service.requestShareInfo(appCode, audioId)
        return internallCall(observable, listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
