/*
 * Gson model for a JSON "value" flag that defaults to false.
 */
package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName

class AudioGeneralInfo {
    @SerializedName("value")
    val value: Boolean = false
}
