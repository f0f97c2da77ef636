package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * The user a sign-up or store sign-in answered with; a test user is served test content. A sign-in
 * tells with isSuccess whether it worked, and why not in the message.
 */
public class AuthenUserInfo {
    @SerializedName("isUserTest")
    private boolean userTest;
    @SerializedName("isSuccess")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isUserTest() {
        return userTest;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
