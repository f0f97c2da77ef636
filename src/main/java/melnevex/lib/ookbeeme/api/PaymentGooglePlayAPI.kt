/*
 * Sends a Google Play purchase (the purchase data and its signature) to the redeem payment service
 * and reports the result through an IRequestListener. initialService builds the
 * PaymentGooglePlayRepo from Retrofit, and getRequest rebuilds each outgoing request with
 * authorization, language, content and app headers. Each public request method first stores the
 * caller's AuthorizeInfo in the shared authorize field, then builds the JSON body and hands the
 * repo's Observable to internallCall. getRequest reads that field for the access token, so
 * authorize must be assigned before a request passes through it.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse as GooglePlayCore
import melnevex.lib.ookbeeme.service.userapi.GooglePlayJsonRequestBody
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit
import java.util.Locale

class PaymentGooglePlayAPI(context: Context) : BaseAPI(context) {
    /**
     * Set only in initialService, so every request method depends on initialService having run
     * first.
     */
    private lateinit var service: PaymentGooglePlayRepo
    /**
     * Null counts as 0 in addVersionApp, so the TokenVersion header is only added once this holds
     * a positive value.
     */
    private var tokenVersion: Int? = null
    /**
     * Shared between the request methods, which assign it, and getRequest, which reads the access
     * token from it; reading it before any assignment throws.
     */
    private lateinit var authorize: AuthorizeInfo

    override val serviceUrl: String
        get() = ObURLService.getUrlRedeemPaymentGooglePlayService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PaymentGooglePlayRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // The configured language wins, and the device locale is the fallback when it is empty;
        // for example, an empty config on an English device gives "en", sent as "en;q=1".
        var lang = if (TextUtils.isEmpty(MelnevexConfig.getInstance().getLanguage()))
            Locale.getDefault().language
        else
            MelnevexConfig.getInstance().getLanguage()

        val oldApiKey = MelnevexConfig.getInstance().getRestApiKey()
        val original = chain.request()
        val builder =
            addVersionApp(original.newBuilder().url(original.url()), oldApiKey)


        // The header value has the form Token token="<access token>"; OkHttp's header() replaces
        // any earlier value with the same name. The original request's tag is copied so the
        // rebuilt request keeps it.
        return builder.header(authorization(), "Token token=\"${authorize.getAccessToken()}\"")
            .header(acceptLanguage(), "$lang;q=1")
            .header(contentType(), "application/json")
            .header(accept(), "application/json")
            .tag(chain.request().tag())
            .build()
    }

    companion object {
        /**
         * Values for googlePurchaseType; the two request methods that take it send it as the
         * vendorCode query parameter.
         */
        const val GOOGLE_PURCHASE_TYPE_AUDIO = "au"
        const val GOOGLE_PURCHASE_TYPE_BOOK = "ob"
    }

    /**
     * Adds the app version and REST API key headers, then chooses between the Me and non-Me
     * variants of the flags and User-Agent headers.
     */
    private fun addVersionApp(builder: Request.Builder, apiKey: String): Request.Builder {



        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().getAppVersion())
        // isMe is true for either of these two carrier codes, and it is also true when apiKey
        // equals the configured REST API key.
        var isMe = "ME_102" == MelnevexConfig.getInstance().getCarrierCode() ||
                "AIS_102" == MelnevexConfig.getInstance().getCarrierCode()
        builder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().getRestApiKey())
        if (apiKey == MelnevexConfig.getInstance().getRestApiKey()) {
            isMe = true
        }

        if (ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo()
                .isGlobalTest()
        ) {
            // In global test mode only one flag header is sent: Melnevex-Me-Flags when isMe is
            // true, otherwise Melnevex-Flags.
            if (isMe) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }

        if (isMe == true) {
            // With app version 5.2 this gives MelnevexMe/5.2 when isMe is true and Melnevex/5.2
            // otherwise.
            builder.header(userAgent(), "MelnevexMe/${MelnevexConfig.getInstance().getAppVersion()}")
        } else {
            builder.header(userAgent(), "Melnevex/${MelnevexConfig.getInstance().getAppVersion()}")
        }


        if ((tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder
    }

    fun requestGooglePlay(
        author: AuthorizeInfo,
        inAppPurchaseData: String,
        inAppDataSignature: String,
        listener: IRequestListener<GooglePlayCore>
    ): Disposable {
        // This must be assigned before internallCall so that getRequest finds the token for this
        // user.
        this.authorize = author
        // This endpoint takes the user id, while the others take the numeric Melnevex id.
        val userId = author.getUserId()
        val body = GooglePlayJsonRequestBody()
        body.inAppPurchaseData = inAppPurchaseData
        body.inAppDataSignature = inAppDataSignature

        return internallCall(
            service.requestGooglePlay(
                "ELLEIDOL_ANDROID_001",
                userId,
                body
            ), listener
        )
    }

    fun requestGooglePlayOnePrice(
        author: AuthorizeInfo,
        googlePurchaseType: String,
        inAppPurchaseData: String,
        inAppDataSignature: String,
        listener: IRequestListener<GooglePlayCore>
    ): Disposable {
        this.authorize = author
        // Unlike requestGooglePlay, this sends the numeric id and adds googlePurchaseType as
        // vendorCode.
        val userId = author.getMelnevexNumericId()
        val body = GooglePlayJsonRequestBody()
        body.inAppPurchaseData = inAppPurchaseData
        body.inAppDataSignature = inAppDataSignature

        return internallCall(
            service.requestGooglePlayOnePrice(
                "ELLEIDOL_ANDROID_001",
                userId,
                googlePurchaseType,
                body
            ), listener
        )
    }

    fun requestGooglePlayV3(
        author: AuthorizeInfo,
        googlePurchaseType: String,
        queryStringType: String,
        issueCode: String,
        inAppPurchaseData: String,
        inAppDataSignature: String,
        listener: IRequestListener<GooglePlayCore>
    ): Disposable {
        this.authorize = author
        val userId = author.getMelnevexNumericId()
        // The product code is a plain concatenation with no separator; for example, "mg" and
        // "1024" give "mg1024".
        val productCode = "$queryStringType$issueCode"
        val body = GooglePlayJsonRequestBody()
        body.inAppPurchaseData = inAppPurchaseData
        body.inAppDataSignature = inAppDataSignature

        return internallCall(
            service.requestGooglePlayV3(
                "ELLEIDOL_ANDROID_001",
                userId,
                googlePurchaseType,
                productCode,
                body
            ), listener
        )
    }

}
