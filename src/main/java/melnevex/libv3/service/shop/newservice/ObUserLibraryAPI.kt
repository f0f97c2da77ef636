/*
 * Sends three calls to a user-library web service: preparing a one-price Google Play purchase,
 * checking whether a product can be bought, and listing a user's subscriptions. Each request
 * method first stores an app code, an access token and a token version in fields, builds a full
 * URL from serviceUrl, and passes the Retrofit observable to internallCall. getRequest then reads
 * those same fields through addVersionApp to set headers on the outgoing request. initialService
 * must run before any request method, because service is lateinit.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import okhttp3.Request
import okhttp3.Interceptor
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.libv3.service.shop.newservice.model.PreparePurchaseOnePriceGooglePlayRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.userdata.model.UserSubscriptionCore
import retrofit2.Retrofit

class ObUserLibraryAPI(context: Context) : BaseAPI(context) {

    /**
     * Set only by initialService; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var service: ObUserLibraryRetro

    private var mAuthorizeToken: String? = null
    private var mAppCode: String? = null
    /**
     * A null or non-positive value means no TokenVersion header is sent; each request method sets
     * it to 2.
     */
    private var tokenVersion: Int? = null
    private var authorize: AuthorizeInfo? = null
    private var mContext: Context = context
    /**
     * Stays null until setHideMature is called, and while null the HideMature header is left out.
     */
    private var mHideMature: String? = null
    private var mRestAPIKey: String? = null

    override val serviceUrl: String
        get() = ObURLService.getUrlUserLibraryService()

    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(ObUserLibraryRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // Uses the configured language when it is set, otherwise the device locale's language
        // code.
        var language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }

        val restApiKey = MelnevexConfig.getInstance().restApiKey

        val original = chain.request()
        val requestBuilder = original.newBuilder()
                .headers(original.headers())

        //---------------------Add custom header--------------
        addVersionApp(requestBuilder, restApiKey)
        // With language "en" the header value is "en;q=1".
        requestBuilder.header(acceptLanguageHeader, language + ";q=1")
                .header(acceptHeader, "application/json")
                .header(contentTypeHeader, "application/json")
                .url(chain.request().url())
        return requestBuilder.build()
    }

    /**
     * Stores the flag as the text "true" or "false", which later requests send as the HideMature
     * header.
     */
    fun setHideMature(hideMature: Boolean) {
        mHideMature = "false"
        if (hideMature) {
            mHideMature = "true"
        }
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            requestBuilder.header("Melnevex-AppCode", mAppCode)
        }

        if (mHideMature != null) {
            requestBuilder.header("HideMature", mHideMature)
        }

        // An access token in authorize replaces whatever token a request method stored, so it wins
        // over the passed-in token. The next block then sets the same header again to the same
        // value, and header() replaces rather than adds.
        if (authorize != null && authorize!!.accessToken != null) {
            mAuthorizeToken = authorize!!.accessToken
            requestBuilder.header(authorizationHeader, "Token token=\"$mAuthorizeToken\"")
        }

        if (mAuthorizeToken != null) {
            requestBuilder.header(authorizationHeader, "Token token=\"$mAuthorizeToken\"")
        }

        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // Starts true for the two listed app types. It becomes true later if the stored key equals
        // the configured one. It chooses the flags header name and the User-Agent prefix.
        var isRestApiKey = MelnevexConfig.getInstance().appType == "ME_102" ||
                MelnevexConfig.getInstance().appType == "AIS_102"

        // While mRestAPIKey is null, the key read from config in getRequest is sent instead.
        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey)

            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isRestApiKey = true
            }

        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey)
        }

        val userInfo = ObClientMeService.getInstance().userContext.userInfo
        // For global-test users the "d" flag is sent under the header name that matches the key
        // type.
        if (userInfo.authorizeInfo.isGlobalTest) {
            if (isRestApiKey) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        if (isRestApiKey) {
            // With appVersion "5.0" this gives "MelnevexMe/5.0/OkHttp Headers.java".
            requestBuilder.header(userAgentHeader, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.header(userAgentHeader, "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }


        // A null version counts as 0 here, so no header is added.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestPreparePurchaseOnePriceGooglePlay(userId: Int, googlePlayProductId: String, issueCode: String, listener: IRequestListener<ValueBooleanCore>): Disposable {

        // This folder name goes into both the URL path and the Melnevex-AppCode header.
        mAppCode = StorageManager.folderName
        // Takes the token from the signed-in user's authorize info rather than from a parameter,
        // unlike the other two request methods.
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        tokenVersion = 2
        // With folder "abc" and userId 42 the path is
        // "app/abc/user/42/preparepurchase/google/oneprice" after serviceUrl.
        val url = serviceUrl + "app/$mAppCode/user/$userId/preparepurchase/google/oneprice"
        val body = PreparePurchaseOnePriceGooglePlayRequestBody()
        body.productId = googlePlayProductId
        body.bookCode = issueCode
        return internallCall(service.requestPreparePurchaseOnePriceGooglePlay(url, body), listener)
    }

    fun requestCanPurchaseProduct(purchaseCode: String, melnevexNumbericId: Int, appCode: String, accessToken: String, listener: IRequestListener<PaymentResultCore>): Disposable {

        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // With user 7, app "X" and purchaseCode "P1" this gives
        // "user/7/app/X/canPurchase?purchaseCode=P1" after serviceUrl.
        val url = serviceUrl + "user/$melnevexNumbericId/app/$appCode/canPurchase" +
                "?purchaseCode=$purchaseCode"
        return internallCall(service.requestCanPurchaseProduct(url), listener)
    }

    fun requestSubscriptionList(melnevexNumbericId: Int, appCode: String, accessToken: String, listener: IRequestListener<UserSubscriptionCore>): Disposable {

        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2
        // The app code appears both in this path and, through mAppCode, in the Melnevex-AppCode
        // header.
        val url = serviceUrl + "user/$melnevexNumbericId/app/$appCode/subscription/all"
        return internallCall(service.requestSubscriptionList(url), listener)
    }
}
