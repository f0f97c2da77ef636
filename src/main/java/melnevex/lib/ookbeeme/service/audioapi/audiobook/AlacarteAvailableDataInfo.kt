/*
 * Gson model for the JSON "value" flag, which stays false when absent.
 */
package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName

class AlacarteAvailableDataInfo {
    @SerializedName("value")
    val isAvailableInAlacarte: Boolean = false
}
