/*
 * Sends message and notification requests through a Retrofit service and adds the headers each
 * request needs when it goes out. Each request method sets the app code and token version, and
 * user calls also set the access token, in fields. It then wraps the service Observable with
 * withFields, which snapshots those three values and puts the snapshot in a thread-local when the
 * Observable is subscribed. When the request is intercepted, getRequest copies the original
 * headers and calls addVersionApp, which reads that snapshot (or the current fields) and adds app,
 * token, device, version, flag and user-agent headers before the language and JSON headers. The
 * authorize token, device id, hide-mature flag and rest key are not snapshotted; they are read
 * from the fields at send time.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import melnevex.lib.Utils
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore

/**
 * Client for the message service; the app code, token and token version it sends are the fields
 * as the request method left them, bound to that method's request (see withFields).
 */
class MessageAPI(context : Context) : BaseAPI(context) {


    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    private var mAuthorizeToken: String? = null
    /**
     * When its accessToken is non-null, addVersionApp sends it instead of any per-call token.
     */
    private var authorize: AuthorizeInfo? = null
    /**
     * When set, it is sent as the rest API key in place of the config key, and if it equals the
     * config key it selects the Me-specific headers.
     */
    private var mRestAPIKey: String? = null

    /**
     * Sent as the DeviceId header when non-null; every request method refreshes it from Utils
     * before building its call.
     */
    protected var mDeviceId: String? = null
    /**
     * Must be created by initialService before any request method runs, because reading a lateinit
     * property before then throws.
     */
    private lateinit var service: MessageAPIRepo
    /**
     * Holds "true", "false" or null; while null, the HideMature header is left out.
     */
    protected var mHideMature: String? = null

    /** The app code, token and token version a request method left, kept for its own request. */
    private class CallFields(val appCode: String?, val authorizeToken: String?, val tokenVersion: Int?)

    /**
     * The fields of the request being sent on this thread: a call's request is built and sent on
     * the thread that subscribes to it, so a later call's fields do not reach it.
     */
    private val callFields = ThreadLocal<CallFields>()

    /**
     * The snapshot is taken when the Observable is wrapped, right after the request method set the
     * fields. The same snapshot is stored again on every subscription, so a resubscription sends
     * the same values.
     */
    private fun <T> withFields(call: Observable<T>): Observable<T> {
        val fields = CallFields(mAppCode, mAuthorizeToken, tokenVersion)
        return call.doOnSubscribe { callFields.set(fields) }
    }

    override val serviceUrl: String
        get() {
            // Read through a getter, so the URL comes from ObURLService each time serviceUrl is
            // asked for.
            return ObURLService.getUrlMessageapiProduct()
        }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MessageAPIRepo::class.java)
    }

    fun setDeviceId(mDeviceId: String) {
        this.mDeviceId = mDeviceId
    }

    /**
     * Builds the outgoing request from the chain's own request, keeping its headers and URL and
     * adding or replacing headers on top.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val requestBuilder: Request.Builder

        var locale = ""
        // TextUtils.isEmpty is true for both null and "", and then the device default language is
        // used. For example, a device set to Thai gives "th;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            locale = Locale.getDefault().language
        } else {
            locale = MelnevexConfig.getInstance().language
        }


        // Sent by addVersionApp only when mRestAPIKey is null.
        var restAPIKey: String = MelnevexConfig.getInstance().restApiKey

        val original = chain.request()

        // Request customization: add request headers
        requestBuilder = original.newBuilder()
            .headers(original.headers())

        addVersionApp(requestBuilder, restAPIKey)
        // OkHttp's header() replaces any copied value with the same name, so these three override
        // whatever the original request carried.
        requestBuilder.header(BaseAPI.ACCEPT_LANGUAGE, "$locale;q=1").header(
            BaseAPI.CONTENT_TYPE,
            "application/json"
        ).header(
            BaseAPI.ACCEPT,
            "application/json"
        ).url(chain.request().url())

        return requestBuilder.build()
    }

    fun setHideMature(HideMature: Boolean) {
        // Maps the flag to the text sent in the HideMature header, so false becomes "false" rather
        // than no header.
        mHideMature = "false"
        if (HideMature) {
            mHideMature = "true"
        }
    }

    private fun addVersionApp(
        requestBuilder: Request.Builder,
        restApiKey: String
    ): Request.Builder {
        // A request sent without withFields takes the fields as they are now.
        val fields = callFields.get() ?: CallFields(mAppCode, mAuthorizeToken, tokenVersion)
        // A null app code means no request method has set one, and the header is then skipped.
        if (fields.appCode != null) {
            requestBuilder.header("Melnevex-AppCode", fields.appCode)
        }

        if (mHideMature != null) {
            requestBuilder.header("HideMature", mHideMature)
        }

        // A token from authorize wins and is copied into mAuthorizeToken; otherwise the token left
        // by the last user call before this request's is sent.
        if (authorize?.accessToken != null) {
            mAuthorizeToken = authorize?.accessToken ?: null
            requestBuilder.header(
                BaseAPI.AUTHORIZATION,
                "Token token=\"" + mAuthorizeToken + "\""
            )

        } else if (fields.authorizeToken != null) {
            requestBuilder.header(
                BaseAPI.AUTHORIZATION,
                "Token token=\"" + fields.authorizeToken + "\""
            )
        }
        if (mDeviceId != null) {
            requestBuilder.header("DeviceId", mDeviceId)
        }
        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // Me-app clients send the Me-specific flag and user-agent headers
        var useOkHttpLibHeader =
            (MelnevexConfig.getInstance().appId == "ME_102" || MelnevexConfig.getInstance().appId == "AIS_102")
        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)
            // A custom key equal to the config key also switches to the Me headers, whatever the
            // app id is.
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) useOkHttpLibHeader = true
        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey)
        }

        // The "d" flag is sent only for global-test users, under the Me or the generic header name
        // chosen above.
        if (ObClientMeService.getInstance().userContext
                .userInfo.authorizeInfo.isGlobalTest
        ) {
            if (useOkHttpLibHeader) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }
        if (useOkHttpLibHeader) {
            requestBuilder.header(BaseAPI.USER_AGENT, "SampleReaderPlus/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.header(BaseAPI.USER_AGENT, "SampleReader/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }
        // Zero or negative versions send no header. For example, anonymous calls store 0 and send
        // none, while a user call with version 3 sends "TokenVersion: 3".
        if (fields.tokenVersion != null && fields.tokenVersion > 0) {
            requestBuilder.header("TokenVersion", fields.tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestGetMessageInfo(
        appCode: String,
        fromId: String,
        toId: String,
        length: Int,
        autoDisplayOnly: Boolean,
        listener: IRequestListener<GetMessageCore>
    ): Disposable {
        // Joins the bounds into one comma-separated value; for example, fromId "10" and toId "50"
        // give "10,50".
        val range = "$fromId,$toId"
        setDeviceId(Utils.getMelnevexDeviceId())
        // Zero keeps the TokenVersion header off this request. mAuthorizeToken is not cleared
        // here, so a token left by an earlier user call is still sent as Authorization.
        tokenVersion = 0
        this.mAppCode = appCode
        // The fields are set before the call is built because withFields keeps them for this
        // call's request, which the interceptor reads when it goes out.
        return internallCall(
            withFields(service.getMessageInfo(
                appCode,
                range,
                length.toString(),
                autoDisplayOnly.toString()
            )), listener
        )
    }

    fun requestGetUserMessageInfo(
        appCode: String,
        userId: Int,
        accessToken: String,
        fromId: String,
        toId: String,
        length: Int,
        tokenVersion: Int,
        autoDisplayOnly: Boolean,
        listener: IRequestListener<GetMessageCore>
    ): Disposable {
        val range = "$fromId,$toId"
        setDeviceId(Utils.getMelnevexDeviceId())
        // The user's token and version are stored before withFields so this request carries them,
        // not those of an earlier call.
        this.tokenVersion = tokenVersion
        mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(
            withFields(service.getUserMessageInfo(
                appCode,
                userId.toString(),
                range,
                length.toString(),
                autoDisplayOnly.toString()
            )), listener
        )
    }

    fun requestCountNewMessage(
        appCode: String,
        appMessageId: Int,
        listener: IRequestListener<GetCountNewMessageCore>
    ): Disposable {
        setDeviceId(Utils.getMelnevexDeviceId())
        // As with requestGetMessageInfo, version 0 suppresses the TokenVersion header while any
        // stored access token is kept.
        tokenVersion = 0;
        this.mAppCode = appCode
        return internallCall(withFields(service.getCountNewMessage(appCode, appMessageId.toString())), listener)
    }

    fun requestUserCountNewMessage(
        appCode: String,
        userId: Int,
        accessToken: String,
        userMessageId: Int,
        tokenVersion: Int,
        listener: IRequestListener<GetCountNewMessageCore>
    ): Disposable {
        setDeviceId(Utils.getMelnevexDeviceId())
        this.tokenVersion = tokenVersion
        // The access token only reaches the request as a header; the service call itself gets the
        // app code, user id and message id.
        mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(
            withFields(service.getUserCountNewMessage(appCode, userId.toString(), userMessageId.toString())), listener)
    }

    /**
     * Marks a user message as read, sending the ids to the service as text and the token, version
     * and app code as headers.
     */
    fun requestSubmitUserMessageRead(appCode: String, userId: Int, accessToken: String, userMessageId:Int, tokenVersion: Int, listener: IRequestListener<SubmitMessageReadCore>): Disposable {
        setDeviceId(Utils.getMelnevexDeviceId())
        this.tokenVersion = tokenVersion
        mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(
            withFields(service.submitUserMessageRead(appCode, userId.toString(), userMessageId.toString())), listener)
    }

    /**
     * Sends the access token and version as headers, but passes no user id to the service call,
     * unlike the user variant.
     */
    fun requestSubmitAppMessageRead(appCode: String, accessToken:String, userMessageId:Int, tokenVersion:Int, listener: IRequestListener<SubmitMessageReadCore>): Disposable {
        setDeviceId(Utils.getMelnevexDeviceId())
        this.tokenVersion=tokenVersion
        mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(withFields(service.submitAppMessageRead(appCode, userMessageId.toString())), listener)
    }

    /**
     * The user id here is a Long and is sent as text; unlike the message lists, this call has no
     * autoDisplayOnly argument.
     */
    fun requestGetUserNotificationsInfo(appCode:String, userId:Long, accessToken:String, fromId: String, toId: String, length: Int, tokenVersion:Int, listener:IRequestListener<GetNotificationsCore>): Disposable {

        val range = "$fromId,$toId"
        setDeviceId(Utils.getMelnevexDeviceId())
        this.tokenVersion=tokenVersion
        mAuthorizeToken = accessToken
        this.mAppCode = appCode

        return internallCall(withFields(service.getUserNotificationsInfo(
                                    appCode, userId.toString(), range, length.toString())), listener)
    }

    companion object {

        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"


    }

}
