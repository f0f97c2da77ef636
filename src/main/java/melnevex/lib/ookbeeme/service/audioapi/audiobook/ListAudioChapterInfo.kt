package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName
import melnevex.lib.ookbeeme.service.ListHolder

/**
 * Gson model that wraps the "items" array of audio chapters for ListHolder access.
 */
class ListAudioChapterInfo : ListHolder<AudioChapterInfo> {
    @SerializedName("items")
    private var _list: List<AudioChapterInfo> = ArrayList()

    override fun getList(): List<AudioChapterInfo> {
        return _list
    }

    /**
     * Stores the caller's list reference as it is, without copying it.
     */
    override fun setList(list: List<AudioChapterInfo>) {
        _list = list
    }
}
