/*
 * Describes a request error: the two-argument constructor keeps the response code and reads the
 * message from the body's error.message JSON field, or falls back to fixed text.
 */
package melnevex.lib.ookbeeme.model

import org.json.JSONException
import org.json.JSONObject

class ErrorInfo {

    constructor()

    constructor(jsonStr: String, responseCode: Int) {
        this.jsonStr = jsonStr
        this.responseCode = responseCode
        this.response = responseCode
        this.message = try {
            JSONObject(jsonStr).getJSONObject("error").getString("message")
        } catch (e: JSONException) {
            // This runs when the body is not JSON or has no error.message; a body mentioning
            // interceptor counts as a connection failure.
            if (jsonStr.contains("interceptor")) {
                "Connection failed"
            } else {
                "Unknown Error"
            }
        }

    }

    private var jsonStr: String = ""
    private var errorMessage: String = ""
    var message: String = ""
    private var responseCode: Int = 0
    var response: Int = 0

    companion object {
        /**
         * Each access builds a new instance with code 505.
         */
        val unknowServerError: ErrorInfo
            get() = ErrorInfo("Unknown Error server ", 505)
    }
}
