/*
 * Wraps a single boolean under the key "value", built either by Gson or from a JSONObject. On the
 * JSONObject path, a missing or non-boolean value gives false.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ValueBooleanInfo {
    @SerializedName("value")
    private boolean value;

    public ValueBooleanInfo() { }
    public ValueBooleanInfo(JSONObject obj) {
        value = obj.optBoolean("value");
    }

    public boolean getValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }
}
