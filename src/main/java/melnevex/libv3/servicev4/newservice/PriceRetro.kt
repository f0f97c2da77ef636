/*
 * Declares a Retrofit service with two POST calls whose full URL the caller supplies: one sends a
 * list of item entries to fetch prices, the other sends a discount body. Each returns an RxJava
 * Observable of the parsed response.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import melnevex.libv3.servicev4.price.paysbuy.model.RequestPriceDiscountBody
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult

interface PriceRetro {
    /**
     * The wildcard suppression keeps the body type as an exact List of request info, so Retrofit's
     * converter lookup sees that type and not a wildcard type.
     */
    @POST
    fun requestItemsPrice(@Url url: String, @Body requestInfo: List<@JvmSuppressWildcards PaysbuyPriceFetchRequestInfo>): Observable<PaysbuyPriceFetchResponseResult>

    @POST
    fun requestPriceDiscount(@Url url: String, @Body body: RequestPriceDiscountBody): Observable<DiscountPaymentRespondResult>
}
