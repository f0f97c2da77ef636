/*
 * Holds the data part of a report reply as Gson reads it, with the JSON key isSuccess bound to the
 * success field.
 */
package melnevex.libv3.helpshift.model;

import com.google.gson.annotations.SerializedName;

public class ReportData {

    @SerializedName("isSuccess")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * HelpShiftFragment shows this text in the ContactFragment it opens after a report reply.
     */
    @SerializedName("userMessage")
    private String userMessage;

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

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
