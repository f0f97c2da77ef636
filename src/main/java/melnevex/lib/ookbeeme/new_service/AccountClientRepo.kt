/*
 * Declares the account service's HTTP calls for Retrofit, which generates the implementation and
 * emits each parsed answer through an RxJava Observable. Per-user calls put the numeric account id
 * into meauth/melnevex/user/{melnevexId}/…; sign-in, registration and token calls post a JSON
 * body. Device calls also carry the app code. The interface keeps no state between calls.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.RegisterCore
import melnevex.lib.ookbeeme.service.accountapi.FacebookConnectBody
import melnevex.lib.ookbeeme.service.response.ConnectResponse
import melnevex.lib.ookbeeme.service.accountapi.FacebookLoginBody
import melnevex.lib.ookbeeme.service.account.AccountStatusResponse
import melnevex.lib.ookbeeme.service.accountapi.LoginBody
import melnevex.lib.ookbeeme.service.accountapi.RefreshTokenBody
import melnevex.lib.ookbeeme.service.accountapi.RegisterRequestBody
import melnevex.lib.ookbeeme.service.accountapi.TokenRefreshBody
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.userapi.LoginResponse
import melnevex.lib.ookbeeme.service.userapi.AvatarUploadTargetCore
import melnevex.lib.ookbeeme.service.userapi.ChangePasswordBody
import melnevex.lib.ookbeeme.service.userapi.CommitAvatarUploadBody
import melnevex.lib.ookbeeme.service.userapi.CommitAvatarUploadCore
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse
import melnevex.lib.ookbeeme.service.userapi.account.SignoutCore
import melnevex.lib.ookbeeme.service.userapi.device.DeviceInfoResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The accounts service (ObURLService.getUrlAccountService()): sign-in, tokens, profile, devices.
 */
interface AccountClientRepo {

    /**
     * The id is an Int written into the path in decimal; the same path is read with GET here and
     * written with PUT below.
     */
    @GET("meauth/melnevex/user/{melnevexId}/profile")
    fun getProfileDetail(@Path("melnevexId") melnevexId: Int): Observable<ResourceListResponse>

    @PUT("meauth/melnevex/user/{melnevexId}/profile")
    fun updateProfile(@Path("melnevexId") melnevexId: Int, @Body body: ProfileDetailInfo): Observable<BooleanCore>

    @PUT("meauth/melnevex/user/{melnevexId}/password")
    fun changePassword(@Path("melnevexId") melnevexId: Int, @Body body: ChangePasswordBody): Observable<BooleanCore>

    /**
     * The avatar change is split into two calls: this one takes the uploadTarget query, and the
     * commit below takes its own body. The interface does not tie their results together.
     */
    @GET("meauth/melnevex/user/{melnevexId}/avatar/uploadtarget")
    fun getAvatarUploadTarget(@Path("melnevexId") melnevexId: Int,
                              @Query("uploadTarget") uploadTarget: String): Observable<AvatarUploadTargetCore>

    @POST("meauth/melnevex/user/{melnevexId}/avatar/commit")
    fun commitAvatarUpload(@Path("melnevexId") melnevexId: Int,
                           @Body body: CommitAvatarUploadBody): Observable<CommitAvatarUploadCore>

    /**
     * The trailing slash is part of the relative path, so the request goes to …/meauth/melnevex/
     * with it.
     */
    @POST("meauth/melnevex/")
    fun login(@Body body: LoginBody): Observable<LoginResponse>

    /**
     * autoConnect is sent as the query text true or false beside the JSON body.
     */
    @POST("meauth/facebook/")
    fun facebookLogin(@Body body: FacebookLoginBody,
                      @Query("autoConnect") autoConnect: Boolean): Observable<LoginResponse>

    /** Revokes the refresh token: the sign-out. */
    @POST("meauth/accesstoken/revoke")
    fun revokeRefreshToken(@Body body: RefreshTokenBody): Observable<SignoutCore>

    /**
     * The e-mail travels as a query parameter of a POST with no body, so it appears in the request
     * URL.
     */
    @POST("meauth/melnevex/resetpassword")
    fun forgotPassword(@Query("email") email: String): Observable<BooleanCore>

    @POST("meauth/facebook/connect")
    fun facebookConnect(@Body body: FacebookConnectBody): Observable<ConnectResponse>

    @POST("meauth/melnevex/register")
    fun register(@Body body: RegisterRequestBody): Observable<RegisterCore>

    /**
     * Unlike the other calls this answers a bare Boolean parsed from the body, not a response
     * core.
     */
    @DELETE("meauth/melnevex/user/{melnevexId}/app/{appCode}/authorizeddevices/{deviceClass}/{deviceId}")
    fun removeDevice(@Path("melnevexId") melnevexId: Int, @Path("appCode") appCode: String,
                     @Path("deviceClass") deviceClass: String,
                     @Path("deviceId") deviceId: String): Observable<Boolean>

    @GET("meauth/melnevex/user/{melnevexId}/app/{appCode}/authorizeddevices")
    fun getDevices(@Path("melnevexId") melnevexId: Int, @Path("appCode") appCode: String): Observable<DeviceInfoResponse>

    /** Whether the user is a global test user (the client's check-user-test call). */
    @GET("meauth/melnevex/user/{melnevexId}/flags")
    fun isUserTest(@Path("melnevexId") melnevexId: Int): Observable<AccountStatusResponse>

    /**
     * Its answer type differs from login's LoginResponse, so callers read the renewed session from
     * an AuthSessionResponse.
     */
    @POST("meauth/accesstoken/refresh")
    fun refreshToken(@Body body: TokenRefreshBody): Observable<AuthSessionResponse>
}
