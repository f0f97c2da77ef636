package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.paymentcenterapi.model.newmodel.PaymentCenterCore
import retrofit2.http.GET

interface PaymentCenterRepo {

    /**
     * Relative path, resolved against the base URL from getServiceUrl.
     */
    @GET("payment/vendor/me/channel")
    fun requestPaymentCenterType(): Observable<PaymentCenterCore>

}
