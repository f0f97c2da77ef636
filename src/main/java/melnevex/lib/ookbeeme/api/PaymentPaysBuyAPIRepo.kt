/*
 * Declares the price-lookup endpoint: it POSTs the product-ID body, and the JSON reply is emitted
 * as an RxJava Observable.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableBody
import melnevex.lib.ookbeeme.service.payment.PaysbuyPurchaseableItemCore
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentPaysBuyAPIRepo {
    /**
     * This path is resolved against the Paysbuy base URL.
     */
    @POST("api/audio/GetAudioPrice")
    fun requestPrice(@Body body: PaysbuyPurchaseableBody): Observable<PaysbuyPurchaseableItemCore>
}
