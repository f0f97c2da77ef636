/*
 * Reads the data object of a JSON response into a list of PageInfo2 pages, a metadata URL and RTL
 * viewer settings, and exposes the pages through ListHolder. All parsing happens once, in the
 * constructor. After that only the page list can be replaced, through setList.
 */
package melnevex.lib.ookbeeme.service.userapi.file

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import melnevex.lib.ookbeeme.service.ListHolder
import melnevex.lib.ookbeeme.service.userapi.RtlSettings
import org.json.JSONObject

class ListBookPageSample(jsonObject: JSONObject) :  ListHolder<PageInfo2> {

    @SerializedName("pages")
    private var pages: List<PageInfo2> = ArrayList()


    @SerializedName("metadataUrl")
    private val metadataUrl: String


    @SerializedName("viewerConfig")
    private val viewerConfig: RtlSettings?

    init {
        val gson = Gson()
        val data = jsonObject.optJSONObject("data")

        metadataUrl = data.optString("metadataUrl")
        viewerConfig = RtlSettings(data.optJSONObject("viewerConfig"))
        // The pages array is turned back into text for Gson, and the TypeToken keeps the element
        // type PageInfo2 so the items are not read as generic maps.
        pages = gson.fromJson<List<PageInfo2>>(data.optJSONArray("pages").toString(),
                object : TypeToken<List<PageInfo2>>() {

                }.type)
    }

    fun getMataDataUrl(): String {
        return metadataUrl;
    }


    val isRtl: Boolean
        get() = viewerConfig != null && viewerConfig.isRtl

    override fun setList(list: List<PageInfo2>) {
        this.pages = list
    }

    override fun getList() : List<PageInfo2> =  pages

}
