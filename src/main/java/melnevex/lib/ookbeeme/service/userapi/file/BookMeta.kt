/*
 * Holds a book's metadata URL, info, viewer settings and page list. Gson fills it through the
 * serialized names, or the JSONObject constructor fills it, and toJson writes it back out. The
 * pages live in a private mutable list that callers see only as a read-only List.
 */
package melnevex.lib.ookbeeme.service.userapi.file

import com.google.gson.annotations.SerializedName
import melnevex.lib.data.PageInfo
import melnevex.lib.ookbeeme.service.userapi.ErrorInfo
import melnevex.lib.ookbeeme.service.userapi.RtlSettings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BookMeta {
    @SerializedName("metadataUrl")
    var metadataUrl: String? = null
        private set

    @SerializedName("info")
    var info: ErrorInfo? = null
        private set

    @SerializedName("viewerConfig")
    var viewerConfig: RtlSettings? = null
        private set

    @SerializedName("pages")
    private val pageList = ArrayList<PageInfo>()

    val pages: List<PageInfo>
        get() = pageList

    constructor() {}

    /**
     * Reads the keys in this order. A missing or mistyped key throws and ends parsing there, so a
     * missing info leaves info, viewerConfig and pages unset while metadataUrl stays filled.
     */
    constructor(json: JSONObject) {
        try {
            this.metadataUrl = json.getString("metadataUrl")
            info = ErrorInfo(json.getJSONObject("info"))
            viewerConfig = RtlSettings(json.getJSONObject("viewerConfig"))
            parsePages(json)
        } catch (ignore: JSONException) {
        }

    }

    /**
     * Adds one PageInfo per array element, passing true as the second argument. If element 2 of 5
     * is not an object, elements 0 and 1 are kept and the rest are dropped.
     */
    private fun parsePages(json: JSONObject) {
        try {
            val array = json.getJSONArray("pages")
            val nSize = array.length()
            var i = 0
            while (i < nSize) {
                val obj = array.getJSONObject(i)
                pageList.add(PageInfo(obj, true))
                i++
            }
        } catch (ignore: JSONException) {
        } catch (ignore: NullPointerException) {
        }

    }

    private fun pagesToJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        try {
            for (item in pageList) {
                jsonArray.put(item.parsePageInfoToJson())
            }
        } catch (ignore: NullPointerException) {
        }

        return jsonArray
    }

    /**
     * Writes the same four key names that the JSON constructor reads, with the pages rebuilt
     * element by element through parsePageInfoToJson.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("metadataUrl", metadataUrl)
            json.put("info", info?.toJson())
            json.put("viewerConfig", viewerConfig?.toJson())
            json.put("pages", pagesToJsonArray())
        } catch (e: JSONException) {
        }

        return json
    }
}
