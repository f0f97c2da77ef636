package melnevex.libv3.utilities;

import android.text.TextUtils;

import java.util.List;

import melnevex.libv3.ui.base.dialog.PaymentDiscountDialog;

/**
 * Cart arithmetic: the total of the items of one payment group.
 */
public class PriceCalculator {

    private static final PriceCalculator instance = new PriceCalculator();

    public static PriceCalculator getInstance() {
        return instance;
    }

    /**
     * Sum of the amounts of the items whose group code is the group; an empty group (or
     * PaymentDiscountDialog.ALL_FILTER) sums every item.
     */
    public float calculateTotal(List<? extends PaymentDiscountDialog.CartItem> items, String group) {
        float total = 0;
        if (items == null) {
            return total;
        }
        boolean all = TextUtils.isEmpty(group) || PaymentDiscountDialog.ALL_FILTER.equals(group);
        for (PaymentDiscountDialog.CartItem item : items) {
            if (all || group.equals(item.getGroupCode())) {
                total += item.getAmount();
            }
        }
        return total;
    }
}
