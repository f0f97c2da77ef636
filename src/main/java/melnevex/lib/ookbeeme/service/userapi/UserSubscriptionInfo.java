/*
 * Gson-mapped subscription state: the active paid plan, whether paid content access is held, and a
 * product map as Plans; the object fields are null and the flag false when the answer omits them.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class UserSubscriptionInfo {
    @SerializedName("activePaidPlan")
    private UserPermission activePaidPlan;

    @SerializedName("hasPaidDisneyContentAccess")
    private boolean hasPaidDisneyContentAccess;

    @SerializedName("productMap")
    private Plans productMap ;

    public UserPermission getActivePaidPlan() {
        return activePaidPlan;
    }

    public boolean hasPaidDisneyContentAccess() {
        return hasPaidDisneyContentAccess;
    }

    public Plans getProductMap() {
        return productMap;
    }
}
