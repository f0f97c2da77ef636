/*
 * Builds authenticated calls to the user library service and the course endpoints. Each public
 * request method first stores credentials such as the token, token version, app code or mature
 * filter in instance fields, then passes a Retrofit call from LibraryAPIRepo and its listener to
 * internallCall. getRequest rewrites each request that reaches it through the OkHttp chain, and
 * addVersionApp turns those stored fields, plus global MelnevexConfig values, into headers.
 * initialService must run before any request method, because it creates the Retrofit service. The
 * fields stay on the instance, so a value set by one call also applies to later requests until
 * another call overwrites it.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.IsUserTestCore
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import retrofit2.Retrofit
import java.util.Locale

/**
 * Client for the library endpoints, whose request headers come from its own mutable fields and
 * from the MelnevexConfig singleton.
 */
class LibraryAPI(
        context: Context)
    : BaseAPI(context) {
    /**
     * Created by initialService; any request method called before that throws
     * UninitializedPropertyAccessException when it reads this property.
     */
    private lateinit var service: LibraryAPIRepo

    /**
     * When this holds an access token, addVersionApp copies it into authorizeToken before building
     * the authorization header.
     */
    private var authorize: AuthorizeInfo? = null
    private var appCode: String? = null
    /**
     * Only ever assigned 2 in this class, and nothing here clears it, so once any sync method has
     * run, every later request sends TokenVersion 2.
     */
    private var tokenVersion: Int? = null
    /**
     * Last token stored by a request method, read by addVersionApp when the request is built
     * rather than when the method is called.
     */
    private var authorizeToken: String? = null
    private var restApiKey: String? = null
    /**
     * Kept as the text "true" or "false" because it is sent unchanged as the HideMature header;
     * null means the header is left out.
     */
    protected var hideMature: String? = null

    /**
     * Base URL for the Retrofit service; the corporate course methods bypass it by passing a full
     * URL.
     */
    override val serviceUrl: String
        get() = ObURLService.getUrlUserLibraryService()

    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(LibraryAPIRepo::class.java)
    }

    /**
     * Keeps the original URL and tag and layers the headers over them; OkHttp's header() replaces
     * any earlier value with the same name.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language: String
        // A configured language wins; otherwise the device locale is used, so an empty config on a
        // Thai locale gives the header "th;q=1".
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            val locale = Locale.getDefault()
            language = locale.language
        } else {
            language = MelnevexConfig.getInstance().language
        }

        // Configured key, sent only when the instance has no key of its own.
        var restApiKeyToUse = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val builder = request.newBuilder()
                .url(request.url())

        return addVersionApp(builder, restApiKeyToUse)
                .header(acceptLanguage(), "$language;q=1")
                .header(accept(), "application/json")
                .header(contentType(), "application/json")
                .tag(request.tag())
                .build()
    }

    /**
     * Any call replaces the previous value, and the SkillLane methods can override it later from
     * hideMatureSetting.
     */
    fun setHideMature(isHideMature: Boolean) {
        this.hideMature = "false"
        if (isHideMature) {
            this.hideMature = "true"
        }
    }

    /**
     * Adds the per-instance headers and decides "Me mode", which picks the app-version header, the
     * flag header name and the user-agent prefix.
     */
    private fun addVersionApp(builder: Request.Builder, restApiKeyToUse: String): Request.Builder {
        if (appCode != null) {
            builder.header("Melnevex-AppCode", appCode!!)
        }

        if (hideMature != null) {
            builder.header("HideMature", hideMature!!)
        }

        // The token from authorize takes priority and is also cached, so later requests still
        // carry it once authorize no longer has one.
        if (authorize?.accessToken != null) {
            authorizeToken = authorize?.accessToken
            builder.header(authorization(), "Token token=\"$authorizeToken\"")
        } else if (authorizeToken != null) {
            builder.header(authorization(), "Token token=\"$authorizeToken\"")
        }

        // Me mode is switched on by either of two conditions: a listed app code, or an instance
        // key equal to the configured key.
        var isRestApiKeyToUse = false
        // Config app codes ME_102 and AIS_102 turn on Me mode whatever key is used.
        if (MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102") {
            isRestApiKeyToUse = true
        }

        // An API key header is always sent, either the instance key or, failing that, the
        // configured one.
        if (restApiKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", restApiKey!!)
            if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
                isRestApiKeyToUse = true
            }
        } else {
            builder.header("Melnevex-Me-Rest-API-Key", restApiKeyToUse)
        }

        // The app-version header is only sent in Me mode.
        if (isRestApiKeyToUse) {
            builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        }

        // Reads the current user's authorize info on every request, so the flag follows whoever is
        // signed in at send time.
        val isGlobalTest = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().isGlobalTest()
        if (isGlobalTest) {
            // Only the header name changes with the mode; the value is the same.
            when (isRestApiKeyToUse) {
                true -> builder.header("Melnevex-Me-Flags", "d")
                false -> builder.header("Melnevex-Flags", "d")
            }
        }

        // Add user agent
        if (isRestApiKeyToUse) {
            // With app version 5.1 in Me mode this yields "MelnevexMe/5.1/OkHttp Headers.java";
            // otherwise the prefix is "Melnevex".
            builder.header(userAgent(), "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            builder.header(userAgent(), "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }

        // A null or non-positive version leaves the header out; with 2 the header value is "2".
        if ((tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }

        return builder
    }

    // <editor-fold desc="ME REST API">
    fun requestIsUserTest(userId: String, appCode: String, accessToken: String,
                                                        listener: IRequestListener<IsUserTestCore>): Disposable {
       // The caller's token is stored and becomes the authorization header of this request and of
       // later ones until another call replaces it.
       this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(service.isUserTest(userId, appCode), listener)
    }

    fun requestGetAllLibrary(userId: String, appCode : String, accessToken : String,
                                                        listener: IRequestListener<GetMagazineLibraryCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(service.getAllLibrary(userId, appCode), listener)
    }

    fun requestInitSyncLibrary(userId : Int, appCode : String, listRemoved : List<RemovedItemInfo>,
                                                        listener: IRequestListener<ValueBooleanCore>): Disposable {
        // Unlike the methods that take an accessToken argument, this one reads the token from the
        // signed-in user's session.
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        this.tokenVersion = 2
        // The numeric user id goes into the path as text, so 42 becomes "42".
        val userIdValue = userId.toString()
        val initSycLibraryBody = InitSycLibraryBody()
        // The removed items are wrapped in a body object rather than sent as a bare list.
        initSycLibraryBody.removedItems = listRemoved
        return internallCall(service.initSyncLibrary(appCode, userIdValue,initSycLibraryBody), listener)
    }

    fun requestSyncLibrary(userId: Int, appCode: String, listRemoved : List<SyncLibraryRequestIncludeAudioInfo>,
                                                        listener: IRequestListener<ValueBooleanCore>): Disposable {
        // Also uses the session token rather than a parameter.
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        this.tokenVersion = 2
        val itemBody = SyncLibraryRequestBody()
        // The audio-aware item list becomes the body's items field.
        itemBody.items = listRemoved
        return internallCall(service.syncLibrary(appCode, userId.toString(),itemBody), listener)
    }

    fun requestGetSyncBookmarkInfo(userId : Int, appCode : String,accessToken : String, bookCode : String,
                                                        listener: IRequestListener<UserSyncBookMarkCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        val userIdValue = userId.toString()
        return internallCall(service.getSyncBookmarkInfo(appCode, userIdValue, bookCode), listener)
    }

    fun requestSubmitSyncBookmark(userId : Int, appCode : String, accessToken : String, bookCode : String, requestInfo : SubmitSyncBookMarkRequestInfo,
                                                        listener: IRequestListener<ValueBooleanCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        // Copies all five fields of the caller's request info into the body that is sent.
        val ModelItem = SubmitSyncBookmarkBody()
        ModelItem.markName = requestInfo.markName
        ModelItem.pageIndex = requestInfo.pageIndex
        ModelItem.chapterIndex = requestInfo.chapterIndex
        ModelItem.amountPage = requestInfo.amountPage
        ModelItem.type = requestInfo.type
        return internallCall(service.submitSyncBookmark(appCode, userId.toString(), bookCode, ModelItem), listener)
    }

    fun requestUpdateSyncBookmark(userId : Int, appCode : String, accessToken : String, bookCode : String, requestInfo : UpdateSyncBookmarkRequestInfo,
                                                        listener: IRequestListener<ValueBooleanCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        // Only the mark name and page index are copied; an update body carries no chapter, page
        // count or type.
        val ModelItem = UpdateSyncBookmarkBody()
        ModelItem.markName = requestInfo.markName
        ModelItem.pageIndex = requestInfo.pageIndex
        return internallCall(service.updateSyncBookmark(appCode, userId.toString(), bookCode, ModelItem), listener)
    }

    fun requestDeleteSyncBookmark(userId : Int, appCode : String, accessToken : String, bookCode : Int,
                                                        listener: IRequestListener<ValueBooleanCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        // The numeric book code is turned into text for the service call.
        return internallCall(service.submitSyncLatestPage(appCode, userId.toString(), bookCode.toString()), listener)
    }

    fun requestGetSyncLatestPage(userId : Int, appCode : String, accessToken : String, bookmarkId : String,
                                                        listener: IRequestListener<UserSyncLastPageCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(service.getSyncLatestPage(appCode, userId.toString(), bookmarkId), listener)
    }

    fun requestSubmitSyncLatestPage(userId : Int, appCode : String, accessToken : String, bookCode : String,
                                                        type : String, pageIndex : Int, listener: IRequestListener<BooleanCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        // Type and page index go to the service as text, so page 7 is sent as "7".
        return internallCall(service.setSyncBookmarkType(appCode, userId.toString(), bookCode, type, pageIndex.toString()), listener)
    }

    fun requestSkillLaneCourse(userId : Int, appCode : String,courseId : String,
                               listener: IRequestListener<SkillLaneCourseResult>): Disposable {
        // Stored on the instance, so this and every later request carries the Melnevex-AppCode
        // header.
        this.appCode = appCode
        if (MelnevexConfig.getInstance().hideMatureSetting != null)
            // When the setting exists it overrides setHideMature. Otherwise the previous
            // value is kept.
            this.hideMature = MelnevexConfig.getInstance().hideMatureSetting
        // tokenVersion is left unchanged here, so the TokenVersion header depends on whether an
        // earlier sync call set it.
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        return internallCall(service.getSkillLaneCourse(appCode, userId.toString(), courseId), listener)
    }

    fun requestCorpSkillLaneCourse(userId : Int, appCode : String, courseId : String,
                               listener: IRequestListener<SkillLaneCourseResult>) : Disposable {
        // Same override rule as requestSkillLaneCourse: a configured setting replaces the current
        // hideMature value.
        if (MelnevexConfig.getInstance().hideMatureSetting != null)
            this.hideMature = MelnevexConfig.getInstance().hideMatureSetting
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        val url = Uri.parse("https://corporate-courses.example/").buildUpon()
            .appendPath("app")
            .appendPath(MelnevexConfig.getInstance().appName)
            .appendPath("course")
            .appendPath(courseId)
            .build().toString()
        return internallCall (service.getCorpSkillLaneCourse(url), listener)
    }

    fun requestCorpSkillLaneStreamingUrl(userId : Int, appCode : String,courseId : String, chapterId : Int,
                               listener: IRequestListener<SkillLaneChapterStreamingUrlResult>) : Disposable {
        if (MelnevexConfig.getInstance().hideMatureSetting != null)
            this.hideMature = MelnevexConfig.getInstance().hideMatureSetting
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        // Extends the course URL with the chapter, so chapter 5 of course "abc" ends in
        // /course/abc/chapter/5.
        val url = Uri.parse("https://corporate-courses.example/").buildUpon()
            .appendPath("app")
            .appendPath(MelnevexConfig.getInstance().appName)
            .appendPath("course")
            .appendPath(courseId)
            .appendPath("chapter")
            .appendPath(chapterId.toString())
            .build().toString()
        return internallCall (service.getCorpSkillLaneStreamingUrl(url), listener)
    }

    fun requestCanPurchaseSkillLane(userId : Int, appCode : String,courseId : String,
                               listener: IRequestListener<ValueBooleanCore>): Disposable {
        // Leaves hideMature and appCode as they are, so those headers come from earlier calls.
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        return internallCall(service.canPurchaseSkillLane(appCode, userId.toString(), courseId), listener)
    }

    fun purchaseSkilllaneFreeProduct(userId : Int, appCode : String,courseId : String,
                               listener: IRequestListener<BooleanCore>): Disposable {
        // Uses the session token, like the other course methods.
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        return internallCall(service.purchaseFreeProduct(appCode, userId.toString(), courseId), listener)
    }

    fun requestSkillLaneStreamingUrl(userId : Int, appCode : String,courseId : String, chapterId : Int,
                               listener: IRequestListener<SkillLaneChapterStreamingUrlResult>): Disposable {
        // Same override rule as the other course methods before the session token is stored.
        if (MelnevexConfig.getInstance().hideMatureSetting != null)
            this.hideMature = MelnevexConfig.getInstance().hideMatureSetting
        this.authorizeToken = ObClientMeService.getInstance().getUserContext().getUserInfo().getAuthorizeInfo().getAccessToken()
        return internallCall(service.getSkillLaneStreamingUrl(appCode, userId.toString(), courseId, chapterId.toString()), listener)
    }
    // </editor-fold>

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
