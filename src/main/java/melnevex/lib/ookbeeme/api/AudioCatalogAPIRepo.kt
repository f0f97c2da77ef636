/*
 * Declares two Retrofit GET endpoints, book info and share info, each filling appCode and audioId
 * path segments under the base URL and emitting the decoded body as an RxJava Observable.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.audioapi.AudioCatalogBookInfoCore
import melnevex.lib.ookbeeme.service.audioapi.ShareCore
import retrofit2.http.GET
import retrofit2.http.Path

interface AudioCatalogAPIRepo {
    @GET("app/{appCode}/audio/{audioId}")
    fun requestBookInfo(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Observable<AudioCatalogBookInfoCore>

    @GET("app/{appCode}/audio/share/{audioId}")
    fun requestShareInfo(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Observable<ShareCore>
}
