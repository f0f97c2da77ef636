/*
 * Declares the user library service's endpoints for Retrofit, each a cold RxJava Observable that
 * sends its request on subscribe. Every fixed path starts with app/{appCode}/user/{userId}, so
 * both values must be given. The two @Url calls skip that template and go wherever their URL
 * points. Bookmarks use one book-scoped path to read (GET), add (POST) and change (PUT) them,
 * while a single delete addresses a bookmark by its own id. Request bodies are serialized by the
 * Retrofit instance's converter.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.userapi.IsUserTestCore
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The user library service (ObURLService.getUrlUserLibraryService()): the library, its sync,
 * bookmarks, the last page read and SkillLane courses. The method names are the ones LibraryAPI
 * calls; each path follows what the call carries.
 */
interface LibraryAPIRepo {

    /**
     * Parameters come userId first, then appCode, the reverse of the other calls here. Both are
     * Strings, so the compiler will not catch a swap; named arguments at call sites avoid one.
     */
    @GET("app/{appCode}/user/{userId}/flags")
    fun isUserTest(@Path("userId") userId: String, @Path("appCode") appCode: String): Observable<IsUserTestCore>

    /**
     * Same userId-then-appCode order as isUserTest.
     */
    @GET("app/{appCode}/user/{userId}/library/include/audio/all")
    fun getAllLibrary(@Path("userId") userId: String, @Path("appCode") appCode: String): Observable<GetMagazineLibraryCore>

    /**
     * The body is sent as the request entity. This call and syncLibrary differ only in the
     * trailing remove segment and the body type, and both answer with ValueBooleanCore.
     */
    @POST("app/{appCode}/user/{userId}/library/remove")
    fun initSyncLibrary(@Path("appCode") appCode: String, @Path("userId") userId: String,
                        @Body body: InitSycLibraryBody): Observable<ValueBooleanCore>

    @POST("app/{appCode}/user/{userId}/library")
    fun syncLibrary(@Path("appCode") appCode: String, @Path("userId") userId: String,
                    @Body body: SyncLibraryRequestBody): Observable<ValueBooleanCore>

    /**
     * GET, POST and PUT share this one path, and only the verb and the body type set reading,
     * adding and changing bookmarks apart.
     */
    @GET("app/{appCode}/user/{userId}/book/{bookCode}/bookmarks")
    fun getSyncBookmarkInfo(@Path("appCode") appCode: String, @Path("userId") userId: String,
                            @Path("bookCode") bookCode: String): Observable<UserSyncBookMarkCore>

    @POST("app/{appCode}/user/{userId}/book/{bookCode}/bookmarks")
    fun submitSyncBookmark(@Path("appCode") appCode: String, @Path("userId") userId: String,
                           @Path("bookCode") bookCode: String,
                           @Body body: SubmitSyncBookmarkBody): Observable<ValueBooleanCore>

    @PUT("app/{appCode}/user/{userId}/book/{bookCode}/bookmarks")
    fun updateSyncBookmark(@Path("appCode") appCode: String, @Path("userId") userId: String,
                           @Path("bookCode") bookCode: String,
                           @Body body: UpdateSyncBookmarkBody): Observable<ValueBooleanCore>

    /** Deletes one bookmark (LibraryAPI.requestDeleteSyncBookmark). */
    @DELETE("app/{appCode}/user/{userId}/bookmark/{bookmarkId}")
    fun submitSyncLatestPage(@Path("appCode") appCode: String, @Path("userId") userId: String,
                             @Path("bookmarkId") bookmarkId: String): Observable<ValueBooleanCore>

    /**
     * Reads the last page from the same path that setSyncBookmarkType writes with PUT.
     */
    @GET("app/{appCode}/user/{userId}/book/{bookCode}/lastpage")
    fun getSyncLatestPage(@Path("appCode") appCode: String, @Path("userId") userId: String,
                          @Path("bookCode") bookCode: String): Observable<UserSyncLastPageCore>

    /** Saves the last page read (LibraryAPI.requestSubmitSyncLatestPage). */
    @PUT("app/{appCode}/user/{userId}/book/{bookCode}/lastpage")
    fun setSyncBookmarkType(@Path("appCode") appCode: String, @Path("userId") userId: String,
                            @Path("bookCode") bookCode: String, @Query("type") type: String,
                            @Query("pageIndex") pageIndex: String): Observable<BooleanCore>

    /**
     * courseId is one encoded segment, and the streaming-URL call below nests chapter/{chapterId}
     * under this same course path.
     */
    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}")
    fun getSkillLaneCourse(@Path("appCode") appCode: String, @Path("userId") userId: String,
                           @Path("courseId") courseId: String): Observable<SkillLaneCourseResult>

    @GET
    fun getCorpSkillLaneCourse(@Url url: String): Observable<SkillLaneCourseResult>

    @GET
    fun getCorpSkillLaneStreamingUrl(@Url url: String): Observable<SkillLaneChapterStreamingUrlResult>

    /**
     * Answers with ValueBooleanCore, while the purchase call below answers with BooleanCore; the
     * two wrappers are separate types.
     */
    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}/canPurchase")
    fun canPurchaseSkillLane(@Path("appCode") appCode: String, @Path("userId") userId: String,
                             @Path("courseId") courseId: String): Observable<ValueBooleanCore>

    /**
     * A POST with no body, so the app, user and course in the path are everything the request
     * carries.
     */
    @POST("app/{appCode}/user/{userId}/skilllane/course/{courseId}/purchase")
    fun purchaseFreeProduct(@Path("appCode") appCode: String, @Path("userId") userId: String,
                            @Path("courseId") courseId: String): Observable<BooleanCore>

    /**
     * Chapter streaming goes through the user's path here, unlike getCorpSkillLaneStreamingUrl,
     * which takes a ready URL.
     */
    @GET("app/{appCode}/user/{userId}/skilllane/course/{courseId}/chapter/{chapterId}")
    fun getSkillLaneStreamingUrl(@Path("appCode") appCode: String, @Path("userId") userId: String,
                                 @Path("courseId") courseId: String,
                                 @Path("chapterId") chapterId: String): Observable<SkillLaneChapterStreamingUrlResult>
}
