/*
 * Subscription state filled by Gson: kind, the auto-renew flag, eTag, and the two long values from
 * initiationTimestampMsec and validUntilTimestampMsec. Absent keys leave strings null, the flag
 * false and the longs at 0.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class SubscriptionInfo {

    @SerializedName("kind")
    private String kind;

    @SerializedName("autoRenewing")
    private boolean autoRenewing;

    @SerializedName("eTag")
    private String eTag;

    @SerializedName("initiationTimestampMsec")
    private long initiationTimeMs;

    @SerializedName("validUntilTimestampMsec")
    private long validUntilTimeMs;

    public String getKind() {
        return this.kind;
    }

    public boolean isAutoRenewing() {
        return this.autoRenewing;
    }

    public String getETag() {
        return this.eTag;
    }

    public long getInitiationTimeMs() {
        return this.initiationTimeMs;
    }

    public long getValidUntilTimeMs() {
        return this.validUntilTimeMs;
    }
}
