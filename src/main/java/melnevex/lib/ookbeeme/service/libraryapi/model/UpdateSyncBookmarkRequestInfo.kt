package melnevex.lib.ookbeeme.service.libraryapi.model

import com.google.gson.annotations.SerializedName

/**
 * A renamed or moved bookmark as the reader describes it.
 */
class UpdateSyncBookmarkRequestInfo {
    @SerializedName("markName")
    var markName: String? = null
    @SerializedName("pageIndex")
    var pageIndex: Int = 0
}
