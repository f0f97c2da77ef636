/*
 * Holds the audio id that Gson reads from the audioId key of a cross-sale response.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class AudioCrossSaleInfo {
    @SerializedName(value = "audioId")
    private int audioId;

    public int getAudioId() {
        return audioId;
    }
}
