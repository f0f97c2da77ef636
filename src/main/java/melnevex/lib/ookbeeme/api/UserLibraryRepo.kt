/*
 * Retrofit interface for fetching a user's promotion by redeem code. The three arguments fill the
 * path placeholders, and the response arrives as an RxJava Observable.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.ShareableItemListResponse
import retrofit2.http.GET
import retrofit2.http.Path

public interface UserLibraryRepo {

    @GET("/app/{appCode}/user/{melnevexNumbericId}/promotion/{redeemCode}")
    fun getIssuePromotionalInfo(
            @Path("appCode") appCode: String,
            @Path("melnevexNumbericId") melnevexNumbericId: Int,
            @Path("redeemCode") redeemCode: Int
    ): Observable<ShareableItemListResponse>

}
