/*
 * Gson model of a subscription summary with expiry, display kind, hidden flag and a value with its
 * unit. It also holds a transient plan list and a day count that Gson skips and setPlans fills.
 * Remaining days, expiry text and the Buffet and BuffetPackage views are derived from these
 * fields.
 */
package melnevex.lib.ookbeeme.service.subscription;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.ookbeeme.service.userapi.subscription.SubscriptionPlan;
import melnevex.lib.utils.DateUtils2;

public class SubscriptionInfo {
    @SerializedName("expireDateUtc")
    private String expireDateUtc;
    /**
     * Field initializers run through the implicit constructor, so "0", "day" and 0 remain when the
     * keys are absent.
     */
    @SerializedName("valueText")
    private String valueText = "0";
    @SerializedName("displayKind")
    private int displayKind;
    @SerializedName("isHidden")
    private boolean hidden;
    @SerializedName("valueUnitText")
    private String valueUnitText = "day";
    @SerializedName("value")
    private float value = 0;

    /**
     * toString returns the label. getCode gives the number that displayKind is expected to hold.
     */
    public enum Kind {
        HIDDEN("Hidden", 0), PERSONAL("Personal", 1), TRIAL("Trial", 2), CORPERATE("Corporate", 3), GANG("Gang", 4);
        private String label;
        private int code;

        Kind(String text, int code) {
            this.label = text;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * An explicit JSON null still comes back as "0".
     */
    public String getValueText() {
        if (valueText == null)
            return "0";
        return valueText;
    }

    public String getExpireDateUtc() {
        return expireDateUtc;
    }

    /**
     * DateUtils2.toDate parses the string, and the result is formatted as day/month/two-digit year
     * with 12-hour time and an AM/PM marker, in the default locale. Returns null when toDate gives
     * no date.
     */
    public String getExpireDateFormatted() {

        Date date;
        date = DateUtils2.toDate(expireDateUtc);
        if (date != null) {
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatter.applyPattern("dd/MM/yy hh:mm a");
            return formatter.format(date);
        } else {
            return null;
        }
    }

    public int getDisplayKind() {
        return displayKind;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getValueUnitText() {
        return valueUnitText;
    }

    public float getValue() {
        return value;
    }

    /** The user's plans and the days they leave (UserInfo hands these over with the summary). */
    private transient List<SubscriptionPlan> plans = new ArrayList<>();
    private transient int planDays;

    /**
     * A null list becomes an empty one, so the loops over plans never meet null.
     */
    public void setPlans(List<SubscriptionPlan> plans, int planDays) {
        this.plans = plans == null ? new ArrayList<SubscriptionPlan>() : plans;
        this.planDays = planDays;
    }

    /** A running plan that has no end date. */
    public boolean isUnlimited() {
        // Returns on the first active plan whose end date is null. An empty list gives false.
        for (SubscriptionPlan plan : plans) {
            if (plan.getActive() && plan.getEndDateUtc() == null) {
                return true;
            }
        }
        return false;
    }

    /** Days until the expiry date (0 once passed); without one, the days the plans leave. */
    public float getRemainingDays() {
        Date date = expireDateUtc == null ? null : DateUtils2.toDate(expireDateUtc);
        if (date == null) {
            return planDays;
        }
        // Divides by 86,400,000 milliseconds per day, so an expiry 36 hours away gives 1.5. A past
        // expiry gives a negative value, which is clamped to 0. The planDays branch is not
        // clamped.
        float days = (date.getTime() - System.currentTimeMillis()) / 86400000f;
        return Math.max(0f, days);
    }

    public String getRemainingDaysText() {
        // Rounds up, so 1.5 becomes "2", 0.2 becomes "1" and 0 stays "0".
        return String.valueOf((int) Math.ceil(getRemainingDays()));
    }

    /** The expiry date as shown; empty when there is none. */
    public String getExpiryDate() {
        String formatted = getExpireDateFormatted();
        return formatted == null ? "" : formatted;
    }

    /**
     * Each call returns a new inner instance that reads this object's current plans.
     */
    public Buffet getBuffet() {
        return new Buffet();
    }

    public BuffetPackage getBuffetPackage() {
        return new BuffetPackage();
    }

    public class Buffet {
        /** The running plans (buffet packages) the user holds. */
        public int getCount() {
            int count = 0;
            // Counts only plans whose getActive is true.
            for (SubscriptionPlan plan : plans) {
                if (plan.getActive()) {
                    count++;
                }
            }
            return count;
        }
    }

    public class BuffetPackage {
        /** The kind of the subscription (Kind codes: 0 hidden ... 4 gang). */
        public int getPackageType() {
            // getPackageType and getType both return the same raw displayKind.
            return displayKind;
        }

        public int getType() {
            return displayKind;
        }
    }
}
