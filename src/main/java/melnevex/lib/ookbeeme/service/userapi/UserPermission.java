/*
 * Gson fills its two int fields, id and permissionLevel, from JSON.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class UserPermission {
    @SerializedName("id")
    private int id;

    @SerializedName("permissionLevel")
    private int permissionLevel;
}
