package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName

/**
 * One chapter of an audio book.
 */
class AudioChapterInfo {
    /** The chapter's id (what chapter records and the download list are keyed by). */
    @SerializedName("chapterId")
    var chapter: Int = 0

    /** Its place in the book (1 = first). */
    @SerializedName("order")
    var order: Int = 0

    @SerializedName("title")
    var title: String? = null
}
