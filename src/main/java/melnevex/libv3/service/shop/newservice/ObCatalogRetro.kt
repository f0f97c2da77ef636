/*
 * Three GET calls that differ only by the URL the caller passes; all three parse into
 * ObMeFreeRequestResult.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import retrofit2.http.GET
import retrofit2.http.Url

interface ObCatalogRetro {
    @GET
    fun requestGetMelnevexMeFree(@Url url: String): Observable<ObMeFreeRequestResult>

    @GET
    fun requestMelnevexMeFreeForBook(@Url url: String): Observable<ObMeFreeRequestResult>

    @GET
    fun requestMelnevexMeFreeForAudio(@Url url: String): Observable<ObMeFreeRequestResult>
}
