/*
 * Retrofit endpoint that posts a corporate update for a user; Retrofit fills the three path
 * segments from the arguments and emits the UserCorporateUpdateResult through an Observable.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.corporate.UserCorporateUpdateResult
import retrofit2.http.POST
import retrofit2.http.Path

interface CorporateSkillLaneRepo {
    @POST("/skilllane/app/{appCode}/user/{melnevexNumbericId}/corporate/{userCorporateId}/update")
    fun requestUserCorporateUpdate(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Path("userCorporateId") userCorporateId: Int
    ): Observable<UserCorporateUpdateResult>
}
