/*
 * Fetches purchase and subscription options for books, audio books, magazines and courses, and
 * posts user purchase log entries, all through a Retrofit service and a header hook from the base
 * class. Each public request method first stores its app code in a field, and all but the log call
 * also store the access token. It then builds a full URL and hands the Retrofit call to
 * internallCall. getRequest calls addVersionApp, which reads those fields when it runs to add the
 * Authorization, app code, device, flag and user agent headers. So these headers carry whatever
 * values the latest request method left in the shared fields.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import io.reactivex.disposables.Disposable

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request

import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.servicev4.price.paysbuy.model.RequestUserPurchaseLogBody
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo

import retrofit2.Retrofit

class PurchaseOptionsAPI(context: Context) : BaseAPI(context) {

    /**
     * Assigned in initialService; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: PurchaseOptionsRetro

    private var authorize: AuthorizeInfo? = null
    /**
     * Recomputed each time the headers are built, from the current app code, connection and REST
     * key.
     */
    private var isMe: Boolean? = null
    /**
     * When set, it is sent as the REST API key header, and a match with the configured key turns
     * isMe on.
     */
    private var mRestAPIKey: String? = null
    /**
     * Overwritten by every request method; sent as Melnevex-AppCode and compared with the
     * configured main and default app codes.
     */
    private var mAppCode: String? = null
    /**
     * When non-null, this takes priority over the signed-in user's access token. The log request
     * never sets it, so that request reuses the last stored token.
     */
    private var mAuthorizeToken: String? = null
    /**
     * A null value counts as zero, so the TokenVersion header goes out only for positive values.
     */
    private var tokenVersion: Int? = null
    /**
     * Sent only when non-null, as is HideMature below.
     */
    private var deviceId: String? = null
    private var mHideMature: String? = null

    override val serviceUrl: String
        get() {
            // Request methods append "app/..." directly to this value, so the base needs a
            // trailing slash.
            return ObURLService.getUrlShopv4Service()
        }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PurchaseOptionsRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A null or empty configured language falls back to the device language, so a language of
        // "th" yields the header value "th;q=1".
        val locale: String = if (TextUtils.isEmpty(MelnevexConfig.getInstance().appLanguage))
            Locale.getDefault().language
        else
            MelnevexConfig.getInstance().appLanguage
        // The original headers are copied first. The three header calls after addVersionApp
        // replace any same-named headers, and the URL is left unchanged.
        return addVersionApp(chain.request().newBuilder().headers(chain.request().headers()))
            .header(BaseAPI.getAcceptLanguageHeaderName(), "$locale;q=1")
            .header(BaseAPI.getAcceptHeaderName(), "application/json")
            .header(BaseAPI.getContentTypeHeaderName(), "application/json")
            .url(chain.request().url()).build()
    }

    private fun addVersionApp(builder: Request.Builder): Request.Builder {
        // The header takes the form Token token="abc". If the stored token and the user's token
        // are both null, no Authorization header is added.
        if (mAuthorizeToken != null) {
            val authToken = "Token token=\"$mAuthorizeToken\""
            builder.header(BaseAPI.getAuthorizationHeaderName(), authToken)
        } else {
            if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken != null) {
                val authToken =
                    "Token token=\"" + ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken + "\""
                builder.header(BaseAPI.getAuthorizationHeaderName(), authToken)
            }
        }
        if (this.mAppCode != null) {
            builder.header("Melnevex-AppCode", this.mAppCode)
        }

        if ((this.tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", this.tokenVersion.toString())
        }

        if (this.deviceId != null) {
            builder.header("DeviceId", this.deviceId)
        }

        if (this.mHideMature != null) {
            builder.header("HideMature", this.mHideMature)
        }

        // isMe starts false and becomes true when the connection type check returns 0, when the
        // app code matches the main or default config code, or when the REST key matches. For
        // example, an app code equal to defaultAppCode makes it true.
        val isMainAppCode = MelnevexConfig.getInstance().appCode == mAppCode
        val isDefaultAppCode = this.mAppCode == MelnevexConfig.getInstance().defaultAppCode
        // Reset on every build so that a result from an earlier request does not carry over.
        isMe = false
        if (NetworkUtils.getConnectionType(null, 2) == 0) {
            isMe = true
        } else if (isMainAppCode || isDefaultAppCode) {
            isMe = true
        }

        if (this.mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", this.mRestAPIKey)
            if (this.mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMe = true
            }
        }

        // Only Me requests get the app version header.
        if (isMe == true) {
            builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        }

        // In global test mode the same "d" flag is sent, under the Me or the non-Me header name
        // depending on isMe.
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest()) {
            if (isMe == true)
                builder.header("Melnevex-Me-Flags", "d")
            else
                builder.header("Melnevex-Flags", "d")
        }

        // With appVersion "5.2", the Me agent is "MelnevexMe/5.2/OkHttp Headers.java".
        if (isMe == true) {
            builder.header(
                BaseAPI.getUserAgentHeaderName(),
                "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java"
            )
        } else {
            // Otherwise the agent is "Melnevex/5.2/OkHttp Headers.java".
            builder.header(
                BaseAPI.getUserAgentHeaderName(),
                "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java"
            )
        }

        // Returns the same builder it was given, now with headers added.
        return builder
    }

    fun requestGetBookPurchaseOptions(
        issueCode: String,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PurchaseOptionsCore>
    ): Disposable {
        // These shared fields must be set before the call is built, because the header hook reads
        // them.
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        // With base B, app A1 and issue I9, the URL is B + "app/A1/book/I9/purchaseOptions".
        val url = serviceUrl + "app/" + appCode + "/book/" + issueCode + "/purchaseOptions"
        return internallCall(service.requestGetBookPurchaseOptions(url), listener)
    }

    fun requestGetAudioBookPurchaseOptions(
        issueCode: String,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PurchaseOptionsCore>
    ): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        // Uses the audio catalog base in place of serviceUrl, with "audio" as the content segment.
        val url = ObURLService.getAuCatalogUrl() + "app/" + appCode + "/audio/" + issueCode + "/purchaseOptions"
        return internallCall(service.requestGetAudioBookPurchaseOptions(url), listener)
    }

    fun requestGetMagazinePurchaseOptions(
        headCode: String,
        issueCode: String,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PurchaseOptionsCore>
    ): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        // The issue path nests the issue code under the magazine head code.
        val url = serviceUrl + "app/" + appCode + "/magazine/" + headCode + "/issue/" + issueCode + "/purchaseOptions"
        return internallCall(service.requestGetMagazinePurchaseOptions(url), listener)
    }

    fun requestGetSkillanePurchaseOptions(
        issueCode: String,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PurchaseOptionsCore>
    ): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        // Unlike the string joins in the other methods, appendPath encodes each segment, so
        // characters such as "/" in issueCode stay within one segment.
        val uriB = Uri.parse(serviceUrl).buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("skilllane")
            .appendPath("course")
            .appendPath(issueCode)
            .appendPath("purchaseOptions")

        return internallCall(service.requestGetSkillanePurchaseOptions(uriB.build().toString()), listener)
    }

    fun requestGetMagazineSubscriptionOptions(
        headCode: String,
        appCode: String,
        accessToken: String,
        listener: IRequestListener<PurchaseSubscriptionOptionsCore>
    ): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        // Subscription options are keyed by head code only, with no issue code.
        val url = serviceUrl + "app/" + appCode + "/magazine/" + headCode + "/subscriptionOptions"
        return internallCall(service.requestGetMagazineSubscriptionOptions(url), listener)
    }

    fun requestUserPurchaseLog(
        info: UserPurchaseLogInfo,
        appCode: String,
        userId: Int,
        listener: IRequestListener<BooleanCore>
    ): Disposable {
        // Only the app code is set here. Authorization falls back on the last stored token, or on
        // the user's token if none is stored.
        this.mAppCode = appCode
        // The user id goes into the path of the purchase log base URL.
        val url = melnevex.lib.urls.ServiceUrls.getUserPurchaseLogUrl() + "app/$mAppCode/user/$userId/alacarte/userpurchaselog"
        // Copies each field of the log info into a new request body; timeStamp becomes dateTime.
        val info = RequestUserPurchaseLogBody().apply {
            actionCode = info.actionCode
            contentType = info.contentType
            contentId = info.contentId
            contentCode = info.contentCode
            productId = info.productId
            receipt = info.receipt
            resultCode = info.resultCode
            message = info.message
            serviceResult = info.serviceResult
            orderIndex = info.orderIndex
            dateTime = info.timeStamp
        }
        return internallCall(service.requestUserPurchaseLog(url, info), listener)
    }

}
