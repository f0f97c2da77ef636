/*
 * Holds metadata for one content file, read and written by Gson, which maps the JSON keys
 * contentId and contentUrl onto fileId and primaryUrl. An instance can be built empty, from an id
 * alone, or copied from a FileEpubInfo.
 */
package melnevex.lib.data.newmodel

import com.google.gson.annotations.SerializedName
import melnevex.lib.ookbeeme.service.userapi.file.FileEpubInfo

class FileInfo {
    var height: Int = 0

    var width: Int = 0

    @SerializedName("contentId")
    var fileId: String? = null
        private set

    @SerializedName("contentUrl")
    var primaryUrl: String? = null

    var secondUrl: String? = null

    var fileSize: Int = 0

    var magazineIssueCode: String? = null

    var filePath: String? = null

    var requestId: String? = null

    var pp: String? = null
        private set

    var ps: String? = null
        private set

    /**
     * Outside code can set pp and ps only together through this method.
     */
    fun setPPPS(pp: String, ps: String) {
        this.pp = pp
        this.ps = ps
    }


    constructor()

    constructor(fileId: String) {
        this.fileId = fileId
    }

    /**
     * Copies only the shared fields; height, width, secondUrl and magazineIssueCode keep their
     * defaults.
     */
    constructor(info: FileEpubInfo) {
        fileId = info.fileId
        primaryUrl = info.primaryUrl
        fileSize = info.fileSize
        filePath = info.filePath
        requestId = "0"
        pp = info.pp
        ps = info.ps
    }
}
