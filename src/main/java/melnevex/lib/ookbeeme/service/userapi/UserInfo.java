/*
 * Holds a signed-in user's account details: Gson fills it from the server names, and the
 * JSONObject constructor and toJson save and restore it under the KEY_ constants. The field
 * initializers give a guest identity (-1 id, "Guest", "guest") to the no-argument constructor and
 * to keys Gson does not find, while the JSONObject constructor assigns every keyed field, so
 * missing keys there give 0, "" or false instead. getPermissionLevelName turns the numeric level
 * into a plan label.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserInfo  {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_MELNEVEX_ID = "melnevexId";
    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_CAN_STORE_LIBRARY = "canStoreLibrary";
    private static final String KEY_ACTIVE_PLAN_NAME = "activePlanName";
    private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    private static final String KEY_BOOK_PERMISSION_LEVEL = "bookPermissionLevel";
    private static final String KEY_GRACE_PERIOD_PERMISSION_LEVEL = "isGracePeriodPermissionLevel";
    private static final String KEY_MAX_DEVICES_ALLOWED = "maximumNumberOfDevicesAllowed";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifetimeInSeconds";
    private static final String KEY_MELNEVEX_NUMERIC_ID = "melnevexNumericId";
    private static final String KEY_REFERRAL_CODE = "referralCode";
    private static final String KEY_SERVER_TIME_UTC = "serverTimeUtc";

    /**
     * -1 unless a value arrives; the JSONObject constructor gives 0 instead when the key is
     * missing.
     */
    @SerializedName(KEY_USER_ID)
    private int userId = -1;

    @SerializedName(KEY_FIRST_NAME)
    private String firstName = "Guest";

    @SerializedName(KEY_LAST_NAME)
    private String lastName = "";

    @SerializedName(KEY_MELNEVEX_ID)
    private String melnevexId = "guest";

    private String userImage = "";

    /**
     * Gson reads "canStoreLibraryItems", but toJson and the JSONObject constructor use
     * "canStoreLibrary".
     */
    @SerializedName("canStoreLibraryItems")
    private boolean canStoreLibraryItems = false;

    /**
     * No initializer, so null when Gson finds no value; the JSONObject constructor gives ""
     * instead.
     */
    @SerializedName("activePlanName")
    private String activePlanName;

    @SerializedName("dateOfBirth")
    private String dateOfBirth = "";

    @SerializedName("permissionLevel")
    private int permissionLevel = 0;

    @SerializedName("bookPermissionLevel")
    private int bookPermissionLevel = 0;

    @SerializedName("isGracePeriodPermissionLevel")
    private boolean gracePeriodPermissionLevel;

    @SerializedName("maximumNumberOfDevicesAllowed")
    private int maxDevicesAllowed = 0;

    @SerializedName("offlineAccessLifetimeInSeconds")
    private int offlineAccessLifetimeInSeconds = 0;

    @SerializedName("melnevexNumericId")
    private int melnevexNumericId = 0;

    @SerializedName("referralCode")
    private String referralCode = "";

    @SerializedName("serverTimeUtc")
    private String serverTimeUtc = "";

    /** The device of this sign-in, when the answer names it. */
    @SerializedName("device")
    private melnevex.lib.ookbeeme.service.userapi.device.DeviceInfo device;

    public melnevex.lib.ookbeeme.service.userapi.device.DeviceInfo getDevice() {
        return device;
    }

    public UserInfo() {
    }

    /**
     * Assigns each keyed field, so a missing userId gives 0 rather than the -1 default and a
     * missing firstName gives "" rather than "Guest"; device and session stay null.
     */
    public UserInfo(JSONObject object) {
        userId = object.optInt(KEY_USER_ID);
        firstName = object.optString(KEY_FIRST_NAME);
        lastName = object.optString(KEY_LAST_NAME);
        melnevexId = object.optString(KEY_MELNEVEX_ID);
        canStoreLibraryItems = object.optBoolean(KEY_CAN_STORE_LIBRARY);
        activePlanName = object.optString(KEY_ACTIVE_PLAN_NAME);
        userImage = object.optString(KEY_USER_IMAGE, null);
        dateOfBirth = object.optString(KEY_DATE_OF_BIRTH);
        permissionLevel = object.optInt(KEY_PERMISSION_LEVEL);
        bookPermissionLevel = object.optInt(KEY_BOOK_PERMISSION_LEVEL);
        gracePeriodPermissionLevel = object.optBoolean(KEY_GRACE_PERIOD_PERMISSION_LEVEL);
        maxDevicesAllowed = object.optInt(KEY_MAX_DEVICES_ALLOWED);
        offlineAccessLifetimeInSeconds = object.optInt(KEY_OFFLINE_ACCESS_LIFETIME);
        melnevexNumericId = object.optInt(KEY_MELNEVEX_NUMERIC_ID);
        referralCode = object.optString(KEY_REFERRAL_CODE);
        serverTimeUtc = object.optString(KEY_SERVER_TIME_UTC);
    }

    public UserStatus getSession() {
        return session;
    }

    private UserStatus session;

    /**
     * Any exception is swallowed and the object built so far is returned; null values, such as
     * activePlanName after Gson, are dropped by put.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            result.put(KEY_USER_ID, userId);
            result.put(KEY_FIRST_NAME, firstName);
            result.put(KEY_LAST_NAME, lastName);
            result.put(KEY_MELNEVEX_ID, melnevexId);
            result.put(KEY_CAN_STORE_LIBRARY, canStoreLibraryItems);
            result.put(KEY_ACTIVE_PLAN_NAME, activePlanName);
            result.put(KEY_USER_IMAGE, userImage);
            result.put(KEY_DATE_OF_BIRTH, dateOfBirth);
            result.put(KEY_PERMISSION_LEVEL, permissionLevel);
            result.put(KEY_BOOK_PERMISSION_LEVEL, bookPermissionLevel);
            result.put(KEY_GRACE_PERIOD_PERMISSION_LEVEL, gracePeriodPermissionLevel);
            result.put(KEY_MAX_DEVICES_ALLOWED, maxDevicesAllowed);
            result.put(KEY_OFFLINE_ACCESS_LIFETIME, offlineAccessLifetimeInSeconds);
            result.put(KEY_MELNEVEX_NUMERIC_ID, melnevexNumericId);
            result.put(KEY_REFERRAL_CODE, referralCode);
            result.put(KEY_SERVER_TIME_UTC, serverTimeUtc);
        } catch (Exception ignored) {
        }

        return result;
    }

    @Deprecated
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getUserId() {
        return userId;
    }

    @Deprecated
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    @Deprecated
    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    /**
     * Joins the raw fields, so a null part prints as "null", e.g. "Ann null"; the no-argument
     * defaults give "Guest " with a trailing space.
     */
    @Deprecated
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getMelnevexId() {
        return melnevexId;
    }

    public boolean canStoreLibraryItems() {
        return canStoreLibraryItems;
    }

    public String getActivePlanName() {
        return activePlanName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /**
     * Levels 0 to 3 map to Free, Value, Basic and Premium; any other value, negatives included,
     * gives "Unknown".
     */
    public String getPermissionLevelName() {
        int level = getPermissionLevel();
        if (level == 0) {
            return "Free";
        } else if (level == 1) {
            return "Value";
        } else if (level == 2) {
            return "Basic";
        } else if (level == 3) {
            return "Premium";
        } else {
            return "Unknown";
        }
    }

    /**
     * Stores "" in place of a null, so later reads and toJson see "" too.
     */
    public String getServerTimeUtc() {
        if (serverTimeUtc == null) {
            serverTimeUtc = "";
        }
        return serverTimeUtc;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public int getMelnevexNumericId() {
        return melnevexNumericId;
    }

    public int getOfflineAccessLifetimeInSeconds() {
        return offlineAccessLifetimeInSeconds;
    }

    public int getMaxDevicesAllowed() {
        return maxDevicesAllowed;
    }

    public boolean isGracePeriodPermissionLevel() {
        return gracePeriodPermissionLevel;
    }

    public int getBookPermissionLevel() {
        return bookPermissionLevel;
    }

    public UserStatus getSessionInfo() {
        return session;
    }

    /**
     * Returns true for every instance, whatever its fields hold.
     */
    public boolean isValid() {
        return true;
    }
}
