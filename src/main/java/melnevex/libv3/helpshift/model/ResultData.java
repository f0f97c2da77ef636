/*
 * Holds a success flag and a message from a result reply, read by Gson with the JSON key isSuccess
 * bound to the success field.
 */
package melnevex.libv3.helpshift.model;

import com.google.gson.annotations.SerializedName;

public class ResultData {

    @SerializedName("isSuccess")
    private boolean success;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
