/*
 * Declares the Me-user service for Retrofit: each method is a cold RxJava Observable that sends
 * its request on subscribe and has its body parsed by the configured converter. Nearly every path
 * is user/{userId}/app/{appCode}. There userId is an Int, except in userStatus, which takes a
 * String. The authorize pair and tracking need no user at all. Library items and magazine
 * subscriptions pair a PUT that adds with a DELETE that removes on the same path. The four
 * content-permission calls share one body type and differ only in the content-kind segment.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.api.model.ItemActionResponse
import melnevex.lib.ookbeeme.api.model.ActionResponse as RequestLibraryManagerDao
import melnevex.lib.ookbeeme.api.model.RequestRedeemSubscriberCodeDao
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore
import melnevex.lib.ookbeeme.service.plan.PlanstWithDisneyCore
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
import melnevex.lib.ookbeeme.service.userapi.magazine.SubscribedMagazineList
import melnevex.lib.ookbeeme.service.userapi.permission.CanAccessResponse
import melnevex.lib.ookbeeme.service.userapi.permission.PermissionResponse
import melnevex.lib.ookbeeme.service.userapi.points.PointHistoryResponse
import melnevex.lib.ookbeeme.service.userapi.points.PointsResponse
import melnevex.lib.ookbeeme.service.userapi.redeem.AuthorizeMelnevexMeRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.ContentPermissionRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.RedeemResultList
import melnevex.lib.ookbeeme.service.userapi.redeem.RefreshTokenRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.SubscribeRequest
import melnevex.lib.ookbeeme.service.userapi.redeem.TrialRequest
import melnevex.lib.ookbeeme.service.userapi.subscription.PurchaseCheckList
import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlansResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import retrofit2.http.Query

/**
 * The Me-user service (ServiceUrls.getUserApiUrl()): the user's plans, permissions, devices,
 * points, library and magazine subscriptions. The redeem, trial, can-purchase and content-permission
 * calls keep the short names MeClientUserAPI calls (overloads told apart by their arguments).
 */
interface MeClientUserAPIRepo {

    /**
     * An Int userId is written with toString, so 42 yields user/42/app/{appCode}/subscription.
     */
    @GET("user/{userId}/app/{appCode}/subscription")
    fun getSubscriptionPlans(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<SubscriptionPlansResponse>

    @GET("user/{userId}/app/{appCode}/serverpermission")
    fun getServerPermission(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ServerPermissionResponse>

    @GET("user/{userId}/app/{appCode}/authorizeddevices")
    fun getAuthorizedDevices(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<DeviceListResponse>

    @GET("user/{userId}/app/{appCode}/referral")
    fun getReferral(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PointHistoryResponse>

    @GET("user/{userId}/app/{appCode}/rewards")
    fun getRewards(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PointsResponse>

    @GET("user/{userId}/app/{appCode}/plans/withdisney")
    fun getPlansWithDisney(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PlanstWithDisneyCore>

    @GET("user/{userId}/app/{appCode}/permissions")
    fun getPermissions(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PermissionResponse>

    @GET("user/{userId}/app/{appCode}/userInfo")
    fun getUserInfo(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LinkedAccountListResponse>

    /**
     * The three library reads differ only in their last segment (books, audio, magazines), and all
     * three parse to the same LibraryCore.
     */
    @GET("user/{userId}/app/{appCode}/library/books")
    fun getLibraryBooks(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    @GET("user/{userId}/app/{appCode}/library/audio")
    fun getLibraryAudio(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    @GET("user/{userId}/app/{appCode}/library/magazines")
    fun getLibraryMagazines(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    /**
     * RequestRedeemSubscriberCodeDao is imported under its own name, unlike
     * RequestLibraryManagerDao, which is an import alias for model.ActionResponse.
     */
    @POST("user/{userId}/app/{appCode}/redeem")
    fun a(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Body body: RequestRedeemSubscriberCodeDao): Observable<BooleanCore>

    /**
     * claim is a Boolean query written as claim=true or claim=false, sent alongside the
     * TrialRequest body.
     */
    @POST("user/{userId}/app/{appCode}/offer/trial")
    fun a(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Query("claim") claim: Boolean, @Body body: TrialRequest): Observable<RedeemResultList>

    /**
     * product goes in the query, so a code holding spaces or & is percent-encoded rather than
     * splitting the parameter.
     */
    @GET("user/{userId}/app/{appCode}/canPurchase")
    fun a(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Query("product") productCode: String): Observable<PurchaseCheckList>

    /**
     * Only this call and the refresh call below have fixed paths outside
     * user/{userId}/app/{appCode}, so neither needs a user id.
     */
    @POST("authorize")
    fun authorize(@Body body: AuthorizeMelnevexMeRequest): Observable<AppUserResponse>

    /**
     * Sends the refresh request body and reads back an AuthSessionResponse, while authorize reads
     * an AppUserResponse.
     */
    @POST("authorize/refresh")
    fun refreshAuthorization(@Body body: RefreshTokenRequest): Observable<AuthSessionResponse>

    /**
     * Book and audio library changes parse to ItemActionResponse. The magazine-issue pair below
     * parses to model.ActionResponse through the RequestLibraryManagerDao alias, which is not the
     * permission ActionResponse that actions returns.
     */
    @PUT("user/{userId}/app/{appCode}/library/book/{issueCode}")
    fun putLibraryBook(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<ItemActionResponse>

    @DELETE("user/{userId}/app/{appCode}/library/book/{issueCode}")
    fun deleteLibraryBook(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<ItemActionResponse>

    @PUT("user/{userId}/app/{appCode}/library/audio/{issueCode}")
    fun putLibraryAudio(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<ItemActionResponse>

    @DELETE("user/{userId}/app/{appCode}/library/audio/{issueCode}")
    fun deleteLibraryAudio(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<ItemActionResponse>

    @PUT("user/{userId}/app/{appCode}/library/magazineissue/{issueCode}")
    fun putLibraryMagazineIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<RequestLibraryManagerDao>

    @DELETE("user/{userId}/app/{appCode}/library/magazineissue/{issueCode}")
    fun deleteLibraryMagazineIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("issueCode") issueCode: String): Observable<RequestLibraryManagerDao>

    /**
     * The response is read as a bare Boolean rather than a wrapper type, so the converter has to
     * turn the body straight into true or false.
     */
    @DELETE("user/{userId}/app/{appCode}/magazine/subscription/{magazineCode}")
    fun deleteMagazineSubscription(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("magazineCode") magazineCode: String): Observable<Boolean>

    /**
     * The PUT carries a SubscribeRequest body and returns the subscription list, while the DELETE
     * above on the same path sends no body.
     */
    @PUT("user/{userId}/app/{appCode}/magazine/subscription/{magazineCode}")
    fun putMagazineSubscription(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("magazineCode") magazineCode: String,
          @Body body: SubscribeRequest): Observable<SubscribedMagazineList>

    /**
     * Uses the plural magazines path, separate from magazine/subscription, and has no PUT
     * counterpart here.
     */
    @DELETE("user/{userId}/app/{appCode}/magazines/{magazineCode}")
    fun deleteMagazine(@Path("userId") userId: Int, @Path("appCode") appCode: String,
          @Path("magazineCode") magazineCode: String): Observable<BooleanCore>

    /**
     * The four permission calls share the contentId placeholder and the ContentPermissionRequest
     * body. Only the kind segment (skilllane, audio, magazineissue, book) and the Kotlin parameter
     * name differ, and Kotlin tells the overloads of a apart by their parameter lists.
     */
    @POST("user/{userId}/app/{appCode}/skilllane/{contentId}/permission")
    fun a(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("contentId") videoId: String,
          @Body body: ContentPermissionRequest): Observable<CanAccessResponse>

    @POST("user/{userId}/app/{appCode}/audio/{contentId}/permission")
    fun b(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("contentId") audioId: String,
          @Body body: ContentPermissionRequest): Observable<CanAccessResponse>

    @POST("user/{userId}/app/{appCode}/magazineissue/{contentId}/permission")
    fun c(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("contentId") issueId: String,
          @Body body: ContentPermissionRequest): Observable<CanAccessResponse>

    @POST("user/{userId}/app/{appCode}/book/{contentId}/permission")
    fun d(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("contentId") bookId: String,
          @Body body: ContentPermissionRequest): Observable<CanAccessResponse>

    /**
     * userId is a String here, unlike the Int in every other user path, so callers pass it as
     * text.
     */
    @GET("user/{userId}/app/{appCode}/status")
    fun userStatus(@Path("userId") userId: String, @Path("appCode") appCode: String): Observable<UserStatusResponse>

    @GET("user/{userId}/app/{appCode}/config")
    fun config(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ConfigResponse>

    @GET("user/{userId}/app/{appCode}/item")
    fun item(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ItemResponse>

    /**
     * ActionResponse here is the type from the permission package. The model type with the same
     * simple name is only reachable as RequestLibraryManagerDao.
     */
    @GET("user/{userId}/app/{appCode}/actions")
    fun actions(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ActionResponse>

    @GET("user/{userId}/app/{appCode}/header")
    fun userHeader(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<UserHeaderResponse>

    /** The sign-in's tracking link (a full URL the account service gave). */
    @GET
    fun tracking(@Url url: String): Observable<BooleanCore>
}
