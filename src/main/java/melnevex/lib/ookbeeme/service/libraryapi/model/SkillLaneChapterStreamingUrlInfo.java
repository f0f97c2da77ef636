/*
 * Gson model of one chapter's streaming info. It has a default HLS URL plus 480, 720 and 1080
 * variants. getFirstAvailableUrl picks one of them for playback.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SkillLaneChapterStreamingUrlInfo {
    @SuppressWarnings("unused")
    @SerializedName("id")
    private int id;
    @SuppressWarnings("unused")
    @SerializedName("name")
    private String name;
    @SuppressWarnings("unused")
    @SerializedName("duration")
    private int duration;
    @SuppressWarnings("unused")
    @SerializedName("hls_streaming_url")
    private String hls_streaming_url;
    @SuppressWarnings("unused")
    @SerializedName("hls_streaming_url_480")
    private String hls_streaming_url_480;
    @SuppressWarnings("unused")
    @SerializedName("hls_streaming_url_720")
    private String hls_streaming_url_720;
    @SuppressWarnings("unused")
    @SerializedName("hls_streaming_url_1080")
    private String hls_streaming_url_1080;


    //region Getter

    public String getHls_streaming_url() {
        return hls_streaming_url;
    }

    public String getHls_streaming_url_480() {
        return hls_streaming_url_480;
    }

    public String getHls_streaming_url_720() {
        return hls_streaming_url_720;
    }

    public String getHls_streaming_url_1080() {
        return hls_streaming_url_1080;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    //endregion

    public String getFirstAvailableUrl() {
        // Checks the URLs in a fixed order: default, then 480, 720 and 1080. TextUtils.isEmpty
        // treats null and "" alike. For example, if the default is null, 480 is "" and 720 is set,
        // the result is the 720 URL. When all four are empty the result is "", never null.
        String url = "";

        if (!TextUtils.isEmpty(hls_streaming_url)) {
            url = hls_streaming_url;
        } else if (!TextUtils.isEmpty(hls_streaming_url_480)) {
            url = hls_streaming_url_480;
        } else if (!TextUtils.isEmpty(hls_streaming_url_720)) {
            url = hls_streaming_url_720;
        } else if (!TextUtils.isEmpty(hls_streaming_url_1080)) {
            url = hls_streaming_url_1080;
        }

        return url;
    }
}
