package melnevex.lib.ookbeeme.api.error

import melnevex.lib.ookbeeme.model.ErrorInfo

/**
 * A failed service call as screens see it: the message to show and the HTTP code (0 when the
 * call did not reach the server).
 */
class ApiErrorInfo(errorInfo: ErrorInfo) {
    val message: String = errorInfo.message
    val response: Int = errorInfo.response
}
