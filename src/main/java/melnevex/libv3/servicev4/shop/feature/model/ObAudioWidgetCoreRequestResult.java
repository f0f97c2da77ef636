/*
 * Response model whose "data" object is parsed into an AudioBookInfo and returned by getResult. An
 * "apiVersion" string is kept alongside it and read with getApiVersion.
 */
package melnevex.libv3.servicev4.shop.feature.model;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.libv3.BaseResultResponse;

public class ObAudioWidgetCoreRequestResult extends BaseResultResponse<AudioBookInfo> {

    @com.google.gson.annotations.SerializedName("apiVersion")
    private String _apiVersion;

    @Override
    public AudioBookInfo getResult() {
        return _result;
    }

    /**
     * Filled from the response's "data" key, and getResult returns it as is.
     */
    @com.google.gson.annotations.SerializedName("data")
    private AudioBookInfo _result;

    public String getApiVersion() {
        return _apiVersion;
    }
}
