/*
 * AudioApi sends audio-library requests for chapter lists, downloads, wishlist entries, widget
 * data and purchase checks through a Retrofit service, and rewrites the headers of every outgoing
 * request. Each public request method first writes the app code, REST key, session, raw token or
 * token version into mutable fields. It then hands a service call to internallCall. getRequest and
 * addVersionApp read those fields when the interceptor runs, so the headers reflect the values
 * stored at that moment. A value set by one call stays in place for later calls until it is
 * overwritten.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ObAudioBookInfoCore
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import dalrarel.ObTkClientServices
import java.util.Locale

class AudioApi(context: Context) : BaseApi(context) {
    /**
     * Must be assigned through initialService before any request method runs, or the lateinit
     * access throws.
     */
    private lateinit var service: AudioApiRepo

    /**
     * Session whose access token takes priority for the Authorization header; the token-based
     * methods set it to null so their raw token is used instead.
     */
    private var authorize: AuthSession? = null
    private var appCode: String? = null
    /**
     * Holds either a raw token passed in by a caller or the last session token that addVersionApp
     * copied here; it is the Authorization fallback when there is no session.
     */
    private var authorizeToken: String? = null
    /**
     * Null is treated as 0, so the TokenVersion header is only sent once a method stores a
     * positive value.
     */
    private var tokenVersion: Int? = null

    /**
     * Per-call REST key; when null, addVersionApp sends the key from MelnevexConfig instead.
     */
    private var restApiKey: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getAuUserUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AudioApiRepo::class.java)
    }

    /**
     * Copies the original headers, then overwrites language, accept, content-type and the custom
     * headers, and keeps the URL unchanged. With an empty configured language and a device locale
     * of "en", Accept-Language becomes "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language: String
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            language = Locale.getDefault().language
        } else language = MelnevexConfig.getInstance().language
        val sub_restApiKey = MelnevexConfig.getInstance().restApiKey

        val original = chain.request()
        val newBuilder = original.newBuilder().headers(original.headers())
        val builder: Request.Builder = newBuilder
            .addVersionApp(sub_restApiKey)
            .header(
                BaseApi.Companion.acceptLanguageHeader(),
                "$language;q=1"
            )
            .header(BaseApi.Companion.acceptHeader(), "application/json")
            .header(BaseApi.Companion.contentTypeHeader(), "application/json")
            .url(chain.request().url())
        return builder.build()
    }

    /**
     * Applies headers in a fixed order. If a session with a token is stored, that token is cached
     * into authorizeToken and sent. Otherwise any cached or raw token is sent. This means a
     * session token keeps going out after the session is cleared, until a token-based method
     * replaces it.
     */
    private fun Request.Builder.addVersionApp(restApiKey: String): Request.Builder {
        val new_request = this
        if (appCode != null) new_request.header("Melnevex-AppCode", appCode!!)

        if (authorize?.accessToken != null) {
            authorizeToken = if (authorize != null) authorize!!.accessToken else null
            new_request.header(
                BaseApi.Companion.authorizationHeader(),
                "Token token=\"" + authorizeToken + "\""
            )
        } else if (authorizeToken != null) {
            new_request.header(
                BaseApi.Companion.authorizationHeader(),
                "Token token=\"" + authorizeToken + "\""
            )
        }

        new_request.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // is_IO_AP picks "Melnevex-Me-Flags" over "Melnevex-Flags" and the "ExampleMe/" user-agent
        // prefix over "Example/".
        var is_IO_AP = MelnevexConfig.getInstance().appcode == "ME_102" || MelnevexConfig.getInstance()
            .appcode == "AIS_102"
        if (this@AudioApi.restApiKey != null) {
            new_request.header("Melnevex-Me-Rest-API-Key", this@AudioApi.restApiKey!!)
            // A stored key equal to the configured key forces is_IO_AP on even for other app
            // codes, which switches both the flags header name and the user-agent prefix.
            if (this@AudioApi.restApiKey == MelnevexConfig.getInstance().restApiKey) is_IO_AP = true
        } else new_request.header(
            "Melnevex-Me-Rest-API-Key",
            restApiKey
        )
        // The flags header is added only for global-test users; is_IO_AP decides which of the two
        // header names carries it.
        val isGlobalTest =
            ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest
        if (isGlobalTest) {
            if (is_IO_AP) new_request.header("Melnevex-Me-Flags", "d")
            else new_request.header("Melnevex-Flags", "d")
        }

        if (is_IO_AP) new_request.header(
            BaseApi.Companion.userAgentHeader(),
            "ExampleMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        )
        else new_request.header(
            BaseApi.Companion.userAgentHeader(),
            "Example/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        )
        // With tokenVersion 2 the request carries "TokenVersion: 2"; null or 0 leaves the header
        // out.
        if ((tokenVersion ?: 0) > 0) {
            new_request.header("TokenVersion", tokenVersion.toString())
        }

        return new_request
    }

    /**
     * Despite the wishlist wording, this fetches the chapter list. With active storage it uses the
     * Tk user URL. Otherwise it stores the app code, key and session and picks the route in this
     * order: an app code equal to the main or alternate code goes to the by-app-code endpoint, a
     * connection type of 0 goes there with "AIS_102", and anything else takes the general
     * endpoint. tokenVersion is not stored and only selects the user id.
     */
    fun requestAudioAddWishlistV2(
        appCode: String, restApiKey: String,
        authorize: AuthSession, audioId: Int, tokenVersion: Int,
        listener: RequestListener<AudioChapterCore>
    ): Disposable {
        if (StorageManager.isActive()) return requestTkListAudioChapters(audioId, listener)
        else {

            val isIO_11 =
                MelnevexConfig.getInstance().mainAppCode == appCode
            val isIO_12 =
                MelnevexConfig.getInstance().alternateAppCode == appCode

            val runtime_is_IO_11 =
                NetworkUtils.getConnectionType(null, 2) == 0
            // These fields are set before the branch so whichever request is sent picks them up in
            // its headers.
            this.appCode = appCode
            this.restApiKey = restApiKey
            this.authorize = authorize
            if (isIO_11 || isIO_12)
                return internallCall(
                    service.getChaptersByAppCode(
                        appCode,
                        audioId.toString()
                    ), listener
                )
            else if (runtime_is_IO_11) // match ais 102
                return internallCall(
                    service.getChaptersByAppCode(
                        "AIS_102",
                        audioId.toString()
                    ), listener
                )
            else return requestGeneralListAudioChapters(
                authorize,
                audioId,
                tokenVersion,
                listener
            )
        }
    }

    /**
     * Builds the full chapter URL from the Tk user id, converted to Int, and the audio id, and
     * calls the URL-based endpoint.
     */
    private fun requestTkListAudioChapters(
        audioId: Int,
        listener: RequestListener<AudioChapterCore>
    ): Disposable {
        val url =
            ObTkClientServices.getInstance().tkUserInfo.tkAuthorizeInfo.userId.toInt()
        val DEMO_TK_CHAPTER_URL =
            "https://user-api.example/user/" + url + "/app/library/audio/" + audioId + "/chapters"
        return internallCall(
            service.getChaptersByUrl(DEMO_TK_CHAPTER_URL),
            listener
        )
    }


    /**
     * The app code comes from StorageManager.folderName, not from the caller. With tokenVersion 2
     * the path uses permissionLevel; with 3, for example, it uses userId.
     */
    fun requestGeneralListAudioChapters(
        authorize: AuthSession, audioId: Int,
        tokenVersion: Int, listener: RequestListener<AudioChapterCore>
    ): Disposable {
        val appCode = StorageManager.folderName
        val userId = (if (tokenVersion == 2) authorize.permissionLevel
            else authorize.userId).toString()
        return internallCall(
            service.getChapters(
                appCode,
                userId,
                audioId.toString()
            ), listener
        )
    }

    /**
     * Same routing as the chapter request but for download data. On the general branch the REST
     * key field is not updated, so any key stored by an earlier call is still sent.
     */
    fun requestBuffetAudioDownload(
        appCode: String, restApiKey: String,
        author: AuthSession, audioId: Int, tokenVersion: Int,
        listener: RequestListener<AudioChapterDownloadCore>
    ): Disposable {
        if (StorageManager.isActive()) return requestTkListAudioDownload(audioId, listener)
        else {

            this.authorize = author

            val isIO_11 =
                MelnevexConfig.getInstance().mainAppCode == appCode
            val isIO_12 =
                MelnevexConfig.getInstance().alternateAppCode == appCode

            val runtime_is_IO_11 =
                NetworkUtils.getConnectionType(null, 2) == 0
            if (isIO_11 || isIO_12)
                return requestListAudioDownloadByUrl(appCode, restApiKey, author, audioId, listener)
            else if (runtime_is_IO_11) // match ais 102
                return requestListAudioDownloadByUrl(
                    "AIS_102",
                    restApiKey,
                    author,
                    audioId,
                    listener
                )
            else return requestGeneralListAudioDownload(
                appCode,
                author,
                audioId,
                tokenVersion,
                listener
            )


        }
    }

    /**
     * Same as the Tk chapter request, except the user id is concatenated without an Int
     * conversion.
     */
    private fun requestTkListAudioDownload(
        audioId: Int,
        listener: RequestListener<AudioChapterDownloadCore>
    ): Disposable {
        val DEMO_TK_DOWNLOAD_URL =
            "https://user-api.example/user/" + ObTkClientServices.getInstance().tkUserInfo.tkAuthorizeInfo.userId + "/app/library/audio/" + audioId + "/download"
        return internallCall(
            service.getDownloadByUrl(DEMO_TK_DOWNLOAD_URL),
            listener
        )
    }

    /**
     * Stores app code, key and session so the interceptor sends them, then calls the by-app-code
     * download endpoint.
     */
    private fun requestListAudioDownloadByUrl(
        appCode: String, restApiKey: String,
        author: AuthSession, audioId: Int,
        listener: RequestListener<AudioChapterDownloadCore>
    ): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        this.authorize = author
        return internallCall(
            service.getDownloadByAppCode(
                appCode,
                audioId.toString()
            ), listener
        )
    }

    /**
     * Stores the caller's app code (unlike the chapter variant, which uses the folder name) and
     * picks the user id by token version the same way.
     */
    private fun requestGeneralListAudioDownload(
        appCode: String, author: AuthSession,
        audioId: Int, tokenVersion: Int,
        listener: RequestListener<AudioChapterDownloadCore>
    ): Disposable {
        this.appCode = appCode
        this.authorize = author
        val userId = if (tokenVersion == 2) author.permissionLevel
        .toString() else author.userId.toString()
        return internallCall(
            service.getDownload(
                appCode,
                userId,
                audioId.toString()
            ), listener
        )
    }

    /**
     * Version 2 takes the folder name and permissionLevel and also stores tokenVersion 2. Version
     * 3 takes the configured app code and userId and leaves the stored tokenVersion as it was.
     */
    fun requestAudioIsWishListV2(
        author: AuthSession, audioId: String,
        tokenVersion: Int, listener: RequestListener<AudioLibraryResponse>
    ): Disposable {
        var appCode = ""
        var userId = ""
        this.authorize = author

        when (tokenVersion) {
            2 -> {
                appCode = StorageManager.folderName
                userId = author.permissionLevel.toString()
                this.tokenVersion = 2
            }
            3 -> {
                appCode = MelnevexConfig.getInstance().appcode
                userId = author.userId.toString()
            }
            else -> IllegalAccessException("VERSION(/TOKEN) NOT SUPPORT")
        }
        return internallCall(
            service.getAudioChapterInfo(appCode, userId, audioId),
            listener
        )
    }

    /**
     * Token mode: stores the raw token and version and clears the session. The stored app code
     * field is not touched, so the Melnevex-AppCode header keeps its previous value. Calls
     * addWishlist with chapter and audio ids.
     */
    fun requestAudioChapterInfo(
        token: String,
        version: Int,
        chapterId: Int,
        appCode: String,
        audioId: Int,
        listener: RequestListener<BooleanCore>
    ): Disposable {
        this.authorizeToken = token
        this.authorize = null
        this.tokenVersion = version
        return internallCall(
            service.addWishlist(
                appCode,
                chapterId.toString(), audioId.toString()
            ), listener
        )
    }

    fun requestCanPurchase(
        token: String,
        version: Int,
        version2: Int,
        appCode: String,
        linkUrl: String,
        listener: RequestListener<AudioLibraryResponse>
    ): Disposable {
        // last non-empty path segment of the link
        val arr = linkUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // "a/b/123/" splits to [a, b, 123, ""], the trailing empty entry is dropped and p becomes
        // "123". An empty or all-slash link leaves an empty array, and this index throws.
        var p = arr[arr.size - 1]
        this.authorizeToken = token
        this.authorize = null
        // Only the token and version are stored, and the session is cleared. The app code goes into the path, and the
        // Melnevex-AppCode header keeps the last stored value.
        this.tokenVersion = version
        return internallCall(
            service.getGeneralDownload(
                appCode, version2.toString(), p
            ), listener
        )
    }

    /**
     * Token mode like the methods above; version2 and the int id are sent as strings to the remove
     * endpoint.
     */
    fun requestAudioRemoveWishlistV2(
        token: String,
        version: Int,
        version2: Int,
        appCode: String,
        str: Int,
        listener: RequestListener<AudioLibraryResponse>
    ): Disposable {
        this.authorizeToken = token
        this.authorize = null
        this.tokenVersion = version
        return internallCall(
            service.removeWishlist(
                appCode, version2.toString(),
                str.toString()
            ), listener
        )
    }

    /**
     * Token mode; only the app code and version2 reach the widget endpoint, and the boolean
     * argument is not passed on.
     */
    fun requestAudioWidgetWishListV2(
        token: String,
        version: Int,
        version2: Int,
        appCode: String,
        boolean: Boolean,
        listener: RequestListener<ObAudioBookInfoCore>
    ): Disposable {
        this.authorizeToken = token
        this.authorize = null
        this.tokenVersion = version
        return internallCall(
            service.getWidgetWishlist(
                appCode, version2.toString()
            ), listener
        )
    }

    /**
     * Stores the session, tokenVersion 2 and the folder name as app code, so the request carries a
     * session token, "TokenVersion: 2" and that app code. The purchase check itself is keyed by
     * permissionLevel and the audio id.
     */
    fun requestAudioAddWishlistV2(
        author: AuthSession,
        audioId: String,
        listener: RequestListener<AudioLibraryResponse>
    ): Disposable {
        this.authorize = author
        this.tokenVersion = 2
        this.appCode = StorageManager.folderName
        return internallCall(
            service.canPurchase(
                author.permissionLevel.toString(), audioId
            ), listener
        )
    }

    companion object {
        const val TRIAL_PLAN_CODE: String = "trial-7d-prem.disney-fb"
    }
}
