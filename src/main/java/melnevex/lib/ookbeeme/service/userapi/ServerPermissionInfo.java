/*
 * Holds a user's permission answer: Gson fills every field from the server names, including the
 * user number, a new refresh token, the user profile and the purchase flags. toJson and the
 * JSONObject constructor persist only the four permission fields, under the KEY_ constants rather
 * than the Gson names, so a round trip through them leaves the other four at their defaults.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerPermissionInfo {

    /**
     * Shared by toJson and the JSONObject constructor; saved data reads back only while both use
     * these same strings.
     */
    private static final String KEY_PERMISSION_LEVEL = "permisisonLevel";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifeTimeInSecodes";
    private static final String KEY_DISNEY_CONTENT_ACCESS = "hasDisneyContentAccess";
    private static final String KEY_SERVER_TIME = "serverTime";

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("offlineAccessLifetimeInSeconds")
    private int offlineAccessLifetimeInSeconds;

    @SerializedName("hasDisneyContentAccess")
    private boolean hasDisneyContentAccess;

    @SerializedName("serverTime")
    private String serverTime;

    /** The rest of the user-info answer: the user's number, a new refresh token, the user and its flags. */
    @SerializedName("melnevexNumericId")
    private int userNumber;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("user")
    private UserProfileInfo userInfo;

    @SerializedName("flags")
    private PurchaseFlags flags;

    public ServerPermissionInfo() {
    }

    /**
     * A null object leaves every field at its default; missing keys give 0, false and "" through
     * the opt calls.
     */
    public ServerPermissionInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.permissionLevel = jsonObject.optInt(KEY_PERMISSION_LEVEL);
        this.offlineAccessLifetimeInSeconds = jsonObject.optInt(KEY_OFFLINE_ACCESS_LIFETIME);
        this.hasDisneyContentAccess = jsonObject.optBoolean(KEY_DISNEY_CONTENT_ACCESS);
        this.serverTime = jsonObject.optString(KEY_SERVER_TIME);
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getOfflineAccessLifetimeInSeconds() {
        return offlineAccessLifetimeInSeconds;
    }

    public boolean hasDisneyContentAccess() {
        return hasDisneyContentAccess;
    }

    public void setDisneyContentAccess(boolean hasDisneyContentAccess) {
        this.hasDisneyContentAccess = hasDisneyContentAccess;
    }

    public String getServerTime() {
        return serverTime;
    }

    /**
     * A null serverTime is dropped by put and reads back as "" through optString; a JSONException
     * is swallowed.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            result.put(KEY_PERMISSION_LEVEL, permissionLevel);
            result.put(KEY_OFFLINE_ACCESS_LIFETIME, offlineAccessLifetimeInSeconds);
            result.put(KEY_DISNEY_CONTENT_ACCESS, hasDisneyContentAccess);
            result.put(KEY_SERVER_TIME, serverTime);
        } catch (JSONException e) {
        }

        return result;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserProfileInfo getUserInfo() {
        return userInfo;
    }

    public PurchaseFlags getFlags() {
        return flags;
    }

    /** The highest content level this user reads (its permission level). */
    public int getFreeLimit() {
        return permissionLevel;
    }

    /**
     * Returns the same flag as hasDisneyContentAccess, including any value set locally with
     * setDisneyContentAccess.
     */
    public boolean isDisneyAllowed() {
        return hasDisneyContentAccess;
    }
}
