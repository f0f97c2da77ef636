/*
 * Routes the app's service calls through one process-wide object. The getters hand out small
 * wrappers that hold no state; each wrapper method fetches the shared client set through
 * builtClients() at call time and forwards its arguments to one request of one client, at times
 * reordered or filled in from the current session and MelnevexConfig. Because no wrapper keeps a
 * client, reset() also reaches wrappers already handed out. The exceptions are the three getters
 * that return a raw client and DataApi.fetchUserSubscription, which goes to NewObService. The
 * companion holds the single instance that the private constructor allows.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import melnevex.lib.ookbeeme.api.model.ActionResponse
import melnevex.lib.ookbeeme.api.model.ItemActionResponse
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.model.ErrorInfo
import melnevex.lib.ookbeeme.new_service.AccountClientAPI
import melnevex.lib.ookbeeme.new_service.PaymentAPI
import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.account.AccountStatusResponse
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus
import melnevex.lib.ookbeeme.service.audioapi.AudioCatalogBookInfoCore
import melnevex.lib.ookbeeme.service.audioapi.ShareCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import melnevex.lib.ookbeeme.service.config.ConfigResponse
import melnevex.lib.ookbeeme.service.detail.DetailResponse
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableItemCore
import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelResponse
import melnevex.lib.ookbeeme.service.payment.purchase.PurchaseResponse
import melnevex.lib.ookbeeme.service.paymentchannel.api.model.PaymentTypeResponse
import melnevex.lib.ookbeeme.service.RegisterCore
import melnevex.lib.ookbeeme.service.response.ConnectResponse
import melnevex.lib.ookbeeme.service.userapi.AppUserResponse
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse
import melnevex.lib.ookbeeme.service.userapi.DeviceListResponse
import melnevex.lib.ookbeeme.service.userapi.FileListResponse
import melnevex.lib.ookbeeme.service.userapi.ItemResponse
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse
import melnevex.lib.ookbeeme.service.userapi.LoginResponse
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse
import melnevex.lib.ookbeeme.service.userapi.ShareableItemListResponse
import melnevex.lib.ookbeeme.service.userapi.ShelfResponse
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse
import melnevex.lib.ookbeeme.service.userapi.UserHeaderResponse
import melnevex.lib.ookbeeme.service.userapi.UserStatusResponse
import melnevex.lib.ookbeeme.service.userapi.device.DeviceInfoResponse
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedResult
import melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model.FreemiumStatusResult
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList
import melnevex.lib.ookbeeme.service.userapi.permission.CanAccessResponse
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse
import melnevex.lib.ookbeeme.service.userapi.points.PointsResponse
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod
import melnevex.lib.ookbeeme.service.userapi.redeem.RedeemResultList
import melnevex.lib.ookbeeme.service.userapi.redeem.TrialRequest
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateUpdateResult
import melnevex.lib.service.log.LogResult
import melnevex.lib.service.log.model.FreemiumAdsLogRequest
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.ActivityUtils
import melnevex.libv3.service.shop.newservice.NewObService
import melnevex.libv3.service.userdata.model.UserSubscriptionCore

/**
 * The one entry to the service clients for the screens and loaders: each getter gives the calls of
 * one area under the names the callers use, handed on to the Retrofit client that serves them
 * (MeCatalogApi, MeClientUserAPI, AccountClientAPI, AudioApi, LibraryAPI, ContentAPI, MessageAPI ...).
 * The clients are built on first use, from the application context, so they take the service
 * URLs (and the service-URL setting) in force then; reset() builds them again.
 */
class ApiClient private constructor() {

    /**
     * Read anew on each access from the MelnevexConfig singleton, so each client set is built with
     * whatever context that singleton holds at the moment the set is constructed.
     */
    private val context: Context
        get() = MelnevexConfig.getInstance().getContext()

    /**
     * Null until the first call that needs a client, and null again after reset(). builtClients()
     * is the only code that fills it.
     */
    private var clients: Clients? = null

    /** The Retrofit clients, built together on first use. */
    private inner class Clients {
        /**
         * Being an inner class, Clients reads the outer context property. Its eighteen properties
         * are initialized in this order during one constructor call, so building the set
         * constructs every client even when the caller needs only one. A constructor that throws
         * leaves clients null, so the next call tries again.
         */
        val catalog = MeCatalogApi(context)
        val user = MeClientUserAPI(context)
        val account = AccountClientAPI(context)
        val audio = AudioApi(context)
        val audioCatalog = AudioCatalogAPI(context)
        val library = LibraryAPI(context)
        val collection = CollectionLibraryAPI(context)
        val content = ContentAPI(context)
        val message = MessageAPI(context)
        val push = PushApi(context)
        val paysbuy = PaymentPaysBuyAPI(context)
        val paymentCenter = PaymentCenterApi(context)
        val payment = PaymentAPI(context)
        val googlePlay = PaymentGooglePlayAPI(context)
        val corporate = CorporateSkillLaneAPI(context)
        val analytic = MeClientAnalyticAPI(context)
        val log = LogAnalyticAPI(context)
        val userLibrary = UserLibraryAPI(context)
    }

    private fun builtClients(): Clients {
        // clients is a mutable property, so Kotlin cannot smart-cast it to non-null. Copying it
        // into a local lets the method return the set it checked or built without reading the
        // property a second time.
        var built = clients
        if (built == null) {
            built = Clients()
            clients = built
        }
        return built
    }

    /** Drops the clients, so the next call builds them with the service URLs in force then. */
    fun reset() {
        // Wrappers already handed out pick up the new set, because every wrapper method calls
        // builtClients() anew. A client obtained from getPaymentChannelApi,
        // getPaymentGooglePlayAPI or getMeClientUserAPI stays the old instance for whoever holds
        // it.
        clients = null
    }

    /**
     * Looked up on each call through the ObClientMeService singleton, so the wrapper methods that
     * use it send the tokens and ids of the session current at call time.
     */
    private fun currentSession(): AuthSession =
        ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthSession()

    /**
     * All three give this object itself, so a chain such as getServices().getUserApi() lands on
     * the getters below.
     */
    fun getServices(): ApiClient = this
    fun getClient(): ApiClient = this
    fun getService(): ApiClient = this

    /**
     * Each getter builds a fresh wrapper. The wrappers hold no state of their own, so several
     * names (getUserApi, getStatusApi, getRedeemApi and others) lead to the same calls, and
     * creating one per call constructs no client.
     */
    fun getUserApi(): UserApi = UserApi()
    fun getAccountApi(): AccountApi = AccountApi()
    fun getProfileApi(): AccountApi = AccountApi()
    fun getStatusApi(): UserApi = UserApi()
    fun getAppApi(): UserApi = UserApi()
    fun getActionApi(): UserApi = UserApi()
    fun getRedeemApi(): UserApi = UserApi()
    fun getUserService(): UserApi = UserApi()
    fun getAnalyticsApi(): AnalyticsApi = AnalyticsApi()
    fun getCatalogApi(): CatalogService = CatalogService()
    fun getCatalogService(): CatalogService = CatalogService()
    fun catalog(): CatalogService = CatalogService()
    fun catalogApi(): CatalogService = CatalogService()
    fun getCrossSaleApi(): CatalogService = CatalogService()
    fun getDataApi(): DataApi = DataApi()
    fun getAudioApi(): AudioService = AudioService()
    fun getAudioService(): AudioService = AudioService()
    fun getAudioLibraryApi(): AudioService = AudioService()
    fun getAudioWishListApi(): AudioService = AudioService()
    fun getShareApi(): AudioService = AudioService()
    /**
     * LibraryService also serves the sync, collection and SkillLane getters below, and all of them
     * share the library, collection and user clients of the one set.
     */
    fun getLibraryApi(): LibraryService = LibraryService()
    fun getLibraryService(): LibraryService = LibraryService()

    /** The library sync of FragmentTabs, called on the client itself. */
    fun syncRemovedItems(accessToken: String, deviceId: String, removed: List<RemovedItemInfo>,
                         listener: RequestListener<ValueBooleanCore>): Disposable =
        LibraryService().syncRemovedItems(accessToken, deviceId, removed, listener)
    fun getSyncService(): LibraryService = LibraryService()
    fun getCollectionService(): LibraryService = LibraryService()
    fun getSkillLaneService(): LibraryService = LibraryService()
    fun getSkillLaneApi(): LibraryService = LibraryService()
    fun getContentApi(): ContentService = ContentService()
    fun getFreemiumApi(): ContentService = ContentService()
    fun getMessageService(): MessageService = MessageService()
    fun getNotificationApi(): NotificationApi = NotificationApi()
    fun getCorpApi(): CorpApi = CorpApi()
    fun getStorage(): StorageApi = StorageApi()
    fun getPaysbuyService(): PaysbuyService = PaysbuyService()
    fun getRedeemService(): RedeemService = RedeemService()
    /**
     * These three return a client of the set instead of a wrapper, building the whole set on first
     * use just as a wrapper call would.
     */
    fun getPaymentChannelApi(): PaymentCenterApi = builtClients().paymentCenter
    fun getPaymentApi(): PaymentService = PaymentService()
    fun getPaymentGooglePlayAPI(): PaymentGooglePlayAPI = builtClients().googlePlay
    fun getMeClientUserAPI(): MeClientUserAPI = builtClients().user
    fun getTrackingApi(): TrackingApi = TrackingApi()

    /** Sign-in, the account and the Me-user service's records of the user. */
    inner class UserApi {
        /** The device-management sign-in (SignInDialog's retry after a device limit): a web session, no device of its own. */
        fun signIn(username: String, password: String, deviceId: String, fields: List<String>,
                   listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestMelnevexLoginManageDevice(username, password, ActivityUtils.platform, fields, listener)

        /** The e-mail sign-in of this device (SignInDialog). */
        fun signInWithClient(email: String, password: String, clientName: String, deviceId: String,
                             fields: List<String>, listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestMelnevexLogin(email, password, deviceId, ActivityUtils.platform, fields, listener)

        // Sends email, password, deviceId, the platform from ActivityUtils and the requested
        // fields, which is the same request signInWithClient and login make.
        fun signInWithOptions(email: String, password: String, deviceId: String, appCode: String,
                              isFullInfo: Boolean, fields: List<String>,
                              listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestMelnevexLogin(email, password, deviceId, ActivityUtils.platform, fields, listener)

        // Sends the Facebook token and app id, then the platform from ActivityUtils, the app code,
        // autoConnect and fields. AccountApi.loginWithFacebook makes the identical call.
        fun signInWithFacebook(facebookToken: String, appId: String, deviceId: String, appCode: String,
                               autoConnect: Boolean, fields: List<String>,
                               listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestFacebookLogin(facebookToken, appId, ActivityUtils.platform, appCode, autoConnect, fields, listener)

        fun login(email: String, password: String, userToken: String, deviceId: String, fields: List<String>,
                  listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestMelnevexLogin(email, password, deviceId, ActivityUtils.platform, fields, listener)

        // gender is the one nullable argument and is passed through as it is; the other arguments
        // reach requestRegister in the order given.
        fun register(email: String, password: String, firstName: String, lastName: String, appCode: String,
                     machineId: String, gender: String?, birthDay: String,
                     listener: RequestListener<RegisterCore>): Disposable =
            builtClients().account.requestRegister(email, password, firstName, lastName, appCode, machineId, gender, birthDay, listener)

        // getProfile and fetchResources both read the profile through requestProfileDetail, as do
        // AccountApi's fetchStatus, fetchResourceList and getUserDetail, so all five give the same
        // ResourceListResponse.
        fun getProfile(author: AuthSession, listener: RequestListener<ResourceListResponse>): Disposable =
            builtClients().account.requestProfileDetail(author, listener)

        fun fetchResources(author: AuthSession, listener: RequestListener<ResourceListResponse>): Disposable =
            builtClients().account.requestProfileDetail(author, listener)

        // Runs requestCheckIsUserTest on the accounts client with the session and the given member
        // id.
        fun getAccountStatus(author: AuthSession, memberId: Int,
                             listener: RequestListener<AccountStatusResponse>): Disposable =
            builtClients().account.requestCheckIsUserTest(author, memberId, listener)

        fun changePassword(author: AuthSession, oldPassword: String, newPassword: String,
                           listener: RequestListener<BooleanCore>): Disposable =
            builtClients().account.requestChangePassword(author, oldPassword, newPassword, listener)

        // The member id sent is the session's melnevexNumericId, the same value removeDevice uses
        // below.
        fun getDevices(author: AuthSession, accessToken: String, listener: RequestListener<DeviceInfoResponse>): Disposable =
            builtClients().account.requestDevices(author, author.melnevexNumericId, listener)

        fun removeDevice(author: AuthSession, accessToken: String, deviceClass: String, deviceId: String,
                         listener: RequestListener<Boolean>): Disposable =
            builtClients().account.requestRemoveDevice(author, author.melnevexNumericId, deviceClass, deviceId, listener)

        // One of the few Me-user calls keyed by plain strings: member id, app code and access
        // token go as given, with no AuthSession.
        fun getUserStatus(memberId: String, appCode: String, accessToken: String,
                          listener: RequestListener<UserStatusResponse>): Disposable =
            builtClients().user.requestUserStatus(memberId, appCode, accessToken, listener)

        fun getAppUser(author: AuthSession, accessToken: String, listener: RequestListener<AppUserResponse>): Disposable =
            builtClients().user.requestAuthorizeMelnevexMe(author, accessToken, listener)

        // A null additional is sent as an empty string, so authorize(r, a, 7, null, l) and
        // authorize(r, a, 7, "", l) send the same refresh request.
        fun authorize(refreshToken: String, accessToken: String, clientPrivatePin: Int, additional: String?,
                      listener: RequestListener<AuthSessionResponse>): Disposable =
            builtClients().user.requestRefreshToken(refreshToken, accessToken, clientPrivatePin, additional ?: "", listener)

        fun fetchConfig(author: AuthSession, listener: RequestListener<ConfigResponse>): Disposable =
            builtClients().user.requestConfig(author, listener)

        fun fetchItem(author: AuthSession, accessToken: String, listener: RequestListener<ItemResponse>): Disposable =
            builtClients().user.requestItem(author, listener)

        fun fetchActions(author: AuthSession, listener: RequestListener<melnevex.lib.ookbeeme.service.userapi.permission.ActionResponse>): Disposable =
            builtClients().user.requestActions(author, listener)

        fun requestUserHeader(author: AuthSession, appCode: String, listener: RequestListener<UserHeaderResponse>): Disposable =
            builtClients().user.requestUserHeader(author, appCode, listener)

        // Answers with every subscription plan of the session, through requestAllSubscriptions.
        fun fetchTrial(author: AuthSession, listener: RequestListener<SubscriptionPlansResponse>): Disposable =
            builtClients().user.requestAllSubscriptions(author, listener)

        // fetchUserInfo and requestServerPermission make the same call. fetchLinkedAccounts below
        // goes to requestUserInfo instead.
        fun fetchUserInfo(author: AuthSession, listener: RequestListener<ServerPermissionResponse>): Disposable =
            builtClients().user.requestServerPermission(author, listener)

        fun requestServerPermission(author: AuthSession, listener: RequestListener<ServerPermissionResponse>): Disposable =
            builtClients().user.requestServerPermission(author, listener)

        fun fetchLinkedAccounts(author: AuthSession, listener: RequestListener<LinkedAccountListResponse>): Disposable =
            builtClients().user.requestUserInfo(author, listener)

        // Three names share one request: fetchPermission, getPermissions and requestCorpPermission
        // all call requestUserPermission with only the session.
        fun fetchPermission(author: AuthSession, listener: RequestListener<PermissionResponse>): Disposable =
            builtClients().user.requestUserPermission(author, listener)

        fun getPermissions(author: AuthSession, listener: RequestListener<PermissionResponse>): Disposable =
            builtClients().user.requestUserPermission(author, listener)

        fun requestCorpPermission(author: AuthSession, listener: RequestListener<PermissionResponse>): Disposable =
            builtClients().user.requestUserPermission(author, listener)

        fun fetchDeviceList(author: AuthSession, listener: RequestListener<DeviceListResponse>): Disposable =
            builtClients().user.requestDeviceList(author, listener)

        fun requestDeviceList(author: AuthSession, listener: RequestListener<DeviceListResponse>): Disposable =
            builtClients().user.requestDeviceList(author, listener)

        // The audio id and secondsBeforeExpired are forwarded unchanged with the session to the
        // audio content permission request.
        fun canAccess(author: AuthSession, audioId: String, secondsBeforeExpired: Int,
                      listener: RequestListener<CanAccessResponse>): Disposable =
            builtClients().user.requestUserAudioAppContentpermission(author, audioId, secondsBeforeExpired, listener)

        // The whole trial request object goes to requestFacebookClaim, which answers with a
        // RedeemResultList.
        fun redeemTrial(author: AuthSession, trialRequest: TrialRequest, listener: RequestListener<RedeemResultList>): Disposable =
            builtClients().user.requestFacebookClaim(author, trialRequest, listener)

        fun redeemCode(author: AuthSession, machineId: String, redeemCode: String,
                       listener: RequestListener<BooleanCore>): Disposable =
            builtClients().user.requestRedeemSubscriberCode(author, machineId, redeemCode, listener)

        fun requestPoints(author: AuthSession, listener: RequestListener<PointsResponse>): Disposable =
            builtClients().user.requestReferralTransaction(author, listener)

        // setBookAction and updateBookLibrary, like LibraryService's requestBookLibrary and
        // updateBookLibrary, all call requestAudioBookManager with the same five arguments, so the
        // four differ only in name.
        fun setBookAction(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                          listener: RequestListener<ItemActionResponse>): Disposable =
            builtClients().user.requestAudioBookManager(author, method, issueCode, type, listener)

        fun updateBookLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                              listener: RequestListener<ItemActionResponse>): Disposable =
            builtClients().user.requestAudioBookManager(author, method, issueCode, type, listener)

        // The magazine counterpart: setItemAction, updateMagazineLibrary and LibraryService's two
        // magazine methods all go to requestLibraryManager and answer with an ActionResponse.
        fun setItemAction(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                          listener: RequestListener<ActionResponse>): Disposable =
            builtClients().user.requestLibraryManager(author, method, issueCode, type, listener)

        fun updateMagazineLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                                  listener: RequestListener<ActionResponse>): Disposable =
            builtClients().user.requestLibraryManager(author, method, issueCode, type, listener)

        // The three subscription calls use three different requests: a put carrying the subscribe
        // flag, a delete answered with a Boolean, and unsubscribe's remove answered with a
        // BooleanCore.
        fun subscribeMagazine(author: AuthSession, magazineCode: String, subscribe: Boolean,
                              listener: RequestListener<SubscribedMagazineList>): Disposable =
            builtClients().user.requestPutSubscriptionMagazine(author, magazineCode, subscribe, listener)

        fun unsubscribeMagazine(author: AuthSession, magazineCode: String, listener: RequestListener<Boolean>): Disposable =
            builtClients().user.requestDeleteSubscriptionMagazine(author, magazineCode, listener)

        fun unsubscribe(author: AuthSession, magazineCode: String, listener: RequestListener<BooleanCore>): Disposable =
            builtClients().user.requestRemoveSubscribeMagazine(author, magazineCode, listener)

        // Sample pages and sample files come from the content client, not the user client.
        // getSampleFile returns an Observable instead of taking a listener and giving back a
        // Disposable.
        fun getSamplePages(issueCode: String, appCode: String, listener: RequestListener<ShelfResponse>): Disposable =
            builtClients().content.requestSamplePages(issueCode, appCode, listener)

        fun getSampleFile(userToken: String, productId: String, appCode: String, issueCode: String): Observable<FileListResponse> =
            builtClients().content.requestSampleFile(userToken, productId, appCode, issueCode)

        // Goes to the user library client's getIssuePromotionalInfo, with redeemCode passed as an
        // Int.
        fun requestShareableItem(author: AuthSession, appCode: String, melnevexNumericId: Int, redeemCode: Int,
                                 listener: RequestListener<ShareableItemListResponse>): Disposable =
            builtClients().userLibrary.getIssuePromotionalInfo(author, appCode, melnevexNumericId, redeemCode, listener)

        // The one UserApi call that needs no session; only the e-mail is sent.
        fun requestPasswordReset(email: String, listener: RequestListener<BooleanCore>): Disposable =
            builtClients().account.requestForgotpassword(email, listener)
    }

    /** The accounts service: the session's tokens, the profile, Facebook. */
    inner class AccountApi {
        /**
         * This overload takes only the refresh token. UserApi.authorize reaches a refresh through
         * the Me-user client, sending the access token and PIN as well.
         */
        fun refreshSession(refreshToken: String, listener: RequestListener<AuthSessionResponse>): Disposable =
            builtClients().account.requestRefreshToken(refreshToken, listener)

        fun fetchStatus(author: AuthSession, listener: RequestListener<ResourceListResponse>): Disposable =
            builtClients().account.requestProfileDetail(author, listener)

        fun fetchResourceList(author: AuthSession, listener: RequestListener<ResourceListResponse>): Disposable =
            builtClients().account.requestProfileDetail(author, listener)

        fun getUserDetail(author: AuthSession, accessToken: String, listener: RequestListener<ResourceListResponse>): Disposable =
            builtClients().account.requestProfileDetail(author, listener)

        fun loginWithFacebook(facebookToken: String, appId: String, deviceId: String, appCode: String,
                              autoConnect: Boolean, fields: List<String>,
                              listener: RequestListener<LoginResponse>): Disposable =
            builtClients().account.requestFacebookLogin(facebookToken, appId, ActivityUtils.platform, appCode, autoConnect, fields, listener)

        /**
         * Links a Facebook token to the account through requestConnectFacebook, sending the
         * refresh token with it.
         */
        fun connectFacebook(facebookToken: String, facebookAppId: String, refreshToken: String,
                            listener: RequestListener<ConnectResponse>): Disposable =
            builtClients().account.requestConnectFacebook(facebookToken, facebookAppId, refreshToken, listener)
    }

    /** The analytics service's permission status of the user. */
    inner class AnalyticsApi {
        /**
         * Served by the analytic client, using only the session.
         */
        fun fetchPermissionStatus(author: AuthSession, listener: RequestListener<PermissionStatus>): Disposable =
            builtClients().analytic.requestUserAnalytic(author, listener)
    }

    /** The Me catalog: explore, catalogs, banners, metadata, cross-sale, the dynamic store. */
    inner class CatalogService {
        /**
         * getExplore and explore are the same call. The overloads below differ in where they place
         * the category.
         */
        fun getExplore(type: Int, listener: RequestListener<ExploreCore>): Disposable = builtClients().catalog.requestExplore(type, listener)
        fun explore(type: Int, listener: RequestListener<ExploreCore>): Disposable = builtClients().catalog.requestExplore(type, listener)
        fun getExploreCategory(type: Int, category: Int, listener: RequestListener<ExploreCore>): Disposable =
            builtClients().catalog.requestExploreCategory(type, category, listener)
        /**
         * parentId is handed on in the category position, so exploreByParent(12, 1, l) makes the
         * same request as getExploreCategory(1, 12, l).
         */
        fun exploreByParent(parentId: Int, type: Int, listener: RequestListener<ExploreCore>): Disposable =
            builtClients().catalog.requestExploreCategory(type, parentId, listener)
        /**
         * This is a different request, and it receives the category first: getExploreCore(1, 12,
         * l) calls requestSubExplore(12, 1, l).
         */
        fun getExploreCore(type: Int, category: Int, listener: RequestListener<ExploreCore>): Disposable =
            builtClients().catalog.requestSubExplore(category, type, listener)
        fun getSkillLaneExplore(author: AuthSession, listener: RequestListener<SkillLaneExploreCore>): Disposable =
            builtClients().catalog.requestSkillLaneExplore(author, listener)
        /**
         * The SkillLane catalogue needs the session; the Disney and general catalogues below are
         * fetched by URL alone.
         */
        fun getSkillLaneCatalog(author: AuthSession, url: String, listener: RequestListener<CatalogSkillLaneCore>): Disposable =
            builtClients().catalog.requestCatalogSkillLane(author, url, listener)
        fun getDisneyCatalog(url: String, listener: RequestListener<CatalogDisneyCore>): Disposable =
            builtClients().catalog.requestCatalogDisneyBooks(url, listener)
        fun getCatalog(url: String, listener: RequestListener<CatalogCore>): Disposable = builtClients().catalog.requestCatalog(url, listener)
        fun getBanners(url: String, listener: RequestListener<BannerCore>): Disposable = builtClients().catalog.requestBanner(url, listener)
        /**
         * getMagazineDetail and requestMagazineDetail are the same call.
         */
        fun getMagazineDetail(code: String, magazineType: Int, appCode: String, listener: RequestListener<MagazineDetailCore>): Disposable =
            builtClients().catalog.requestMagazineDetail(code, magazineType, appCode, listener)
        fun requestMagazineDetail(code: String, magazineType: Int, appCode: String, listener: RequestListener<MagazineDetailCore>): Disposable =
            builtClients().catalog.requestMagazineDetail(code, magazineType, appCode, listener)
        fun getMagazineIssues(magazineCode: String, listener: RequestListener<ListMagazineIssueCore>): Disposable =
            builtClients().catalog.requestListMagazineIssues(magazineCode, listener)
        /**
         * countries may be null and is passed on unchanged, together with start, length and the
         * mature filter.
         */
        fun searchBooksByAuthor(start: Int, length: Int, isHideMature: Boolean, author: String, countries: String?,
                                listener: RequestListener<MetaBookCore>): Disposable =
            builtClients().catalog.requestSearchBook(start, length, isHideMature, author, countries, listener)
        /**
         * These three names, plus DataApi.fetchDynamicStore, all reach requestDynamicStore, and
         * none needs a session.
         */
        fun loadDynamicStore(listener: RequestListener<DynamicStoreCore>): Disposable = builtClients().catalog.requestDynamicStore(listener)
        fun getDynamicStore(listener: RequestListener<DynamicStoreCore>): Disposable = builtClients().catalog.requestDynamicStore(listener)
        fun requestDynamicStore(listener: RequestListener<DynamicStoreCore>): Disposable = builtClients().catalog.requestDynamicStore(listener)
        fun requestAuthorCatalog(author: AuthSession, listener: RequestListener<PurchaseablePlanCore>): Disposable =
            builtClients().catalog.requestAuthorCatalog(author, listener)
        fun requestCatalogPackage(appCode: String, isTestFlight: Boolean, isFree: Boolean,
                                  listener: RequestListener<CatalogPackageCore>): Disposable =
            builtClients().catalog.requestCatalogPackage(appCode, isTestFlight, isFree, listener)
        fun requestMetaMagazine(listener: RequestListener<MetaMagazineCore>): Disposable = builtClients().catalog.requestMetaMagazine(listener)
        /**
         * categoryId is passed before categoryType, the reverse of this method's own parameter
         * order. getBookMeta does the same, while getDisneybooks already takes the id first.
         */
        fun getAudioMeta(exclusiveType: Int, categoryType: String, categoryId: String, start: String, length: String,
                         countryCode: String, isHideMature: Boolean, orderBy: String,
                         listener: RequestListener<MetaAudioCore>): Disposable =
            builtClients().catalog.requestMetaAudio(exclusiveType, categoryId, categoryType, start, length, countryCode, isHideMature, orderBy, listener)
        fun getBookMeta(exclusiveType: Int, categoryType: String, categoryId: String, start: String, length: String,
                        countryCode: String, isHideMature: Boolean, orderBy: String,
                        listener: RequestListener<MetaBookCore>): Disposable =
            builtClients().catalog.requestMetaBook(exclusiveType, categoryId, categoryType, start, length, countryCode, isHideMature, orderBy, listener)
        fun getDisneybooks(categoryId: String, categoryType: String, start: String, length: String, countryCode: String,
                           isHideMature: Boolean, orderBy: String, listener: RequestListener<MetaDisneybookCore>): Disposable =
            builtClients().catalog.requestMetaDisneybook(categoryId, categoryType, start, length, countryCode, isHideMature, orderBy, listener)
        fun getCrossSale(type: String, code: String, listener: RequestListener<CrossSaleCore>): Disposable =
            builtClients().catalog.requestCrossSale(type, code, listener)
    }

    /** The user's subscriptions (user library service) and the dynamic store (catalog). */
    inner class DataApi {
        /**
         * Goes to NewObService's user library client, not to this object's client set, so reset()
         * does not rebuild it. The user id and token come from the given session, and the app code
         * comes from MelnevexConfig.
         */
        fun fetchUserSubscription(author: AuthSession, listener: RequestListener<UserSubscriptionCore>): Disposable =
            NewObService.instance.obUserLibraryAPI.requestSubscriptionList(author.melnevexNumericId,
                MelnevexConfig.getInstance().getAppCode(), author.accessToken, listener)

        fun fetchDynamicStore(listener: RequestListener<DynamicStoreCore>): Disposable = builtClients().catalog.requestDynamicStore(listener)
    }

    /** Audio books: chapters, the audio library, share links, the audio catalog. */
    inner class AudioService {
        /**
         * Sends buffetId, MelnevexConfig's REST API key, the session, audioId and the constant 2
         * to the audio client.
         */
        fun getChapters(author: AuthSession, audioId: Int, source: String, buffetId: String,
                        listener: RequestListener<AudioChapterCore>): Disposable =
            builtClients().audio.requestAudioAddWishlistV2(buffetId, MelnevexConfig.getInstance().getRestApiKey(), author, audioId, 2, listener)

        /**
         * requestAudioLibraryStatus, checkInLibrary and checkWishList forward the same five
         * values, unchanged, to the same request.
         */
        fun requestAudioLibraryStatus(token: String, version: Int, userId: Int, appCode: String, audioId: String,
                                      listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestCanPurchase(token, version, userId, appCode, audioId, listener)

        fun checkInLibrary(token: String, version: Int, userId: Int, appCode: String, audioId: String,
                           listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestCanPurchase(token, version, userId, appCode, audioId, listener)

        /**
         * This overload fills in everything but the audio id: the token and user id from the
         * current session, token version 3, and the app code from MelnevexConfig.
         */
        fun checkInLibrary(contentType: melnevex.lib.data.type.ContentType, audioId: String,
                           listener: RequestListener<AudioLibraryResponse>): Disposable {
            val session = currentSession()
            return builtClients().audio.requestCanPurchase(session.accessToken, 3, session.userId,
                MelnevexConfig.getInstance().appcode, audioId, listener)
        }

        fun checkWishList(token: String, version: Int, userId: Int, appCode: String, audioId: String,
                          listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestCanPurchase(token, version, userId, appCode, audioId, listener)

        /**
         * The two-argument form of requestAudioAddWishlistV2, taking only the session and the
         * audio id.
         */
        fun requestCanPurchase(author: AuthSession, audioId: String, listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestAudioAddWishlistV2(author, audioId, listener)

        /**
         * The Int audio id is turned into text and the session is the current one, so
         * addToLibrary(t, 2, u, a, 42, l) sends "42" with token version 2, the same request the
         * overload below makes.
         */
        fun addToLibrary(token: String, version: Int, userId: Int, appCode: String, audioId: Int,
                         listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestAudioIsWishListV2(currentSession(), audioId.toString(), version, listener)

        fun addToLibrary(author: AuthSession, audioId: String, tokenVersion: Int,
                         listener: RequestListener<AudioLibraryResponse>): Disposable =
            builtClients().audio.requestAudioIsWishListV2(author, audioId, tokenVersion, listener)

        fun removeFromLibrary(token: String, version: Int, userId: Int, appCode: String, audioId: Int,
                              listener: RequestListener<BooleanCore>): Disposable =
            builtClients().audio.requestAudioChapterInfo(token, version, userId, appCode, audioId, listener)

        /**
         * Book info and share links come from the audio catalogue client, which takes no session,
         * only the app code and the audio id.
         */
        fun getAudioBook(appCode: String, audioId: String, listener: RequestListener<AudioCatalogBookInfoCore>): Disposable =
            builtClients().audioCatalog.requestBookInfo(appCode, audioId, listener)

        fun getShareLink(audioId: String, appCode: String, listener: RequestListener<ShareCore>): Disposable =
            builtClients().audioCatalog.requestShareInfo(audioId, appCode, listener)
    }

    /** The user library service: the library and its sync, collections, SkillLane courses. */
    inner class LibraryService {
        /**
         * The access token comes from the current session; userId and appCode go as given.
         */
        fun fetchMagazineLibrary(userId: String, appCode: String, appId: String,
                                 listener: RequestListener<GetMagazineLibraryCore>): Disposable =
            builtClients().library.requestGetAllLibrary(userId, appCode, currentSession().accessToken, listener)

        fun requestBookLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                               listener: RequestListener<ItemActionResponse>): Disposable =
            builtClients().user.requestAudioBookManager(author, method, issueCode, type, listener)

        fun updateBookLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                              listener: RequestListener<ItemActionResponse>): Disposable =
            builtClients().user.requestAudioBookManager(author, method, issueCode, type, listener)

        fun requestMagazineLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                                   listener: RequestListener<ActionResponse>): Disposable =
            builtClients().user.requestLibraryManager(author, method, issueCode, type, listener)

        fun updateMagazineLibrary(author: AuthSession, method: HttpMethod, issueCode: String, type: Int,
                                  listener: RequestListener<ActionResponse>): Disposable =
            builtClients().user.requestLibraryManager(author, method, issueCode, type, listener)

        fun subscribe(author: AuthSession, magazineCode: String, subscribe: Boolean,
                      listener: RequestListener<SubscribedMagazineList>): Disposable =
            builtClients().user.requestPutSubscriptionMagazine(author, magazineCode, subscribe, listener)

        fun unsubscribe(author: AuthSession, magazineCode: String, listener: RequestListener<Boolean>): Disposable =
            builtClients().user.requestDeleteSubscriptionMagazine(author, magazineCode, listener)

        /**
         * The user id is the current session's melnevexNumericId and the app code is
         * MelnevexConfig's, so only the removed list comes from the caller.
         * ApiClient.syncRemovedItems ends up here too.
         */
        fun syncRemovedItems(accessToken: String, deviceId: String, removed: List<RemovedItemInfo>,
                             listener: RequestListener<ValueBooleanCore>): Disposable =
            builtClients().library.requestInitSyncLibrary(currentSession().melnevexNumericId,
                MelnevexConfig.getInstance().getAppCode(), removed, listener)

        /**
         * The full sync takes the user id and app code from the caller, unlike syncRemovedItems
         * above.
         */
        fun syncLibrary(userId: Int, appCode: String, items: List<SyncLibraryRequestIncludeAudioInfo>,
                        listener: RequestListener<ValueBooleanCore>): Disposable =
            builtClients().library.requestSyncLibrary(userId, appCode, items, listener)

        /**
         * Collections live on their own client. The fetch reads the collection library, and the
         * push sends the given matching rows and also answers with a CollectionLibraryCore.
         */
        fun fetchCollections(userId: Int, appCode: String, accessToken: String,
                             listener: RequestListener<CollectionLibraryCore>): Disposable =
            builtClients().collection.requestGetCollectionLibrary(userId, appCode, accessToken, listener)

        fun pushCollections(userId: Int, appCode: String, accessToken: String, items: List<UserMatchingLibraryInfo>,
                            listener: RequestListener<CollectionLibraryCore>): Disposable =
            builtClients().collection.requestSyncCollectionLibrary(userId, appCode, accessToken, items, listener)

        /**
         * The four course and streaming calls take the user id from the current session. The corp
         * variants go to the corporate requests of the same library client.
         */
        fun getSkillLaneCourse(accessToken: String, appCode: String, courseId: String,
                               listener: RequestListener<SkillLaneCourseResult>): Disposable =
            builtClients().library.requestSkillLaneCourse(currentSession().melnevexNumericId, appCode, courseId, listener)

        fun getSkillLaneCourseFromCorp(accessToken: String, appCode: String, courseId: String,
                                       listener: RequestListener<SkillLaneCourseResult>): Disposable =
            builtClients().library.requestCorpSkillLaneCourse(currentSession().melnevexNumericId, appCode, courseId, listener)

        fun getChapterStreamingUrl(accessToken: String, appCode: String, courseId: String, chapterId: Int,
                                   listener: RequestListener<SkillLaneChapterStreamingUrlResult>): Disposable =
            builtClients().library.requestSkillLaneStreamingUrl(currentSession().melnevexNumericId, appCode, courseId, chapterId, listener)

        fun getChapterStreamingUrlByCourse(accessToken: String, appCode: String, courseId: String, chapterId: Int,
                                           listener: RequestListener<SkillLaneChapterStreamingUrlResult>): Disposable =
            builtClients().library.requestCorpSkillLaneStreamingUrl(currentSession().melnevexNumericId, appCode, courseId, chapterId, listener)

        /**
         * requestCanPurchase and requestRedeem take the user id from the caller, and requestRedeem
         * goes to purchaseSkilllaneFreeProduct.
         */
        fun requestCanPurchase(userId: Int, appCode: String, courseId: String,
                               listener: RequestListener<ValueBooleanCore>): Disposable =
            builtClients().library.requestCanPurchaseSkillLane(userId, appCode, courseId, listener)

        fun requestRedeem(userId: Int, appCode: String, courseId: String, listener: RequestListener<BooleanCore>): Disposable =
            builtClients().library.purchaseSkilllaneFreeProduct(userId, appCode, courseId, listener)
    }

    /** The content service: item details and the freemium settings. */
    inner class ContentService {
        fun requestDetail(author: AuthSession, contentId: String, listener: RequestListener<DetailResponse>): Disposable =
            builtClients().content.requestDetail(author, contentId, listener)

        /**
         * The three freemium loads send the same app code, REST API key and session, and differ
         * only in the request made and the result type.
         */
        fun loadConfig(appCode: String, restApiKey: String, author: AuthSession,
                       listener: RequestListener<FreemiumConfigResult>): Disposable =
            builtClients().content.requestFreemiumConfig(appCode, restApiKey, author, listener)

        fun loadReadStartedStatus(appCode: String, restApiKey: String, author: AuthSession,
                                  listener: RequestListener<FreemiumReadStartedResult>): Disposable =
            builtClients().content.requestFreemiumReadStart(appCode, restApiKey, author, listener)

        fun loadTimeExtendStatus(appCode: String, restApiKey: String, author: AuthSession,
                                 listener: RequestListener<FreemiumStatusResult>): Disposable =
            builtClients().content.requestFreemiumExtend(appCode, restApiKey, author, listener)
    }

    /** The message service: the inbox, new-message counts, notifications. */
    inner class MessageService {
        /**
         * App messages need no user; the user variant adds the user id, access token and token
         * version.
         */
        fun getAppMessages(appCode: String, fromId: String, toId: String, length: Int, autoDisplayOnly: Boolean,
                           listener: RequestListener<melnevex.lib.ookbeeme.services.message.GetMessageCore>): Disposable =
            builtClients().message.requestGetMessageInfo(appCode, fromId, toId, length, autoDisplayOnly, listener)

        fun getUserMessages(appCode: String, userId: Int, accessToken: String, fromId: String, toId: String, length: Int,
                            tokenVersion: Int, autoDisplayOnly: Boolean,
                            listener: RequestListener<melnevex.lib.ookbeeme.services.message.GetMessageCore>): Disposable =
            builtClients().message.requestGetUserMessageInfo(appCode, userId, accessToken, fromId, toId, length, tokenVersion, autoDisplayOnly, listener)

        /**
         * Count requests take a single message id in place of the from/to range and length of the
         * list requests.
         */
        fun getAppMessageCount(appCode: String, appMessageId: Int,
                               listener: RequestListener<melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore>): Disposable =
            builtClients().message.requestCountNewMessage(appCode, appMessageId, listener)

        fun getUserMessageCount(appCode: String, userId: Int, accessToken: String, userMessageId: Int, tokenVersion: Int,
                                listener: RequestListener<melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore>): Disposable =
            builtClients().message.requestUserCountNewMessage(appCode, userId, accessToken, userMessageId, tokenVersion, listener)

        /**
         * userId is widened to Long for the notifications request, while the other message calls
         * pass it as an Int.
         */
        fun getNotifications(appCode: String, userId: Int, accessToken: String, fromId: String, toId: String, length: Int,
                             tokenVersion: Int,
                             listener: RequestListener<melnevex.lib.ookbeeme.services.message.GetNotificationsCore>): Disposable =
            builtClients().message.requestGetUserNotificationsInfo(appCode, userId.toLong(), accessToken, fromId, toId, length, tokenVersion, listener)
    }

    /** Push registration of this device for the signed-in user. */
    inner class NotificationApi {
        /**
         * Registers with the current session and MelnevexConfig's app code, passing the access
         * token as given.
         */
        fun registerToken(user: melnevex.lib.ookbeeme.service.userapi.UserInfo, accessToken: String, appKey: String,
                          listener: RequestListener<BooleanCore>): Disposable =
            builtClients().push.requestRegisterPushNew(currentSession(), accessToken, MelnevexConfig.getInstance().getAppCode(), listener)
    }

    /** The user's corporate (company) data for SkillLane. */
    inner class CorpApi {
        /**
         * Sent through the corporate client with only the session.
         */
        fun updateCorpData(author: AuthSession, listener: RequestListener<UserCorporateUpdateResult>): Disposable =
            builtClients().corporate.requestUserCorporateUpdate(author, listener)
    }

    /** The ads log of the analytics-log service. */
    inner class StorageApi {
        /**
         * The log client records the given ads request together with the app code and REST API
         * key.
         */
        fun requestRecord(appCode: String, restApiKey: String, request: FreemiumAdsLogRequest,
                          listener: RequestListener<LogResult>): Disposable =
            builtClients().log.requestFreemiumAdsLog(appCode, restApiKey, request, listener)
    }

    /** Paysbuy prices of audio products. */
    inner class PaysbuyService {
        /**
         * All product ids travel in one price request to the Paysbuy client.
         */
        fun getPriceItems(productIds: ArrayList<String>, listener: RequestListener<PaysbuyPurchaseableItemCore>): Disposable =
            builtClients().paysbuy.requestPrice(productIds, listener)
    }

    /** Google Play purchases handed to the payment service. */
    inner class RedeemService {
        /**
         * redeem goes to requestGooglePlayOnePrice and redeemOnePrice goes to requestGooglePlayV3;
         * the V3 call adds the query-string type and the issue code.
         */
        fun redeem(author: AuthSession, googlePurchaseType: String, purchaseData: String, dataSignature: String,
                   listener: RequestListener<SubscriptionResponse>): Disposable =
            builtClients().googlePlay.requestGooglePlayOnePrice(author, googlePurchaseType, purchaseData, dataSignature, listener)

        fun redeemOnePrice(author: AuthSession, googlePurchaseType: String, queryStringType: String, issueCode: String,
                           purchaseData: String, dataSignature: String,
                           listener: RequestListener<SubscriptionResponse>): Disposable =
            builtClients().googlePlay.requestGooglePlayV3(author, googlePurchaseType, queryStringType, issueCode, purchaseData, dataSignature, listener)
    }

    /** Purchasable items of the payment gateways and payment channels. */
    inner class PaymentService {
        /**
         * The general and Omise lists take the same vendor and app code on the payment client. The
         * channel and type requests below go to the payment-centre client.
         */
        fun requestPurchasableListItemEx(vendor: String, appCode: String, listener: RequestListener<PurchaseResponse>): Disposable =
            builtClients().payment.requestPurhcasableListItemEx(vendor, appCode, listener)

        fun requestOmisePurchasableListItemEx(vendor: String, appCode: String, listener: RequestListener<PurchaseResponse>): Disposable =
            builtClients().payment.requestOmisePurhcasableListItemEx(vendor, appCode, listener)

        fun requestChannelInfo(purchaseCode: String, listener: RequestListener<PaymentChannelResponse>): Disposable =
            builtClients().paymentCenter.requestChannelInfo(purchaseCode, listener)

        fun requestPaymentType(listener: RequestListener<PaymentTypeResponse>): Disposable =
            builtClients().paymentCenter.requestPaymentCenterType(listener)
    }

    /** The sign-in's tracking link, called when the user signs out. */
    inner class TrackingApi {
        /** Calls the link; with none (the sign-in gave no link) the listener hears an error and nothing is sent. */
        fun sendTracking(redirectUri: String?, listener: RequestListener<in ApiResponse<*>>): Disposable {
            // isNullOrEmpty also smart-casts redirectUri to non-null for the request below.
            if (redirectUri.isNullOrEmpty()) {
                // The error reaches the listener synchronously, before this method returns.
                listener.onError(ErrorInfo().apply { message = "No tracking link" })
                // An already-disposed handle, so the caller can store or dispose it just as it
                // would for a real request.
                return Disposables.disposed()
            }
            // The adapter forwards each callback of the BooleanCore listener to the caller's
            // listener. That listener accepts any ApiResponse<*> (declared with in), which is what
            // lets it take the BooleanCore result.
            return builtClients().user.requestTracking(redirectUri, object : RequestListener<BooleanCore> {
                override fun onComplete(result: BooleanCore) = listener.onComplete(result)
                override fun onCachingBody(result: BooleanCore) = listener.onCachingBody(result)
                override fun onError(errorInfo: ErrorInfo) = listener.onError(errorInfo)
                override fun onTokenExpired(errorInfo: String) = listener.onTokenExpired(errorInfo)
            })
        }
    }

    companion object {
        /**
         * Created once, when the companion is first used; the private constructor makes this the
         * only instance.
         */
        private val client = ApiClient()

        @JvmField
        val instance: ApiClient = client

        /** The holder as Java callers reach it (ApiClient.INSTANCE.getInstance()). */
        @JvmField
        val INSTANCE: Companion = this

        /**
         * A second name for the companion, like INSTANCE.
         */
        @JvmField
        val provider: Companion = this

        @JvmStatic
        fun getInstance(): ApiClient = client

        /**
         * These three are plain companion methods: Kotlin calls them as ApiClient.getClient(), and
         * Java calls them through INSTANCE or provider. All of them return the same instance.
         */
        fun instance(): ApiClient = client

        fun getClient(): ApiClient = client

        fun getService(): ApiClient = client
    }
}
