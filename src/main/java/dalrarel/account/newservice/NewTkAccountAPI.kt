/*
 * Sends POST requests that extend a borrow or return a book for one user's item, building each
 * full URL from the service URL and fixed path pieces. The Retrofit passed to initialService sets
 * the service, and this must happen before either request method runs because the field is
 * lateinit. getRequest rebuilds each intercepted request with the API key, an optional auth token,
 * and language and JSON headers. Each request goes with its listener to internallCall, and the
 * resulting Disposable is returned to the caller.
 */
package dalrarel.account.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit
import dalrarel.ObTkClientServices
import dalrarel.account.TkUserExtendBorrowCore
import dalrarel.library.TkReturnCore
import java.util.Locale

class NewTkAccountAPI(context: Context) : BaseAPI(context) {
    private var context = context
    private lateinit var service: NewTkAccountRetro
    private var authorizeInfo: AuthorizeInfo?=null
    private var appCode:String?=null
    private var tokenVersion:Int?=null
    /**
     * Read on every access, so a changed user service URL applies to later requests.
     */
    private val baseUrl:String get() = melnevex.lib.urls.ServiceUrls.getUserServiceUrl()
    private var restApiKey:String?=null
    private var authorizeToken:String?=null
    private val userPath="user/"
    private val returnPath="/return"
    private val extendBorrowPath="/borrow/extend"
    private var hideMature:String?=null
    private val itemCodePath="itemCode/"
    /**
     * Fixed at construction: an appCode of abc gives /app/abc/, and later config changes are not
     * picked up.
     */
    private val appPath= "/app/"+ MelnevexConfig.getInstance().appCode+"/"
    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(NewTkAccountRetro::class.java)
    }

    override val serviceUrl: String
        get() = baseUrl


    /**
     * Stored as the text true or false rather than as a Boolean.
     */
    fun setHideMature(isHideMature:Boolean){
        hideMature="false"
        if (isHideMature){
            hideMature="true"
        }
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val acceptLanguage: String
        // A null or empty configured language falls back to the device locale, so en is sent as
        // en;q=1.
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language))
            acceptLanguage = Locale.getDefault().language
        else
            acceptLanguage = MelnevexConfig.getInstance().language
        val objectRequest = chain.request()
        // Original headers are copied first so the headers added below are kept
        val builder = objectRequest.newBuilder().headers(objectRequest.headers())
        return addVersionApp(builder, MelnevexConfig.getInstance().restApiKey)
                .addHeader(BaseAPI.acceptLanguageHeader(), acceptLanguage + ";q=1")
                .addHeader(BaseAPI.contentTypeHeader(), "application/json")
                .addHeader(BaseAPI.acceptHeader(), "application/json")
                .url(chain.request().url()).build()
    }

    // Adds the REST API key and, when the user is signed in, the authorization token
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String?):Request.Builder{
        if (restApiKey!=null) {
            requestBuilder.addHeader("Melnevex-TK-Rest-API-Key",restApiKey)
        }

        // The token comes from the shared client services and is wrapped in quotes as Token
        // token="abc".
        if(ObTkClientServices.getInstance().tkUserInfo.tkAuthorizeInfo != null){
            return requestBuilder.addHeader("Authorization","Token token=\""+ObTkClientServices.getInstance().tkUserInfo.tkAuthorizeInfo?.token+"\"")
        }
        return requestBuilder
    }


    fun requestTkUserExtendBorrow(userId:String,itemCode:String,listener: IRequestListener<TkUserExtendBorrowCore>):Disposable{
        // With user 42, item X1 and appCode abc, the URL is the service URL followed by
        // user/42/app/abc/itemCode/X1/borrow/extend.
        val url = serviceUrl+userPath+userId+appPath+itemCodePath+itemCode+extendBorrowPath
        val request = service.requestTkUserExtendBorrow(url)
        return internallCall(request,listener)
    }

    fun requestTkReturnBook(userId:String,itemCode:String,listener: IRequestListener<TkReturnCore>):Disposable{
        // Built the same way as the extend URL but ends in /return.
        val url = serviceUrl+userPath+userId+appPath+itemCodePath+itemCode+returnPath
        val request = service.requestTkReturnBook(url)
        return internallCall(request,listener)
    }
}
