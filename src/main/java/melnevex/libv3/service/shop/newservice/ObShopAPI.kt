/*
 * Builds and sends shop requests (widgets, book and magazine info, reviews, chat messages,
 * promotions, follows and wish lists) through a Retrofit service, and adds app, auth and client
 * headers to each outgoing request. Each public request method first refreshes shared fields:
 * mAppCode always, and for some calls the hide-mature flag, token and token version. It then
 * builds a JSON body that usually carries a token context from getDataTokenContext, passes the
 * Retrofit call and the caller's listener to internallCall, and returns its Disposable. getRequest
 * reads those same fields when it rewrites a request, so each header reflects what the fields hold
 * at that moment, not only what the current call set. initialService must run before any request
 * method, because it creates the service they all call.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseAPI
import melnevex.lib.ookbeeme.new_service.interfaces.IRequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.userapi.AuthorizeInfo
import melnevex.lib.storage.StorageManager
import melnevex.lib.urls.ObURLService
import melnevex.lib.v3.config.MelnevexConfig
import melnevex.lib.v3.prefs.NetworkUtils
import melnevex.libv3.service.shop.BookRequestResult
import melnevex.libv3.service.shop.GetPromotionRequestResult
import melnevex.libv3.service.shop.GetUserFollowRequestResult
import melnevex.libv3.service.shop.GetUserWishBookInfoResult
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult
import melnevex.libv3.service.shop.ItemReviewRequestResult
import melnevex.libv3.service.shop.MagazineIssueRequestResult
import melnevex.libv3.service.shop.MagazineRequestResult
import melnevex.libv3.service.shop.MetaBookRequestResult
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult
import melnevex.libv3.service.shop.ObIsUerWishRequestResult
import melnevex.libv3.service.shop.SubWidgetRequestResult
import melnevex.libv3.service.shop.WidgetListRequestResult
import melnevex.libv3.service.shop.WidgetRequestResult
import melnevex.libv3.service.shop.newservice.model.DataRangeInfo
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
import melnevex.libv3.service.shop.newservice.model.MessageInfo
import melnevex.libv3.service.shop.newservice.model.ObBookInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObItemReviewRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaBookRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObSubWidgetInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetPromotionInfoBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetUserFollowInfoBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewInfo
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody
import retrofit2.Retrofit

/**
 * Melnevex Shop API
 *
 */
class ObShopAPI(context: Context) : BaseAPI(context) {
    /**
     * Created by initialService; as a lateinit it throws UninitializedPropertyAccessException if a
     * request method runs before that.
     */
    private lateinit var service: ObShopRetro
    private var mContext: Context? = null
    /**
     * MelnevexMe Call Service Store
     */
    override val serviceUrl: String
        get() = ObURLService.getUrlShopService()

    /**
     * Set only by the two wish-list methods; nothing here clears it, so once set it is sent on
     * every later request through this instance.
     */
    private var mAuthorizeToken: String? = null
    private var authorize: AuthorizeInfo? = null
    private var mRestAPIKey: String? = null

    /**
     * Holds "true" or "false" once setHideMature has run; while it is still null, addVersionApp
     * sends no HideMature header.
     */
    private var mHideMature: String? = null

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObShopRetro::class.java)
    }

    /**
     * Copies the original request's headers, lets addVersionApp add the app headers, then sets
     * language, JSON content type and accept, keeping the original URL; because header() replaces
     * an existing value of the same name, these values override any copied ones.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language: String
        // An empty configured language falls back to the device locale; e.g. a locale language of
        // "th" becomes the header value "th;q=1".
        language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        // Passed to addVersionApp, which uses it as the Rest API key only when mRestAPIKey is
        // null.
        val restAPIKey = MelnevexConfig.getInstance().restApiKey
        // Customize the request
        var request: Request? = chain.request()
        val requestBuilder = request!!.newBuilder().headers(request.headers())
        return addVersionApp(requestBuilder, restAPIKey)
                .header(BaseAPI.headerAcceptLanguage(), "$language;q=1")
                .header(BaseAPI.headerContentType(), "application/json")
                .header(BaseAPI.headerAccept(), "application/json")
                .url(chain.request().url())
                .build()
    }

    /**
     * A logged-in user contributes the access token and the global-test flag; a guest gets the
     * token "Guest" and a false test flag. The body's tokenVersion is always 2, independent of the
     * TokenVersion header driven by the tokenVersion field.
     */
    private fun getDataTokenContext(): DataTokenContextInfo {
        var userToken = "Guest"
        val appCode = StorageManager.folderName
        val testUser: Boolean
        if (ObClientMeService.getInstance().userContext.isLoggedIn) {
            testUser = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest
            userToken = ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        } else {
            testUser = false
        }
        return DataTokenContextInfo().apply {
            tokenKey = userToken
            isTestUser = testUser
            this.appCode = appCode
            tokenVersion = 2
        }

    }

    // Add for Version Hide Mature
    fun setHideMature(hideMature: Boolean) {
        // Kept as a string because it goes straight into the HideMature header: false maps to
        // "false", true to "true".
        mHideMature = "false"
        if (hideMature) {
            mHideMature = "true"
        }
    }

    /***
     * Use With Token
     * @param builder Request.Builder
     * @return Request.Builder
     */
    private fun addVersionApp(builder: Request.Builder, restApiKey: String): Request.Builder {
        // Each request method sets mAppCode before building its body, so this header is present
        // from the first request method call onward.
        if (mAppCode != null) {
            builder.header("Melnevex-AppCode", mAppCode!!)
        }
        // Only the methods that call setHideMature refresh this value; every other request sends
        // whatever flag was set last, or none before the first such call.
        if (mHideMature != null) {
            builder.header("HideMature", mHideMature!!)
        }
        if (authorize != null && authorize!!.accessToken != null) {
            mAuthorizeToken = authorize!!.accessToken
            builder.header(BaseAPI.headerAuthorization(), "Token token=\"$mAuthorizeToken\"")
        }

        // A token passed to a wish-list method lands here and is sent as Token token="..." on this
        // and all later requests, replacing any Authorization value already on the builder.
        if (mAuthorizeToken != null) {
            builder.header(BaseAPI.headerAuthorization(), "Token token=\"$mAuthorizeToken\"")
        }
        builder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // True for these two brand codes, or when mRestAPIKey matches the configured key. It picks
        // both the flag header name and the User-Agent prefix below.
        var isUAMelnevexMe = MelnevexConfig.getInstance().brandCode == "ME_102" || MelnevexConfig.getInstance().brandCode == "AIS_102"

        // A set mRestAPIKey takes precedence over the configured key passed in; if it equals the
        // configured key, the client is treated as the MelnevexMe variant even for other brand
        // codes.
        if (mRestAPIKey != null) {
            builder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isUAMelnevexMe = true
            }
        } else {
            builder.header("Melnevex-Me-Rest-API-Key", restApiKey)
        }

        // Add for : have Melnevex Flag
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            if (isUAMelnevexMe) {// Add for Melnevex flag for MelnevexMe
                builder.header("Melnevex-Me-Flags", "d")
            } else {// Add for Melnevex flag for Melnevex
                builder.header("Melnevex-Flags", "d")
            }
        }


        if (isUAMelnevexMe) {// Add for differentiate function between MelnevexMe and Melnevex
            // The User-Agent carries the app version, e.g. "MelnevexMe/<version>/OkHttp
            // Headers.java".
            builder.header(headerUserAgent(), "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            builder.header(headerUserAgent(), "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }

        // Elvis binds tighter than >, so this reads (tokenVersion ?: 0) > 0: null or 0 sends
        // nothing, while a wish-list call with tokenVersion 2 makes this and later requests carry
        // TokenVersion: 2.
        if (tokenVersion ?: 0 > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }

        return builder
    }

    /**
     * Unlike most requests here, the review body carries no token context, and the reviewer's user
     * id is taken from the logged-in profile rather than from the arguments.
     */
    fun requestObSubmitReview(type: Int, itemCode: String, reviewer: String, reviewText: String, rating: Int, subject: String, listener: IRequestListener<Any>): Disposable {
        mAppCode = StorageManager.folderName

        // The profile's email address serves as the user id in the review.
        val userId = ObClientMeService.getInstance().userContext.userInfo.profileDetail.emailAddress
        val review = SubmitReviewInfo().apply {
            this.reviewer = reviewer
            this.reviewText = reviewText
            this.rating = rating
            this.userId = userId
            this.subject = subject
        }
        val body = SubmitReviewBody(
        )
        body.review = review
        // Book, Disney book and novel types get the "bookcode_" prefix and every other type
        // "magazinecode_"; e.g. BOOK with itemCode "123" gives "bookcode_123".
        if (type == ContentType.BOOK.intValue || type == ContentType.DISNEYBOOK.intValue || type == ContentType.NOVEL.intValue) {
            body.itemId = "bookcode_" + itemCode
        } else {
            body.itemId = "magazinecode_" + itemCode
        }
        return internallCall(service.requestObSubmitReview(body), listener)
    }

    fun requestObSubmitChat(type: Int, itemCode: String, userId: String, textChat: String, subject: String, listener: IRequestListener<Any>): Disposable {
        mAppCode = StorageManager.folderName
        // Here the sender id comes from the caller's userId, not from the profile as in
        // requestObSubmitReview.
        val review = MessageInfo(messageText = textChat, messager = userId, subject = subject)
        val body = MessageBody(
        ).apply {
            message = review
            tokenContext = getDataTokenContext()
            // Book types match the review rule, but every other type is prefixed "issuecode_"
            // rather than "magazinecode_".
            if (type == ContentType.BOOK.intValue || type == ContentType.DISNEYBOOK.intValue || type == ContentType.NOVEL.intValue) {
                itemId = "bookcode_" + itemCode
            } else {
                itemId = "issuecode_" + itemCode
            }
        }
        return internallCall(service.requestObSubmitChat(body), listener)
    }

    /**
     * Always asks for the first 50 back issues starting at 0, with no optional parameters; this
     * method gives no access to later pages.
     */
    fun requestGetBackIssueByMagazineCode(code: String, listener: IRequestListener<WidgetListRequestResult>): Disposable {
        mAppCode = StorageManager.folderName

        val body = WidgetBackIssueInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            magazineCode = code
            optionalParams = null
            length = 50
            start = 0
        }
        return internallCall(service.requestGetBackIssueByMagazineCode(body), listener)
    }

    fun requestGetWidgetByID(id: String, listener: IRequestListener<WidgetRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        // Refreshes the hide-mature flag so the HideMature header on this widget request is
        // current.
        setHideMature(NetworkUtils.isHideMature(mContext))
        val body = GetWidgetByIdInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            this.id = id
        }
        return internallCall(service.requestGetWidgetByID(body), listener)
    }

    /**
     * Uses the same endpoint as requestGetWidgetByID but adds a data range for the first 60
     * entries; requestGetWidgetByID leaves dataRange at the body's default.
     */
    fun requestGetWidgetAndRangeByID(id: String, listener: IRequestListener<WidgetRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        setHideMature(NetworkUtils.isHideMature(mContext))
        val dataRange = DataRangeInfo().apply {
            start = 0
            length = 60
        }
        val body = GetWidgetByIdInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            this.id = id
            this.dataRange = dataRange
        }
        return internallCall(service.requestGetWidgetByID(body), listener)
    }

    fun requestMagazineInfo(itemCode: String, listener: IRequestListener<MagazineRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        // The single code is wrapped into a one-element list, because the body only takes a list
        // of magazine codes.
        val ids = arrayListOf<String>()
        ids.add(element = itemCode)
        val body = ObMagazineInfoRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            magazineCodes = ids
        }
        return internallCall(service.requestMagazineInfo(body), listener)
    }

    fun requestMagazineIssueInfo(itemCode: String, listener: IRequestListener<MagazineIssueRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val ids = arrayListOf<String>()
        ids.add(element = itemCode)
        val body = ObMagazineIssueRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            magazineIssueCodes = ids
        }
        return internallCall(service.requestMagazineIssueInfo(body), listener)
    }

    fun requestMagazineIssueInfo(itemCode: List<String>, listener: IRequestListener<MagazineIssueRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        // Copies the caller's codes into a new list for the body; no check rejects an empty list,
        // which is sent as is.
        val ids = arrayListOf<String>()
        ids.addAll(itemCode)
        val body = ObMagazineIssueRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            magazineIssueCodes = ids
        }
        return internallCall(service.requestMagazineIssueInfo(body), listener)
    }

    fun requestBookInfos(itemCode: String, listener: IRequestListener<BookRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        // Same one-element wrapping as the magazine lookup, here for book codes.
        val ids = arrayListOf<String>()
        ids.add(element = itemCode)
        val body = ObBookInfoRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            bookCodes = ids
        }
        return internallCall(service.requestBookInfos(body), listener)
    }

    fun requestBookInfos(itemCode: List<String>, listener: IRequestListener<BookRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        // Copies the caller's codes into a new list; an empty list is not rejected here.
        val ids = arrayListOf<String>()
        ids.addAll(elements = itemCode)
        val body = ObBookInfoRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            bookCodes = ids
        }
        return internallCall(service.requestBookInfos(body), listener)
    }

    fun requestGetSubWidgetInfo(idCode: String, start: Int, length: Int, listener: IRequestListener<SubWidgetRequestResult>): Disposable {
        // Read before the body is built so the HideMature header matches the current setting for
        // this sub-widget page.
        val hideMature = NetworkUtils.isHideMature(mContext)
        mAppCode = StorageManager.folderName
        setHideMature(hideMature)

        val body = ObSubWidgetInfoRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            id = idCode
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetSubWidgetInfo(body), listener)
    }

    fun requestItemReview(itemCode: String, start: Int, length: Int, type: Int, listener: IRequestListener<ItemReviewRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val body = ObItemReviewRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            this.start = start
            this.length = length
            // Only MAGAZINE gets "magazinecode_"; any other type gets "bookcode_", so a type that
            // is neither MAGAZINE nor a book type maps to "bookcode_" here but to "magazinecode_"
            // in requestObSubmitReview.
            if (type == ContentType.MAGAZINE.intValue) {
                this.itemId = "magazinecode_" + itemCode
            } else {
                this.itemId = "bookcode_" + itemCode
            }
        }
        return internallCall(service.requestItemReview(body), listener)
    }

    fun requestMetaMagazineIssue(itemCode: String, start: Int, length: Int, listener: IRequestListener<MetaMagazineIssueRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val body = ObMetaMagazineIssueRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            magazineType = 2
            magazineCode = itemCode
            this.start = start
            this.length = length
        }
        return internallCall(service.requestMetaMagazineIssue(body), listener)
    }

    fun requestMetaBook(itemCode: String, start: Int, length: Int, listener: IRequestListener<MetaBookRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val body = ObMetaBookRequestBody(
        ).apply {
            tokenContext = getDataTokenContext()
            // The item code is sent as the keyword, with the category fixed to "_All".
            categoryCode = "_All"
            keyword = itemCode
            this.start = start
            this.length = length
        }
        return internallCall(service.requestMetaBook(body), listener)
    }

    fun requestGetPromotionInfo(id: String, start: Int, length: Int, listener: IRequestListener<GetPromotionRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val body = ObserviceGetPromotionInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            // The id argument is sent as the body's sortId, alongside the paging start and length.
            sortId = id
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetPromotionInfo(body), listener)
    }

    fun requestGetUserFollowInfo(type: List<Byte>, listener: IRequestListener<GetUserFollowRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val body = ObserviceGetUserFollowInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            // The list of type bytes is passed into the body unchanged.
            this.type = type
        }
        return internallCall(service.requestGetUserFollowInfo(body), listener)
    }

    fun requestGetUserWishBookInfo(start: Int, length: Int, token: String, tokenVersion: Int, hidemature: Boolean, listener: IRequestListener<GetUserWishBookInfoResult>): Disposable {
        mAppCode = StorageManager.folderName
        // The token and tokenVersion go into fields rather than the body, so addVersionApp sends
        // them as Authorization and TokenVersion headers on this and later calls; the body's token
        // context still comes from getDataTokenContext.
        mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        setHideMature(hidemature)
        val body = ObRequestUserWishBookInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetUserWishBookInfo(body), listener)
    }

    fun requestGetUserWishMagazineInfo(start: Int, length: Int, token: String, tokenVersion: Int, hidemature: Boolean, listener: IRequestListener<GetUserWishMagazineInfoResult>): Disposable {
        mAppCode = StorageManager.folderName
        // Same field updates as the book wish list, so calling either method changes the headers
        // of every later request through this instance.
        mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        setHideMature(hidemature)
        val body = ObRequestUserWishMagazineInfoBody(
        ).apply {
            tokenContext = getDataTokenContext()
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetUserWishMagazineInfo(body), listener)

    }

    fun requestGetIsUserWishInfo(type: Int, code: String, listener: IRequestListener<ObIsUerWishRequestResult>): Disposable {
        mAppCode = StorageManager.folderName
        val hideMature = NetworkUtils.isHideMature(mContext)
        setHideMature(hideMature)
        // Only BOOK and NOVEL use the book wish endpoint; every other type, DISNEYBOOK included,
        // goes to the magazine endpoint with the code sent as an issue code.
        return if (type == ContentType.BOOK.intValue || type == ContentType.NOVEL.intValue) {
            val body = ObRequestIsUserWishBookInfoBody(
            ).apply {
                tokenContext = getDataTokenContext()
                bookCode = code
            }
            internallCall(service.requestGetIsUserWishBookInfo(body), listener)
        } else {
            val body = ObRequestIsUserWishMagazineInfoBody(
            ).apply {
                tokenContext = getDataTokenContext()
                issueCode = code
            }
            internallCall(service.requestGetIsUserWishMagazineInfo(body), listener)
        }
    }

    /**
     * Null until a wish-list method sets it; addVersionApp reads it to decide whether to send the
     * TokenVersion header.
     */
    private var tokenVersion: Int? = null
    /**
     * Set from StorageManager.folderName by each request method before its call, and read by
     * addVersionApp for the Melnevex-AppCode header.
     */
    private var mAppCode: String? = null

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
