/*
 * Wraps the user web service for the rest of the library: each public request method stores the
 * caller's session, builds a Retrofit call from the service interface and passes it with its
 * listener to internallCall, returning the Disposable. Headers are not set per method but in
 * getRequest, which runs for each request going out and reads the stored session. As a result, the
 * Authorization header reflects whichever session was stored last when the request passes through
 * getRequest. The service field is created in initialService from the Retrofit instance, so that
 * must happen before any request method is called.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.api.model.ItemActionResponse
import melnevex.lib.ookbeeme.api.model.ActionResponse as RequestLibraryManagerDao
import melnevex.lib.ookbeeme.api.model.RequestRedeemSubscriberCodeDao
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.plan.PlanstWithDisneyCore
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse
import melnevex.lib.ookbeeme.service.userapi.AppUserResponse
import melnevex.lib.ookbeeme.service.userapi.DeviceListResponse
import melnevex.lib.ookbeeme.service.config.ConfigResponse
import melnevex.lib.ookbeeme.service.userapi.ItemResponse
import melnevex.lib.ookbeeme.service.userapi.UserHeaderResponse
import melnevex.lib.ookbeeme.service.userapi.UserStatusResponse
import melnevex.lib.ookbeeme.service.userapi.permission.ActionResponse
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse
import melnevex.lib.ookbeeme.service.userapi.permission.CanAccessResponse
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList
import melnevex.lib.ookbeeme.service.userapi.points.PointHistoryResponse
import melnevex.lib.ookbeeme.service.userapi.points.PointsResponse
import melnevex.lib.ookbeeme.service.userapi.redeem.AuthorizeMelnevexMeRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.ContentPermissionRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod
import melnevex.lib.ookbeeme.service.userapi.redeem.RedeemResultList
import melnevex.lib.ookbeeme.service.userapi.redeem.RefreshTokenRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.SubscribeRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.TrialRequest
import melnevex.lib.ookbeeme.service.userapi.subscription.PurchaseCheckList
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import retrofit2.Retrofit
import java.util.Locale

class MeClientUserAPI(context: Context) : BaseApi(context) {
    /**
     * Shared by all request methods; nearly every one overwrites it before building its call, and
     * addVersionApp reads it to build the Authorization header. It starts as null, so no
     * Authorization header is sent until some method stores a session.
     */
    private var authorize: AuthSession? = null
    /**
     * Read only in addVersionApp; the TokenVersion header is sent only while this holds a positive
     * value.
     */
    private var tokenVersion: Int? = null
    /**
     * lateinit: calling any request method before initialService has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: MeClientUserAPIRepo

    override val serviceUrl: String
        get() = ServiceUrls.getUserApiUrl()

    /**
     * Binds the service interface to the Retrofit instance built for serviceUrl; every request
     * method goes through the object created here.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MeClientUserAPIRepo::class.java)
    }

    /**
     * Rebuilds each outgoing request with this API's headers, keeping the original URL and tag.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val defaultLanguage = Locale.getDefault()
        // TextUtils.isEmpty is true for both null and "", so an unset configured language falls
        // back to the device locale. For example, with no configured language and an English
        // locale the header becomes "en;q=1".
        val acceptLanguage =
            if (TextUtils.isEmpty(MelnevexConfig.getInstance().getLanguage()))
                defaultLanguage.language
            else
                MelnevexConfig.getInstance().getLanguage()


        val original = chain.request()
        val requestBuilder = original.newBuilder()
            .url(original.url())

        var isUseMeServer = false
        // These two app codes always get the Me header set: Melnevex-Me-Flags and an "MelnevexMe/"
        // User-Agent.
        if (MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102") {
            isUseMeServer = true
        }

        // addVersionApp runs first, then the language, content-type and accept headers are added.
        // header() replaces any earlier value with the same name, so these three always win over
        // whatever the original request carried.
        return addVersionApp(requestBuilder, isUseMeServer)
            .header(headerAcceptLanguage, "$acceptLanguage;q=1")
            .header(headerContentType, "application/json")
            .header(headerAccept, "application/json")
            .tag(original.tag())
            .build()
    }

    /**
     * Adds the session, app and user-agent headers; isUseMeServer only chooses between the Me and
     * non-Me names and values.
     */
    private fun addVersionApp(
        requestBuilder: Request.Builder,
        isUseMeServer: Boolean
    ): Request.Builder {
        // With a stored session whose accessToken is abc, the header value is Token token="abc".
        if (authorize != null) {
            requestBuilder.header(
                headerAuthorization,
                "Token token=\"" + authorize!!.accessToken + "\""
            )
        }
        requestBuilder.header(
            "Melnevex-Me-App-Version",
            MelnevexConfig.getInstance().appVersion
        )
        // The version and REST key are read from the config singleton on every request, so changes
        // to it apply to the next call.
        requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)

        //check if user is global then add flag
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            // The flag is added only for global-test users; isUseMeServer then only picks the
            // header name, and the value is "d" in both cases.
            if (isUseMeServer) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        // The User-Agent carries the app version, e.g. "MelnevexMe/3.2" or "Melnevex/3.2".
        if (isUseMeServer) {
            requestBuilder.header(
                headerUserAgent,
                "MelnevexMe/" + MelnevexConfig.getInstance().appVersion
            )
        } else {
            requestBuilder.header(headerUserAgent, "Melnevex/" + MelnevexConfig.getInstance().appVersion)
        }

        // A null tokenVersion counts as 0, so null, zero and negative values all leave the header
        // out.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    //Users
    fun requestAllSubscriptions(
        author: AuthSession,
        listener: RequestListener<SubscriptionPlansResponse>
    ): Disposable {
        this.authorize = author
        // Most methods follow this pattern: the path is built from the session's userId and
        // appCodeMe, and the response is delivered to the listener through internallCall.
        val call = service.getSubscriptionPlans(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestServerPermission(
        author: AuthSession,
        listener: RequestListener<ServerPermissionResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getServerPermission(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestDeviceList(
        author: AuthSession,
        listener: RequestListener<DeviceListResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getAuthorizedDevices(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestReferral(
        author: AuthSession,
        listener: RequestListener<PointHistoryResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getReferral(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestReferralTransaction(
        author: AuthSession,
        listener: RequestListener<PointsResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getRewards(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestPlanwithDisney(
        author: AuthSession,
        listener: RequestListener<PlanstWithDisneyCore>
    ): Disposable {
        this.authorize = author
        val call = service.getPlansWithDisney(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    /**
     * Sends the config's deviceId together with the caller's redeem code and machineId; the
     * listener receives a BooleanCore.
     */
    fun requestRedeemSubscriberCode(
        author: AuthSession,
        machineId: String,
        redeemCode: String,
        listener: RequestListener<BooleanCore>
    ): Disposable {
        this.authorize = author
        // The body is filled field by field, and deviceId comes from MelnevexConfig rather than
        // from a parameter.
        val requestTMG = RequestRedeemSubscriberCodeDao()
        requestTMG.deviceId = MelnevexConfig.getInstance().deviceId
        requestTMG.redeemCode = redeemCode
        requestTMG.machineId = machineId

        val call = service.a(author.userId, appCodeMe, requestTMG)

        return internallCall(call, listener)
    }

    fun requestFacebookClaim(
        author: AuthSession,
        claimInfo: TrialRequest,
        listener: RequestListener<RedeemResultList>
    ): Disposable {
        this.authorize = author
        val call = service.a(author.userId, appCodeMe, true, claimInfo)
        return internallCall(call, listener)
    }

    fun requestCanpurchase(
        author: AuthSession,
        productCode: String,
        listener: RequestListener<PurchaseCheckList>
    ): Disposable {
        this.authorize = author
        val call = service.a(author.userId, appCodeMe, productCode)
        return internallCall(call, listener)
    }

    fun requestAuthorizeMelnevexMe(
        author: AuthSession,
        accessToken: String,
        listener: RequestListener<AppUserResponse>
    ): Disposable {
        this.authorize = author
        val authorizeMelnevexMeRequest = AuthorizeMelnevexMeRequest()
        authorizeMelnevexMeRequest.accessToken = accessToken
        // deviceInfo is the fixed prefix "deva/" followed by StorageManager.userToken, which is
        // read at call time.
        authorizeMelnevexMeRequest.deviceInfo = "deva/" + StorageManager.userToken
        // The body carries appCodeMe, and the user id does not appear in this call.
        authorizeMelnevexMeRequest.appCode = appCodeMe

        val call = service.authorize(authorizeMelnevexMeRequest)
        return internallCall(call, listener)
    }

    /**
     * Does not set authorize, so the refresh call carries whatever session an earlier method
     * stored, or none if no method has stored one.
     */
    fun requestRefreshToken(
        refreshToken: String,
        accessToken: String,
        clientPrivatePin: Int,
        additional: String,
        listener: RequestListener<AuthSessionResponse>
    ): Disposable {
        // The body is built only from refreshToken, clientPrivatePin and additional.
        val refreshTokenRequest = RefreshTokenRequest()

        refreshTokenRequest.refreshToken = refreshToken
        refreshTokenRequest.clientPrivatePin = clientPrivatePin
        refreshTokenRequest.additional = additional

        val call = service.refreshAuthorization(refreshTokenRequest)
        return internallCall(call, listener)
    }

    /**
     * Chooses one of four endpoints from the content type and the HTTP method.
     */
    fun requestAudioBookManager(
        author: AuthSession,
        method: HttpMethod,
        issueCode: String,
        type: Int,
        listener: RequestListener<ItemActionResponse>
    ): Disposable {
        this.authorize = author

        // BOOK and DISNEYBOOK use the book endpoints, and every other type value, AUDIO or
        // unknown, uses the audio endpoints. Only PUT adds; any other method, such as GET,
        // deletes.
        val call = if (type == ContentType.BOOK.intValue || type == ContentType.DISNEYBOOK.intValue) {
            when (method) {
                HttpMethod.PUT -> service.putLibraryBook(author.userId, appCodeMe, issueCode)
                else -> service.deleteLibraryBook(author.userId, appCodeMe, issueCode)
            }
        } else {
            when (method) {
                HttpMethod.PUT -> service.putLibraryAudio(author.userId, appCodeMe, issueCode)
                else -> service.deleteLibraryAudio(author.userId, appCodeMe, issueCode)
            }
        }
        return internallCall(call, listener)
    }

    /**
     * type is accepted but plays no part in choosing the call.
     */
    fun requestLibraryManager(
        author: AuthSession,
        method: HttpMethod,
        issueCode: String,
        type: Int,
        listener: RequestListener<RequestLibraryManagerDao>
    ): Disposable {
        this.authorize = author

        // Only PUT adds the issue, and any other method removes it. The endpoint does not depend on
        // type.
        val call = when (method) {
            HttpMethod.PUT -> service.putLibraryMagazineIssue(author.userId, appCodeMe, issueCode)
            else -> service.deleteLibraryMagazineIssue(author.userId, appCodeMe, issueCode)
        }
        return internallCall(call, listener)
    }

    /**
     * The listener receives a plain Boolean here, whereas requestRemoveSubscribeMagazine sends its
     * delete through a different service call that reports a BooleanCore.
     */
    fun requestDeleteSubscriptionMagazine(
        author: AuthSession,
        magazineCode: String,
        listener: RequestListener<Boolean>
    ): Disposable {
        this.authorize = author
        val call = service.deleteMagazineSubscription(author.userId, appCodeMe, magazineCode)
        return internallCall(call, listener)
    }

    /**
     * The same PUT endpoint serves both subscribing and unsubscribing; the choice travels in the
     * body's subscribe flag.
     */
    fun requestPutSubscriptionMagazine(
        author: AuthSession,
        magazineCode: String,
        subscribe: Boolean,
        listener: RequestListener<SubscribedMagazineList>
    ): Disposable {
        this.authorize = author

        // SubscribeRequest carries only the flag, and magazineCode goes in the path.
        val subscribeTmg = SubscribeRequest()
        subscribeTmg.subscribe = subscribe
        val call = service.putMagazineSubscription(author.userId, appCodeMe, magazineCode, subscribeTmg)

        return internallCall(call, listener)
    }

    /**
     * The four content-permission methods build the same body with only secondsBeforeExpired set.
     * They differ only in which service call they use and in the id they place in the path.
     */
    fun requestUserSkilllaneAppContentpermission(
        author: AuthSession,
        videoId: String,
        secondsBeforeExpired: Int,
        listener: RequestListener<CanAccessResponse>
    ): Disposable {
        this.authorize = author
        // Only secondsBeforeExpired is set on the body, and the video id travels as a path
        // argument.
        val tmg = ContentPermissionRequest()
        tmg.secondsBeforeExpired = secondsBeforeExpired
        val call = service.a(author.userId, appCodeMe, videoId, tmg)
        return internallCall(call, listener)
    }

    fun requestUserAudioAppContentpermission(
        author: AuthSession,
        audioId: String,
        secondsBeforeExpired: Int,
        listener: RequestListener<CanAccessResponse>
    ): Disposable {
        this.authorize = author
        val tmg = ContentPermissionRequest()
        tmg.secondsBeforeExpired = secondsBeforeExpired
        val call = service.b(author.userId, appCodeMe, audioId, tmg)
        return internallCall(call, listener)
    }

    fun requestUserMagazineAppContentpermission(
        author: AuthSession,
        issueId: String,
        secondsBeforeExpired: Int,
        listener: RequestListener<CanAccessResponse>
    ): Disposable {
        this.authorize = author
        val tmg = ContentPermissionRequest()
        tmg.secondsBeforeExpired = secondsBeforeExpired
        val call = service.c(author.userId, appCodeMe, issueId, tmg)
        return internallCall(call, listener)
    }

    fun requestUserBookAppContentpermission(
        author: AuthSession,
        bookId: String,
        secondsBeforeExpired: Int,
        listener: RequestListener<CanAccessResponse>
    ): Disposable {
        this.authorize = author
        val tmg = ContentPermissionRequest()
        tmg.secondsBeforeExpired = secondsBeforeExpired
        val call = service.d(author.userId, appCodeMe, bookId, tmg)
        return internallCall(call, listener)
    }

    fun requestUserPermission(
        author: AuthSession,
        listener: RequestListener<PermissionResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getPermissions(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    /**
     * The listener receives a LinkedAccountListResponse.
     */
    fun requestUserInfo(
        author: AuthSession,
        listener: RequestListener<LinkedAccountListResponse>
    ): Disposable {
        this.authorize = author
        val call = service.getUserInfo(author.userId, appCodeMe)
        return internallCall(call, listener)
    }

    fun requestRemoveSubscribeMagazine(
        author: AuthSession,
        magazineCode: String,
        listener: RequestListener<BooleanCore>
    ): Disposable {
        this.authorize = author

        val call = service.deleteMagazine(author.userId, appCodeMe, magazineCode)
        return internallCall(call, listener)
    }

    /**
     * The session's userId and appCodeMe build the path, and type selects the endpoint.
     */
    fun requestLibrary(
        author: AuthSession,
        type: Int,
        listener: RequestListener<LibraryCore>
    ): Disposable {
        this.authorize = author
        // BOOK and AUDIO have their own endpoints. Every other type value, including unknown ones,
        // goes to the magazines one.
        val call = when (type) {
            // DISNEYBOOK has no case here, so it falls to the magazines endpoint, unlike
            // requestAudioBookManager, which treats it as a book.
            ContentType.BOOK.intValue -> service.getLibraryBooks(author.userId, appCodeMe)
            ContentType.AUDIO.intValue -> service.getLibraryAudio(author.userId, appCodeMe)
            else -> service.getLibraryMagazines(author.userId, appCodeMe)
        }
        return internallCall(call, listener)
    }

    /**
     * Used when no full session object is at hand: the caller supplies the member id, app code and
     * token directly.
     */
    fun requestUserStatus(
        memberId: String,
        appCode: String,
        accessToken: String,
        listener: RequestListener<UserStatusResponse>
    ): Disposable {
        // The stand-alone session holds only the access token, which is enough for addVersionApp
        // to build the Authorization header. It replaces any earlier stored session.
        this.authorize = AuthSession().apply { this.accessToken = accessToken }
        // The path uses the caller's memberId and appCode, not appCodeMe.
        return internallCall(service.userStatus(memberId, appCode), listener)
    }

    fun requestConfig(author: AuthSession, listener: RequestListener<ConfigResponse>): Disposable {
        this.authorize = author
        return internallCall(service.config(author.userId, appCodeMe), listener)
    }

    fun requestItem(author: AuthSession, listener: RequestListener<ItemResponse>): Disposable {
        this.authorize = author
        return internallCall(service.item(author.userId, appCodeMe), listener)
    }

    fun requestActions(author: AuthSession, listener: RequestListener<ActionResponse>): Disposable {
        this.authorize = author
        return internallCall(service.actions(author.userId, appCodeMe), listener)
    }

    /**
     * Unlike the other session methods, the app code in the path comes from the caller instead of
     * appCodeMe.
     */
    fun requestUserHeader(author: AuthSession, appCode: String, listener: RequestListener<UserHeaderResponse>): Disposable {
        this.authorize = author
        return internallCall(service.userHeader(author.userId, appCode), listener)
    }

    /** Calls the sign-in's tracking link (AuthSession.redirectUri) for the current user. */
    fun requestTracking(url: String, listener: RequestListener<BooleanCore>): Disposable {
        // The url is handed to the service call as given, and authorize is not changed, so the
        // headers come from the last stored session.
        return internallCall(service.tracking(url), listener)
    }

    companion object {
        /**
         * A fixed code string exposed on the companion so callers can refer to it without an
         * instance.
         */
        const val FB_TRIAL_CODE = "trial-7d-prem.disney-fb"
    }

}
