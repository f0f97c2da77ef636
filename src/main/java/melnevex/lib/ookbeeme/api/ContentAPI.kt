/*
 * Client for the content service: each public request method first stores the caller's app code,
 * REST API key and authorization into instance fields, then builds a Retrofit call on `service`.
 * It passes that call to `internallCall`, which reports to a listener and returns a Disposable, or
 * to `observeCall`, which returns an Observable. `getRequest` rebuilds each outgoing request and
 * reads those same fields in `addVersionApp` to choose headers, so the headers reflect whatever
 * values were stored last. Methods that skip a field inherit an earlier call's value.
 * `initialService` must run before any request method, since `service` is lateinit.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.new_service.BaseAPI
import android.content.Context
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.PreviewCore
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AlacarteAvailableCheck
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AudioChapterCore
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AudioChapterDownloadCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.ookbeeme.service.userapi.BookPageSampleCore
import melnevex.lib.ookbeeme.service.detail.DetailResponse
import melnevex.lib.ookbeeme.service.userapi.FileListResponse
import melnevex.lib.ookbeeme.service.userapi.ShelfResponse
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult
import melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model.FreemiumStatusResult as FreemiumExtendResult
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedResult as FreemiumReadStartResult
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileCore
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileEpubCore
import melnevex.lib.ookbeeme.service.userapi.newmodel.MetaBookPageCore
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.service.core.newmodel.ObNewItemUrlCore
import retrofit2.Retrofit

class ContentAPI(context: Context) : BaseAPI(
    context
) {
    /**
     * Assigned only by initialService; calling a request method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ContentAPIRepo
    /**
     * Supplies the access token for the Authorization header; a null authorize or a null or blank
     * token leaves that header out.
     */
    private var authorize: AuthorizeInfo? = null
    /**
     * Sent as Melnevex-AppCode when non-null; only some request methods assign it, so others send
     * the last stored value.
     */
    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    /**
     * When null, addVersionApp falls back to the configured REST key for the
     * Melnevex-Me-Rest-API-Key header.
     */
    private var mRestAPIKey: String? = null

    override val serviceUrl: String
        get() = ObURLService.getUrlContentApiService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(
            ContentAPIRepo::class.java
        )
    }

    /**
     * An empty configured language falls back to the device locale, so "th" becomes "th;q=1";
     * header() replaces any existing value of the same name, and the original tag is carried over.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = MelnevexConfig.getInstance().language
        if (TextUtils.isEmpty(language)) language = Locale.getDefault().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val requestBuilder = request.newBuilder().url(request.url())
        return addVersionApp(requestBuilder, restApiKey)
            .header(BaseAPI.acceptLanguageHeader(), "$language;q=1")
            .header(BaseAPI.contentTypeHeader(), "application/json")
            .header(BaseAPI.acceptHeader(), "application/json")
            .tag(chain.request().tag())
            .build()
    }

    /**
     * Adds per-client headers from the stored fields on top of the builder; getRequest then adds
     * the language, content type and accept headers.
     */
    private fun addVersionApp(
        requestBuilder: Request.Builder,
        restApiKey: String
    ): Request.Builder {
        mAppCode?.let { requestBuilder.header("Melnevex-AppCode", it) }
        val accessToken = authorize?.accessToken
        if (!accessToken.isNullOrBlank()) requestBuilder.header(
            BaseAPI.authorizationHeader(),
            "Token token=\"" + accessToken + "\""
        )
        // Melnevex Me builds send the Me-specific flag and user agent headers
        var isMobile =
            (MelnevexConfig.getInstance().appType == "ME_102"
                    || MelnevexConfig.getInstance().appType == "AIS_102")
        val meRestApiKey = mRestAPIKey
        // When no Me key has been stored, the configured key is sent under the same header, so
        // Melnevex-Me-Rest-API-Key is always present.
        if (meRestApiKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", meRestApiKey)
            // A stored key equal to the configured key also switches on mobile mode, so the Me
            // user agent and flag header are used even for other app types.
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey)
                isMobile = true
        } else {
            requestBuilder.header(
                "Melnevex-Me-Rest-API-Key",
                restApiKey
            )
        }
        // The global-test check reads the user held by the ObClientMeService singleton, not the
        // authorize field stored on this client.
        val meUser =
            ObClientMeService.getInstance().getUserContext().getUserInfo()
        // The global-test flag "d" is sent under Melnevex-Me-Flags for mobile builds and under
        // Melnevex-Flags otherwise.
        if (meUser.getAuthorizeInfo().isGlobalTest()) {
            if (isMobile) requestBuilder.header(
                "Melnevex-Me-Flags",
                "d"
            ) else requestBuilder.header("Melnevex-Flags", "d")
        }
        // The user agent is "MelnevexMe/<appVersion>/OkHttp Headers.java" in mobile mode and
        // "Melnevex/<appVersion>/OkHttp Headers.java" otherwise.
        if (isMobile) requestBuilder.header(
            BaseAPI.userAgentHeader(),
            "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        ) else requestBuilder.header(
            BaseAPI.userAgentHeader(),
            "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        )
        // A null tokenVersion counts as 0, so the header is sent only for positive values.
        if ((tokenVersion ?: 0) > 0) requestBuilder.header("TokenVersion", tokenVersion.toString())
        return requestBuilder
    }

    /**
     * Joins ids with commas and no spaces: ["a","b","c"] gives "a,b,c", one id gives just that id,
     * an empty list gives "".
     */
    private fun listFileIdsToString(fileIds: List<String>): String {
        var string = ""
        var isFirst = true
        for (fileId in fileIds) {
            if (isFirst) {
                isFirst = false
                string += fileId
            } else {
                string += "," + fileId
            }
        }
        return string
    }

    /**
     * Stores only authorize, so the app code and REST key headers come from earlier calls;
     * effectiveAppCode goes into the call itself.
     */
    fun requestItemUrl(
        authorizeInfo: AuthorizeInfo,
        effectiveAppCode: String,
        itemType: Int,
        itemCode: String,
        listener: IRequestListener<ObNewItemUrlCore>
    ): Disposable {
        authorize = authorizeInfo
        // Book, Disney book and novel map to "book", audio to "audio", SkillLane to "skilllane";
        // every other item type stays "magazineissue".
        var contentType = "magazineissue"
        if (itemType == ContentType.BOOK.intValue || itemType == ContentType.DISNEYBOOK.intValue || itemType == ContentType.NOVEL.intValue) contentType =
            "book" else if (itemType == ContentType.AUDIO.intValue) contentType =
            "audio" else if (itemType == ContentType.SKILLLANE.intValue) contentType = "skilllane"
        val call = service.requestItemUrl(effectiveAppCode, contentType, itemCode)
        return internallCall(call, listener)
    }

    /**
     * Sets all three header fields before building the call, so this request's headers use these
     * values.
     */
    fun requestBookPageV2(
        appCode: String,
        restApiKey: String,
        author: AuthorizeInfo,
        issueCode: String,
        listener: IRequestListener<MetaBookPageCore>
    ): Disposable {
        mAppCode = appCode
        mRestAPIKey = restApiKey
        authorize = author
        val call = service.requestBookPageV2(appCode, issueCode)
        return internallCall(call, listener)
    }

    fun requestEpub(
        appCode: String,
        restApiKey: String,
        authorize: AuthorizeInfo,
        issueCode: String,
        listener: IRequestListener<FileEpubCore>
    ): Disposable {
        mAppCode = appCode
        mRestAPIKey = restApiKey
        this.authorize = authorize
        val call = service.requestEpub(appCode, issueCode)
        return internallCall(call, listener)
    }

    fun requestAudioDownload(
        audioId: Int,
        author: AuthorizeInfo,
        restApiKey: String,
        appCode: String,
        listener: IRequestListener<AudioChapterDownloadCore>
    ): Disposable {
        mAppCode = appCode
        mRestAPIKey = restApiKey
        authorize = author
        // The numeric id is converted to its decimal string, e.g. 42 becomes "42".
        val call = service.requestAudioDownload(appCode, audioId.toString() + "")
        return internallCall(call, listener)
    }

    fun requestAudioChapters(
        author: AuthorizeInfo,
        audioId: Int,
        restApiKey: String,
        appCode: String,
        listener: IRequestListener<AudioChapterCore>
    ): Disposable {
        mAppCode = appCode
        mRestAPIKey = restApiKey
        authorize = author
        // Same field setup as requestAudioDownload; only the endpoint differs.
        val call = service.requestAudioChapters(appCode, audioId.toString() + "")
        return internallCall(call, listener)
    }

    /**
     * Stores nothing, so headers reuse whatever app code, key and token earlier calls left.
     */
    fun requestPreviewPage(
        appCode: String,
        magazineIssue: String,
        listener: IRequestListener<PreviewCore>
    ): Disposable {
        val call = service.requestPreviewPage(appCode, magazineIssue)
        return internallCall(call, listener)
    }

    fun requestAlacarteAvailableCheck(
        contentType: ContentType,
        issueCode: String,
        listener: IRequestListener<AlacarteAvailableCheck>
    ): Disposable {
        var type_str = "book"
        // Only AUDIO maps to "audio"; every other content type is checked as "book".
        if (contentType === ContentType.AUDIO) type_str = "audio"
        val call = service.requestAlacarteAvailableCheck(type_str, issueCode)
        return internallCall(call, listener)
    }

    fun requestAssetInteractive(
        appCode: String, restAPIKey: String, issueCode: String,
        id: List<String>, authorizeInfo: AuthorizeInfo, listener: IRequestListener<FileCore>
    ): Disposable {
        mAppCode = appCode
        authorize = authorizeInfo
        mRestAPIKey = restAPIKey
        // appCode is not passed to this call; it reaches the server only through the
        // Melnevex-AppCode header set above.
        val call = service.requestAssetInteractive(issueCode, listFileIdsToString(id))
        return internallCall(call, listener)
    }

    fun requestAssetInteractiveObserve(
        appCode: String, restAPIKey: String,
        issueCode: String, id: List<String>, authorizeInfo: AuthorizeInfo
    ): Observable<FileCore> {
        mAppCode = appCode
        authorize = authorizeInfo
        mRestAPIKey = restAPIKey
        // Same request as requestAssetInteractive, but returned as an Observable for the caller to
        // subscribe to.
        val call = service.requestAssetInteractive(issueCode, listFileIdsToString(id))
        return observeCall(call)
    }

    /** Start Freemium  */
    fun requestFreemiumConfig(
        appCode: String, restAPIKey: String,
        authorizeInfo: AuthorizeInfo, listener: IRequestListener<FreemiumConfigResult>
    ): Disposable {
        // The freemium calls store the key and token but not mAppCode; appCode is passed to the
        // call directly.
        authorize = authorizeInfo
        mRestAPIKey = restAPIKey
        val call = service.requestFreemiumConfig(appCode)
        return internallCall(call, listener)
    }

    fun requestFreemiumExtend(
        appCode: String, restAPIKey: String,
        authorizeInfo: AuthorizeInfo, listener: IRequestListener<FreemiumExtendResult>
    ): Disposable {
        // Same field setup as requestFreemiumConfig, against the extend endpoint.
        authorize = authorizeInfo
        mRestAPIKey = restAPIKey
        val call = service.requestFreemiumExtend(appCode)
        return internallCall(call, listener)
    }

    fun requestFreemiumReadStart(
        appCode: String, restAPIKey: String,
        authorizeInfo: AuthorizeInfo, listener: IRequestListener<FreemiumReadStartResult>
    ): Disposable {
        // Same field setup as requestFreemiumConfig, against the read-start endpoint.
        authorize = authorizeInfo
        mRestAPIKey = restAPIKey
        val call = service.requestFreemiumReadStart(appCode)
        return internallCall(call, listener)
    }

    /** End Freemium  */

    fun requestAssetPageObserve(
        appCode: String, restAPIKey: String,
        authorizeInfo: AuthorizeInfo, issueCode: String, start: Int, length: Int
    ): Observable<FileCore> {
        // length acts as an exclusive end: start 0, length 10 gives "0-9"; when start equals
        // length the range is the single number, e.g. 5 and 5 give "5".
        var range = ""
        range += if (start == length) {
            "" + start
        } else {
            start.toString() + "-" + (length - 1)
        }
        // mAppCode is not set here, so the Melnevex-AppCode header keeps whatever an earlier call
        // stored, or is omitted if none did.
        mRestAPIKey = restAPIKey
        authorize = authorizeInfo
        val call = service.requestAssetPageObserve(appCode, issueCode, range)
        return observeCall(call)
    }

    fun requestPDFSampleList(
        issueCode: String,
        appCode: String,
        listener: IRequestListener<BookPageSampleCore>
    ): Disposable {
        // Builds a relative path, e.g. issue "X1" gives "X1/download/pdf/sample".
        val url: String = String.format("%s/download/pdf/sample", issueCode)
        val call = service.requestPDFSampleList(appCode, url)
        return internallCall(call, listener)
    }

    /**
     * Stores the key and token but not mAppCode, like requestAssetPageObserve.
     */
    fun requestAssetPage(
        author: AuthorizeInfo,
        restAPIKey: String,
        appCode: String,
        issueCode: String
    ): Observable<FileCore> {
        authorize = author
        mRestAPIKey = restAPIKey
        val call = service.requestAssetPage(appCode, issueCode)
        return observeCall(call)
    }

    /**
     * Only authorize is stored; the content id alone identifies the item, with no app code
     * argument.
     */
    fun requestDetail(
        authorizeInfo: AuthorizeInfo,
        contentId: String,
        listener: IRequestListener<DetailResponse>
    ): Disposable {
        authorize = authorizeInfo
        return internallCall(service.requestDetail(contentId), listener)
    }

    /**
     * Stores no fields; headers carry the values left by earlier calls.
     */
    fun requestSamplePages(
        issueCode: String,
        appCode: String,
        listener: IRequestListener<ShelfResponse>
    ): Disposable {
        return internallCall(service.requestSamplePages(appCode, issueCode), listener)
    }

    fun requestSampleFile(
        userToken: String,
        productId: String,
        appCode: String,
        issueCode: String
    ): Observable<FileListResponse> {
        // The user token travels as a call argument, not through the Authorization header built
        // from authorize.
        return observeCall(service.requestSampleFile(appCode, issueCode, productId, userToken))
    }

    companion object {
        const val FB_7D_TRIAL: String = "trial-7d-prem.disney-fb"
    }
}
