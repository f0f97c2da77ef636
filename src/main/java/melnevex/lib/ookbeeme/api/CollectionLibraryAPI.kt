/*
 * Fetches and syncs a user's book collections through Retrofit, and rebuilds every outgoing
 * request with language, content, authorization, key, flag and User-Agent headers. Each request
 * method first stores the access token and sets tokenVersion to 2 on the instance, then creates
 * the call, so header building reads whatever those fields hold at that moment. getRequest adds
 * the language and JSON headers and hands the identity headers to addVersionApp. For sync,
 * convertToCollectionLibraryRequestBody turns each matching library entry into one body item
 * listing its issue codes.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBody
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBodyInfo
import retrofit2.Retrofit
import java.util.Locale

class CollectionLibraryAPI(context: Context) : BaseApi(context) {

    /**
     * Assigned only in initialService; calling either request method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: CollectionLibraryService
    private var authorizeInfo: AuthorizeInfo? = null
    private var appCode: String? = null
    /**
     * Null counts as 0, and the TokenVersion header is only sent when this is above 0.
     */
    private var tokenVersion: Int? = null
    /**
     * Shared per instance: the request methods write it and addVersionApp may overwrite it, so a
     * later call replaces the token used for subsequent headers.
     */
    private var accessToken: String? = null
    private var restApiKey: String? = null

    override val serviceUrl: String
        get() = ObURLService.getUrlCollectionApiService()

    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create(CollectionLibraryService::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A null or empty configured language falls back to the device locale; for example "th"
        // becomes the header value "th;q=1".
        var language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language))
            Locale.getDefault().language
        else
            MelnevexConfig.getInstance().language

        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // Keeps all original headers; the ones added below are appended, not replacing existing
        // values.
        val requestBuilder = original.newBuilder()
                .headers(original.headers())

        // The configured REST key is passed here; it is sent when no key is set on this instance.
        requestBuilder.addVersionApp(restApiKey)
        requestBuilder.addHeader(KEY_ACCEPT_LANGUAGE, language + ";q=1")
        requestBuilder.addHeader(KEY_CONTENT_TYPE, "application/json")
        requestBuilder.addHeader(KEY_ACCEPT, "application/json")
        // The URL is left unchanged, so only headers differ from the original request.
        requestBuilder.url(chain.request().url())

        return requestBuilder.build()
    }

    /**
     * Order matters: isMelnevexMe must be settled before the flags and User-Agent headers are
     * chosen.
     */
    private fun Request.Builder.addVersionApp(apiKey: String): Request.Builder {
        appCode?.let {
            addHeader("Melnevex-AppCode", it)
        }

        // A token from the stored authorization takes precedence over the one passed to the request
        val synAccountAccessToken = authorizeInfo?.getAccessToken()
        // If neither the stored authorization nor the instance holds a token, no Authorization
        // header is added.
        if (synAccountAccessToken != null) {
            this@CollectionLibraryAPI.accessToken = synAccountAccessToken
            // A token abc is sent as Token token="abc".
            addHeader(KEY_AUTHORIZATION, "Token token=\"${this@CollectionLibraryAPI.accessToken}\"")
        } else {
            this@CollectionLibraryAPI.accessToken?.let {
                addHeader(KEY_AUTHORIZATION, "Token token=\"${this@CollectionLibraryAPI.accessToken}\"")
            }
        }

        val versionName = MelnevexConfig.getInstance().appVersion
        addHeader("Melnevex-Me-App-Version", versionName)

        var isMelnevexMe = false
        val carrierCode = MelnevexConfig.getInstance().carrierCode
        // Either of these two carrier codes switches the flag and User-Agent headers to their
        // MelnevexMe forms.
        if (carrierCode == "ME_102" || carrierCode == "AIS_102") {
            isMelnevexMe = true
        }

        // A key on this instance matching the configured key also sets isMelnevexMe; a different
        // key is still sent but leaves the flag unchanged.
        restApiKey?.let {
            addHeader("Melnevex-Me-Rest-API-Key", it)
            if (it == MelnevexConfig.getInstance().restApiKey) {
                isMelnevexMe = true
            }
        } ?: kotlin.run {
            addHeader("Melnevex-Me-Rest-API-Key", apiKey)
        }

        val userContext = ObClientMeService.getInstance().getUserContext()
        val userInfo = userContext.userInfo
        val authorizeInfo = userInfo.getAuthorizeInfo()
        // Test accounts get the "d" flag, under a header name that depends on isMelnevexMe.
        if (authorizeInfo.isGlobalTest) {
            if (isMelnevexMe) {
                addHeader("Melnevex-Me-Flags", "d")
            } else {
                addHeader("Melnevex-Flags", "d")
            }
        }

        val appVersion = MelnevexConfig.getInstance().appVersion
        if (isMelnevexMe) {
            addHeader(KEY_USER_AGENT, "MelnevexMe/$appVersion/OkHttp Headers.java")
        } else {
            addHeader(KEY_USER_AGENT, "Melnevex/$appVersion/OkHttp Headers.java")
        }

        // With tokenVersion 2 this sends "TokenVersion: 2"; with null or 0 the header is omitted.
        if ((tokenVersion ?: 0) > 0)
            addHeader("TokenVersion", tokenVersion.toString())

        return this
    }

    /**
     * userId is sent as a string path segment; the returned Disposable comes from internallCall
     * and cancels the call when disposed.
     */
    fun requestGetCollectionLibrary(userId: Int, appCode: String, accessToken: String, listener: RequestListener<CollectionLibraryCore>): Disposable {
        this@CollectionLibraryAPI.accessToken = accessToken
        tokenVersion = 2
        val callObservable = service.fetchCollectionLibrary(appCode, userId.toString())
        return internallCall(callObservable, listener)
    }

    fun requestSyncCollectionLibrary(userId: Int, appCode: String, accessToken: String, listInfo: List<UserMatchingLibraryInfo>, listener: RequestListener<CollectionLibraryCore>): Disposable {
        // The body is built before the token and tokenVersion are stored, so a failure while
        // converting leaves those fields untouched.
        val body = convertToCollectionLibraryRequestBody(listInfo)

        this@CollectionLibraryAPI.accessToken = accessToken
        tokenVersion = 2
        val callObservable = service.syncCollectionLibrary(appCode, userId.toString(), body)
        return internallCall(callObservable, listener)
    }

    private fun convertToCollectionLibraryRequestBody(listInfo: List<UserMatchingLibraryInfo>): CollectionLibraryRequestBody {
        val body = CollectionLibraryRequestBody()

        // One body item per entry, in input order; an empty list yields a body with no items
        // added.
        for (info: UserMatchingLibraryInfo in listInfo) {
            val bookCodes = ArrayList<String>()
            for (detailInfo: CollectionDetailInfo in info.getCollectionDetailInfoList()) {
                bookCodes.add(detailInfo.getIssueCode())
            }

            val requestBodyList = CollectionLibraryRequestBodyInfo()
            requestBodyList.setCollectionId(info.getCollectionId())
            requestBodyList.setCollectionName(info.getShelfName())
            requestBodyList.setActionTimeUtc(info.getSyncTimeUtc())
            // The status enum's value is sent as its string form, e.g. 1 becomes "1".
            requestBodyList.setActionValue(info.getStatus().getValue().toString())
            requestBodyList.setBookCodes(bookCodes)

            // The safe call means that if getItems() returns null, every item is silently dropped
            // and the body is sent without them.
            body.getItems()?.add(requestBodyList)
        }

        return body
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"

    }
}
