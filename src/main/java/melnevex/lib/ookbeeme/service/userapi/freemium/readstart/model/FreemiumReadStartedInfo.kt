package melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model

import com.google.gson.annotations.SerializedName

/**
 * The user's freemium reading: whether the user joined, and the reading time left.
 */
class FreemiumReadStartedInfo {
    @SerializedName("isJoined")
    var isJoined: Boolean = false
    @SerializedName("timeRemain")
    var timeRemain: String? = null
}
