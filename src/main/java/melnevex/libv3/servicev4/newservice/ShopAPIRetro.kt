/*
 * Retrofit interface of shop reads in which each method is a GET whose whole address comes from
 * the caller's @Url argument. The method name therefore picks only the type the reply is parsed
 * into, never the endpoint. Retrofit resolves a relative URL against its base URL and uses an
 * absolute one as given. Each call returns a cold RxJava Observable that sends the request only
 * when subscribed.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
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
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Shop v4 reads: ShopAPI builds every absolute URL itself (from serviceUrl or a link URL).
 */
interface ShopAPIRetro {
    /**
     * The feature reply is parsed as ObAudioWidgetCoreRequestResult, unlike the widget reads
     * further down, which use WidgetRequestResultServiceV4.
     */
    @GET
    fun requestFeature(@Url url: String): Observable<ObAudioWidgetCoreRequestResult>

    /**
     * This method and requestRatingByIssueCode have the same signature; whether the rating is
     * looked up by head code or by issue code lives only in the URL.
     */
    @GET
    fun requestRatingByHeadcode(@Url url: String): Observable<DetailRatingJson>

    @GET
    fun requestRatingByIssueCode(@Url url: String): Observable<DetailRatingJson>

    /**
     * requestFreemium and requestFreemiumInfo parse into different types. Gson skips unknown keys
     * and leaves missing ones at their defaults, so a URL meant for the other method may parse
     * without error into mostly empty fields.
     */
    @GET
    fun requestFreemium(@Url url: String): Observable<FreemiumRequestResult>

    /**
     * requestBookDetail and requestBookDetailInfoWithLinkUrl differ only in name, and both parse
     * into BookDetailInfoResult.
     */
    @GET
    fun requestBookDetail(@Url url: String): Observable<BookDetailInfoResult>

    @GET
    fun requestBookDetailInfoWithLinkUrl(@Url url: String): Observable<BookDetailInfoResult>

    @GET
    fun requestAudioDetailInfoWithLinkUrl(@Url url: String): Observable<AudioDetailJson>

    /**
     * The three magazine detail methods all share MagazineDetailInfoResult; the URL alone decides
     * which lookup runs.
     */
    @GET
    fun requestMagazineDetailInfoWithLinkUrl(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestMagazineDetail(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestAudioDetail(@Url url: String): Observable<AudioDetailJson>

    @GET
    fun requestMagazineDetailByHeadCode(@Url url: String): Observable<MagazineDetailInfoResult>

    @GET
    fun requestBackIssue(@Url url: String): Observable<DetailBackIssueResult>

    /**
     * The author, related and both also-bought reads all parse into DetailOtherIssueResult.
     */
    @GET
    fun requestIssueByAuthor(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestRelatedBook(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestReview(@Url url: String): Observable<DetailReviewResult>

    @GET
    fun requestGetSearchShopInfoByType(@Url url: String): Observable<SearchShopResult>

    @GET
    fun requestBookDetailUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    @GET
    fun requestMagazineUserAlsoBought(@Url url: String): Observable<DetailOtherIssueResult>

    /**
     * requestNewCategory and requestCategoryByLinkUrl share CategoryRequestResult and differ only
     * by the URL passed in.
     */
    @GET
    fun requestNewCategory(@Url url: String): Observable<CategoryRequestResult>

    @GET
    fun requestCategoryByLinkUrl(@Url url: String): Observable<CategoryRequestResult>

    @GET
    fun requestCategoryPublisher(@Url url: String): Observable<PublisherCategoryJson>

    @GET
    fun requestTopchartMenu(@Url url: String): Observable<TopchartCategoriesMenuRequestResult>

    @GET
    fun requestTopchartMenuInfo(@Url url: String): Observable<TopchartPaymentMenuRequestResult>

    @GET
    fun requestBundleParentCode(@Url url: String): Observable<BundleCheckerJson>

    @GET
    fun requestCategorySortMenuJson(@Url url: String): Observable<CategorySortMenuJson>

    @GET
    fun requestTopchartWidgetInfo(@Url url: String): Observable<TopchartWidgetJson>

    /**
     * The SkillLane feature, article feature and widget info reads all parse into
     * WidgetRequestResultServiceV4.
     */
    @GET
    fun requestSkillLaneFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    @GET
    fun requestArticleFeature(@Url url: String): Observable<WidgetRequestResultServiceV4>

    /**
     * This method and requestCorpSkillLaneStreamingUrl share SkillLaneChapterStreamingUrlResult;
     * only the URL tells them apart.
     */
    @GET
    fun requestSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    @GET
    fun requestCorpSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    @GET
    fun requestSkillLaneDetail(@Url url: String): Observable<DetailSkillLaneRequestResultServiceV4>

    @GET
    fun requestWidgetInfo(@Url url: String): Observable<WidgetRequestResultServiceV4>

    @GET
    fun requestFreemiumInfo(@Url url: String): Observable<FreemiumRequestResultServiceV4>
}
