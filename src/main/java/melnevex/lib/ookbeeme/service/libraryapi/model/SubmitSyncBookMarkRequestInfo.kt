/*
 * Same five JSON keys and types as SubmitSyncBookmarkBody; the Int fields default to 0 and the
 * strings to null.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model

import com.google.gson.annotations.SerializedName

/**
 * A new bookmark as the reader describes it.
 */
class SubmitSyncBookMarkRequestInfo {
    @SerializedName("markName")
    var markName: String? = null
    @SerializedName("pageIndex")
    var pageIndex: Int = 0
    @SerializedName("chapterIndex")
    var chapterIndex: Int = 0
    @SerializedName("amountPage")
    var amountPage: Int = 0
    @SerializedName("type")
    var type: String? = null
}
