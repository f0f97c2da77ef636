/*
 * Retrofit interface whose two GET methods take a full URL through @Url and emit the parsed body
 * as an RxJava Observable.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url
import melnevex.lib.ookbeeme.service.audioapi.AudioBookResponse
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult

interface ObAudioRetro {
    @GET
    fun requestAudioWidget(@Url url: String): Observable<ObAudioWidgetCoreRequestResult>

    @GET
    fun requestAudioWidgetDetail(@Url url: String): Observable<AudioBookResponse>
}
