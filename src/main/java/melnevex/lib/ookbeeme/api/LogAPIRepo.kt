/*
 * Retrofit endpoint posting a restore-purchase log: LogRestorePurchaseBody goes as the request
 * body under the app code path, and BooleanCore holds the reply.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.model.LogRestorePurchaseBody
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface LogAPIRepo {
    @POST("app/{appCode}/usereventlog")
    fun requestLogRestorePurchase(@Path("appCode") appCode: String, @Body data: LogRestorePurchaseBody): Observable<BooleanCore>
}
