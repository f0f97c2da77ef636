package melnevex.lib.ookbeeme.service.userapi.common;

/**
 * A missing isSuccess leaves success false; userMessage may be null.
 */
public class ResponseStatus {

    @com.google.gson.a.SerializedName(a = "isSuccess")
    private boolean success;

    @com.google.gson.a.SerializedName(a = "userMessage")
    private String userMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
