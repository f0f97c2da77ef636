/*
 * Holds an FCM token string that Jackson maps to and from the JSON key fcmToken.
 */
package melnevex.libv3.helpshift.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FcmToken {

    @JsonProperty("fcmToken")
    private String fcmToken;

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
