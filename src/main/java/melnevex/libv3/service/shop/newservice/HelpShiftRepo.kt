/*
 * Declares four Retrofit calls, one GET and three POSTs, each sent to a URL given at call time
 * through @Url. An absolute URL there overrides the Retrofit base URL.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.helpshift.model.PreSignedCore
import melnevex.libv3.helpshift.model.ReportProblemCore
import melnevex.libv3.helpshift.model.SubmitImageCore
import melnevex.libv3.service.shop.newservice.model.ReportProblemRequestBody
import melnevex.libv3.service.shop.newservice.model.RequestPostSubmitUrlBody
import melnevex.libv3.service.shop.newservice.model.UnregisterPushNotiRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface HelpShiftRepo {
    @GET
    fun requestGetUploadUrl(@Url url: String): Observable<PreSignedCore>

    @POST
    fun requestPostSubmitUrl(@Url url: String, @Body body: RequestPostSubmitUrlBody): Observable<SubmitImageCore>

    /**
     * Returns the raw OkHttp ResponseBody, which the subscriber must close or fully read to
     * release the connection.
     */
    @POST
    fun requestUnregisterNotification(@Url url: String, @Body body: UnregisterPushNotiRequestBody): Observable<ResponseBody>

    @POST
    fun requestReport(@Url url: String, @Body body: ReportProblemRequestBody): Observable<ReportProblemCore>
}
