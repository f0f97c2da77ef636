/*
 * Jackson-bound timer reply carrying a remaining-time string, a message and a success flag, each
 * mapped to a JSON key by JsonProperty with a getter and setter.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.timer;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FreemiumTimer {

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
     * The "isSuccess" key fills the field success, which getSuccess returns; it is false when the
     * key is missing.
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
