/*
 * Declares the Retrofit endpoint that POSTs a freemium ad log body to app/{appCode}/ads/log and
 * emits the parsed LogResult as an Observable.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.service.log.model.FreemiumAdsLogRequest
import melnevex.lib.service.log.LogResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface LogAnalyticAPIRepo {
    @POST("app/{appCode}/ads/log")
    fun requestFreemiumAdsLog(@Path("appCode") appCode: String, @Body data: FreemiumAdsLogRequest): Observable<LogResult>
}
