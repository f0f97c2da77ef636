/*
 * Declares the Retrofit endpoints for the Google Play purchase check: a POST with a request body,
 * or a GET to a given URL.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult
import melnevex.libv3.service.shop.newservice.model.CanPurchaseProductGooglePlayRequestBody

interface ObBookRetro {
    @POST("CanPurchaseProductGooglePlay")
    fun requestCanPurchaseProductGooglePlay(@Body canPurchaseProductGooglePlayRequestBody: CanPurchaseProductGooglePlayRequestBody): Observable<CanPurchaseProductGooglePlayRequestResult>

    @GET
    fun requestCanPurchaseProductGooglePlay(@Url url: String): Observable<CanPurchaseProductGooglePlayRequestResult>
}
