/*
 * Declares bodyless POST calls that each take a full URL through @Url and emit the parsed response
 * as an Observable.
 */
package dalrarel.account.newservice

import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Url
import dalrarel.account.TkUserExtendBorrowCore
import dalrarel.library.TkReturnCore

interface NewTkAccountRetro {
    @POST
    fun requestTkReturnBook(@Url url:String):Observable<TkReturnCore>

    @POST
    fun requestTkUserExtendBorrow(@Url url:String):Observable<TkUserExtendBorrowCore>

}
