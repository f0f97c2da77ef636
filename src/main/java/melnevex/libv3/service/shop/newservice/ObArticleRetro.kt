/*
 * Declares the Retrofit GET call that loads the sort menu JSON from an address given at call time.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import retrofit2.http.GET
import retrofit2.http.Url

interface ObArticleRetro {

    @GET
    fun requestInternalTestArticleSortMenuJson(@Url url: String): Observable<CategorySortMenuJson>

}
