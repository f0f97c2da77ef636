package melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model

import com.google.gson.annotations.SerializedName

/**
 * The freemium time extension: whether the time was extended, and the time left.
 */
class FreemiumStatusInfo {
    @SerializedName("isExtended")
    var isExtended: Boolean = false
    @SerializedName("timeRemain")
    var timeRemain: String? = null
}
