/*
 * Declares one GET parsed as ProfileSkillLaneRequestResultServiceV4 and three POSTs parsed as
 * DefaultValueSkillLaneRequestResultServiceV4. Each goes to a URL given at call time and has no
 * @Body, so Retrofit posts an empty body and any input must ride in the URL.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ObSkillLaneRetro {
    @GET
    fun requestCheckSkillLaneConnected(@Url url: String): Observable<ProfileSkillLaneRequestResultServiceV4>

    @POST
    fun requestConnectSkillLane(@Url url: String): Observable<DefaultValueSkillLaneRequestResultServiceV4>

    @POST
    fun requestConfirmConnectSkillLane(@Url url: String): Observable<DefaultValueSkillLaneRequestResultServiceV4>

    @POST
    fun requestDisconnectSkillLane(@Url url: String): Observable<DefaultValueSkillLaneRequestResultServiceV4>
}
