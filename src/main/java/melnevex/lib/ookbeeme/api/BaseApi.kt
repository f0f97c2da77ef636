package melnevex.lib.ookbeeme.api

import android.content.Context
import android.content.Intent
import com.google.gson.GsonBuilder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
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
     * serviceUrl and initialService run here, before any subclass property initializers, so
     * subclass overrides must not rely on fields set in their own declarations.
     */
    constructor(context: Context) {
        this.mContext = context
        this.isRefreshToken = false
        this.isRequiredRefreshToken = false
        // The client must exist before getRetrofit, which requires it to be non-null.
        this.mClient = getClient()
        initialService(getRetrofit(mClient, getConverter()))
    }

    /**
     * Lets a subclass supply its own converter instead of the default Gson one.
     */
    constructor(context: Context, factory: Converter.Factory) {
        this.mContext = context
        this.isRefreshToken = false
        this.isRequiredRefreshToken = false
        this.mClient = getClient()
        initialService(getRetrofit(mClient, factory))
    }

    private fun getClient(): OkHttpClient {
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) of HTTP cache in the app cache directory;
        // the toLong makes the product a Long.
        val cache = Cache(mContext.cacheDir, 10 * 1024 * 1024.toLong())
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        // Interceptors run in the order added, so the logger sees the request after getRequest has
        // rewritten it.
        return OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(object : Interceptor {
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

        // Null fields are written as JSON null instead of being left out.
        val mGson = GsonBuilder().serializeNulls().create()

        return GsonConverterFactory.create(mGson)

    }

    /**
     * Hook for subclasses to add headers or change the URL on every call; by default it rebuilds
     * the request unchanged.
     */
    protected open fun getRequest(chain: Interceptor.Chain): Request {
        val original = chain.request()
        val url = original.url().newBuilder().build()
        val builder = original.newBuilder().url(url)
        return builder.build()
    }

    private fun getRetrofit(client: OkHttpClient?, converter: Converter.Factory): Retrofit {

        return Retrofit.Builder()
                .baseUrl(serviceUrl)
                .addConverterFactory(converter)
                .client(client!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Work runs on the io scheduler and results reach the listener on the main thread; errors go
     * to ErrorConsumer. Dispose the returned handle to stop delivery.
     */
    protected fun <T> internallCall(obs: Observable<T>, listener: RequestListener<T>): Disposable {

        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    obj ->
                    listener.listener(obj)
                }, ErrorConsumer(listener))

    }

    /**
     * Only sets the threads; nothing runs until the caller subscribes.
     */
    protected fun <T> observeCall(obs: Observable<T>): Observable<T> {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Used as the Retrofit base URL, which Retrofit rejects unless it ends with "/".
     */
    protected abstract val serviceUrl: String

    protected abstract fun initialService(retrofit: Retrofit)



    /**
     * Single version of the call above, with the same threading and error routing.
     */
    protected fun <T> internallCall(obs: Single<T>, listener: RequestListener<T>): Disposable {
        return obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    obj ->
                    listener.listener(obj)
                }, ErrorConsumer(listener))
    }

    companion object {

        private var MELNEVEX_REST_API_KEY = "Melnevex-Auth-Rest-Api-Key"
        private var DEVICE_ID = "deviceId"

        val melnevexRestApiKey: String
            get() = MELNEVEX_REST_API_KEY
        val deviceId: String
            get() = BaseApi.DEVICE_ID


        /**
         * Read once, when the companion object is first touched, so MelnevexConfig must be set up by
         * then; later config changes are not seen.
         */
        private val APP_CODE_ME = MelnevexConfig.getInstance().getAppCodeMe()
        private val APP_CODE = MelnevexConfig.getInstance().getAppCode()

        private var ACCEPT = "Accept"
        private var CONTENT_TYPE = "Content-Type"
        private var AUTHORIZATION = "Authorization"
        private var ACCEPT_LANGUAGE = "Accept-Language"
        private var ACCEPT_ENCODING = "Accept-Encoding"
        private var MELNEVEX_APP_CODE = "Melnevex-AppCode"
        private var ENVIRONMENT = "Environment"
        private var ACCOUNT_ID = "Account-Id"
        private var USER_AGENT = "User-Agent"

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
    }
}
