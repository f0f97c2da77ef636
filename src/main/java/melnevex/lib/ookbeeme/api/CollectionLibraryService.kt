/*
 * Declares the two collection endpoints relative to the Retrofit base URL, both keyed by appCode
 * and userId path segments. The GET reads the collection, while the POST sends collection changes
 * in its JSON body and receives the updated collection as the same type.
 */
package melnevex.lib.ookbeeme.api

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CollectionLibraryService {

    @GET("app/{appCode}/user/{userId}/collection")
    fun fetchCollectionLibrary(@Path("appCode") appCode: String, @Path("userId") userId: String): Observable<CollectionLibraryCore>

    @POST("app/{appCode}/user/{userId}/collection/sync")
    fun syncCollectionLibrary(@Path("appCode") appCode: String, @Path("userId") userId: String, @Body data: CollectionLibraryRequestBody): Observable<CollectionLibraryCore>

}
