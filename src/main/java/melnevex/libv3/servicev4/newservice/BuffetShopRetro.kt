/*
 * Declares four GET endpoints that each take a complete URL through @Url and emit the parsed
 * result as an RxJava Observable. BuffetShopAPI creates the implementation in initialService and
 * builds every URL itself.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult2
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult
import retrofit2.http.GET
import retrofit2.http.Url

interface BuffetShopRetro {

    @GET
    fun requestGetSearchShopInfoByType(@Url url: String): Observable<SearchBuffetResult>


    @GET
    fun requestGetSearchShopInfoByAudioType(@Url url: String): Observable<SearchBuffetAudioResult>


    @GET
    fun requestGetSearchShopInfoBySkillLaneType(@Url url: String): Observable<SearchBuffetSkillLaneResult>


    @GET
    fun requestGetSearchShopInfoByMag(@Url url: String): Observable<SearchBuffetMagResult2>

}
