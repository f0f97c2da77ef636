/*
 * Describes one page with its presentation and source indices, size, revision, name and file path,
 * plus bitmaps that callers set directly. Two JSON constructors read different key spellings. The
 * two-argument one reads camel-case index names, and the nullable one reads capitalised keys.
 * toJson writes the indices in camel case but the path and revision under capitalised keys.
 */
package melnevex.lib.ookbeeme.service.userapi.file

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

class PageInfo2 {
    var fileName: String? = null

    var bitmap: Bitmap? = null
    var thumbnail: Bitmap? = null

    var resourceId: Int = 0
    var filePath: String? = null

    @SerializedName("presentationPageIndex")
    var presentationPageIndex: Int = 0
        private set

    @SerializedName("sourcePageIndex")
    var sourcePageIndex: Int = 0

    var width: Int = 0
        private set

    var height: Int = 0
        private set

    var revision: Int = 0
        private set

    @SerializedName("pageName")
    var pageName: String? = null
        private set

    constructor() {}

    /**
     * A missing or non-numeric index key yields 0 through optInt, and all other fields keep their
     * defaults.
     */
    constructor(obj: JSONObject, isBuffet: Boolean) {
        presentationPageIndex = obj.optInt("presentationPageIndex")
        sourcePageIndex = obj.optInt("sourcePageIndex")
    }

    /**
     * A null object leaves every field at its default. Both indices are required, so a missing
     * SourcePageIndex is printed and skips all later fields while the presentation index stays
     * set. The optional keys are read only when present.
     */
    constructor(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        try {
            presentationPageIndex = jsonObject.getInt(presentationPageIndexKey)
            sourcePageIndex = jsonObject.getInt(sourcePageIndexKey)
            // The file name key is checked but its value is not read.
            if (jsonObject.has(fileNameKey)) {
            }
            if (jsonObject.has(widthKey)) {
                width = jsonObject.getInt(widthKey)
            }
            if (jsonObject.has(heightKey)) {
                height = jsonObject.getInt(heightKey)
            }
            if (jsonObject.has(filePathKey)) {
                filePath = jsonObject.getString(filePathKey)
            }
            if (jsonObject.has(revisionKey)) {
                revision = jsonObject.getInt(revisionKey)
            }
            // optString never returns null, so pageName is non-null after a parse that reaches
            // this line.
            pageName = jsonObject.optString(pageNameKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Writes only the indices, file path and revision. The index keys are camel case, matching
     * what the two-argument constructor reads.
     */
    fun toJson(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("presentationPageIndex", presentationPageIndex)
            obj.put("sourcePageIndex", sourcePageIndex)
            obj.put(filePathKey, filePath)
            obj.put(revisionKey, revision)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return obj
    }

    /**
     * Key names used by the nullable-object constructor, and by toJson for the path and revision.
     */
    companion object {
        private val presentationPageIndexKey = "PresentationPageIndex"
        private val sourcePageIndexKey = "SourcePageIndex"
        private val filePathKey = "FilePath"
        private val fileNameKey = "FileName"
        private val widthKey = "Width"
        private val heightKey = "Height"
        private val revisionKey = "Revision"
        private val pageNameKey = "PageName"
    }
}
