/*
 * Builds the HTTP stack that each subclass API uses, then hands the finished Retrofit to the
 * subclass so it can create its service. The constructors store the context, build an OkHttp
 * client, build Retrofit against the subclass's serviceUrl, and then call initialService. The
 * client has a disk cache shared across instances, an interceptor that lets subclasses rewrite
 * each request, body logging and 60-second timeouts. Subclasses run their calls through
 * internallCall or observeCall, which do the network work on the IO scheduler and deliver results
 * on the Android main thread. The companion object holds header-name strings under many aliases
 * and app codes read from MelnevexConfig.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.content.Intent
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import melnevex.lib.ookbeeme.dispatch.errors.ErrorConsumer
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApi {
    private var mCallCount: Int? = null
    private var mPreviousRequest: Request? = null
    private var mContext: Context
    private var mClient: OkHttpClient? = null

    private var isRefreshToken: Boolean? = false
    protected var isRequiredRefreshToken: Boolean? = false


    /**
     * Uses the default Gson converter from getConverter.
     */
    constructor(context: Context) {
        this.mContext = context
        this.isRefreshToken = false
        this.isRequiredRefreshToken = false
        // Must come before getRetrofit, which unwraps mClient with !! and throws if it is still
        // null.
        this.mClient = getClient()
        // Runs inside the base constructor, before subclass property initializers. serviceUrl and
        // initialService overrides must not rely on subclass fields that have not been set yet.
        initialService(getRetrofit(mClient, getConverter()))
    }

    /**
     * Same order as the other constructor, but the caller's converter factory replaces the Gson
     * default.
     */
    constructor(context: Context, factory: Converter.Factory) {
        this.mContext = context
        this.isRefreshToken = false
        this.isRequiredRefreshToken = false
        this.mClient = getClient()
        initialService(getRetrofit(mClient, factory))
    }

    private fun getClient(): OkHttpClient {
        // Every instance built on the same cache directory gets the same Cache object.
        val cache = cacheIn(mContext.cacheDir)
        val logging = HttpLoggingInterceptor()
        // BODY logs request and response headers plus full bodies.
        logging.level = HttpLoggingInterceptor.Level.BODY

        return OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(object : Interceptor {
                    // Each outgoing request passes through getRequest, so a subclass override can
                    // change it before it is sent. Any exception from getRequest or chain.proceed
                    // is caught here, and null is returned in place of a response.
                    override fun intercept(chain: Interceptor.Chain): Response? {

                        try {
                            return chain.proceed(getRequest(chain))
                        } catch (e: Exception) {
                            return null
                        }

                    }
                })
                .addInterceptor(logging)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
    }

    private fun openWifiSettings() {
        val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
    }

    private fun getConverter(): Converter.Factory {

        // serializeNulls makes Gson write null fields as JSON null instead of leaving them out of
        // request bodies.
        val mGson = GsonBuilder().serializeNulls().create()

        return GsonConverterFactory.create(mGson)

    }

    /**
     * The default rebuilds the original request with the same URL, so nothing changes. Subclasses
     * override this to add headers or change the URL. It runs on OkHttp's calling thread for every
     * request.
     */
    protected open fun getRequest(chain: Interceptor.Chain): Request {
        val original = chain.request()
        val url = original.url().newBuilder().build()
        val builder = original.newBuilder().url(url)
        return builder.build()
    }

    /**
     * The client parameter is nullable but is unwrapped with !!. Both constructors pass the client
     * they have just built.
     */
    private fun getRetrofit(client: OkHttpClient?, converter: Converter.Factory): Retrofit {

        return Retrofit.Builder()
                .baseUrl(serviceUrl)
                .addConverterFactory(converter)
                .client(client!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Calls listener.onComplete once per emitted item on the main thread. Errors go to an
     * ErrorConsumer built around the same listener. The returned Disposable is the caller's handle
     * for stopping delivery.
     */
    protected fun <T> internallCall(obs: Observable<T>, listener: RequestListener<T>): Disposable {

        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    obj ->
                    listener.onComplete(obj)
                }, ErrorConsumer(listener))

    }

    /**
     * Applies the same thread switching as internallCall but does not subscribe. The caller
     * composes and subscribes to the result itself.
     */
    protected fun <T> observeCall(obs: Observable<T>): Observable<T> {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Read while the base constructor runs, to become Retrofit's base URL.
     */
    protected abstract val serviceUrl: String

    /**
     * Called once per instance, at the end of either constructor, with the Retrofit built for this
     * instance's client.
     */
    protected abstract fun initialService(retrofit: Retrofit)



    /**
     * The Single counterpart of the Observable internallCall: it delivers one value, or one error
     * through the ErrorConsumer.
     */
    protected fun <T> internallCall(obs: Single<T>, listener: RequestListener<T>): Disposable {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    obj ->
                    listener.onComplete(obj)
                }, ErrorConsumer(listener))
    }

    companion object {

        /** The HTTP cache every API's client shares: OkHttp allows one Cache per directory. */
        private var cache: Cache? = null

        /**
         * Synchronized so that instances built at the same time on different threads cannot each
         * create a separate Cache.
         */
        @Synchronized
        private fun cacheIn(directory: File): Cache {
            // A new Cache is made only when none exists or the stored one points at a different
            // directory. Two calls with the same cacheDir return the same object, while a call
            // with a different directory replaces the stored one.
            if (cache?.directory() != directory) {
                // The trailing toLong makes the product a Long: 10 * 1024 * 1024 = 10485760 bytes,
                // which is 10 MiB.
                cache = Cache(directory, 10 * 1024 * 1024.toLong())
            }
            return cache!!
        }

        /**
         * Kept private and mutable. Outside code reads it only through melnevexRestApiKey.
         */
        private var MELNEVEX_REST_API_KEY = "Melnevex-Auth-Rest-Api-Key"
        const val DEVICE_ID = "deviceId"

        val melnevexRestApiKey: String
            get() = MELNEVEX_REST_API_KEY
        val deviceId: String
            get() = BaseApi.DEVICE_ID


        /**
         * Read once, when the companion object is first touched, so MelnevexConfig must be set up by
         * then; later config changes are not seen.
         */
        @JvmField val APP_CODE_ME: String = MelnevexConfig.getInstance().getAppCodeMe()
        @JvmField val APP_CODE: String = MelnevexConfig.getInstance().getAppCode()

        const val ACCEPT = "Accept"
        const val CONTENT_TYPE = "Content-Type"
        const val AUTHORIZATION = "Authorization"
        const val ACCEPT_LANGUAGE = "Accept-Language"
        /**
         * These header names are private. They are exposed read-only through acceptEncoding,
         * melnevexAppCode, environment and accountId below.
         */
        private var ACCEPT_ENCODING = "Accept-Encoding"
        private var MELNEVEX_APP_CODE = "Melnevex-AppCode"
        private var ENVIRONMENT = "Environment"
        private var ACCOUNT_ID = "Account-Id"
        const val USER_AGENT = "User-Agent"

        /**
         * The BNK48 header names are private too. They are read only through the bnk48 getters
         * below.
         */
        private var BNK48_AppCode = "BNK48-App-Id"
        private var BNK48_DeviceId = "BNK48-Device-Id"
        private var BNK48_AppVersion = "BNK48-AppVersion"
        private var BNK48_Device_Name = "BNK48-Device-Name"
        private var BNK48_Device_Model = "BNK48-Device-Model"
        val appCodeMe: String get() = APP_CODE_ME
        val appCode: String get() = APP_CODE
        val accept: String get() = ACCEPT
        val contentType: String get() = CONTENT_TYPE
        val authorization: String get() = AUTHORIZATION
        val acceptLanguage: String get() = ACCEPT_LANGUAGE
        val acceptEncoding: String get() = ACCEPT_ENCODING
        val melnevexAppCode: String get() = MELNEVEX_APP_CODE
        val environment: String get() = ENVIRONMENT
        val accountId: String get() = ACCOUNT_ID
        val userAgent: String get() = USER_AGENT
        val bnk48AppCode: String get() = BNK48_AppCode
        val bnk48DeviceId: String get() = BNK48_DeviceId
        val bnk48AppVersion: String get() = BNK48_AppVersion
        val bnk48DeviceName: String get() = BNK48_Device_Name
        val bnk48DeviceModel: String get() = BNK48_Device_Model

        // The same header names under the other spellings the clients use.
        const val acceptHeader = ACCEPT
        const val contentTypeHeader = CONTENT_TYPE
        const val authorizationHeader = AUTHORIZATION
        const val acceptLanguageHeader = ACCEPT_LANGUAGE
        const val userAgentHeader = USER_AGENT
        const val languageHeader = ACCEPT_LANGUAGE
        const val headerAccept = ACCEPT
        const val headerContentType = CONTENT_TYPE
        const val headerAuthorization = AUTHORIZATION
        const val headerAcceptLanguage = ACCEPT_LANGUAGE
        const val headerUserAgent = USER_AGENT
        const val AcceptHeader = ACCEPT
        const val ContentTypeHeader = CONTENT_TYPE
        const val AuthorizationHeader = AUTHORIZATION
        const val AcceptLanguageHeader = ACCEPT_LANGUAGE
        const val UserAgentHeader = USER_AGENT
        const val HEADER_ACCEPT = ACCEPT
        const val HEADER_CONTENT_TYPE = CONTENT_TYPE
        const val HEADER_AUTHORIZATION = AUTHORIZATION
        const val HEADER_ACCEPT_LANGUAGE = ACCEPT_LANGUAGE
        const val HEADER_USER_AGENT = USER_AGENT
        const val KEY_ACCEPT = ACCEPT
        const val KEY_CONTENT_TYPE = CONTENT_TYPE
        const val KEY_AUTHORIZATION = AUTHORIZATION
        const val KEY_ACCEPT_LANGUAGE = ACCEPT_LANGUAGE
        const val KEY_USER_AGENT = USER_AGENT

        /**
         * Function forms of the same constants. For example, acceptLanguage(),
         * headerAcceptLanguage() and getLanguageHeader() all return the Accept-Language name that
         * the acceptLanguage property returns.
         */
        fun accept(): String = ACCEPT
        fun contentType(): String = CONTENT_TYPE
        fun authorization(): String = AUTHORIZATION
        fun acceptLanguage(): String = ACCEPT_LANGUAGE
        fun userAgent(): String = USER_AGENT
        fun acceptHeader(): String = ACCEPT
        fun contentTypeHeader(): String = CONTENT_TYPE
        fun authorizationHeader(): String = AUTHORIZATION
        fun acceptLanguageHeader(): String = ACCEPT_LANGUAGE
        fun userAgentHeader(): String = USER_AGENT
        fun headerAccept(): String = ACCEPT
        fun headerContentType(): String = CONTENT_TYPE
        fun headerAuthorization(): String = AUTHORIZATION
        fun headerAcceptLanguage(): String = ACCEPT_LANGUAGE
        fun headerUserAgent(): String = USER_AGENT
        fun getAcceptHeader(): String = ACCEPT
        fun getContentTypeHeader(): String = CONTENT_TYPE
        fun getAuthorizationHeader(): String = AUTHORIZATION
        fun getLanguageHeader(): String = ACCEPT_LANGUAGE
        fun getUserAgentHeader(): String = USER_AGENT
        fun getAcceptHeaderName(): String = ACCEPT
        fun getContentTypeHeaderName(): String = CONTENT_TYPE
        fun getAuthorizationHeaderName(): String = AUTHORIZATION
        fun getAcceptLanguageHeaderName(): String = ACCEPT_LANGUAGE
        fun getUserAgentHeaderName(): String = USER_AGENT
    }
}
