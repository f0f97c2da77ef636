/*
 * Declares the message service's HTTP calls for Retrofit, which builds the implementation. Each
 * call fills the {…} segments from its @Path arguments, appends its @Query arguments to the URL,
 * and emits the parsed answer through an RxJava Observable. Calls come in app-wide and per-user
 * pairs that differ only by the user/{userId} segment. The interface keeps no state, so its calls
 * need no set order.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The message service (ObURLService.getUrlMessageapiProduct()): the inbox of app broadcasts and
 * user messages, new-message counts and notifications. range is "fromId,toId".
 */
interface MessageAPIRepo {

    /**
     * All three query values are plain strings sent as given, so their format is the caller's to
     * get right; the app-wide list takes no user id.
     */
    @GET("app/{appCode}/messages")
    fun getMessageInfo(@Path("appCode") appCode: String, @Query("range") range: String,
                       @Query("length") length: String,
                       @Query("autoDisplayOnly") autoDisplayOnly: String): Observable<GetMessageCore>

    @GET("app/{appCode}/user/{userId}/messages")
    fun getUserMessageInfo(@Path("appCode") appCode: String, @Path("userId") userId: String,
                           @Query("range") range: String, @Query("length") length: String,
                           @Query("autoDisplayOnly") autoDisplayOnly: String): Observable<GetMessageCore>

    /**
     * The message id goes into the path, not the query; this variant takes appMessageId, the user
     * variant below takes userMessageId.
     */
    @GET("app/{appCode}/messages/{messageId}/countnew")
    fun getCountNewMessage(@Path("appCode") appCode: String,
                           @Path("messageId") appMessageId: String): Observable<GetCountNewMessageCore>

    @GET("app/{appCode}/user/{userId}/messages/{messageId}/countnew")
    fun getUserCountNewMessage(@Path("appCode") appCode: String, @Path("userId") userId: String,
                               @Path("messageId") userMessageId: String): Observable<GetCountNewMessageCore>

    /**
     * Marking read is a POST with no body: the app code, user and message in the path are the
     * whole request.
     */
    @POST("app/{appCode}/user/{userId}/message/{messageId}/read")
    fun submitUserMessageRead(@Path("appCode") appCode: String, @Path("userId") userId: String,
                              @Path("messageId") userMessageId: String): Observable<SubmitMessageReadCore>

    @POST("app/{appCode}/message/{messageId}/read")
    fun submitAppMessageRead(@Path("appCode") appCode: String,
                             @Path("messageId") appMessageId: String): Observable<SubmitMessageReadCore>

    /**
     * Notifications come only in the per-user form and, unlike the message lists, take no
     * autoDisplayOnly filter.
     */
    @GET("app/{appCode}/user/{userId}/notifications")
    fun getUserNotificationsInfo(@Path("appCode") appCode: String, @Path("userId") userId: String,
                                 @Query("range") range: String,
                                 @Query("length") length: String): Observable<GetNotificationsCore>
}
