package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable

import java.util.ArrayList

import k.c.a_2
import k.c.o
import k.c.x

import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import melnevex.libv3.servicev4.price.paysbuy.model.RequestPriceDiscountBody
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult

/**
 * Both calls take their endpoint as a url argument, so each caller chooses the full address and
 * the request object per call.
 */
interface PriceRetro {
    @o
    fun requestItemsPrice(@x url: String, @a_2 requestInfo: ArrayList<PaysbuyPriceFetchRequestInfo>): Observable<PaysbuyPriceFetchResponseResult>

    @o
    fun requestPriceDiscount(@x url: String, @a_2 body: RequestPriceDiscountBody): Observable<DiscountPaymentRespondResult>
}
