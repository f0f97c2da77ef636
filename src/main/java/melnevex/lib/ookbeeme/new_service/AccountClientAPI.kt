/*
 * Wraps the account web service: each public method fills a request body or path values, calls one
 * method of the Retrofit-created AccountClientRepo, and hands that call with the caller's listener
 * to BaseAPI's internallCall, returning the Disposable it gives back. Methods that take an
 * AuthorizeInfo first store it in the authorize field. When a request is built, getRequest and
 * addVersionApp read that field and the global config to add the authorization, language, version,
 * key, flag and user agent headers. initialService must run before any request method, since it
 * fills the lateinit service.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import retrofit2.Retrofit
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import java.util.Locale
import melnevex.lib.urls.ObURLService
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.LoginResponse
import melnevex.lib.ookbeeme.service.userapi.AvatarUploadTargetCore
import melnevex.lib.ookbeeme.service.userapi.ChangePasswordBody
import melnevex.lib.ookbeeme.service.userapi.CommitAvatarUploadBody
import melnevex.lib.ookbeeme.service.userapi.CommitAvatarUploadCore
import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse
import melnevex.lib.ookbeeme.service.userapi.device.DeviceInfoResponse
import melnevex.lib.ookbeeme.service.userapi.account.SignoutCore
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.RegisterCore
import melnevex.lib.ookbeeme.service.accountapi.LoginBody
import melnevex.lib.ookbeeme.service.accountapi.FacebookLoginBody
import melnevex.lib.ookbeeme.service.accountapi.FacebookConnectBody
import melnevex.lib.ookbeeme.service.accountapi.FacebookUserInfo
import melnevex.lib.ookbeeme.service.response.ConnectResponse
import melnevex.lib.ookbeeme.service.accountapi.TokenRefreshBody
import melnevex.lib.ookbeeme.service.accountapi.RegisterRequestBody
import melnevex.lib.ookbeeme.service.accountapi.RefreshTokenBody
import melnevex.lib.ookbeeme.service.account.AccountStatusResponse
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.storage.ConfiguationDevice
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.ActivityUtils
import melnevex.lib.IoUtils

class AccountClientAPI(context: Context) : BaseAPI(context) {


    /**
     * Created from the Retrofit instance in initialService; any request method called before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var service: AccountClientRepo
    /**
     * Shared across all calls: set by each method that takes an AuthorizeInfo and read by
     * addVersionApp for every later request. Nothing in this class clears it, so login, signout
     * and other calls made afterwards still carry the last stored access token.
     */
    private var authorize: AuthorizeInfo? = null
    private var tokenVersion: Int? = null

    /**
     * Read through a getter, so the URL is fetched from ObURLService each time it is accessed.
     */
    override val serviceUrl: String
        get() = ObURLService.getUrlAccountService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AccountClientRepo::class.java)
    }

    /**
     * Rebuilds the chain's request with the same url and tag, then adds the common headers; the
     * language preference comes from MelnevexConfig, with the device locale as fallback.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val lang: String
        // TextUtils.isEmpty is true for null as well as an empty string, so either case falls back
        // to the device locale; for example an unset config language on an English device gives
        // "en;q=1".
        lang = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val builder = request.newBuilder().url(request.url())
        // header replaces any value of the same name already on the request, so these values win
        // over ones set by the Retrofit call; the original tag is copied so it stays on the
        // rebuilt request.
        return addVersionApp(builder, restApiKey)
                .header(acceptLanguageHeader, "$lang;q=1")
                .header(contentTypeHeader, "application/json")
                .header(acceptHeader, "application/json")
                .tag(chain.request().tag())
                .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        // With an access token of abc the header reads Token token="abc"; when nothing has been
        // stored in authorize the header is left off.
        if (authorize != null) {
            requestBuilder.header(authorizationHeader, "Token token=\"" + authorize!!.accessToken + "\"")
        }
        requestBuilder.header("Melnevex-Auth-App-Version", MelnevexConfig.getInstance().appVersion)
        requestBuilder.header("Melnevex-Auth-Rest-Api-Key", restApiKey)
        val appCode = MelnevexConfig.getInstance().appCode
        // The ME_102 app sends its own flag header and user agent
        val isMelnevexMe = "ME_102" == appCode
        // The test flag comes from the user context held by ObClientMeService, not from the
        // authorize field, so it can belong to a different account than the token being sent.
        val userInfo = ObClientMeService.getInstance().getUserContext().userInfo
        val authorizeInfo = userInfo.authorizeInfo
        if (authorizeInfo.isGlobalTest) {
            if (isMelnevexMe) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        // For example, app version "3.2" gives "MelnevexMe/3.2" for ME_102 and "Melnevex/3.2" for
        // every other app code.
        if (isMelnevexMe) {
            requestBuilder.header(BaseAPI.userAgentHeader, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion)
        } else {
            requestBuilder.header(BaseAPI.userAgentHeader, "Melnevex/" + MelnevexConfig.getInstance().appVersion)
        }
        return requestBuilder
    }


    fun requestProfileDetail(author: AuthorizeInfo,
                             listener: IRequestListener<ResourceListResponse>): Disposable {
        // Stores the caller's authorization so the token is added when this request is built; the
        // profile is looked up by the numeric id from the same object.
        this.authorize = author
        this.tokenVersion = 2
        return internallCall<ResourceListResponse>(service.getProfileDetail(author.melnevexNumericId), listener)
    }

    fun updateProfileDetail(author: AuthorizeInfo,
                            firstName: String,
                            lastName: String,
                            gender: String,
                            dateOfBirth: String,
                            mobilePhoneNumber: String,
                            listener: IRequestListener<BooleanCore>): Disposable {
        this.authorize = author
        this.tokenVersion = 2
        val melnevexId = author.melnevexNumericId
        // Each field is copied as given, so empty strings are sent as they are rather than
        // skipped.
        val body = ProfileDetailInfo()
        body.firstName=firstName
        body.lastName=lastName
        body.gender=gender
        body.dateOfBirth=dateOfBirth
        body.mobilePhoneNumber=mobilePhoneNumber

        return internallCall<BooleanCore>(service.updateProfile(melnevexId, body), listener)
    }

    fun requestChangePassword(author: AuthorizeInfo,
                              oldPassword: String,
                              newPassword: String,
                              listener: IRequestListener<BooleanCore>): Disposable {
        this.authorize = author
        this.tokenVersion = 2
        val melnevexId = author.melnevexNumericId
        val body =ChangePasswordBody()
        body.type="oldpassword"
        body.oldPassword=oldPassword
        body.newPassword=newPassword

        return internallCall<BooleanCore>(service.changePassword(melnevexId, body), listener)
    }

    fun getAvatarUploadTaget(author: AuthorizeInfo, uploadTarget: String,
                             listener: IRequestListener<AvatarUploadTargetCore>): Disposable {
        this.authorize = author
        this.tokenVersion = 2
        // uploadTarget is passed unchanged next to the numeric id taken from author.
        return internallCall<AvatarUploadTargetCore>(service.getAvatarUploadTarget(author.melnevexNumericId, uploadTarget), listener)
    }

    fun commmitAvatarUpload(author: AuthorizeInfo, uploadKey: String,
                            listener: IRequestListener<CommitAvatarUploadCore>): Disposable {
        this.authorize = author
        val melnevexId = author.melnevexNumericId
        // uploadKey is wrapped in a CommitAvatarUploadBody and sent for the numeric id taken from
        // author.
        val body = CommitAvatarUploadBody()
        body.uploadKey=uploadKey
        return internallCall<CommitAvatarUploadCore>(service.commitAvatarUpload(melnevexId, body), listener)
    }

    fun requestMelnevexLogin(username: String,
                           password: String, deviceId: String, platform: String,
                           additionalAppCodes: List<String>,
                           listener: IRequestListener<LoginResponse>): Disposable {
        val body = LoginBody()
        body.username = username
        body.password = password
        // A device id of 123 is sent as deva/123.
        body.deviceId= "deva/$deviceId"
        body.appCode = BaseAPI.APP_CODE
        body.platform = platform
        // An empty list leaves additionalAppCodes at LoginBody's own default instead of sending an
        // empty list.
        if (additionalAppCodes.isNotEmpty()) {
            body.additionalAppCodes = additionalAppCodes
        }
        return internallCall<LoginResponse>(service.login(body), listener)

    }

    fun requestMelnevexLoginManageDevice(username: String, password: String,
                                       platform: String, additionalAppCodes: List<String>,
                                       listener: IRequestListener<LoginResponse>): Disposable {
        val body = LoginBody()
        body.username = username
        body.password = password
        // Uses a fixed device id instead of this handset's, unlike requestMelnevexLogin.
        body.deviceId= "website/web.example"
        body.appCode = BaseAPI.APP_CODE
        body.platform = platform
        if (additionalAppCodes.isNotEmpty()) {
            body.additionalAppCodes = additionalAppCodes
        }
        return internallCall<LoginResponse>(service.login(body), listener)

    }

    /**
     * Builds the same Facebook login body as requestFacebookLogin except for the fixed device id;
     * here the caller supplies appCode, while the password logins use BaseAPI.APP_CODE.
     */
    fun requestFacebookLoginManageDevice(facebookToken: String,
                                         appId: String,
                                         platform: String,
                                         appCode: String,
                                         autoConnect: Boolean,
                                         additionalAppCodes: List<String>,
                                         listener: IRequestListener<LoginResponse>): Disposable {
        val body =FacebookLoginBody()
        body.facebookToken=facebookToken
        body.appId=appId
        body.appCode=appCode
        body.deviceId= "website/web.example"
        body.platform=platform
        if (additionalAppCodes.isNotEmpty()) {
            body.additionalAppCodes=additionalAppCodes
        }
        // autoConnect goes to the service call beside the body, not inside it.
        return internallCall<LoginResponse>(service.facebookLogin(body, autoConnect), listener)
    }

    fun requestFacebookLogin(facebookToken: String, appId: String, platform: String, appCode: String, autoConnect: Boolean, additionalAppCodes: List<String>, listener: IRequestListener<LoginResponse>): Disposable {
        val body =FacebookLoginBody()
        body.facebookToken=facebookToken
        body.appId=appId
        body.appCode=appCode
        // The device id comes from ConfiguationDevice.USER_TOKEN rather than from a parameter as
        // in requestMelnevexLogin.
        body.deviceId="deva/" + ConfiguationDevice.USER_TOKEN
        body.platform=platform
        if (additionalAppCodes.isNotEmpty()) {
            body.additionalAppCodes=additionalAppCodes
        }
        return internallCall<LoginResponse>(service.facebookLogin(body, autoConnect), listener)

    }

    /**
     * Sends only the refresh token and does not set authorize, so any Authorization header is
     * whatever an earlier call stored.
     */
    fun requestSignout(refreshToken: String,
                       listener: IRequestListener<SignoutCore>): Disposable {
        val body = RefreshTokenBody()
        body.refreshToken=refreshToken
        return internallCall<SignoutCore>(service.revokeRefreshToken(body), listener)
    }

    fun requestForgotpassword(email: String,
                              listener: IRequestListener<BooleanCore>): Disposable {
        // The email is passed straight to the service; no body is built.
        return internallCall<BooleanCore>(service.forgotPassword(email), listener)
    }


    fun requestConnectFacebook(facebookAccessToken: String, facebookAppId: String,
                               refreshToken: String,
                               listener: IRequestListener<ConnectResponse>): Disposable {
        val body =FacebookConnectBody()
        val userInfo =FacebookUserInfo()
        userInfo.appCode=BaseAPI.APP_CODE
        // Device, platform and app code are filled here rather than by the caller, and platform is
        // always Android for this call.
        userInfo.device=IoUtils.getMachineId()
        userInfo.platform="Android"
        userInfo.appId=facebookAppId
        userInfo.accessToken=facebookAccessToken
        body.userInfo=userInfo
        body.refreshToken=refreshToken
        return internallCall<ConnectResponse>(service.facebookConnect(body), listener)

    }

    /**
     * gender is the only nullable value and is passed through as it is; username and melnevexId
     * both take the first argument.
     */
    fun requestRegister(melnevexId: String, password: String, firstName: String, lastName: String,
                        appCode: String, machineId: String, gender: String?, birthDay: String,
                        listener: IRequestListener<RegisterCore>): Disposable {
        val body = RegisterRequestBody()
        body.melnevexId=melnevexId
        // The username is always the same value as the Melnevex id.
        body.username=melnevexId
        body.password=password
        body.firstName=firstName
        body.lastName=lastName
        body.appCode=appCode
        body.machineId=machineId
        body.gender=gender
        body.birthDay=birthDay
        return internallCall<RegisterCore>(service.register(body), listener)

    }


    /**
     * The target account comes from melnevexNumericId, not from author, which only supplies the
     * token for the header.
     */
    fun requestRemoveDevice(author: AuthorizeInfo, melnevexNumericId: Int,
                            deviceClass: String, deviceId: String,
                            listener: IRequestListener<Boolean>): Disposable {
        this.authorize = author
        // Uses ConfiguationDevice.APPCODE, while requestDevices uses BaseAPI.APP_CODE.
        val appCode = ConfiguationDevice.APPCODE
        return internallCall<Boolean>(service.removeDevice(melnevexNumericId, appCode, deviceClass, deviceId), listener)
    }

    fun requestDevices(author: AuthorizeInfo, melnevexNumericId: Int, listener: IRequestListener<DeviceInfoResponse>): Disposable {
        this.authorize = author
        val appCode = BaseAPI.APP_CODE
        return internallCall<DeviceInfoResponse>(service.getDevices(melnevexNumericId, appCode), listener)
    }


    /**
     * Stores author for its token and sends the given numeric id to the isUserTest endpoint.
     */
    fun requestCheckIsUserTest(author: AuthorizeInfo, melnevexNumericId: Int, listener: IRequestListener<AccountStatusResponse>): Disposable {
        this.authorize = author
        return internallCall<AccountStatusResponse>(service.isUserTest(melnevexNumericId), listener)
    }

    fun requestRefreshToken(refreshToken: String,
                            listener: IRequestListener<AuthSessionResponse>): Disposable {
        // Combines the refresh token with the app code, the deva/ prefixed USER_TOKEN and
        // ActivityUtils.platform, the same device id scheme as requestFacebookLogin.
        val body = TokenRefreshBody()
        body.refreshToken=refreshToken
        body.appCode=BaseAPI.APP_CODE
        body.deviceId="deva/" + ConfiguationDevice.USER_TOKEN
        body.platform=ActivityUtils.platform
        return internallCall<AuthSessionResponse>(service.refreshToken(body), listener)

    }

}
