/*
 * Builds the calls to a support service that hands out image upload targets, registers uploaded
 * image URLs, files problem reports, and unregisters a push token, and it decorates every outgoing
 * request with app, language and auth headers. Each public request method first sets the shared
 * fields mAppCode, tokenVersion and sometimes mAuthorizeToken, builds a URL and body, and passes
 * the Retrofit call to internallCall. getRequest then rebuilds the request through addVersionApp,
 * which reads those same fields, so the values it sends are whatever the latest request method
 * stored. The service field is lateinit, so initialService must have run before any request
 * method.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.os.Build
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.AppPreferences
import melnevex.libv3.helpshift.HelpShiftActivity
import melnevex.libv3.helpshift.model.PreSignedCore
import melnevex.libv3.helpshift.model.ReportProblemCore
import melnevex.libv3.helpshift.model.SubmitImageCore
import melnevex.libv3.service.shop.newservice.model.ReportProblemRequestBody
import melnevex.libv3.service.shop.newservice.model.RequestPostSubmitUrlBody
import melnevex.libv3.service.shop.newservice.model.UnregisterPushNotiRequestBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Retrofit
import java.util.Locale

class HelpShiftAPI(context: Context) : BaseAPI(context) {

    override val serviceUrl: String
        get() = ObURLService.getUrlReportProblemService()

    /**
     * Reading this before initialService has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: HelpShiftRepo

    private var mAppCode: String? = null
    private var mAuthorizeToken: String? = null
    private var mHideMature: String? = null
    private var mRestAPIKey: String? = null
    /**
     * Set to 1 by every request method; addVersionApp sends it only when it is above 0.
     */
    private var tokenVersion: Int? = null
    private var mContext: Context = context

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(HelpShiftRepo::class.java)
    }

    /**
     * Copies the original headers into a new builder, then overrides or adds the shared headers;
     * the URL is kept unchanged.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language: String
        // A blank configured language falls back to the device locale, so an English device with
        // no setting sends "en;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().getLanguage()))
            language = Locale.getDefault().language
        else
            language = MelnevexConfig.getInstance().getLanguage()


        val restApiKey = MelnevexConfig.getInstance().getRestApiKey()


        var original: Request = chain.request()
        // header() replaces any header of the same name, so these values override same-named
        // headers from the original request.
        original = addVersionApp(original.newBuilder().headers(original.headers()), restApiKey)
            .header(ACCEPT_LANGUAGE, "$language;q=1")
            .header(CONTENT_TYPE, "application/json")
            .header(ACCEPT, "application/json")
            .url(chain.request().url())
            .build()

        return original
    }

    private var authorize: AuthorizeInfo? = null

    /**
     * Stores the flag as the text "true" or "false", because addVersionApp sends it as a header
     * value.
     */
    private fun setHideMature(isHideMature: Boolean) {
        mHideMature = "false"
        if (isHideMature) {
            mHideMature = "true"
        }
    }

    /**
     * Adds headers from the shared fields and the current user; a field that is null adds no
     * header, except the REST API key, which falls back to the restApiKey parameter.
     */
    private fun addVersionApp(
        requestBuilder: Request.Builder,
        restApiKey: String
    ): Request.Builder {

        if (mAppCode != null) {
            requestBuilder.header("Melnevex-AppCode", mAppCode!!)
        }

        if (mHideMature != null) {
            requestBuilder.header("HideMature", mHideMature!!)
        }

        // When authorize holds a token, that token is also stored in mAuthorizeToken, so it is
        // sent again on later requests.
        if (authorize != null && authorize!!.getAccessToken() != null) {
            mAuthorizeToken = authorize!!.getAccessToken()
            requestBuilder.header(AUTHORIZATION, "Token token=\"$mAuthorizeToken\"")
        }

        // Because header() replaces the earlier value, a token stored by requestReport is sent
        // even when authorize is null.
        if (mAuthorizeToken != null)
            requestBuilder.header(AUTHORIZATION, "Token token=\"$mAuthorizeToken\"")

        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().getAppVersion())

        // Melnevex Me apps and requests whose mRestAPIKey is the configured REST API key get the Me flag and user agent
        var internal =
            if (MelnevexConfig.getInstance().getAppCode() == "ME_102" || MelnevexConfig.getInstance().getAppCode() == "AIS_102") true else false

        // A stored key is sent in place of the configured one; matching the configured key also
        // marks the request internal.
        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().getRestApiKey()) {
                internal = true
            }
        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", restApiKey);
        }

        // Reads the signed-in user's authorize info on every request, so test status can change
        // between calls.
        var user = ObClientMeService.getInstance().userContext.userInfo
        // Test accounts get "d" on Melnevex-Me-Flags for internal requests and on Melnevex-Flags
        // otherwise.
        if (user.authorizeInfo.isGlobalTest) {

            if (internal)
                requestBuilder.header("Melnevex-Me-Flags", "d");
            else
                requestBuilder.header("Melnevex-Flags", "d")
        }


        // Internal requests send a user agent such as "MelnevexMe/<app version>/OkHttp
        // Headers.java"; all others send "Melnevex/<app version>/OkHttp Headers.java".
        if (internal) {
            requestBuilder.header(
                USER_AGENT,
                "MelnevexMe/" + MelnevexConfig.getInstance().getAppVersion() + "/OkHttp Headers.java"
            )

        } else {
            requestBuilder.header(
                USER_AGENT,
                "Melnevex/" + MelnevexConfig.getInstance().getAppVersion() + "/OkHttp Headers.java"
            )

        }

        // Elvis binds tighter than ">", so this reads (tokenVersion ?: 0) > 0; a null version
        // counts as 0 and sends nothing, while 1 sends "TokenVersion: 1".
        if (tokenVersion ?: 0 > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    /**
     * Asks the service where the user may upload a report image; the URL takes the form
     * serviceUrl/support/app/<folder name>/user/<numeric id>/report/image/uploadTarget.
     */
    fun requestGetUploadUrl(listener: IRequestListener<PreSignedCore>): Disposable {
        mAppCode = StorageManager.folderName
        tokenVersion = 1

        var callUrl = serviceUrl + "/support/app/" + mAppCode
        val userId = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.melnevexNumericId
        callUrl += "/user/$userId/report/image/uploadTarget"

        return internallCall(service.requestGetUploadUrl(callUrl), listener)
    }

    /**
     * Registers an already uploaded image URL, wrapped in a JSON body, at
     * serviceUrl/support/app/<folder name>/image/submit.
     */
    fun requestPostSubmitUrl(
        submitUrl: String,
        listener: IRequestListener<SubmitImageCore>
    ): Disposable {
        mAppCode = StorageManager.folderName
        tokenVersion = 1

        var callUrl = serviceUrl + "/support/app/" + mAppCode
        callUrl += "/image/submit"

        val body = RequestPostSubmitUrlBody()
        body.url = submitUrl

        return internallCall(service.requestPostSubmitUrl(callUrl, body), listener)
    }

    /**
     * Targets the push service instead of serviceUrl; the URL is the push base followed by
     * appcode/<folder name>/user/<numeric id>/unregister, with the FCM token in the body.
     */
    fun requestUnregisterNotification(
        fcmToken: String,
        listener: IRequestListener<ResponseBody>
    ): Disposable {
        mAppCode = StorageManager.folderName
        tokenVersion = 1

        var callUrl = ObURLService.getPushNotiUrl() + "appcode/" + mAppCode

        val userId = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.melnevexNumericId
        callUrl += "/user/$userId/unregister"


        val body = UnregisterPushNotiRequestBody()
        body.fcmToken = fcmToken
        return internallCall(service.requestUnregisterNotification(callUrl, body), listener)
    }

    /**
     * Gathers the contact form, user identity, device details and picked image URLs into one
     * report body; it also stores the user's access token so the Authorization header is set for
     * this call.
     */
    fun requestReport(
        helpShiftActivity: HelpShiftActivity,
        listener: IRequestListener<ReportProblemCore>
    ): Disposable {
        val user = ObClientMeService.getInstance().userContext.userInfo
        mAppCode = StorageManager.folderName
        tokenVersion = 1
        mAuthorizeToken = user.authorizeInfo?.getAccessToken()

        val callUrl = serviceUrl + "/support/app/" + mAppCode + "/report"
        val body = ReportProblemRequestBody().apply {
            contactName = helpShiftActivity.getContactName()
            contactEmail = helpShiftActivity.getContactEmail()
            tel = helpShiftActivity.getTel()
            melnevexId = user.userName
            melnevexNumericId = user.authorizeInfo.melnevexNumericId
            melnevexMeId = user.authorizeInfo.getUserId()

            // Flag 0 requests no extra package details; only versionName is read from the app's
            // own package.
            val pInfo = helpShiftActivity.packageManager.getPackageInfo(
                helpShiftActivity.packageName,
                0
            )
            appVersion = pInfo.versionName
            os = "Android"
            osVersion = getAndroidVersion()
            deviceModel = Build.MODEL
            deviceId = StorageManager.userToken
            subject = helpShiftActivity.getSubject()
            this.body = helpShiftActivity.getBody()
            // Always prefixed with "ME_102", for example "ME_102/<buffet code>".
            buffetAppCode = "ME_102" + "/" + MelnevexConfig.getInstance().getBuffetCode()

            // Only counts 1 to 3 fill image URLs; 0 or any larger count leaves all three unset.
            when (helpShiftActivity.getPickedFilesCount()) {
                1 -> {
                    this.imageUrl1 =
                            helpShiftActivity.getPickedFilesWithUrl()[0].getUrl()
                }
                2 -> {

                    this.imageUrl1 =
                            helpShiftActivity.getPickedFilesWithUrl()[0].getUrl()
                    this.imageUrl2 =
                            helpShiftActivity.getPickedFilesWithUrl()[1].getUrl()

                }
                3 -> {
                    this.imageUrl1 =
                            helpShiftActivity.getPickedFilesWithUrl()[0].getUrl()
                    this.imageUrl2 =
                            helpShiftActivity.getPickedFilesWithUrl()[1].getUrl()
                    this.imageUrl3 =
                            helpShiftActivity.getPickedFilesWithUrl()[2].getUrl()
                }
            }


            // Download state JSON for the configured app code is attached as technical data; an
            // empty result is sent as an empty string.
            val technicalData =
                AppPreferences.getDownloadStateJson(
                    null,
                    MelnevexConfig.getInstance().getAppCode()
                )
            if (technicalData.isNotEmpty())
                this.technicalData = technicalData
            else
                this.technicalData = ""
            sandbox = false
        }

        return internallCall(service.requestReport(callUrl, body), listener)
    }

    /**
     * Combines the API level and release name, for example SDK 33 with release "13" gives "Android
     * SDK: 33 (13)".
     */
    private fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        return "Android SDK: " + sdkVersion + " (" + release + ")"
    }
}
