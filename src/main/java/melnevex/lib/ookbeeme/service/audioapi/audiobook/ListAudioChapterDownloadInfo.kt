/*
 * Gson model that wraps the "items" array of chapter download entries and exposes it through the
 * ListHolder getter and setter.
 */
package melnevex.lib.ookbeeme.service.audioapi.audiobook

import com.google.gson.annotations.SerializedName
import melnevex.lib.ookbeeme.service.ListHolder

class ListAudioChapterDownloadInfo : ListHolder<AudioChapterDownloadInfo> {
    /**
     * Starts empty, so getList returns an empty list when items is absent.
     */
    @SerializedName("items")
    private var _list: List<AudioChapterDownloadInfo> = ArrayList()

    override fun getList(): List<AudioChapterDownloadInfo> {
        return _list
    }

    override fun setList(list: List<AudioChapterDownloadInfo>) {
        _list = list
    }
}
