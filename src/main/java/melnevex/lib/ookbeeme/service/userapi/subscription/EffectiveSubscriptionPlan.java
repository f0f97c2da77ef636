/*
 * Overrides getStartDateUtc and getEndDateUtc to return the effective dates, so a caller holding
 * it as a SubscriptionPlan sees those dates instead of the inherited ones.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.google.gson.annotations.SerializedName;

public class EffectiveSubscriptionPlan extends SubscriptionPlan {

    @SerializedName("effectiveStartDate")
    private String effectiveStartDate;
    @SerializedName("effectiveEndDate")
    private String effectiveEndDate;

    @Override
    public String getStartDateUtc() {
        return effectiveStartDate;
    }

    @Override
    public String getEndDateUtc() {
        return effectiveEndDate;
    }

}
