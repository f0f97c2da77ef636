/*
 * Describes an EPUB file: its download URL, read from the JSON key fileUrl, a second URL, its
 * size, local path, height, width and request id, and the pp and ps values. Code outside this
 * class can set pp and ps only together, through setPPPS; Gson can also fill them when it parses.
 */
package melnevex.lib.ookbeeme.service.userapi.file

import com.google.gson.annotations.SerializedName

class FileEpubInfo() {

    @SerializedName("fileUrl")
    var primaryUrl: String? = null
    var fileSize: Int = 0
    var filePath: String? = null
        get() {
            return field
        }


    var magazineIssueCode: String? = null

    var height: Int = 0
    var width: Int = 0
    var requestId: String? = null
    @SerializedName("pp")
    var pp: String? = null
        private set
    @SerializedName("ps")
    var ps: String? = null
        private set

    private var _fileId: String? = null

    var secondUrl: String? = null


    constructor(fileId : String) : this() {
        this._fileId = fileId
    }

    fun setPPPS(pp: String, ps: String) {
        this.pp = pp
        this.ps = ps
    }


    // always reports "0"; the id given to the constructor is only kept in _fileId
    val fileId: String
        get() {
            return "0"
        }


}
