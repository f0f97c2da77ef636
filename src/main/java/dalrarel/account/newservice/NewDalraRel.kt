/*
 * Holds a shared instance; initial must run before newTkAccountAPI is read, or the lateinit
 * property throws.
 */
package dalrarel.account.newservice

import android.content.Context

class NewDalraRel {

    lateinit var newTkAccountAPI: NewTkAccountAPI
        private set

    fun initial(context: Context) {
        this.newTkAccountAPI = NewTkAccountAPI(context)
    }
    companion object{
        var instance : NewDalraRel = NewDalraRel()
    }
}
