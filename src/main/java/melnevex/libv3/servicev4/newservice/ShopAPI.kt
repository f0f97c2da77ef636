/*
 * Builds the shop-service URLs for widgets, detail pages, ratings, reviews, search, categories,
 * top charts, bundles and SkillLane courses. It passes each Retrofit observable, with the caller's
 * listener, to the inherited internallCall. Each public method first writes its header state (app
 * code, access token, token version, hide-mature string) into instance fields, then wraps the
 * service call with withFields. withFields copies that state and installs the copy in a
 * ThreadLocal when the observable is subscribed. getRequest receives the interceptor chain and
 * adds language and JSON headers, then the per-call headers from addVersionApp. The service field
 * is lateinit and is assigned only in initialService, so that must have run before any request
 * method is called.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.ConfiguationDevice
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.util.FlagUtils
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4
import retrofit2.Retrofit
import java.util.Locale

/**
 * Request methods do not pass headers directly. Each one writes the header values into the fields
 * below, and getRequest reads them, as the method left them, for that method's request (see
 * withFields). A value set by one call stays for every later request until another method
 * overwrites it.
 */
class ShopAPI(context: Context) : BaseAPI(context) {
    private var mContext: Context = context
    /**
     * Sent by addVersionApp as Authorization: Token token="<value>"; while it is null the
     * Authorization header is left off entirely.
     */
    private var mAuthorizeToken: String? = null
    private var authorize: AuthorizeInfo? = null
    /**
     * Assigned only by initialService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ShopAPIRetro
    /**
     * Goes out as the Melnevex-AppCode header. Many methods also use it as a URL path segment
     * right after assigning it, so the path and the header carry the same code.
     */
    private var mAppCode: String? = null
    /**
     * Holds only null, "true" or "false": setHideMature writes the two strings, and null means no
     * HideMature header has been set yet.
     */
    private var mHideMature: String? = null
    /**
     * When non-null, this key replaces the configured apiKey in Melnevex-Me-Rest-API-Key. If it
     * also equals the configured REST key, the request is treated as a Me pack.
     */
    private var mRestAPIKey: String? = null
    /**
     * These six values become the &type= query parameter of requestGetSearchShopInfoByType, chosen
     * from the ContentType passed in.
     */
    private val TYPE_SEARCH_BOOK: String = "book"
    private val TYPE_SEARCH_MAGAZINE: String = "magazine"
    private val TYPE_SEARCH_AUDIO: String = "audio"
    private val TYPE_SEARCH_DISNEY: String = "disney"
    private val TYPE_SEARCH_SKILLLANE: String = "skilllane"
    private val TYPE_SEARCH_ALL: String = "all"
    /**
     * Starts with "&", so the URL it is appended to must already contain "?". For example,
     * alsoBought?+&hideMature=true gives "alsoBought?&hideMature=true".
     */
    private val QUERY_PARAM_HIDEMATURE: String = "&hideMature="
    /**
     * The TokenVersion header is sent only when this is above zero. Methods set 2 to send it and 0
     * to suppress it; null also suppresses it.
     */
    private var tokenVersion: Int? = null

    /**
     * The app code, mature flag, token and token version a request method left, kept for its own
     * request.
     */
    private class CallFields(val appCode: String?, val hideMature: String?, val authorizeToken: String?, val tokenVersion: Int?)

    /**
     * The fields of the request being sent on this thread: a call's request is built and sent on
     * the thread that subscribes to it, so a later call's fields do not reach it.
     */
    private val callFields = ThreadLocal<CallFields>()

    /**
     * Must be called after the method has written its fields, because the snapshot is taken here
     * and not at send time. If another method overwrites the fields before this observable is
     * subscribed, this observable still carries the values it had when it was wrapped.
     */
    private fun <T> withFields(call: Observable<T>): Observable<T> {
        /**
         * The snapshot is taken eagerly while the caller is still on its own thread; only the set
         * into the ThreadLocal is deferred to subscription.
         */
        val fields = CallFields(mAppCode, mHideMature, mAuthorizeToken, tokenVersion)
        return call.doOnSubscribe { callFields.set(fields) }
    }

    /**
     * This getter reads ObURLService on every access. Methods that build URLs by plain string
     * concatenation put "app/" directly after it, so their URLs are well formed only when the base
     * ends with "/".
     */
    override val serviceUrl: String
        get() = ObURLService.getUrlShopv4Service()

    /**
     * Binds the Retrofit interface that every request method calls.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ShopAPIRetro::class.java)
    }

    /**
     * The configured language wins; an empty or null value falls back to the device locale. For
     * example, config "th" gives Accept-Language-style value "th;q=1", and with no config on an
     * English device the value is "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language: String = if (!TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            MelnevexConfig.getInstance().language
        } else {
            Locale.getDefault().language
        }

        // Passed to addVersionApp, which uses it only when mRestAPIKey is null.
        val apiKey = MelnevexConfig.getInstance().restApiKey

        // The original headers are copied first so headers already on the request survive. The
        // header() calls that follow replace any header of the same name instead of adding a
        // second one.
        val original = chain.request()
        val requestBuilder = original
                .newBuilder()
                .headers(original.headers())
        // addVersionApp runs before the language and JSON headers. If both set the same name, the
        // later header() call here wins.
        return addVersionApp(requestBuilder, apiKey)
                .header(BaseAPI.getLanguageHeader(), "$language;q=1")
                .header(BaseAPI.getContentTypeHeader(), "application/json")
                .header(BaseAPI.getAcceptHeader(), "application/json")
                .url(chain.request().url())
                .build()
    }

    /**
     * Maps the boolean to the strings "true" and "false" for the HideMature header. The value
     * takes effect only for calls wrapped by withFields after this runs, so callers set it before
     * returning internallCall(withFields(...)).
     */
    fun setHideMature(hideMature: Boolean) {
        this.mHideMature = "false"
        if (hideMature){
            this.mHideMature = "true"
        }
    }

    /**
     * Builds the headers that depend on the stored request state. Only Melnevex-Me-App-Version,
     * Melnevex-Me-Rest-API-Key and the user agent are always set; app code, hide-mature,
     * authorization and TokenVersion appear only once their fields hold a value.
     */
    private fun addVersionApp(builder: Request.Builder, apiKey: String): Request.Builder {
        // A request sent without withFields takes the fields as they are now.
        val fields = callFields.get() ?: CallFields(mAppCode, mHideMature, mAuthorizeToken, tokenVersion)
        // Both checks read the per-call snapshot, so a header missing here means the field was
        // still null when withFields ran.
        if (fields.appCode != null) {
            builder.header("Melnevex-AppCode", fields.appCode)
        }
        if (fields.hideMature != null) {
            builder.header("HideMature", fields.hideMature)
        }

        // With token abc the header becomes Token token="abc", with the quotes included.
        if (fields.authorizeToken != null) {
            builder.header(BaseAPI.getAuthorizationHeader(), "Token token=\"${fields.authorizeToken}\"")
        }
        // Always set, with the same version string that the user agent below uses.
        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().meAppVersion)

        // A request counts as a Me pack when the configured app code is ME_102 or AIS_102. It also
        // counts when the stored key equals the configured REST key. For example, with app code
        // ME_102 the user agent becomes "MelnevexMe/<meAppVersion>".
        var isMePack = if (MelnevexConfig.getInstance().appCode == "ME_102") true else if (MelnevexConfig.getInstance().appCode == "AIS_102") true else false
        // Only a stored key that matches the configured key turns the Me pack on. A stored key
        // that differs is still sent, but it leaves isMePack as the app code decided.
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMePack = true
            }
        } else {
            builder.header("Melnevex-Me-Rest-API-Key", apiKey)
        }

        // Reads the current user at send time, not at wrap time, so the global-test flag reflects
        // the user when the request goes out.
        val meService = ObClientMeService.getInstance()
        val userInfo = meService.userContext.userInfo
        // Global-test users get the flag value "d". It goes under Melnevex-Me-Flags for Me packs and
        // under Melnevex-Flags for everything else, so the isMePack result must be settled before
        // this point.
        if (userInfo.authorizeInfo.isGlobalTest) {
            if (isMePack) {
                builder.header("Melnevex-Me-Flags", "d")
            } else {
                builder.header("Melnevex-Flags", "d")
            }
        }
        if (isMePack) {
            val userAgent = "MelnevexMe/" + MelnevexConfig.getInstance().meAppVersion
            builder.header(BaseAPI.getUserAgentHeader(), userAgent)
        } else {
            val userAgent = "Melnevex/" + MelnevexConfig.getInstance().meAppVersion
            builder.header(BaseAPI.getUserAgentHeader(), userAgent)
        }
        // A null version counts as 0. For example, tokenVersion 2 sends "TokenVersion: 2", while 0
        // from requestWidgetInfo sends nothing.
        if ((fields.tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", fields.tokenVersion.toString())
        }

        return builder
    }

    /**
     * Re-evaluated on every read from the current config mature flag. Unlike the local
     * isMatureHidden checks in other methods, it passes the flag to FlagUtils without a null
     * check.
     */
    private val isHideMature: Boolean
        get() {
            return FlagUtils.isEnabled(MelnevexConfig.getInstance().getMatureFlag())
        }

    /**
     * Example result: with ContentType.AUDIO and isFree false the URL is
     * <serviceUrl>/app/<APPCODE>/widgets/audio/feature?hideMature=false.
     */
    fun requestFeature(contentType: Int,
                       isFree: Boolean,
                       listener: IRequestListener<ObAudioWidgetCoreRequestResult>): Disposable {
        // The current user's token, the device app code and token version 2 are stored before the
        // call. getRequest turns them into the Authorization, Melnevex-AppCode and TokenVersion
        // headers.
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(ConfiguationDevice.APPCODE)
                .appendPath("widgets")

        // Compares the raw int against each enum's intValue. Any value that matches none of them,
        // including book, falls through to the "book" segment.
        if (contentType == ContentType.MAGAZINE.intValue) {
            builder.appendPath("magazine")
        } else if (contentType == ContentType.NEWSPAPER.intValue) {
            builder.appendPath("newspaper")
        } else if (contentType == ContentType.AUDIO.intValue) {
            builder.appendPath("audio")
        } else if (contentType == ContentType.DISNEYBOOK.intValue) {
            builder.appendPath("disney")
        } else if (contentType == ContentType.NOVEL.intValue) {
            builder.appendPath("novel")
        } else {
            builder.appendPath("book")
        }

        if (isFree) {
            builder.appendPath("free")
        } else {
            builder.appendPath("feature")
        }
        // The query value comes from the config mature flag. This method never calls
        // setHideMature, so the HideMature header is whatever an earlier method left, or absent.
        builder.appendQueryParameter("hideMature", isHideMature.toString())

        val url = builder.build().toString()

        return internallCall(withFields(service.requestFeature(url)), listener)
    }

    /**
     * This method does not touch the token, app code or token version, so its headers carry
     * whatever the previous request method stored.
     */
    fun requestRatingByHeadcode(headCode: String,
                                contentType: ContentType,
                                listener: IRequestListener<DetailRatingJson>): Disposable {
        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(ConfiguationDevice.APPCODE)

        // Only magazines and newspapers get an extra "magazine" segment. Every other type goes
        // straight to app/<APPCODE>/<headCode>/rating.
        if (contentType === ContentType.MAGAZINE || contentType === ContentType.NEWSPAPER) {
            builder.appendPath("magazine")
        }

        builder.appendPath(headCode)
        builder.appendPath("rating")
        builder.appendQueryParameter("hideMature", isHideMature.toString())

        val url = builder.build().toString()

        return internallCall(withFields(service.requestRatingByHeadcode(url)), listener)
    }

    /**
     * Like requestRatingByHeadcode, this method leaves the stored header fields as it finds them.
     */
    fun requestRatingByIssueCode(issueCode: String,
                                 contentType: ContentType,
                                 listener: IRequestListener<DetailRatingJson>): Disposable {
        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(ConfiguationDevice.APPCODE)

        // Magazines and newspapers share "magazineissue" and audio gets "audio"; every other type,
        // novels and Disney included, uses "book".
        when (contentType) {
            ContentType.MAGAZINE, ContentType.NEWSPAPER -> builder.appendPath("magazineissue")
            ContentType.AUDIO -> builder.appendPath("audio")
            else -> builder.appendPath("book")
        }

        builder.appendPath(issueCode)
        builder.appendPath("rating")
        builder.appendQueryParameter("hideMature", isHideMature.toString())

        val url = builder.build().toString()

        return internallCall(withFields(service.requestRatingByIssueCode(url)), listener)
    }

    /**
     * mAppCode is assigned before the builder so the path segment and the Melnevex-AppCode header
     * hold the same value.
     */
    fun requestFreemium(listener: IRequestListener<FreemiumRequestResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("widgets")
                .appendPath("freemium")
                .appendPath("feature")
                .appendQueryParameter("hideMature", isHideMature.toString())

        val url = builder.build().toString()

        return internallCall(withFields(service.requestFreemium(url)), listener)
    }


    /**
     * Example: issue code B1 with the mature flag on gives
     * <serviceUrl>/app/<APPCODE>/book/B1?hideMature=true.
     */
    fun requestBookDetail(issueCode: String, listener: IRequestListener<BookDetailInfoResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("book")
                .appendPath(issueCode)
                .appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestBookDetail(url)), listener)
    }


    /**
     * The link URL is sent as given: no hideMature query is added, and only the token, app code
     * and TokenVersion 2 headers change.
     */
    fun requestBookDetailInfoWithLinkUrl(linkUrl: String, listener: IRequestListener<BookDetailInfoResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        return internallCall(withFields(service.requestBookDetailInfoWithLinkUrl(linkUrl)), listener)
    }

    /**
     * Same header setup as the book variant; the response is parsed as AudioDetailJson.
     */
    fun requestAudioDetailInfoWithLinkUrl(linkUrl: String, listener: IRequestListener<AudioDetailJson>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        return internallCall(withFields(service.requestAudioDetailInfoWithLinkUrl(linkUrl)), listener)
    }

    /**
     * Same header setup as the book variant; the response is parsed as MagazineDetailInfoResult.
     */
    fun requestMagazineDetailInfoWithLinkUrl(linkUrl: String, listener: IRequestListener<MagazineDetailInfoResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        return internallCall(withFields(service.requestMagazineDetailInfoWithLinkUrl(linkUrl)), listener)
    }

    /**
     * Addresses a single issue under "magazineissue", the same segment
     * requestMagazineDetailByHeadCode uses when the config isMagazineIssue is set.
     */
    fun requestMagazineDetail(issueCode: String, listener: IRequestListener<MagazineDetailInfoResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("magazineissue")
                .appendPath(issueCode)
                .appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()
        return internallCall(withFields(service.requestMagazineDetail(url)), listener)
    }

    /**
     * Example: issue code A9 gives <serviceUrl>/app/<APPCODE>/audio/A9?hideMature=<flag>.
     */
    fun requestAudioDetail(issueCode: String, listener: IRequestListener<AudioDetailJson>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("audio")
                .appendPath(issueCode)
                .appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()
        return internallCall(withFields(service.requestAudioDetail(url)), listener)
    }

    /**
     * The two branches differ only in the segment before headCode. With isMagazineIssue false it
     * is "magazine", and with true it is "magazineissue", so the same head code is looked up as a
     * title or as an issue.
     */
    fun requestMagazineDetailByHeadCode(headCode: String, listener: IRequestListener<MagazineDetailInfoResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        if (!MelnevexConfig.getInstance().isMagazineIssue) {
            val builder = Uri.parse(serviceUrl).buildUpon()
                    .appendPath("app")
                    .appendPath(mAppCode)
                    .appendPath("magazine")
                    .appendPath(headCode)
                    .appendQueryParameter("hideMature", isHideMature.toString())
            val url = builder.build().toString()
            return internallCall(withFields(service.requestMagazineDetailByHeadCode(url)), listener)
        } else {
            val builder = Uri.parse(serviceUrl).buildUpon()
                    .appendPath("app")
                    .appendPath(mAppCode)
                    .appendPath("magazineissue")
                    .appendPath(headCode)
                    .appendQueryParameter("hideMature", isHideMature.toString())
            val url = builder.build().toString()
            return internallCall(withFields(service.requestMagazineDetailByHeadCode(url)), listener)
        }

    }

    /**
     * Paging goes into the query. For example, start 20 and length 10 give
     * .../magazine/<headCode>/backissue?start=20&length=10&hideMature=<flag>.
     */
    fun requestBackIssue(headCode: String, start: Int, length: Int, listener: IRequestListener<DetailBackIssueResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("magazine")
                .appendPath(headCode)
                .appendPath("backissue")
                .appendQueryParameter("start", start.toString())
                .appendQueryParameter("length", length.toString())
                .appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestBackIssue(url)), listener)
    }

    /**
     * Disney books use the "disney" segment and every other type uses "book". The author id then
     * follows, as in .../book/<issueCode>/author/42.
     */
    fun requestIssueByAuthor(issueCode: String, authorId: Int, type: ContentType, listener: IRequestListener<DetailOtherIssueResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon().appendPath("app").appendPath(mAppCode)
        if (type == ContentType.DISNEYBOOK) {
            builder.appendPath("disney").appendPath(issueCode)
        } else {
            builder.appendPath("book").appendPath(issueCode)
        }
        builder.appendPath("author").appendPath(authorId.toString())
        builder.appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestIssueByAuthor(url)), listener)
    }

    /**
     * Path example: <serviceUrl>/app/<APPCODE>/book/<issueCode>/relate?hideMature=<flag>.
     */
    fun requestRelatedBook(issueCode: String, listener: IRequestListener<DetailOtherIssueResult>): Disposable {
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("book")
                .appendPath(issueCode)
                .appendPath("relate")
                .appendQueryParameter("hideMature", isHideMature.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestRelatedBook(url)), listener)
    }

    /**
     * A null mature flag is treated as not hidden here. No header fields are written, so the token
     * and app code come from whichever method ran last.
     */
    fun requestReview(contentType: ContentType,
                      issueCode: String,
                      listener: IRequestListener<DetailReviewResult>): Disposable {

        val isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(ConfiguationDevice.APPCODE)

        // Newspapers and magazines share "magazineissue"; every other content type, audio
        // included, uses "book".
        if (contentType === ContentType.MAGAZINE || contentType === ContentType.NEWSPAPER) {
            builder.appendPath("magazineissue")
        } else {
            builder.appendPath("book")
        }
        builder.appendPath(issueCode)
        builder.appendPath("review")
        builder.appendQueryParameter("hideMature", isMatureHidden.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestReview(url)), listener)
    }

    /**
     * The token and app code come from the arguments, not from the current user context, so the
     * headers follow what the caller passes.
     */
    fun requestGetSearchShopInfoByType(type: ContentType, hideMatureContent: Boolean, keyword: String,
                                       start: Int, length: Int, appCode: String,
                                       accessToken: String,
                                       listener: IRequestListener<SearchShopResult>): Disposable {
        mAuthorizeToken = accessToken
        mAppCode = appCode
        tokenVersion = 2
        // Built by string concatenation rather than Uri.Builder. Only the keyword is encoded, so
        // "a b" becomes "a%20b", while appCode is inserted as given.
        var url =
                (serviceUrl
                        + "app/" + appCode + "/widget/search?keyword="
                        + Uri.encode(keyword)
                        + "&start="
                        + start.toString()
                        + "&length="
                        + length.toString())

        // NONE asks for all types, and magazines and newspapers share "magazine". Any type without
        // its own branch, NOVEL for example, searches "book".
        when {
            type === ContentType.NONE -> url += "&type=$TYPE_SEARCH_ALL"
            type === ContentType.MAGAZINE || type === ContentType.NEWSPAPER -> url += "&type=$TYPE_SEARCH_MAGAZINE"
            type === ContentType.AUDIO -> url += "&type=$TYPE_SEARCH_AUDIO"
            type === ContentType.DISNEYBOOK -> url += "&type=$TYPE_SEARCH_DISNEY"
            type === ContentType.SKILLLANE -> url += "&type=$TYPE_SEARCH_SKILLLANE"
            else -> url += "&type=$TYPE_SEARCH_BOOK"
        }
        // The caller's hideMatureContent decides the query value. This method does not call
        // setHideMature, so the HideMature header stays as last set.
        url = setHideMatureContent(url, hideMatureContent)
        return internallCall(withFields(service.requestGetSearchShopInfoByType(url)), listener)
    }


    private fun setHideMatureContent(url: String, hideMature: Boolean): String {
        return url + QUERY_PARAM_HIDEMATURE + hideMature
    }

    /**
     * Only the app code is updated, so the token and token version stay from the previous method.
     * bookCode is concatenated without encoding.
     */
    fun requestBookDetailUserAlsoBought(bookCode: String, hideMatureContent: Boolean, listener: IRequestListener<DetailOtherIssueResult>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        var url = serviceUrl + "app/" + mAppCode + "/book/" + bookCode + "/alsoBought?"
        // The URL ends with "?", so the result is ".../alsoBought?&hideMature=false".
        url = setHideMatureContent(url, hideMatureContent)
        return internallCall(withFields(service.requestBookDetailUserAlsoBought(url)), listener)
    }

    /**
     * A content type other than MAGAZINE or NEWSPAPER adds no type segment, giving
     * app/<APPCODE>/<headCode>/issue/<bookCode>.
     */
    fun requestMagazineUserAlsoBought(headCode: String, bookCode: String, hideMatureContent: Boolean, contentType: ContentType, listener: IRequestListener<DetailOtherIssueResult>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(serviceUrl).buildUpon().appendPath("app").appendPath(mAppCode)

        if (contentType === ContentType.MAGAZINE) {
            builder.appendPath("magazine")
        } else if (contentType === ContentType.NEWSPAPER) {
            builder.appendPath("newspaper")
        }

        builder.appendPath(headCode).appendPath("issue").appendPath(bookCode)
        builder.appendQueryParameter("hideMature", hideMatureContent.toString())
        val url = builder.build().toString()

        return internallCall(withFields(service.requestMagazineUserAlsoBought(url)), listener)
    }

    /**
     * The query uses isHideMature, while the header uses isMatureHidden, which treats a null flag
     * as false. Both read the same config flag.
     */
    fun requestNewCategory(contentType: ContentType, listener: IRequestListener<CategoryRequestResult>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        val builder = Uri.parse(serviceUrl).buildUpon().appendPath("app").appendPath(mAppCode).appendPath("widgets")
        // An unlisted type adds nothing, so the path becomes app/<APPCODE>/widgets/newcategories.
        when (contentType) {
            ContentType.BOOK -> builder.appendPath("books")
            ContentType.MAGAZINE -> builder.appendPath("magazines")
            ContentType.NEWSPAPER -> builder.appendPath("newspapers")
            ContentType.NOVEL -> builder.appendPath("novel")
            ContentType.DISNEYBOOK -> builder.appendPath("disney")
            ContentType.AUDIO -> builder.appendPath("audio")
            ContentType.SKILLLANE -> builder.appendPath("skilllane")
            else -> {
            }
        }
        builder.appendPath("newcategories")
        builder.appendQueryParameter("hideMature", isHideMature.toString())
        // Called after the query is added but before withFields, so this call's HideMature header
        // already holds the new value.
        setHideMature(isMatureHidden)
        val url = builder.build().toString()

        return internallCall(withFields(service.requestNewCategory(url)), listener)
    }

    /**
     * The link URL is kept and only hideMature is appended. Query and header both come from the
     * config flag.
     */
    fun requestCategoryByLinkUrl(linkUrl: String, listener: IRequestListener<CategoryRequestResult>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(linkUrl).buildUpon().appendQueryParameter("hideMature", isHideMature.toString())
        setHideMature(isHideMature)
        val url = builder.build().toString()

        return internallCall(withFields(service.requestCategoryByLinkUrl(url)), listener)
    }

    /**
     * Builds the same widgets/<type> prefix as requestNewCategory but ends in "newpublisher".
     */
    fun requestCategoryPublisher(contentType: ContentType, listener: IRequestListener<PublisherCategoryJson>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        val builder = Uri.parse(serviceUrl).buildUpon().appendPath("app").appendPath(mAppCode).appendPath("widgets")
        when (contentType) {
            ContentType.BOOK -> builder.appendPath("books")
            ContentType.MAGAZINE -> builder.appendPath("magazines")
            ContentType.NEWSPAPER -> builder.appendPath("newspapers")
            ContentType.NOVEL -> builder.appendPath("novel")
            ContentType.DISNEYBOOK -> builder.appendPath("disney")
            ContentType.AUDIO -> builder.appendPath("audio")
            ContentType.SKILLLANE -> builder.appendPath("skilllane")
            else -> {
            }
        }
        builder.appendPath("newpublisher")
        builder.appendQueryParameter("hideMature", isHideMature.toString())
        setHideMature(isMatureHidden)
        val url = builder.build().toString()

        return internallCall(withFields(service.requestCategoryPublisher(url)), listener)
    }

    /**
     * Returns null instead of a Disposable when the base URL is empty, so callers must handle a
     * null result.
     */
    fun requestTopchartMenu(contentType: ContentType,
                            start: Int,
                            length: Int,
                            kindOfSelectionTap: Int,
                            listener: IRequestListener<TopchartCategoriesMenuRequestResult>): Disposable? {

        if (TextUtils.isEmpty(serviceUrl) || Uri.parse(serviceUrl) == null) {
            return null
        }

        mAppCode = ConfiguationDevice.APPCODE
        var isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        val builder = Uri.parse(serviceUrl).buildUpon().appendPath("app").appendPath(mAppCode).appendPath("widgets")

        when (contentType) {
            ContentType.BOOK -> builder.appendPath("books")
            ContentType.MAGAZINE -> builder.appendPath("magazines")
            ContentType.NEWSPAPER -> builder.appendPath("newspapers")
            ContentType.NOVEL -> builder.appendPath("novel")
            ContentType.DISNEYBOOK -> builder.appendPath("disney")
            ContentType.AUDIO -> builder.appendPath("audio")
            ContentType.SKILLLANE -> builder.appendPath("skilllane")
            else -> {
            }
        }

        // 0 selects "topchart" and 1 selects "newarrival". Any other value leaves the path at
        // widgets/<type>. This URL carries no hideMature query; only the HideMature header is set.
        when (kindOfSelectionTap) {
            0 -> {
                builder.appendPath("topchart")
            }
            1 -> {
                builder.appendPath("newarrival")
            }
        }
        setHideMature(isMatureHidden)
        val url = builder.build().toString()
        return internallCall(withFields(service.requestTopchartMenu(url)), listener)
    }

    /**
     * The link URL gets hideMature from the null-safe flag check, and the same value goes into the
     * header. The token is refreshed from the current user.
     */
    fun requestTopchartMenuInfo(linkUrl: String,
                                listener: IRequestListener<TopchartPaymentMenuRequestResult>): Disposable {

        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE
        val isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        val builder = Uri.parse(linkUrl).buildUpon().appendQueryParameter("hideMature", isMatureHidden.toString())
        setHideMature(isMatureHidden)
        val url = builder.build().toString()
        return internallCall(withFields(service.requestTopchartMenuInfo(url)), listener)
    }

    /**
     * Token and app code come from the arguments. No hideMature query is added; the result is
     * <serviceUrl>/app/<appCode>/bundle/<issueCode>.
     */
    fun requestBundleParentCode(appCode: String, issueCode: String, accessToken: String, listener: IRequestListener<BundleCheckerJson>): Disposable {
        mAuthorizeToken = accessToken
        mAppCode = appCode
        tokenVersion = 2

        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("bundle")
                .appendPath(issueCode)

        val url = builder.build().toString()

        return internallCall(withFields(service.requestBundleParentCode(url)), listener)
    }

    companion object {
        const val FB_7D_TRIAL: String = "trial-7d-prem.disney-fb"
    }

    /**
     * The caller's flag drives both the query parameter and the HideMature header, so the two
     * always agree for this call.
     */
    fun requestCategorySortMenuJson(linkUrl: String, hideMature: Boolean, listener: IRequestListener<CategorySortMenuJson>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(linkUrl).buildUpon().appendQueryParameter("hideMature", hideMature.toString())
        this.setHideMature(hideMature)
        val url = builder.build().toString()

        return internallCall(withFields(service.requestCategorySortMenuJson(url)), listener)
    }

    /**
     * start, length and hideMature are appended in that order to whatever query the link URL
     * already has.
     */
    fun requestTopchartWidgetInfo(linkUrl: String,
                                  start: Int,
                                  length: Int,
                                  listener: IRequestListener<TopchartWidgetJson>): Disposable? {
        if (Uri.parse(linkUrl) == null) {
            return null
        }
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        mAppCode = ConfiguationDevice.APPCODE

        val builder = Uri.parse(linkUrl).buildUpon()
                .appendQueryParameter("start", start.toString())
                .appendQueryParameter("length", length.toString())
                .appendQueryParameter("hideMature", isHideMature.toString())
        this.setHideMature(isHideMature)
        val url = builder.build().toString()
        return internallCall(withFields(service.requestTopchartWidgetInfo(url)), listener)
    }

    /**
     * isfree appears only when isFree is true; otherwise no isfree parameter is sent at all. No
     * hideMature query is added, and the header comes from the config flag.
     */
    fun requestSkillLaneFeature(isFree: Boolean,
                                lietener: IRequestListener<WidgetRequestResultServiceV4>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("widgets")
                .appendPath("skilllane")
                .appendPath("highlight")
        if (isFree) {
            builder.appendQueryParameter("isfree", "true")
        }
        this.setHideMature(isHideMature)
        val url = builder.build().toString()
        return internallCall(withFields(service.requestSkillLaneFeature(url)), lietener)
    }


    /**
     * Uses the article base URL instead of serviceUrl. The path is app/<APPCODE>/widget/feature,
     * with "widget" in the singular.
     */
    fun requestArticleFeature(listener: IRequestListener<WidgetRequestResultServiceV4>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val url = Uri.parse(ObURLService.getArticleUrl()).buildUpon().appendPath("app")
                .appendPath(mAppCode).appendPath("widget").appendPath("feature").build().toString()
        this.setHideMature(isHideMature)
        return internallCall(withFields(service.requestArticleFeature(url)), listener)
    }

    /**
     * The appCode argument goes into both the path and the Melnevex-AppCode header. Example:
     * course C1, chapter 3 gives <serviceUrl>/app/<appCode>/skilllane/course/C1/chapter/3.
     */
    fun requestSkillLaneStreamingUrl(appCode: String,
                                     courseId: String,
                                     chapterId: Int,
                                     melnevexNumbericId: Int,
                                     listener: IRequestListener<SkillLaneChapterStreamingUrlResult>): Disposable {
        mAppCode = appCode
        //Authorization
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
                .accessToken

        val url = Uri.parse(serviceUrl).buildUpon().appendPath("app")
                .appendPath(mAppCode).appendPath("skilllane").appendPath("course")
                .appendPath(courseId).appendPath("chapter").appendPath(chapterId.toString())
                .build().toString()
        this.setHideMature(isHideMature)
        return internallCall(withFields(service.requestSkillLaneStreamingUrl(url)), listener)
    }

    /**
     * Sets the same header fields as requestSkillLaneStreamingUrl, but the URL is built from the
     * corp courses base.
     */
    fun requestCorpSkillLaneStreamingUrl(appCode: String,
                                         courseId: String,
                                         chapterId: Int,
                                         listener: IRequestListener<SkillLaneChapterStreamingUrlResult>): Disposable {
        mAppCode = appCode
        //Authorization
        mAuthorizeToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo
                .accessToken

        // both environments use the same host (unless the service-URL setting names another)
        val corpUrl = melnevex.lib.urls.ServiceUrls.getCorpCoursesUrl()

        // The path uses the configured app identifier instead of the appCode argument. The
        // argument still reaches the request through the Melnevex-AppCode header.
        val url = Uri.parse(corpUrl).buildUpon().appendPath("app")
                .appendPath(MelnevexConfig.getInstance().appIdentifier)
                .appendPath("course").appendPath(courseId).appendPath("chapter").appendPath(chapterId.toString())
                .build().toString()
        this.setHideMature(isHideMature)
        return internallCall(withFields(service.requestCorpSkillLaneStreamingUrl(url)), listener)
    }

    /**
     * The link URL is passed unchanged. The null-safe mature flag reaches the request only through
     * the HideMature header.
     */
    fun requestSkillLaneDetail(linkUrl: String,
                               listener: IRequestListener<DetailSkillLaneRequestResultServiceV4>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        val isMatureHidden: Boolean = if (MelnevexConfig.getInstance().matureFlag != null) {
            FlagUtils.isEnabled(MelnevexConfig.getInstance().matureFlag)
        } else {
            false
        }
        this.setHideMature(isMatureHidden)
        return internallCall(withFields(service.requestSkillLaneDetail(linkUrl)), listener)
    }

    /**
     * Setting tokenVersion to 0 drops the TokenVersion header for this call and for every later
     * call until a method sets it to 2 again. The caller's hideMature drives both the query and
     * the header.
     */
    fun requestWidgetInfo(linkUrl: String, start: Int, length: Int,
                          hideMature: Boolean,
                          listener: IRequestListener<WidgetRequestResultServiceV4>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 0
        this.setHideMature(hideMature)
        val builder = Uri.parse(linkUrl)
                .buildUpon()
                .appendQueryParameter("hideMature", hideMature.toString())
                .appendQueryParameter("start", start.toString())
                .appendQueryParameter("length", length.toString())
        val url = builder.build().toString()
        return internallCall(withFields(service.requestWidgetInfo(url)), listener)
    }

    /**
     * Same header and query handling as requestWidgetInfo; the response is parsed as
     * FreemiumRequestResultServiceV4.
     */
    fun requestFreemiumInfo(linkUrl: String, start: Int, length: Int,
                            hideMature: Boolean,
                            listener: IRequestListener<FreemiumRequestResultServiceV4>): Disposable {
        mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 0
        this.setHideMature(hideMature)
        val builder = Uri.parse(linkUrl)
                .buildUpon()
                .appendQueryParameter("hideMature", hideMature.toString())
                .appendQueryParameter("start", start.toString())
                .appendQueryParameter("length", length.toString())
        val url = builder.build().toString()
        return internallCall(withFields(service.requestFreemiumInfo(url)), listener)
    }
}
