/*
 * Holds one right-to-left flag, read by Gson from "isRtl" or from an org.json object, and written
 * back under the same key by toJson.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class RtlSettings {

    @SerializedName("isRtl")
    private boolean rtl;


    public RtlSettings(){}

    public RtlSettings(JSONObject jsonObject) {
        // getBoolean throws when the key is missing or the value cannot be read as a boolean; the
        // catch then leaves rtl false.
        try {
            this.rtl = jsonObject.getBoolean("isRtl");
        } catch (JSONException e) {
        }
    }

    public boolean isRtl() {
        return rtl;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isRtl", rtl);
        } catch (JSONException e) {
        }
        return json;
    }
}
