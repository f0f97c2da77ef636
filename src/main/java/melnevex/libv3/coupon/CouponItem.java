package melnevex.libv3.coupon;

/**
 * A discount code the user applied to one payment group (keyed by the group / channel name).
 */
public class CouponItem {

    private final String code;
    private final String groupKey;

    public CouponItem(String code, String groupKey) {
        this.code = code;
        this.groupKey = groupKey;
    }

    public String getCode() {
        return code;
    }

    public String getGroupKey() {
        return groupKey;
    }
}
