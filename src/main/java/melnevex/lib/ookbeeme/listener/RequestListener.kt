/*
 * Request callback where only onComplete must be implemented; the other hooks do nothing by
 * default.
 */
package melnevex.lib.ookbeeme.listener

import melnevex.lib.ookbeeme.model.ErrorInfo

interface RequestListener<T> {

    fun onComplete(result: T)

    fun onCachingBody(result: T) {
    }

    fun onError(errorInfo: ErrorInfo) {
    }

    fun onTokenExpired(errorInfo: String) {
    }

}
