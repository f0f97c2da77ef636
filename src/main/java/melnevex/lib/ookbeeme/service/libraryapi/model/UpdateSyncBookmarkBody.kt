package melnevex.lib.ookbeeme.service.libraryapi.model

import com.google.gson.annotations.SerializedName

/**
 * Body that updates a synced bookmark.
 */
class UpdateSyncBookmarkBody {
    @SerializedName("markName")
    var markName: String? = null
    @SerializedName("pageIndex")
    var pageIndex: Int = 0
}
