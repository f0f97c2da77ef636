/*
 * Wraps a single success flag, filled by Gson from isSuccess or read from an org.json object.
 */
package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONObject;

public class UserStatus2 {

    @com.google.gson.annotations.SerializedName(value = "isSuccess")
    private boolean success;

    public UserStatus2() {}

    /**
     * optBoolean returns false when isSuccess is absent or cannot be read as a boolean, so an odd
     * reply counts as failure.
     */
    public UserStatus2(JSONObject jsonObject){
        success = jsonObject.optBoolean("isSuccess");
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
