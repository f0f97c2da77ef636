/*
 * Declares Retrofit GET calls that each take a full URL and emit a purchase response.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.payment.purchase.PurchaseResponse as PurchasableItemExCore
import retrofit2.http.GET
import retrofit2.http.Url

interface PaymentAPIRepo {

    @GET
    fun requestPurhcasableListItemEx(@Url url: String): Observable<PurchasableItemExCore>

    @GET
    fun requestOmisePurhcasableListItemEx(@Url url: String): Observable<PurchasableItemExCore>

    @GET
    fun requestSmartPayment(@Url url: String): Observable<PurchasableItemExCore>
}
