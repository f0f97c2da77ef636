/*
 * Declares the Retrofit endpoint that registers a device for push.
 */
package melnevex.lib.ookbeeme.api

import melnevex.lib.ookbeeme.api.model.RequestRegisterPushBody
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore
import io.reactivex.Observable
import retrofit2.http.PUT
import retrofit2.http.Body
import retrofit2.http.Path

interface PushApiRepo {

    /**
     * Each path value replaces its placeholder in the URL, and the body is serialized by the
     * converter of the Retrofit instance.
     */
    @PUT("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
    fun requestRegisterPushNew(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("deviceToken") deviceToken: String,
        @Body body: RequestRegisterPushBody
    ): Observable<BooleanCore>
}
