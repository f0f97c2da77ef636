/*
 * Declares the Retrofit GET endpoints for payment channels, resolved against the service base URL.
 * Each returns an RxJava Observable of the parsed response body.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.paymentchannel.api.model.PaymentTypeResponse as PaymentCenterCore
import melnevex.lib.ookbeeme.service.payment.model.PaymentChannelResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentCenterRepo {

    @GET("payment/vendor/me/channel")
    fun requestPaymentCenterType(): Observable<PaymentCenterCore>

    @GET("payment/vendor/me/channel/{purchaseCode}")
    fun requestChannelInfo(@Path("purchaseCode") purchaseCode: String): Observable<PaymentChannelResponse>

}
