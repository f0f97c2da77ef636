/*
 * Gson-read result whose isSuccess flag stays false unless the JSON sets it.
 */
package melnevex.lib.service.log

import com.google.gson.annotations.SerializedName

class LogResult {
    @SerializedName("isSuccess")
    var isSuccess: Boolean = false
        private set
}
