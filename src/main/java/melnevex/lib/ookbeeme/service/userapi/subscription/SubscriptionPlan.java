/*
 * Holds one subscription plan as Gson reads it: codes, titles, start and end dates, access flags,
 * a quota in days and status flags. Dates stay as the raw strings from the reply and are never
 * parsed here, so any comparison or formatting is up to the caller. The class has read-only
 * getters only. EffectiveSubscriptionPlan overrides the two UTC date getters.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.google.gson.annotations.SerializedName;

public class SubscriptionPlan {

    @SerializedName("subscriptionPlanCode")
    private String subscriptionPlanCode;

    @SerializedName("subscriptionPlanDescription")
    private String subscriptionPlanDescription;

    @SerializedName("title")
    private String title;

    /**
     * This date and endDateUtc are separate from planStartDateUtc and planEndDateUtc. Each pair
     * comes from its own JSON key and has its own getter.
     */
    @SerializedName("startDateUtc")
    private String startDateUtc;

    @SerializedName("endDateUtc")
    private String endDateUtc;

    @SerializedName("canAccessBackIssues")
    private boolean canAccessBackIssues;

    @SerializedName("canAccessLatestIssues")
    private boolean canAccessLatestIssues;

    @SerializedName("canAccessNewspapers")
    private boolean canAccessNewspapers;

    @SerializedName("quotaDayCount")
    private int quotaDayCount;

    /**
     * The "is"-prefixed JSON keys, such as "isAutoRenewal" and "isActive", map to fields without
     * the prefix. Each flag is false when its key is absent.
     */
    @SerializedName("isAutoRenewal")
    private boolean autoRenewal;

    @SerializedName("isActive")
    private boolean active;

    @SerializedName("isCancellable")
    private boolean cancellable;

    @SerializedName("isTrial")
    private boolean trial;

    @SerializedName("shortName")
    private String shortName;

    @SerializedName("sourceDescription")
    private String sourceDescription;

    @SerializedName("planStartDateUtc")
    private String planStartDateUtc;

    @SerializedName("planEndDateUtc")
    private String planEndDateUtc;

    @SerializedName("subscriptionId")
    private String subscriptionId;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    public SubscriptionPlan() {

    }

    public boolean getTrial() {
        return trial;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getCancellable() {
        return cancellable;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    public String getPlanStartDateUtc() {
        return planStartDateUtc;
    }

    public String getPlanEndDateUtc() {
        return planEndDateUtc;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getSubscriptionPlanCode() {
        return subscriptionPlanCode;
    }

    public String getSubscriptionPlanDescription() {
        return subscriptionPlanDescription;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overridden in EffectiveSubscriptionPlan, so for that subclass this returns the effective
     * start date instead of startDateUtc.
     */
    public String getStartDateUtc() {
        return startDateUtc;
    }

    public String getEndDateUtc() {
        return endDateUtc;
    }

    public boolean getCanAccessBackIssues() {
        return canAccessBackIssues;
    }

    public boolean getCanAccessLatestIssues() {
        return canAccessLatestIssues;
    }

    public boolean getCanAccessNewspapers() {
        return canAccessNewspapers;
    }

    public int getQuotaDayCount() {
        return quotaDayCount;
    }

    public boolean getAutoRenewal() {
        return autoRenewal;
    }
}
