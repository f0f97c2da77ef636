package dalrarel;

import com.google.gson.annotations.SerializedName;

/**
 * A TK member's session: the member's user id and access token.
 */
public class TkAuthorizeInfo {
    @SerializedName("userId")
    private String userId;

    @SerializedName("token")
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
