package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * The user a sign-up answered with; a test user is served test content.
 */
public class AuthenUserInfo {
    @SerializedName("isUserTest")
    private boolean userTest;

    public boolean isUserTest() {
        return userTest;
    }
}
