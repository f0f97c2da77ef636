/*
 * Wraps one payment menu record from the top chart data as a menu row entry, handing each of the
 * three getters straight through to that record.
 */
package melnevex.libv3.ui.v4.topchart.item;

import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;

public class PaymentMenuItem implements MenuItem2 {

    private final TopchartPaymentMenuData data;

    public PaymentMenuItem(TopchartPaymentMenuData data) {
        this.data = data;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getLinkUrl() {
        return data.getLinkUrl();
    }

    @Override
    public String getIconImageUrl() {
        return data.getIconImageUrl();
    }
}
