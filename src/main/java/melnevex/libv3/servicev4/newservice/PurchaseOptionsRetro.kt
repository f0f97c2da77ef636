/*
 * Retrofit declaration of purchase-option reads and a purchase-log post, each taking its full
 * request URL from the caller through @Url. Every method returns an RxJava Observable, so no
 * request goes out until it is subscribed.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import melnevex.libv3.servicev4.price.paysbuy.model.RequestUserPurchaseLogBody
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface PurchaseOptionsRetro {
    @GET
    fun requestGetBookPurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetAudioBookPurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetMagazinePurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetSkillanePurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetMagazineSubscriptionOptions(@Url url: String): Observable<PurchaseSubscriptionOptionsCore>

    /**
     * Retrofit's converter turns the log body into the POST body, and the reply is parsed into
     * BooleanCore.
     */
    @POST
    fun requestUserPurchaseLog(@Url url: String, @Body body: RequestUserPurchaseLogBody): Observable<BooleanCore>
}
