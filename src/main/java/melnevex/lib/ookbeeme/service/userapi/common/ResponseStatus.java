/*
 * A success flag and a message for the user, read by Gson from isSuccess and userMessage. There
 * are no setters, so the values arrive through Gson's field mapping.
 */
package melnevex.lib.ookbeeme.service.userapi.common;

public class ResponseStatus {

    @com.google.gson.annotations.SerializedName(value = "isSuccess")
    private boolean success;

    @com.google.gson.annotations.SerializedName(value = "userMessage")
    private String userMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
