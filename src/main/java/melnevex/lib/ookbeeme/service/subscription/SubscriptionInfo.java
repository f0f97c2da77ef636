package melnevex.lib.ookbeeme.service.subscription;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

import melnevex.lib.utils.DateUtils2;

public class SubscriptionInfo {
    @SerializedName("expireDateUtc")
    private String expireDateUtc;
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
     * toString returns the label. getCode returns the fixed number 0 to 4.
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
     * Gson replaces the "0" default with null when the JSON holds an explicit null. This puts the
     * "0" back.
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
     * Returns null when expireDateUtc cannot be turned into a Date, e.g. when it is absent.
     */
    public String getExpireDateFormatted() {

        Date date;
        date = DateUtils2.toDate(expireDateUtc);
        if (date != null) {
            // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe,
            // unshared. It uses the default locale and time zone.
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // Day/month/two-digit year, then a 12-hour time with an AM/PM marker.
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
}
