package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import k.c.f_2
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.libv3.service.shop.newservice.model.PreparePurchaseOnePriceGooglePlayRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.userdata.model.UserSubscriptionCore
import retrofit2.http.Body
import retrofit2.http.Url

interface ObUserLibraryRetro {

    /**
     * The body object is sent as the request body.
     */
    @f_2
    fun requestPreparePurchaseOnePriceGooglePlay(@Url url: String, @Body body: PreparePurchaseOnePriceGooglePlayRequestBody): Observable<ValueBooleanCore>

    @f_2
    fun requestCanPurchaseProduct(@Url url: String): Observable<PaymentResultCore>

    @f_2
    fun requestSubscriptionList(@Url url: String): Observable<UserSubscriptionCore>

}
