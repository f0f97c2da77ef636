/*
 * Declares the Retrofit GET endpoints for catalog browsing, search, item detail, store and plan
 * lookups, and Retrofit supplies the implementation. Methods with a fixed template fill segments
 * such as {appCode} from @Path arguments and append @Query arguments, and all but one of them
 * return Observable. Methods taking @Url have no template, because the caller passes the whole
 * URL, and they return Single. The interface holds no state, so its calls can be made in any
 * order.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import io.reactivex.Single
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
import melnevex.lib.ookbeeme.service.userapi.PurchaseablePlanCore
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Every template starts with "/", so Retrofit resolves it against the host root of the base URL
 * and drops any path the base URL carries.
 */
interface CatalogApi {

    @GET("/app/{appCode}/books/categories")
    fun requestExploreBooks(@Path("appCode") appCode: String): Observable<ExploreCore>

    /**
     * start and length page the results. For example, appCode "th", start 20, length 20,
     * hideMature false and query "abc" build
     * /app/th/books/search/author?start=20&length=20&hideMature=false&query=abc, and a null
     * countries leaves that parameter out.
     */
    @GET("/app/{appCode}/books/search/author")
    fun requestListBookByAuthor(@Path("appCode") appCode: String,
                                @Query("start") start: Int,
                                @Query("length") length: Int,
                                @Query("hideMature") hideMature: Boolean,
                                @Query("query") query: String,
                                @Query("countries") countries: String?): Observable<MetaBookCore>

    /**
     * A book code is read into MagazineDetailCore, which is the same type the magazine and audio
     * detail calls return.
     */
    @GET("/app/{appCode}/book/{bookCode}")
    fun requestMagazineDetailBook(@Path("appCode") appCode: String,
                                  @Path("bookCode") bookCode: String): Observable<MagazineDetailCore>

    /**
     * Takes the same paging and filter arguments as the author search but uses the keyword path,
     * and a null countries is left out of the query.
     */
    @GET("/app/{appCode}/books/search/keyword")
    fun requestSearchBook(@Path("appCode") appCode: String,
                          @Query("start") start: Int,
                          @Query("length") length: Int,
                          @Query("hideMature") hideMature: Boolean,
                          @Query("query") query: String,
                          @Query("countries") countries: String?): Observable<MetaBookCore>


    /**
     * categoryId is written in decimal into the path, so 12 gives
     * /app/{appCode}/books/category/12/subcategories.
     */
    @GET("/app/{appCode}/books/category/{categoryId}/subcategories")
    fun requestExploreSubBooks(@Path("appCode") appCode: String,
                               @Path("categoryId") categoryId: Int): Observable<ExploreCore>

    @GET("/app/{appCode}/magazines/categories")
    fun requestExploreMagazines(@Path("appCode") appCode: String) : Observable<ExploreCore>

    @GET("/app/{appCode}/magazine/{magazineCode}")
    fun requestMagazineDetailMagazine(@Path("appCode") appCode: String,
                                      @Path("magazineCode") magazineCode: String): Observable<MagazineDetailCore>

    @GET("/app/{appCode}/magazine/{magazineCode}/issues")
    fun requestListMagazineIssues(@Path("appCode") appCode: String,
                                  @Path("magazineCode") magazineCode: String): Observable<ListMagazineIssueCore>


    @GET("/app/{appCode}/magazines/category/{categoryId}/subcategories")
    fun requestExploreSubMagazines(@Path("appCode") appCode: String,
                               @Path("categoryId") categoryId: Int): Observable<ExploreCore>


    /**
     * The audio group mirrors the book group with categories, detail, keyword search and
     * subcategories, and only the path prefix and the search result type change.
     */
    @GET("/app/{appCode}/audios/categories")
    fun requestExploreAudios(@Path("appCode") appCode: String) : Observable<ExploreCore>

    @GET("/app/{appCode}/audio/{audioCode}")
    fun requestMagazineDetailAudio(@Path("appCode") appCode: String,
                                   @Path("audioCode") audioCode: String): Observable<MagazineDetailCore>

    @GET("/app/{appCode}/audios/search/keyword")
    fun requestSearchAudio(@Path("appCode") appCode: String,
                           @Query("start") start: Int,
                           @Query("length") length: Int,
                           @Query("hideMature") hideMature: Boolean,
                           @Query("query") query: String,
                           @Query("countries") countries: String?): Observable<MetaAudioCore>

    @GET("/app/{appCode}/audios/category/{categoryId}/subcategories")
    fun requestExploreSubAudios(@Path("appCode") appCode: String,
                               @Path("categoryId") categoryId: Int): Observable<ExploreCore>


    @GET("/app/{appCode}/disney/categories")
    fun requestExploreDisney(@Path("appCode") appCode: String) : Observable<ExploreCore>

    @GET("/app/{appCode}/disney/category/{categoryId}/subcategories")
    fun requestExploreSubDisney(@Path("appCode") appCode: String,
                               @Path("categoryId") categoryId: Int): Observable<ExploreCore>

    /**
     * Uses the disney prefix but returns MetaBookCore, the same type as the book searches.
     */
    @GET("/app/{appCode}/disney/search/keyword")
    fun requestSearchDisneyBook(@Path("appCode") appCode: String,
                          @Query("start") start: Int,
                          @Query("length") length: Int,
                          @Query("hideMature") hideMature: Boolean,
                          @Query("query") query: String,
                          @Query("countries") countries: String?): Observable<MetaBookCore>

    /**
     * This is the only template not under /app/, since appCode follows /catalogpackage directly,
     * and both flags are sent as true or false.
     */
    @GET("/catalogpackage/{appCode}")
    fun requestCatalogPackage(@Path("appCode") appCode: String,
                              @Query("hideMature") hideMature: Boolean,
                              @Query("forceallvisible") forceallvisible: Boolean): Observable<CatalogPackageCore>

    @GET("/app/{appCode}/playstore/products/withdisney")
    fun requestDynamicStore(@Path("appCode") appCode: String) : Observable<DynamicStoreCore>

    /**
     * Keyed by a numeric user id rather than an app code.
     */
    @GET("/user/{userId}/uihelper/purchasablePlans")
    fun requestPurchaseablePlan(@Path("userId") userId: Int) : Observable<PurchaseablePlanCore>

    /**
     * The fixed segment global takes the place of the app code, so only the issue code varies.
     */
    @GET("/app/global/magazineissue/{magazineIssueCode}")
    fun requestMagazineIssueInfoForSchemeMi(@Path("magazineIssueCode") magazineIssueCode: String) : Observable<SchemeMagazineIssueInfoCore>

    @GET
    fun requestBanner(@Url url: String) : Single<BannerCore>

    @GET()
    fun requestCatalog(@Url url: String) : Single<CatalogCore>

    @GET
    fun requestCatalogDisneyBooks(@Url url: String) : Single<CatalogDisneyCore>

    @GET
    fun requestCatalogSkillLane(@Url url: String) : Single<CatalogSkillLaneCore>

    @GET
    fun requestSkillLaneExplore(@Url url: String) : Single<SkillLaneExploreCore>

    @GET
    fun requestSubExplore(@Url url: String) : Single<ExploreCore>

    /**
     * Returns the same type as requestDynamicStore, but the caller chooses the URL.
     */
    @GET
    fun requestDynamicStoreTEST(@Url url: String) : Single<DynamicStoreCore>

    @GET
    fun requestCrossSale(@Url url: String) : Single<CrossSaleCore>

    /**
     * This is the one template call that returns Single instead of Observable.
     */
    @GET("/app/{appCode}/magazines/meta")
    fun requestMetaMagazine(@Path("appCode") appCode: String) : Single<MetaMagazineCore>

    @GET
    fun requestMetaAudio(@Url url : String) : Single<MetaAudioCore>

    @GET
    fun requestMetaDisneybook(@Url url : String) : Single<MetaDisneybookCore>

    /**
     * Returns MetaBookCore like the templated book searches, so any paging or filter parameters
     * must already be in the url string.
     */
    @GET
    fun requestMetaBook(@Url url : String) : Single<MetaBookCore>

}
