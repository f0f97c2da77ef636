/*
 * Holds one signed-in session: tokens, user and numeric ids, pin, permission level, flags and
 * expiry. Gson fills it from the sign-in answer under the @SerializedName names, while toJson and
 * the JSONObject constructor save and restore it under the KEY_ constants, so saved output is read
 * back only through that constructor. Expiry is an absolute millisecond value that renewExpiry
 * sets and isExpired compares with the clock. isRestricted is true for a global-test session or
 * when flags holds "x", the marker markFlagged writes.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.config.MelnevexConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSession {

    private static final String KEY_ACCESS = "access";
    private static final String KEY_LIFE_TIME_ACCESS = "life_time_access";
    private static final String KEY_REFRESH = "refresh";
    private static final String KEY_ID = "id";
    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    private static final String KEY_EXPIRE_TIME_MILLISEC= "expire_time_millisec";
    private static final String KEY_PIN = "pin";
    private static final String KEY_MELNEVEX_NUMBER_ID = "melnevex_number_id";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_IS_GLOBLE_TEST = "isGlobleTest";
    private static final String KEY_REDIRECT_URI = "redirectUri";
    private static final String KEY_ACCESS_TOKEN_EXPIRES_DATE = "accessTokenExpiresDate";

    /**
     * Only the value 1 counts as connected; toJson and the JSONObject constructor skip this field,
     * so a restored session reports not connected.
     */
    @SerializedName("facebookConnectActionDone")
    private int facebookConnectActionDone;

    /**
     * Starts false and is set only by activateDevice; toJson and the restoring constructor skip
     * it.
     */
    private boolean deviceActive;

    /**
     * Set by Gson and kept in the saved session, so renewExpiry also works on a restored session.
     */
    @SerializedName("accessTokenExpiresDate")
    private String accessTokenExpiresDate;



    @SerializedName("accessToken")
    private String accessToken = "";

    @SerializedName("accessTokenLifetimeInSeconds")
    private int accessTokenLifetimeInSeconds = 0;


    @SerializedName("refreshToken")
    private String refreshToken = "";

    @SerializedName("userId")
    private int userId = -1;

    /**
     * Epoch milliseconds of expiry; the default 0, which is also what optLong gives for a missing
     * key, makes isExpired true straight away.
     */
    private long expireTimeMillis = 0;


    @SerializedName("melnevexNumericId")
    private int melnevexNumericId ;

    /**
     * -1 when restored without a "pin" key; getClientKey returns this same value.
     */
    private int pin;
    @SerializedName(KEY_PERMISSION_LEVEL)
    private int permissionLevel;


    /**
     * Null after Gson when the answer has no flags; isRestricted treats null as unflagged.
     */
    @SerializedName(KEY_FLAGS)
    private String flags;

    private boolean globalTest;

    /** The sign-in's tracking link (sent when the user signs out); null when the sign-in gave none. */
    @SerializedName(KEY_REDIRECT_URI)
    private String redirectUri;

    public AuthSession() {}

    /**
     * Restores a session written by toJson: missing keys give -1 for ids and pin, 0 for numbers,
     * "" for tokens and flags, false for the test flag and null for redirectUri and the expiry
     * date; fields with no key here (the Facebook flag, device state, newUser) keep their
     * defaults.
     */
    public AuthSession(JSONObject jsonObject) {
        this.refreshToken = jsonObject.optString(KEY_REFRESH);
        this.userId = jsonObject.optInt(KEY_ID, -1);
        this.melnevexNumericId = jsonObject.optInt(KEY_MELNEVEX_NUMBER_ID,-1);
        this.pin = jsonObject.optInt(KEY_PIN,-1);
        this.accessTokenLifetimeInSeconds = jsonObject.optInt(KEY_LIFE_TIME_ACCESS);
        this.permissionLevel = jsonObject.optInt(KEY_PERMISSION_LEVEL);
        this.expireTimeMillis = jsonObject.optLong(KEY_EXPIRE_TIME_MILLISEC);
        this.accessToken = jsonObject.optString(KEY_ACCESS, "");
        this.flags = jsonObject.optString(KEY_FLAGS, "");
        this.globalTest = jsonObject.optBoolean(KEY_IS_GLOBLE_TEST, false);
        this.redirectUri = jsonObject.optString(KEY_REDIRECT_URI, null);
        this.accessTokenExpiresDate = jsonObject.optString(KEY_ACCESS_TOKEN_EXPIRES_DATE, null);
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getAccessTokenExpiresDate() {
        return accessTokenExpiresDate;
    }

    public void setPin(int pin){
        this.pin = pin;
    }

    public int getPin() {
        return pin;
    }

    /**
     * The app's client id, sent with a token refresh.
     */
    public String getClientId() {
        return MelnevexConfig.getInstance().getClientId();
    }

    /**
     * The client's private pin this session was given, sent with a token refresh.
     */
    public int getClientKey() {
        return pin;
    }

    /**
     * True once the stored instant has passed: with expireTimeMillis 1000 and now 1500, 1000 -
     * 1500 = -500 < 0, so expired; equal values count as not expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        return (expireTimeMillis - now) < 0;
    }

    @Deprecated
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /**
     * Starts from the current time and adds the millisecond value DateUtils2.parseIsoDate gives
     * for accessTokenExpiresDate; e.g. now 1000 and a parsed value of 500 store 1500. The date
     * must already be set, by Gson or the restoring constructor, before this is called.
     */
    public void renewExpiry(){
        expireTimeMillis = System.currentTimeMillis();
        long millis = DateUtils2.parseIsoDate(accessTokenExpiresDate).getTime();
        expireTimeMillis += millis;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The session's device is activated for the account (FacebookLoginHelper, from the device list). */
    public void activateDevice() {
        deviceActive = true;
    }

    public boolean isDeviceActive() {
        return deviceActive;
    }

    public boolean isFacebookConnected() {
        return (facebookConnectActionDone == 1);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenLifetimeInSeconds() {
        return accessTokenLifetimeInSeconds;
    }

    public void setAccessTokenLifetimeInSeconds(int accessTokenLifetimeInSeconds) {
        this.accessTokenLifetimeInSeconds = accessTokenLifetimeInSeconds;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Writes under the KEY_ constants the JSONObject constructor reads; a null redirectUri, expiry
     * date or flags is dropped by put and comes back as null, null and "" respectively. A
     * JSONException is swallowed and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject response = new JSONObject();

        try {
            response.put(KEY_REFRESH, refreshToken);
            response.put(KEY_ID, userId);
            response.put(KEY_PIN, pin);
            response.put(KEY_LIFE_TIME_ACCESS, accessTokenLifetimeInSeconds);
            response.put(KEY_PERMISSION_LEVEL, permissionLevel);
            response.put(KEY_EXPIRE_TIME_MILLISEC, expireTimeMillis);
            response.put(KEY_ACCESS, accessToken);
            response.put(KEY_FLAGS, flags);
            response.put(KEY_MELNEVEX_NUMBER_ID, melnevexNumericId);
            response.put(KEY_IS_GLOBLE_TEST, globalTest);
            response.put(KEY_REDIRECT_URI, redirectUri);
            response.put(KEY_ACCESS_TOKEN_EXPIRES_DATE, accessTokenExpiresDate);
        } catch (JSONException ignored) {
        }

        return response;
    }

    /**
     * Overwrites any existing flags text with just "x".
     */
    public void markFlagged() {
        this.flags = "x";
    }

    /**
     * Looks for "x" anywhere in flags, so "ax" also counts; the global-test flag alone is enough.
     */
    public boolean isRestricted() {
        return isGlobalTest() || ((this.flags != null) && this.flags.contains("x"));
    }

    public void setGlobalTest(boolean globalTest) {
        this.globalTest = globalTest;
    }

    public boolean isGlobalTest() {
        return globalTest;
    }

    public int getMelnevexNumericId() {
        return melnevexNumericId;
    }

    public void setMelnevexNumericId(int melnevexNumericId) {
        this.melnevexNumericId = melnevexNumericId;
    }

    /**
     * The account's member id: its numeric id.
     */
    public int getMemberId() {
        return melnevexNumericId;
    }

    /**
     * The token the app's own (Me) service gave this session: its access token.
     */
    public String getAppToken() {
        return accessToken;
    }

    /** Set by the sign-in answer: the account signed in for the first time. */
    @SerializedName("isNewUser")
    private boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Same field as getMelnevexNumericId and getMemberId.
     */
    public int getNumericId() {
        return melnevexNumericId;
    }

    /** The session's access token. */
    public String getToken() {
        return accessToken;
    }

    /** The account's id (its user id). */
    public int getAccountId() {
        return userId;
    }
}
