/*
 * Holds two plan lists from one reply, one of EffectiveSubscriptionPlan and one of plain
 * SubscriptionPlan.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPlans {

    /**
     * Both lists start empty in the constructor, so when a key is absent the getter returns an
     * empty list rather than null.
     */
    @SerializedName("disneyPlans")
    private List<EffectiveSubscriptionPlan> disneyPlans;

    @SerializedName("plans")
    private List<SubscriptionPlan> plans;

    public SubscriptionPlans() {
        disneyPlans = new ArrayList<>();
        plans = new ArrayList<>();
    }

    public List<EffectiveSubscriptionPlan> getDisneyPlans() {
        return disneyPlans;
    }

    public List<SubscriptionPlan> getPlans() {
        return plans;
    }

}
