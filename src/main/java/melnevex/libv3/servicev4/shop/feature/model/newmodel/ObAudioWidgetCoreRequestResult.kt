/*
 * Holds a response parsed by Gson, where the JSON "data" object becomes the AudioBookInfo that
 * getResult returns, together with the response's apiVersion string.
 */
package melnevex.libv3.servicev4.shop.feature.model.newmodel

import com.google.gson.annotations.SerializedName
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo
import melnevex.libv3.ObBaseRequestResult

class ObAudioWidgetCoreRequestResult : ObBaseRequestResult<AudioBookInfo>() {
    @SerializedName("data")
    private var _result: AudioBookInfo? = null

    override fun getResult(): AudioBookInfo? = _result

    @SerializedName("apiVersion")
    val apiVersion: String? = null

}
