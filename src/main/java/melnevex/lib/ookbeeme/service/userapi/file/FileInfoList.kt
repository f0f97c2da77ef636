/*
 * Holds the file list for Gson under the key items and exposes it through ListHolder, with setList
 * storing the given list as is.
 */
package melnevex.lib.ookbeeme.service.userapi.file

import com.google.gson.annotations.SerializedName
import melnevex.lib.data.newmodel.FileInfo
import melnevex.lib.ookbeeme.service.ListHolder

class FileInfoList : ListHolder<FileInfo> {
    @SerializedName("items")
    private var items: List<FileInfo> = ArrayList()

    override fun setList(list: List<FileInfo>) {
        items = list
    }

    override fun getList(): List<FileInfo> {
        return items
    }
}
