/*
 * Gson-mapped pair of a user id and an effective app code; -1 and "" remain when the answer lacks
 * them.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class AppUserInfo {

    @SerializedName("melnevexMeUserId")
    private int melnevexMeUserId = -1;

    @SerializedName("effectiveAppCode")
    private String effectiveAppCode = "";

    public int getMelnevexMeUserId() {
        return melnevexMeUserId;
    }

    public String getEffectiveAppCode() {
        return effectiveAppCode;
    }
}
