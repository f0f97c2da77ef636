/*
 * Adapts a Retrofit CatalogApi service to catalog requests, and rewrites every outgoing request
 * with its headers. BaseApi calls initialService to build the service and getRequest from an
 * interceptor. Each public request method picks an endpoint, either by an integer content type or
 * by building a full URL string, then passes the call and listener to internallCall and returns
 * its Disposable. Two fields carry state between calls: authorize, set by the methods that take an
 * AuthSession, and restApiKey, set during header building. initialService must run before any
 * request method.
 */
package melnevex.lib.ookbeeme.api

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.listener.RequestListener
import melnevex.lib.ookbeeme.service.ObClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore
import melnevex.lib.ookbeeme.service.catalogapi.SchemeMagazineIssueInfoCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore
import melnevex.lib.ookbeeme.service.userapi.AuthSession
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore
import melnevex.lib.urls.ServiceUrls
import melnevex.lib.v3.config.MelnevexConfig
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

class MeCatalogApi(context: Context) : BaseApi(context) {
    /**
     * Sort keys combine with a direction suffix: ORDER_BY_RANK + ORDER_BY_DESC gives "rank desc",
     * and ORDER_BY_TITLE + ORDER_BY_ASC gives plain "title". These are strings of the shape the
     * meta requests append as the orderby query value.
     */
    companion object {
        const val ORDER_BY_TITLE = "title"
        const val ORDER_BY_AVAILABLE_DATE = "availableDate"
        const val ORDER_BY_RANK = "rank"
        const val ORDER_BY_ASC = ""
        const val ORDER_BY_DESC = " desc"
    }

    /**
     * Assigned only in initialService; any request method called earlier throws
     * UninitializedPropertyAccessException on this lateinit property.
     */
    private lateinit var service: CatalogApi
    /**
     * Set only when the app code is ME_102 or AIS_102, and never reset here, so later requests
     * still compare against the key remembered then.
     */
    private var restApiKey: String? = null
    /**
     * Fallback token source for the Authorization header when no user is logged in. Three request
     * methods set it and nothing here clears it, so the last AuthSession given stays in use for
     * later requests.
     */
    private var authorize: AuthSession? = null

    /**
     * Base for relative Retrofit endpoints and the prefix of the URLs built by requestSubExplore
     * and the meta methods.
     */
    override val serviceUrl: String
        get() = ServiceUrls.getMeCatalogUrl()

    // Implement

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CatalogApi::class.java)
    }

    /**
     * Starts from a copy of the original headers, so headers the caller set survive unless a
     * header() call below replaces one with the same name. The language comes from config, falling
     * back to the device locale when config's is empty; for example "th" becomes "th;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = ""
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            language += Locale.getDefault().language
        } else {
            language += MelnevexConfig.getInstance().language
        }
        // addVersionApp runs first, so the language and JSON content headers set after it override
        // any same-named header it added.
        return addVersionApp(chain.request().newBuilder().headers(chain.request().headers()))
                .header(BaseApi.HEADER_ACCEPT_LANGUAGE, language + ";q=1")
                .header(BaseApi.HEADER_CONTENT_TYPE, "application/json")
                .header(BaseApi.HEADER_ACCEPT, "application/json")
                .url(chain.request().url())
                .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder): Request.Builder {
        // Authorize Group
        if (ObClientMeService.getInstance().userContext.isLoggedIn) {
            // A logged-in user's token takes precedence, and authorize is only consulted when no
            // user is logged in.
            requestBuilder.header(BaseApi.HEADER_AUTHORIZATION, "Token token=\"" + ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken + "\"")
        } else if (authorize != null) {
            requestBuilder.header(BaseApi.HEADER_AUTHORIZATION, "Token token=\"" + authorize!!.accessToken + "\"")
        }

        // Decides both which flags header name is used and whether the user agent says ReaderApp
        // or ReaderLib.
        var isMeApp = false
        // Me Client App Version
        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // App codes that always use the Me headers
        if (MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102") {
            // Storing the key here makes the check below also pass on later requests, for as long
            // as config returns the same key.
            restApiKey = MelnevexConfig.getInstance().restApiKey
            isMeApp = true
        }
        // ApiKey
        requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        // Marks the request as a Me app request when the remembered key still equals config's
        // current key, even if the app code is not ME_102 or AIS_102.
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isMeApp = true
        }
        // Global Test
        if (ObClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            if (isMeApp) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }
        // User Agent
        if (isMeApp) {
            // With appVersion "5.2", a Me app sends "ReaderApp/5.2" and any other app sends
            // "ReaderLib/5.2".
            requestBuilder.header(BaseApi.HEADER_USER_AGENT, "ReaderApp/" + MelnevexConfig.getInstance().appVersion)
        } else {
            requestBuilder.header(BaseApi.HEADER_USER_AGENT, "ReaderLib/" + MelnevexConfig.getInstance().appVersion)
        }

        return requestBuilder
    }

    // Request

    fun requestDynamicStore(listener: RequestListener<DynamicStoreCore>): Disposable {
        // Uses the configured effective app code, while the explore and ForMe methods use the
        // fixed APP_CODE_ME.
        return internallCall(service.requestDynamicStore(MelnevexConfig.getInstance().effectiveAppCode), listener)
    }

    /**
     * 0 selects magazines, 1 books and 3 audios. Any other value, including 2 or a negative, falls
     * through to the Disney endpoint.
     */
    fun requestExplore(type: Int, listener: RequestListener<ExploreCore>): Disposable {
        val appCode = BaseApi.APP_CODE_ME
        return when (type) {
            0 -> internallCall(service.requestExploreMagazines(appCode), listener)
            1 -> internallCall(service.requestExploreBooks(appCode), listener)
            3 -> internallCall(service.requestExploreAudios(appCode), listener)
            else -> internallCall(service.requestExploreDisney(appCode), listener)
        }
    }

    /**
     * Uses the same type mapping as requestExplore, with category passed as the sub-category id.
     */
    fun requestExploreCategory(type: Int, category: Int, listener: RequestListener<ExploreCore>): Disposable {
        val appCode = BaseApi.APP_CODE_ME
        return when (type) {
            0 -> internallCall(service.requestExploreSubMagazines(appCode, category), listener)
            1 -> internallCall(service.requestExploreSubBooks(appCode, category), listener)
            3 -> internallCall(service.requestExploreSubAudios(appCode, category), listener)
            else -> internallCall(service.requestExploreSubDisney(appCode, category), listener)
        }
    }

    fun requestMagazineIssueInfoForScheme(magazineIssueCode: String, listener: RequestListener<SchemeMagazineIssueInfoCore>): Disposable {
        return internallCall(service.requestMagazineIssueInfoForSchemeMi(magazineIssueCode), listener)
    }

    fun requestCatalogPackage(appCode: String, isTestFlight: Boolean, isFree: Boolean, listener: RequestListener<CatalogPackageCore>): Disposable {
        return internallCall(service.requestCatalogPackage(appCode, isTestFlight, isFree), listener)
    }

    fun requestListMagazineIssues(magazineCode: String, listener: RequestListener<ListMagazineIssueCore>): Disposable {
        return internallCall(service.requestListMagazineIssues(MelnevexConfig.getInstance().effectiveAppCode, magazineCode), listener)
    }

    /**
     * Types 1 and the Disney book value share the book detail endpoint, 3 selects audio, and any
     * other value is treated as a magazine.
     */
    fun requestMagazineDetail(code: String, magazineType: Int, appCode: String, listener: RequestListener<MagazineDetailCore>): Disposable {
        return when (magazineType) {
            1, ContentType.DISNEYBOOK.intValue -> internallCall(service.requestMagazineDetailBook(appCode, code), listener)
            3 -> internallCall(service.requestMagazineDetailAudio(appCode, code), listener)
            else -> internallCall(service.requestMagazineDetailMagazine(appCode, code), listener)
        }
    }

    /**
     * The query goes to the list-by-author endpoint under the effective app code, unlike
     * requestSearchBookForMe, which uses the search endpoint and APP_CODE_ME.
     */
    fun requestSearchBook(start: Int, length: Int, isHideMature: Boolean, query: String, countries: String?, listener: RequestListener<MetaBookCore>): Disposable {
        return internallCall(service.requestListBookByAuthor(MelnevexConfig.getInstance().effectiveAppCode, start, length, isHideMature, query, countries), listener)
    }

    fun requestSearchBookForMe(start: Int, length: Int, isHideMature: Boolean, query: String, countries: String?, listener: RequestListener<MetaBookCore>): Disposable {
        return internallCall(service.requestSearchBook(BaseApi.APP_CODE_ME, start, length, isHideMature, query, countries), listener)
    }

    /**
     * Same parameters as requestSearchBookForMe, sent to the Disney book search endpoint instead.
     */
    fun requestSearchBookForMeAlt(start: Int, length: Int, isHideMature: Boolean, query: String, countries: String?, listener: RequestListener<MetaBookCore>): Disposable {
        return internallCall(service.requestSearchDisneyBook(BaseApi.APP_CODE_ME, start, length, isHideMature, query, countries), listener)
    }

    fun requestSearchAudioForMe(start: Int, length: Int, isHideMature: Boolean, query: String, countries: String?, listener: RequestListener<MetaAudioCore>): Disposable {
        return internallCall(service.requestSearchAudio(BaseApi.APP_CODE_ME, start, length, isHideMature, query, countries), listener)
    }

    /**
     * The session is stored before the call is built so that getRequest can take its token when no
     * user is logged in. The endpoint itself is keyed only by the session's userId.
     */
    fun requestAuthorCatalog(author: AuthSession, listener: RequestListener<PurchaseablePlanCore>): Disposable {
        this.authorize = author
        return internallCall(service.requestPurchaseablePlan(author.userId), listener)
    }

    /**
     * The caller supplies the whole URL, and it is handed to the service unchanged.
     */
    fun requestBanner(url: String, listener: RequestListener<BannerCore>): Disposable {
        return internallCall(service.requestBanner(url), listener)
    }

    fun requestCatalog(url: String, listener: RequestListener<CatalogCore>): Disposable {
        return internallCall(service.requestCatalog(url), listener)
    }

    fun requestCatalogDisneyBooks(url: String, listener: RequestListener<CatalogDisneyCore>): Disposable {
        return internallCall(service.requestCatalogDisneyBooks(url), listener)
    }

    /**
     * Stores the session for the Authorization header, as requestAuthorCatalog does, then requests
     * the caller's URL.
     */
    fun requestCatalogSkillLane(author: AuthSession, url: String, listener: RequestListener<CatalogSkillLaneCore>): Disposable {
        this.authorize = author
        return internallCall(service.requestCatalogSkillLane(url), listener)
    }

    fun requestSkillLaneExplore(author: AuthSession, listener: RequestListener<SkillLaneExploreCore>): Disposable {
        this.authorize = author
        // The URL is the partner catalog base followed by "app/", the APP_CODE_ME value and
        // "/widgets/categories".
        return internallCall(service.requestSkillLaneExplore(ServiceUrls.getPartnerCatalogUrl() + "app/" + BaseApi.APP_CODE_ME + "/widgets/categories"), listener)
    }

    /**
     * Here category picks the path segment and type fills the category id slot. For example,
     * category 3 with type 12 gives serviceUrl + "/app/" + the effective app code +
     * "/audios/category/12/subcategories". Unknown category values fall back to books.
     */
    fun requestSubExplore(type: Int, category: Int, listener: RequestListener<ExploreCore>): Disposable {
        val categoryType: String?
        categoryType = when (category) {
            0 -> magazinesCategory
            1 -> booksCategory
            3 -> audiosCategory
            5 -> disneyCategory
            else -> booksCategory
        }
        return internallCall(service.requestSubExplore(serviceUrl + "/app/" + MelnevexConfig.getInstance().effectiveAppCode + "/" + categoryType + "/category/" + type + "/subcategories"), listener)
    }

    /**
     * Sends the caller's URL through the service method named requestDynamicStoreTEST.
     */
    fun requestDynamicStoreByUrl(url: String, listener: RequestListener<DynamicStoreCore>): Disposable {
        return internallCall(service.requestDynamicStoreTEST(url), listener)
    }

    fun requestCrossSale(type: String, code: String, listener: RequestListener<CrossSaleCore>): Disposable {
        // Built on the master URL: "app/", the effective app code, then "/crosssale/", type, "/"
        // and code.
        return internallCall(service.requestCrossSale(ServiceUrls.getMasterUrl() + "app/" + MelnevexConfig.getInstance().effectiveAppCode + "/crosssale/" + type + "/" + code), listener)
    }

    // meta

    fun requestMetaMagazine(listener: RequestListener<MetaMagazineCore>): Disposable {
        // Uses the fixed APP_CODE_ME rather than the effective app code.
        return internallCall(service.requestMetaMagazine(BaseApi.APP_CODE_ME), listener)
    }

    /**
     * Builds the query by hand. For example, start "0", length "20", categotyType "categoryId",
     * categoryId "free-hits", country "TH", hideMature true, orderBy "rank" and exclusiveType 2
     * give
     * "?start=0&length=20&categoryId=free-hits&hideMature=true&countries=TH&orderby=rank&maximumPermissionLevel=0".
     */
    fun requestMetaAudio(exclusiveType: Int, categoryId: String, categotyType: String, start: String, length: String, countryCode: String, isHitMature: Boolean, orderBy: String, listener: RequestListener<MetaAudioCore>): Disposable {
        var tempExclusiveType = exclusiveType
        var url = serviceUrl + "/app/" + BaseApi.APP_CODE_ME + metaAudioPath + "?start=" + start + "&length=" + length
        // The filter pair is added only when both the id and its key are non-empty. An id with an
        // empty key adds no filter but can still reset the permission level.
        if (categoryId.isNotEmpty()) {
            if (categotyType != "") {
                url += "&" + categotyType + "=" + categoryId
            }
            // Free categories are requested without a permission limit
            if (categoryId.lowercase().contains("free")) {
                tempExclusiveType = 0
            }
        }
        url += "&hideMature=$isHitMature&countries=$countryCode&orderby=$orderBy"
        // 88 means the parameter is left out. The free-category value 0 is always sent, because 0
        // never equals 88.
        if (tempExclusiveType != notUsePermissionLevel) {
            url += "&maximumPermissionLevel=$tempExclusiveType"
        }
        return internallCall(service.requestMetaAudio(url), listener)
    }

    /**
     * Builds the same category, paging, maturity, country and order query as the audio and book
     * meta requests, but never adds maximumPermissionLevel.
     */
    fun requestMetaDisneybook(categoryId: String, categoryType: String, start: String, length: String, countryCode: String, isHitMature: Boolean, orderBy: String, listener: RequestListener<MetaDisneybookCore>): Disposable {
        var url = serviceUrl + "/app/" + BaseApi.APP_CODE_ME + disneyBookPath + "?start=" + start + "&length=" + length
        if (categoryId.isNotEmpty()) {
            if (categoryType != "") {
                url += "&$categoryType=$categoryId"
            }
        }
        url += "&hideMature=$isHitMature&countries=$countryCode&orderby=$orderBy"
        return internallCall(service.requestMetaDisneybook(url), listener)
    }

    /**
     * Mirrors requestMetaAudio, including the free-category reset and the 88 sentinel, but uses
     * the book meta path.
     */
    fun requestMetaBook(exclusiveType: Int, categoryId: String, categotyType: String, start: String, length: String, countryCode: String, isHitMature: Boolean, orderBy: String, listener: RequestListener<MetaBookCore>): Disposable {
        var tempExclusiveType = exclusiveType
        var url = serviceUrl + "/app/" + BaseApi.APP_CODE_ME + metaBookPath + "?start=" + start + "&length=" + length
        if (categoryId.isNotEmpty()) {
            if (categotyType != "") {
                url += "&" + categotyType + "=" + categoryId
            }
            // Free categories are requested without a permission limit
            if (categoryId.lowercase().contains("free")) {
                tempExclusiveType = 0
            }
        }
        url += "&hideMature=" + isHitMature + "&countries=" + countryCode + "&orderby=" + orderBy
        if (tempExclusiveType != notUsePermissionLevel) {
            url += "&maximumPermissionLevel=$tempExclusiveType"
        }
        return internallCall(service.requestMetaBook(url), listener)
    }

    // api type

    private val booksCategory = "books"
    /**
     * These path segments are chosen by requestSubExplore from its category argument.
     */
    private val magazinesCategory = "magazines"
    private val audiosCategory = "audios"
    private val disneyCategory = "disney"

    // META
    private val metaAudioPath = "/audios/meta"
    // Permission level for which no maximumPermissionLevel parameter is sent
    private val notUsePermissionLevel = 88
    /**
     * Each path is appended after "/app/" plus APP_CODE_ME and is followed directly by the
     * "?start=" query.
     */
    private val disneyBookPath = "/books/disney/meta"
    private val metaBookPath = "/books/meta"
}
