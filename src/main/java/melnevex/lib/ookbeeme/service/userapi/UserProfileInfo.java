package melnevex.lib.ookbeeme.service.userapi;

import org.json.JSONObject;

import melnevex.lib.ookbeeme.service.ObClientMeService;

/**
 * The signed-in user's profile as the session keeps it: the Me-user record (UserInfo of this
 * package), read from and written to the saved session JSON.
 */
public class UserProfileInfo extends UserInfo {

    public UserProfileInfo() {
        super();
    }

    public UserProfileInfo(JSONObject object) {
        super(object);
    }

    /**
     * The signed-in user's access token (the token requests of this profile carry).
     */
    public String getToken() {
        return ObClientMeService.getInstance().getUserContext().getUserInfo().getToken();
    }

    public String getUserToken() {
        return getToken();
    }

    /** The user's plan: the permission level (0 Free, 1 Value, 2 Basic, 3 Premium). */
    public int getPlan() {
        return getPermissionLevel();
    }
}
