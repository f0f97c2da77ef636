/*
 * Holds the URL that an upload is posted to and the key that goes with it, mapped by Gson or read
 * from an org.json object.
 */
package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONObject;

public class UploadInfo {
    @com.google.gson.annotations.SerializedName(value = "uploadPostUrl")
    private String uploadPostUrl;

    @com.google.gson.annotations.SerializedName(value = "uploadKey")
    private String uploadKey;

    public UploadInfo(){

    }

    /**
     * optString with a default returns an empty string for an absent key, so this path yields ""
     * rather than null when a key is missing.
     */
    public UploadInfo(JSONObject jsonObject) {
        uploadPostUrl = jsonObject.optString("uploadPostUrl", "");
        uploadKey = jsonObject.optString("uploadKey", "");
    }

    public String getUploadPostUrl() {
        return uploadPostUrl;
    }

    public String getUploadKey() {
        return uploadKey;
    }

}
