package melnevex.libv3.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Keeps the library's grouping (group name to the issue codes in it) of one user in preferences
 * ("library_groups", key "groups_&lt;numeric id&gt;", a JSON object of arrays), replacing what was
 * stored before.
 */
public class GroupCacheHelper {

    static final String PREFS_NAME = "library_groups";
    static final String KEY_PREFIX = "groups_";

    public void cacheGroups(Context context, Map<String, Map<String, UserLibraryInfo>> groups, int numericId) {
        if (context == null || groups == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, UserLibraryInfo>> group : groups.entrySet()) {
                JSONArray codes = new JSONArray();
                for (String code : group.getValue().keySet()) {
                    codes.put(code);
                }
                json.put(group.getKey(), codes);
            }
        } catch (org.json.JSONException e) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_PREFIX + numericId, json.toString()).apply();
    }
}
