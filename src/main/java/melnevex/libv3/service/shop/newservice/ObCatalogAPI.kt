/*
 * Builds catalog-service calls that look up free access to a magazine issue, book or audio item,
 * and adds the headers every outgoing request needs. BaseAPI supplies the Retrofit instance
 * through initialService, and getRequest rebuilds each intercepted request with headers from
 * addVersionApp and the shared config. The fields set by setHideMature and by the request methods
 * stay on the instance, so they shape every later request, and they must be set before a call for
 * its headers to include them.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import retrofit2.Retrofit
import java.util.Locale

class ObCatalogAPI(context:Context) : BaseAPI(context) {

    /**
     * Assigned only in initialService, so any request method called before that throws
     * UninitializedPropertyAccessException.
     */
    private  lateinit var service:ObCatalogRetro
    private var mContext:Context = context
    /**
     * Once copied from authorize it is kept, so later requests still send the token.
     */
    private var mAuthorizeToken:String? = null
    private var mHideMature:String? = null
    private var mAppCode:String? = null
    private var authorize:AuthorizeInfo? = null
    private var mRestAPIKey:String? = null
    /**
     * Sent only when above zero; null and 0 both skip the header.
     */
    private var tokenVersion:Int? = null

    override val serviceUrl: String
        get() = ObURLService.getUrlCatalogApiService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create<ObCatalogRetro>(ObCatalogRetro::class.java)
    }


    override fun getRequest(chain: Interceptor.Chain): Request {

        var language: String
        // An empty configured language falls back to the device locale, for example "en" becomes
        // the header value "en;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            language = Locale.getDefault().language
        } else {
            language = MelnevexConfig.getInstance().language
        }
        val oookbeeAPIKey = MelnevexConfig.getInstance().restAPIKey

        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder().url(originalRequest.url())

        // Runs before the common headers below; header() replaces any earlier value with the same
        // name.
        addVersionApp(requestBuilder, oookbeeAPIKey)

        requestBuilder
                .header(BaseAPI.languageHeader, language + ";q=1")
                .header(BaseAPI.acceptHeader, "application/json")
                .header(BaseAPI.contentTypeHeader, "application/json")
                .url(chain.request().url())

        return requestBuilder.build()
    }

    /**
     * Null until first called, and while null no HideMature header is sent; afterwards it is
     * always the string "true" or "false".
     */
    fun setHideMature(hideMature:Boolean){
        mHideMature = "false"
        if(hideMature){
            mHideMature = "true"
        }
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey:String):Request.Builder{

        if(mAppCode!=null){
            requestBuilder.header("Melnevex-AppCode", mAppCode!!)
        }

        if (mHideMature != null)
            requestBuilder.header("HideMature",mHideMature!!)

        // A token on authorize is copied into mAuthorizeToken, and header() replaces rather than
        // appends, so one Authorization value is sent.
        if(authorize!=null){
            if(authorize?.accessToken!=null) {
                mAuthorizeToken = authorize?.accessToken
                requestBuilder.header(BaseAPI.authorizationHeader, "Token token=\"" + mAuthorizeToken + "\"")
            }
        }

        if(mAuthorizeToken!=null) {
            requestBuilder.header(BaseAPI.authorizationHeader, "Token token=\"" + mAuthorizeToken + "\"")
        }

        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // Requests count as Melnevex Me when the app id or a REST API key matches the Me configuration
        var isMelnevexMe = MelnevexConfig.getInstance().appId == "ME_102" || MelnevexConfig.getInstance().appId == "AIS_102"
        // With no key of its own, the instance sends the configured REST API key instead.
        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)

            if (mRestAPIKey == MelnevexConfig.getInstance().restAPIKey)
                isMelnevexMe = true
        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restAPIKey)
        }
        if (restApiKey == MelnevexConfig.getInstance().restAPIKey)
            isMelnevexMe = true

        // The flag header's name depends on isMelnevexMe, so every check that can set it must run
        // before this point.
        val authSession = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
        // In global-test sessions the "d" flag goes under Melnevex-Me-Flags when isMelnevexMe
        // holds, for example app id "ME_102", otherwise under Melnevex-Flags.
        if (authSession.isGlobalTest) {
            if (isMelnevexMe)
                requestBuilder.header("Melnevex-Me-Flags", "d")
            else
                requestBuilder.header("Melnevex-Flags", "d")
        }

        // The user agent follows the same choice, for example "MelnevexMe/<appVersion>/OkHttp
        // Headers.java".
        if (isMelnevexMe)
            requestBuilder.header(BaseAPI.userAgentHeader, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        else
            requestBuilder.header(BaseAPI.userAgentHeader, "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")

        // For tokenVersion 3 this sends "TokenVersion: 3".
        if ((tokenVersion ?: 0) > 0)
            requestBuilder.header("TokenVersion", tokenVersion!!.toString())

        return requestBuilder
    }

    fun requestGetMelnevexMeFree(magazineIssue:String,appCode:String,
                               listener: IRequestListener<ObMeFreeRequestResult>) : Disposable {
        // The app code stays on this instance, so every later request through it carries the
        // Melnevex-AppCode header too. It is set before the call so the interceptor can read it.
        mAppCode = appCode
        // The full URL is built here, for example serviceUrl + "app/ABC/magazineIssue/42" for app
        // code "ABC" and issue "42".
        val url = serviceUrl+"app/"+mAppCode+"/magazineIssue/"+magazineIssue
        return internallCall(service.requestGetMelnevexMeFree(url),listener)
    }

    fun requestMelnevexMeFreeForBook(issueCode:String,appCode:String,
                               listener: IRequestListener<ObMeFreeRequestResult>) : Disposable {
        // Same pattern as the magazine call, but the path segment is "book", and the stored app
        // code replaces any earlier one.
        mAppCode = appCode
        val url = serviceUrl+"app/"+mAppCode+"/book/"+issueCode
        return internallCall(service.requestMelnevexMeFreeForBook(url),listener)
    }

    fun requestMelnevexMeFreeForAudio(issueCode:String,buffetAppCode:String,
                                   listener: IRequestListener<ObMeFreeRequestResult>) : Disposable {
        // The buffet app code becomes the instance's Melnevex-AppCode too, replacing the value
        // left by a magazine or book call.
        mAppCode = buffetAppCode
        val url = serviceUrl+"app/"+buffetAppCode+"/audio/"+issueCode
        return internallCall(service.requestMelnevexMeFreeForAudio(url),listener)
    }
}
