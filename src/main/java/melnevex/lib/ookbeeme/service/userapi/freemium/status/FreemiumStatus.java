/*
 * Jackson-bound status reply with a remaining-time string, a message and a success flag, each
 * field tied to its JSON key by JsonProperty and given a getter and setter.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.status;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FreemiumStatus {

    @JsonProperty("timeRemain")
    private String timeRemain;

    public String getTimeRemain() {
        return timeRemain;
    }

    public void setTimeRemain(String timeRemain) {
        this.timeRemain = timeRemain;
    }

    @JsonProperty("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The JSON key "isSuccess" maps onto the field success, which is read back through getSuccess.
     */
    @JsonProperty("isSuccess")
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
