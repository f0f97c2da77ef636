/*
 * Sends the SkillLane account-link calls (check, connect, confirm and disconnect) through a
 * Retrofit service, and adds app, language, auth and client-identity headers to each outgoing
 * request. Each request method first stores the app code, access token and token version on the
 * instance. It then builds a user-specific URL and hands the call to internallCall. getRequest
 * reads that stored state through addVersionApp as the request passes the interceptor, and the
 * values stay set until a later call overwrites them. initialService must run before any request
 * method, because service is lateinit.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4
import retrofit2.Retrofit
import java.util.Locale

class ObSkillLaneAPI: BaseAPI {
    /**
     * A null or zero value means no TokenVersion header is sent; each request method sets it to 2.
     */
    private var tokenVersion: Int? = null
    private var mContext: Context
    private var mAppCode: String? = null
    private var mAuthorizeToken: String? = null
    private var authorize: AuthorizeInfo? = null
    /**
     * Holds the literal header text "true" or "false". It stays null, so no HideMature header is
     * sent, until setHideMature is called.
     */
    private var mHideMature: String? = null

    private lateinit var service: ObSkillLaneRetro
    /**
     * When non-null, this key replaces the configured key in the REST API key header, and the
     * client is treated as Melnevex Me if it equals config.restApiKey.
     */
    private var mRestAPIKey: String? = null
    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    override val serviceUrl: String
        get() = ObURLService.getSkillLaneService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObSkillLaneRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        var language: String
        var config: MelnevexConfig = MelnevexConfig.getInstance()
        // An empty configured language falls back to the device locale, so a default locale of th
        // gives Accept-Language "th;q=1".
        if (TextUtils.isEmpty(config.language)) {
            language = Locale.getDefault().language
        } else {
            language = config.language
        }
        var restAPI = config.restApiKey

        val requestsOriginal = chain.request()
        // Starts from a copy of the original headers, so headers set earlier in the chain survive.
        // A header call below with the same name replaces the earlier value.
        val builder = requestsOriginal.newBuilder()
                .headers(requestsOriginal.headers())
        // The app-specific headers are added first, and the language and JSON headers set after
        // them win over any same-named values.
        return addVersionApp(builder, restAPI)
                .header(BaseAPI.acceptLanguageHeader, "$language;q=1")
                .header(BaseAPI.contentTypeHeader, "application/json")
                .header(BaseAPI.acceptHeader, "application/json")
                .url(chain.request().url())
                .build()
    }

    fun setHideMature(hideMature: Boolean) {
        mHideMature = "false";
        if (hideMature) {
            mHideMature = "true";
        }
    }

    private fun addVersionApp(builder: Request.Builder, restAPIKey: String): Request.Builder {
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode)
        }
        if (mHideMature != null) {
            builder.header("HideMature", mHideMature)
        }
        // Copies the token from authorize into mAuthorizeToken, so it overrides a token passed to
        // a request method. The next check then sets the same header again with the same value.
        if (authorize != null && authorize!!.accessToken != null) {
            mAuthorizeToken = authorize!!.accessToken
            builder.header(BaseAPI.authorizationHeader, "Token token=\"$mAuthorizeToken\"")
        }
        if (mAuthorizeToken != null) {
            builder.header(BaseAPI.authorizationHeader, "Token token=\"$mAuthorizeToken\"")
        }
        var config: MelnevexConfig = MelnevexConfig.getInstance()
        builder.header("Melnevex-Me-App-Version", config.appVersion)
        // The client counts as Melnevex Me when the carrier code is ME_102 or AIS_102, or when
        // the stored key matches the configured REST API key. This choice sets the flags header
        // name and the User-Agent prefix.
        var isMelnevexMe: Boolean = false
        if (config.carrierCode == "ME_102" || config.carrierCode == "AIS_102") {
            isMelnevexMe = true
        }
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            if (mRestAPIKey == config.restApiKey) {
                isMelnevexMe = true
            }
        } else {
            // Without a stored key, the key passed in from config.restApiKey is sent, and the
            // Melnevex Me choice rests on the carrier code alone.
            builder.header("Melnevex-Me-Rest-API-Key", restAPIKey)

        }

        val user = ObClientMeService.getInstance()
        val authSession = user.userContext.userInfo.authorizeInfo

        // Test sessions get the "d" flag, under the Me or non-Me header name chosen above.
        if (authSession.isGlobalTest) {
            if (isMelnevexMe) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }

        if (isMelnevexMe) {
            builder.header(BaseAPI.userAgentHeader, "MelnevexMe/" + config.appVersion + "/" + "OkHttp Headers.java")
        } else {
            builder.header(BaseAPI.userAgentHeader, "Melnevex/" + config.appVersion + "/" + "OkHttp Headers.java")
        }

        // A null tokenVersion counts as 0. With the 2 set by the request methods, the header reads
        // TokenVersion: 2.
        val tokenVersion = this.tokenVersion ?: 0
        if (tokenVersion > 0) {
            builder.header("TokenVersion", this.tokenVersion.toString())
        }
        return builder
    }

    fun requestCheckSkillLaneConnected(numbericID: Int, accessToken: String, listener: IRequestListener<ProfileSkillLaneRequestResultServiceV4>): Disposable {
        // The interceptor reads these fields when the call executes, so they must be assigned
        // before internallCall is reached.
        mAppCode = StorageManager.folderName
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // serviceUrl is joined without a separator, so it is expected to end with a slash.
        var url: String = serviceUrl + "app/MELNEVEX_ANDROID_001/user/${numbericID}/skilllane/profile"
        var call = service.requestCheckSkillLaneConnected(url)
        return internallCall(call, listener)
    }

    fun requestConnectSkillLane(numbericID: Int, accessToken: String, listener: IRequestListener<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAppCode = StorageManager.folderName
        mAuthorizeToken = accessToken
        tokenVersion = 2
        var url: String = serviceUrl + "app/MELNEVEX_ANDROID_001/user/${numbericID}/skilllane/connect"
        var call = service.requestConnectSkillLane(url)
        return internallCall(call, listener)
    }

    fun requestConfirmConnectSkillLane(numbericID: Int, accessToken: String, skillLaneCallbackAccessToken: String,listener: IRequestListener<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAppCode = StorageManager.folderName
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // Uri.encode escapes the callback token, so characters such as & or = cannot split the
        // query string.
        var url: String = serviceUrl + "app/MELNEVEX_ANDROID_001/user/${numbericID}/skilllane/connect/confirm?token=${Uri.encode(skillLaneCallbackAccessToken)}"
        var call = service.requestConfirmConnectSkillLane(url)
        return internallCall(call, listener)
    }

    fun requestDisconnectSkillLane(numbericID: Int, accessToken: String,listener: IRequestListener<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAppCode = StorageManager.folderName
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // Same stored-state pattern as the other calls; only the path suffix differs.
        var url: String = serviceUrl + "app/MELNEVEX_ANDROID_001/user/${numbericID}/skilllane/disconnect"
        var call = service.requestDisconnectSkillLane(url)
        return internallCall(call, listener)
    }


}
