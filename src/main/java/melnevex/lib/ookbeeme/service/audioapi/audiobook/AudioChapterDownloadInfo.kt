package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName

/**
 * The download address of one chapter of an audio book.
 */
class AudioChapterDownloadInfo {
    /** The chapter's id (AudioChapterInfo.chapter). */
    @SerializedName("chapterId")
    var chapter: Int = 0

    @SerializedName("fileUrl")
    var fileUrl: String? = null
}
