/*
 * Declares one Retrofit GET whose path has no leading slash, so it resolves under the base URL's
 * path.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus as UserAnalyticInfo
import retrofit2.http.GET
import retrofit2.http.Path

interface UserAnalyticApi {

    @GET("api/melnevex/{userId}/me")
    fun requestUserAnalytic(@Path("userId") userId: String): Observable<UserAnalyticInfo>

}
