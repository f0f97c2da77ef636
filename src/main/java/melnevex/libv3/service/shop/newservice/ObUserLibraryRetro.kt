package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.libv3.service.shop.newservice.model.PreparePurchaseOnePriceGooglePlayRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.userdata.model.UserSubscriptionCore
import retrofit2.http.Body
import retrofit2.http.Url

interface ObUserLibraryRetro {

    /**
     * The body object is sent as the request body, so this is a POST (Retrofit refuses a body on GET).
     */
    @POST
    fun requestPreparePurchaseOnePriceGooglePlay(@Url url: String, @Body body: PreparePurchaseOnePriceGooglePlayRequestBody): Observable<ValueBooleanCore>

    @GET
    fun requestCanPurchaseProduct(@Url url: String): Observable<PaymentResultCore>

    @GET
    fun requestSubscriptionList(@Url url: String): Observable<UserSubscriptionCore>

}
