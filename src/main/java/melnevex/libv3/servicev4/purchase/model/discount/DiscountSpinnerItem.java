/*
 * Pairs a purchase method with its icon URL as one entry of a selection list. Both values are set
 * only in the constructor and read through getters.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

public class DiscountSpinnerItem {

    private String purchaseMethod;
    private String iconUrl;

    public DiscountSpinnerItem(String purchaseMethod, String iconUrl) {
        this.purchaseMethod = purchaseMethod;
        this.iconUrl = iconUrl;
    }

    public String getPurchaseMethod() {
        return purchaseMethod;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
