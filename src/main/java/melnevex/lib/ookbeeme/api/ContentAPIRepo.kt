/*
 * Declares the content service's endpoints for Retrofit, each returning an RxJava Observable that
 * sends its request when subscribed. Every path is relative, so it resolves against the Retrofit
 * instance's base URL. Each argument is substituted into its placeholder and percent-encoded,
 * except the one path marked encoded. Most paths sit under app/{appCode}. The alacarte check,
 * interactive assets and detail calls carry no app segment. Only the sample-file call sends a user
 * token, and it goes in the query.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AlacarteAvailableCheck
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AudioChapterCore
import melnevex.lib.ookbeeme.service.audioapi.newmodel.AudioChapterDownloadCore
import melnevex.lib.ookbeeme.service.catalogapi.PreviewCore
import melnevex.lib.ookbeeme.service.userapi.BookPageSampleCore
import melnevex.lib.ookbeeme.service.detail.DetailResponse
import melnevex.lib.ookbeeme.service.userapi.FileListResponse
import melnevex.lib.ookbeeme.service.userapi.ShelfResponse
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult
import melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model.FreemiumReadStartedResult
import melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model.FreemiumStatusResult
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileCore
import melnevex.lib.ookbeeme.service.userapi.newmodel.FileEpubCore
import melnevex.lib.ookbeeme.service.userapi.newmodel.MetaBookPageCore
import melnevex.lib.v3.service.core.newmodel.ObNewItemUrlCore
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The content service (ObURLService.getUrlContentApiService()): item URLs, pages, EPUB and PDF
 * files, audio chapters, previews and the freemium settings.
 */
interface ContentAPIRepo {

    /**
     * contentType fills a single segment, and a slash inside it is percent-encoded ("a/b" becomes
     * "a%2Fb"), so it never splits the path the way requestPDFSampleList's encoded path does.
     */
    @GET("app/{appCode}/{contentType}/{itemCode}/itemurl")
    fun requestItemUrl(@Path("appCode") appCode: String, @Path("contentType") contentType: String,
                       @Path("itemCode") itemCode: String): Observable<ObNewItemUrlCore>

    @GET("app/{appCode}/content/{issueCode}/pages")
    fun requestBookPageV2(@Path("appCode") appCode: String,
                          @Path("issueCode") issueCode: String): Observable<MetaBookPageCore>

    /**
     * The EPUB and PDF downloads share the content/{issueCode}/download prefix, and the last
     * segment alone picks the format.
     */
    @GET("app/{appCode}/content/{issueCode}/download/epub")
    fun requestEpub(@Path("appCode") appCode: String,
                    @Path("issueCode") issueCode: String): Observable<FileEpubCore>

    /**
     * Unlike the chapters and download calls in AudioApiRepo, these two have no user segment: they
     * sit under content/audio and parse into the newmodel chapter types.
     */
    @GET("app/{appCode}/content/audio/{audioId}/download")
    fun requestAudioDownload(@Path("appCode") appCode: String,
                             @Path("audioId") audioId: String): Observable<AudioChapterDownloadCore>

    @GET("app/{appCode}/content/audio/{audioId}/chapters")
    fun requestAudioChapters(@Path("appCode") appCode: String,
                             @Path("audioId") audioId: String): Observable<AudioChapterCore>

    @GET("app/{appCode}/content/{magazineIssue}/preview")
    fun requestPreviewPage(@Path("appCode") appCode: String,
                           @Path("magazineIssue") magazineIssue: String): Observable<PreviewCore>

    /**
     * This is the one path here that starts outside app/ and content/, so only the base URL and
     * the two encoded segments decide where it goes.
     */
    @GET("IsAlacarte/{contentType}/{issueCode}")
    fun requestAlacarteAvailableCheck(@Path("contentType") contentType: String,
                                      @Path("issueCode") issueCode: String): Observable<AlacarteAvailableCheck>

    /** The interactive assets of an issue; ids are comma-separated ("a,b,c"). */
    @GET("content/{issueCode}/contentAssets")
    fun requestAssetInteractive(@Path("issueCode") issueCode: String,
                                @Query("id") ids: String): Observable<FileCore>

    /**
     * The config read is a GET, while extend and readstart are POSTs that send no body, so the app
     * code in the path is all either one carries.
     */
    @GET("app/{appCode}/freemium/config")
    fun requestFreemiumConfig(@Path("appCode") appCode: String): Observable<FreemiumConfigResult>

    @POST("app/{appCode}/freemium/extend")
    fun requestFreemiumExtend(@Path("appCode") appCode: String): Observable<FreemiumStatusResult>

    @POST("app/{appCode}/freemium/readstart")
    fun requestFreemiumReadStart(@Path("appCode") appCode: String): Observable<FreemiumReadStartedResult>

    /** PDF page URLs of an issue for a page range ("3" or "0-9"). */
    @GET("app/{appCode}/content/{issueCode}/content/page/pdf/urls")
    fun requestAssetPageObserve(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String,
                                @Query("id") range: String): Observable<FileCore>

    /** path is "<issueCode>/download/pdf/sample": its slashes stay as they are. */
    @GET("app/{appCode}/content/{path}")
    fun requestPDFSampleList(@Path("appCode") appCode: String,
                             @Path(value = "path", encoded = true) path: String): Observable<BookPageSampleCore>

    /**
     * Same resource as requestSampleFile without the trailing sample segment, and it sends no
     * product or token query.
     */
    @GET("app/{appCode}/content/{issueCode}/download/pdf")
    fun requestAssetPage(@Path("appCode") appCode: String,
                         @Path("issueCode") issueCode: String): Observable<FileCore>

    /**
     * Keyed by contentId alone: no app code or user goes into the path.
     */
    @GET("content/{contentId}/detail")
    fun requestDetail(@Path("contentId") contentId: String): Observable<DetailResponse>

    /**
     * Shares the pages path of requestBookPageV2 with a trailing sample segment, but the body is
     * read as ShelfResponse rather than MetaBookPageCore.
     */
    @GET("app/{appCode}/content/{issueCode}/pages/sample")
    fun requestSamplePages(@Path("appCode") appCode: String,
                           @Path("issueCode") issueCode: String): Observable<ShelfResponse>

    /**
     * Reaches the same path that requestPDFSampleList builds from its encoded argument, but it
     * adds product and userToken as query parameters and reads a FileListResponse instead.
     */
    @GET("app/{appCode}/content/{issueCode}/download/pdf/sample")
    fun requestSampleFile(@Path("appCode") appCode: String, @Path("issueCode") issueCode: String,
                          @Query("product") productId: String,
                          @Query("userToken") userToken: String): Observable<FileListResponse>
}
