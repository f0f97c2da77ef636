/*
 * Gson model that reads a profile's connection flag and email from the "connect" and "email" keys.
 */
package melnevex.libv3.servicev4.profile.model;

import com.google.gson.annotations.SerializedName;

public class SkillLaneProfileInfoServiceV4 {


    @SerializedName(value = "connect")
    private boolean connect;

    @SerializedName(value = "email")
    private String email;

    /**
     * Returns the "connect" flag, which stays false when that key is absent.
     */
    public boolean isConnected() {
        return connect;
    }

    public String getEmail() {
        return email;
    }
}
