package melnevex.lib.ookbeeme.api.callback

import melnevex.lib.ookbeeme.api.error.ApiErrorInfo

/**
 * Answer of a service call for screens: the result (cached copy first when there is one), or the
 * error.
 */
interface ApiCallback<T> {

    fun onComplete(result: T)

    fun onCachingBody(result: T) {
    }

    fun onError(errorInfo: ApiErrorInfo)

    fun onTokenExpired(errorInfo: String) {
    }
}
