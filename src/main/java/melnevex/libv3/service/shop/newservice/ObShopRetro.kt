/*
 * Maps the store's JSON operations to Retrofit calls. The body models shown carry a
 * DataTokenContextInfo and, for list operations, a start and length window. The relative paths
 * resolve against the Retrofit base URL, which Retrofit requires to end in "/". Responses parse
 * into BaseResult subclasses whose getResult reads the operation's key. The shown list results
 * fall back to an empty list when that key is missing, while WidgetRequestResult gives null.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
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
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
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
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Operations of the JSON store service (ObURLService.getUrlShopService(), ".../jsons/"): each is a
 * POST of a body to the operation's name, answered under "<operation>Result".
 */
interface ObShopRetro {
    /**
     * Both submit calls declare Observable<Any>, so the reply's shape is left to the converter,
     * and callers get an untyped value that mainly signals success or failure.
     */
    @POST("SubmitReview")
    fun requestObSubmitReview(@Body body: SubmitReviewBody): Observable<Any>

    @POST("SubmitChat")
    fun requestObSubmitChat(@Body body: MessageBody): Observable<Any>

    /**
     * Back issues arrive as WidgetInfo items, not magazine models, under the
     * GetWidgetBackIssueMagazineResult key.
     */
    @POST("GetWidgetBackIssueMagazine")
    fun requestGetBackIssueByMagazineCode(@Body body: WidgetBackIssueInfoBody): Observable<WidgetListRequestResult>

    /**
     * The returned widget's SubListSubwidgets hold its items. The body's dataRange carries a start
     * and length for this call.
     */
    @POST("GetWidgetByID")
    fun requestGetWidgetByID(@Body body: GetWidgetByIdInfoBody): Observable<WidgetRequestResult>

    @POST("GetMagazineInfosEx")
    fun requestMagazineInfo(@Body body: ObMagazineInfoRequestBody): Observable<MagazineRequestResult>

    @POST("GetMagazineIssueInfos")
    fun requestMagazineIssueInfo(@Body body: ObMagazineIssueRequestBody): Observable<MagazineIssueRequestResult>

    @POST("GetBookInfos")
    fun requestBookInfos(@Body body: ObBookInfoRequestBody): Observable<BookRequestResult>

    /**
     * Pages a widget's items by id with start and length; an absent result key yields an empty
     * list rather than null.
     */
    @POST("GetSubWidgetInfo")
    fun requestGetSubWidgetInfo(@Body body: ObSubWidgetInfoRequestBody): Observable<SubWidgetRequestResult>

    @POST("GetItemReview")
    fun requestItemReview(@Body body: ObItemReviewRequestBody): Observable<ItemReviewRequestResult>

    /**
     * The meta lookups take start and length plus either a magazine type and code or a category
     * and keyword.
     */
    @POST("GetMetaMagazineIssueInfos")
    fun requestMetaMagazineIssue(@Body body: ObMetaMagazineIssueRequestBody): Observable<MetaMagazineIssueRequestResult>

    @POST("GetMetaBookInfos")
    fun requestMetaBook(@Body body: ObMetaBookRequestBody): Observable<MetaBookRequestResult>

    @POST("GetPromotionInfo")
    fun requestGetPromotionInfo(@Body body: ObserviceGetPromotionInfoBody): Observable<GetPromotionRequestResult>

    /**
     * The body's type field is a list of bytes, sent as a JSON array of numbers.
     */
    @POST("GetUserFollowInfo")
    fun requestGetUserFollowInfo(@Body body: ObserviceGetUserFollowInfoBody): Observable<GetUserFollowRequestResult>

    @POST("GetUserWishBookInfo")
    fun requestGetUserWishBookInfo(@Body body: ObRequestUserWishBookInfoBody): Observable<GetUserWishBookInfoResult>

    @POST("GetUserWishMagazineInfo")
    fun requestGetUserWishMagazineInfo(@Body body: ObRequestUserWishMagazineInfoBody): Observable<GetUserWishMagazineInfoResult>

    /**
     * Both IsUserWish calls answer with ObIsUerWishRequestResult. The magazine path is written
     * "IsUserWishmagazine" with a lowercase m, and Retrofit sends it exactly as written.
     */
    @POST("IsUserWishBook")
    fun requestGetIsUserWishBookInfo(@Body body: ObRequestIsUserWishBookInfoBody): Observable<ObIsUerWishRequestResult>

    @POST("IsUserWishmagazine")
    fun requestGetIsUserWishMagazineInfo(@Body body: ObRequestIsUserWishMagazineInfoBody): Observable<ObIsUerWishRequestResult>
}
