/*
 * Holds account status flags filled by Gson from JSON: canBuyClassicSubscription, isTestUser and
 * isFlagged, each read through its own getter. A reply without a key leaves that flag false.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class UserStatus {

    @SerializedName("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    @SerializedName("isTestUser")
    private boolean isTestUser;

    /** The account is flagged (restricted) by the server. */
    @SerializedName("isFlagged")
    private boolean isFlagged;

    public boolean isFlagged() {
        return isFlagged;
    }

    public boolean isCanBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }

    public boolean isTestUser() {
        return isTestUser;
    }
}
