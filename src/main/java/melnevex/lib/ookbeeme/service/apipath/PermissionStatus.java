/*
 * Reads a user's permission values from one of two sources: the Gson-parsed data of an API
 * response, or a saved org.json JSONObject given to the constructor. Each getter passes one key
 * constant to intValue or boolValue, so both sources use the same key names. Parsed data wins
 * whenever getData() is non-null, and the saved object is consulted only otherwise.
 */
package melnevex.lib.ookbeeme.service.apipath;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The user's permission status (analytics service): permission level, paid / trial history,
 * Disney. As a response it carries the status as its data; saved as that data's JSON
 * (userAnalytic.ob) it is read back through the JSONObject constructor.
 */
public class PermissionStatus extends ApiResponse<JsonObject> {

    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    private static final String KEY_IS_PAID = "isPaid";
    private static final String KEY_HAS_EVER_TRIAL = "hasEverTrial";
    private static final String KEY_HAS_EVER_PAID = "hasEverPaid";
    private static final String KEY_IS_PAID_DISNEY = "isPaidDisney";
    private static final String KEY_PERMISSION_DISNEY = "permissionDisney";
    private static final String KEY_IS_DISNEY = "isDisney";

    /**
     * Transient, so Gson neither writes nor reads it; it is set only by the JSONObject
     * constructor.
     */
    private transient JSONObject saved;

    public PermissionStatus() {
    }

    public PermissionStatus(JSONObject json) {
        saved = json;
    }

    /**
     * A missing key, a JSON null or no source at all gives 0; e.g. {"permissionLevel":3} gives 3
     * and {} gives 0.
     */
    private int intValue(String key) {
        JsonObject data = getData();
        if (data != null) {
            JsonElement value = data.get(key);
            return value == null || value.isJsonNull() ? 0 : value.getAsInt();
        }
        return saved == null ? 0 : saved.optInt(key);
    }

    /**
     * True only when the key holds true; a missing key, a JSON null or no source gives false.
     */
    private boolean boolValue(String key) {
        JsonObject data = getData();
        if (data != null) {
            JsonElement value = data.get(key);
            return value != null && !value.isJsonNull() && value.getAsBoolean();
        }
        return saved != null && saved.optBoolean(key);
    }

    public int getPermissionLevel() {
        return intValue(KEY_PERMISSION_LEVEL);
    }

    public boolean isPaid() {
        return boolValue(KEY_IS_PAID);
    }

    public boolean hasEverTrial() {
        return boolValue(KEY_HAS_EVER_TRIAL);
    }

    public boolean hasEverPaid() {
        return boolValue(KEY_HAS_EVER_PAID);
    }

    public boolean isPaidDisney() {
        return boolValue(KEY_IS_PAID_DISNEY);
    }

    public int getPermissionDisney() {
        return intValue(KEY_PERMISSION_DISNEY);
    }

    public boolean isDisney() {
        return boolValue(KEY_IS_DISNEY);
    }
}
