/*
 * Declares the Retrofit endpoints that post a purchase body to the submitpurchase service. Each
 * endpoint fills the app code and an id into the path and returns an Observable of the
 * subscription response.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.SubscriptionResponse as GooglePlayCore
import melnevex.lib.ookbeeme.service.userapi.GooglePlayJsonRequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentGooglePlayRepo {
    /**
     * Keyed by user id under the "me" segment and takes no query parameters.
     */
    @POST("android/app/{appCode}/me/{userId}/submitpurchase")
    fun requestGooglePlay(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Body body: GooglePlayJsonRequestBody
    ): Observable<GooglePlayCore>


    /**
     * Shares its path with requestGooglePlayV3 and differs from it only by lacking the productcode
     * query.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun requestGooglePlayOnePrice(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Query("vendorCode") vendorCode: String,
        @Body body: GooglePlayJsonRequestBody
    ): Observable<GooglePlayCore>

    /**
     * Retrofit appends vendorCode and productcode as URL-encoded query parameters after the path.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun requestGooglePlayV3(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Query("vendorCode") vendorCode: String,
        @Query("productcode") productcode: String,
        @Body body: GooglePlayJsonRequestBody
    ): Observable<GooglePlayCore>

}
