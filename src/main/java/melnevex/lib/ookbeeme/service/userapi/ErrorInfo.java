/*
 * Holds an error's code and title. They are filled either by Jackson through the JsonProperty keys
 * or from an org.json object, and can be written back out as a JSONObject.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    @JsonProperty("code")
    private String code;

    @JsonProperty("title")
    private String title;

    public ErrorInfo() {
    }

    /**
     * getString throws when a key is absent, and the catch swallows it. A missing code leaves both
     * fields null, while a missing title keeps the code already read.
     */
    public ErrorInfo(JSONObject jsonObject) {
        try {
            this.code = jsonObject.getString("code");
            this.title = jsonObject.getString("title");
        } catch (JSONException e) {

        }
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * org.json's put with a null value removes the key, so a null field is simply left out of the
     * returned object.
     */
    public JSONObject toJson() {
        JSONObject returnValue = new JSONObject();
        try {
            returnValue.put("code", code);
            returnValue.put("title", title);
        } catch (JSONException e) {
        }
        return returnValue;
    }
}
