package melnevex.lib.ookbeeme.service.audioapi

import com.google.gson.annotations.SerializedName

/**
 * The link that shares an audio book.
 */
class ShareInfo {
    @SerializedName("linkUrl")
    var linkUrl: String? = null
    @SerializedName("title")
    var title: String? = null
}
