/*
 * The outcome of an action: a success flag and a message, mapped by Gson from isSuccess and
 * message, with setters for building one by hand. A missing isSuccess leaves success false.
 */
package melnevex.lib.ookbeeme.service.userapi.permission;

public class ActionResult {

    @com.google.gson.annotations.SerializedName(value = "isSuccess")
    private boolean success;

    @com.google.gson.annotations.SerializedName(value = "message")
    private String message;

    public ActionResult() {
    }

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
