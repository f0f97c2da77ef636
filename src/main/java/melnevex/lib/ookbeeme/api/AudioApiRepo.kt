package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadCore
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioLibraryResponse
import melnevex.lib.ookbeeme.service.audioapi.audiobook.ObAudioBookInfoCore
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The audio user service (ServiceUrls.getAuUserUrl()): chapters, downloads, the audio wish list and
 * purchase checks. The method names are the ones AudioApi calls; each path follows what the call
 * carries.
 */
interface AudioApiRepo {

    @GET("app/{appCode}/audio/{audioId}/chapters")
    fun getChaptersByAppCode(@Path("appCode") appCode: String,
                             @Path("audioId") audioId: String): Observable<AudioChapterCore>

    @GET("app/{appCode}/user/{userId}/audio/{audioId}/chapters")
    fun getChapters(@Path("appCode") appCode: String, @Path("userId") userId: String,
                    @Path("audioId") audioId: String): Observable<AudioChapterCore>

    @GET
    fun getChaptersByUrl(@Url url: String): Observable<AudioChapterCore>

    @GET("app/{appCode}/audio/{audioId}/download")
    fun getDownloadByAppCode(@Path("appCode") appCode: String,
                             @Path("audioId") audioId: String): Observable<AudioChapterDownloadCore>

    @GET("app/{appCode}/user/{userId}/audio/{audioId}/download")
    fun getDownload(@Path("appCode") appCode: String, @Path("userId") userId: String,
                    @Path("audioId") audioId: String): Observable<AudioChapterDownloadCore>

    @GET
    fun getDownloadByUrl(@Url url: String): Observable<AudioChapterDownloadCore>

    /** Adds the audio book to the user's library (AudioApi.requestAudioIsWishListV2, ApiClient addToLibrary). */
    @PUT("app/{appCode}/user/{userId}/library/audio/{audioId}")
    fun getAudioChapterInfo(@Path("appCode") appCode: String, @Path("userId") userId: String,
                            @Path("audioId") audioId: String): Observable<AudioLibraryResponse>

    /** Marks a chapter of the audio book (AudioApi.requestAudioChapterInfo). */
    @POST("app/{appCode}/audio/{audioId}/chapter/{chapterId}")
    fun addWishlist(@Path("appCode") appCode: String, @Path("chapterId") chapterId: String,
                    @Path("audioId") audioId: String): Observable<BooleanCore>

    /** The audio book's place in the user's library (AudioApi.requestCanPurchase, ApiClient checkInLibrary/checkWishList). */
    @GET("app/{appCode}/user/{userId}/library/audio/{audioId}")
    fun getGeneralDownload(@Path("appCode") appCode: String, @Path("userId") userId: String,
                           @Path("audioId") audioId: String): Observable<AudioLibraryResponse>

    @DELETE("app/{appCode}/user/{userId}/library/audio/{audioId}")
    fun removeWishlist(@Path("appCode") appCode: String, @Path("userId") userId: String,
                       @Path("audioId") audioId: String): Observable<AudioLibraryResponse>

    @GET("app/{appCode}/user/{userId}/library/audio")
    fun getWidgetWishlist(@Path("appCode") appCode: String,
                          @Path("userId") userId: String): Observable<ObAudioBookInfoCore>

    /** Whether the user may buy the audio book (AudioApi.requestAudioAddWishlistV2, ApiClient requestCanPurchase). */
    @GET("user/{userId}/audio/{audioId}/canPurchase")
    fun canPurchase(@Path("userId") userId: String,
                    @Path("audioId") audioId: String): Observable<AudioLibraryResponse>
}
