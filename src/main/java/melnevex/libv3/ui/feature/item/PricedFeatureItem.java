package melnevex.libv3.ui.feature.item;

import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

/**
 * The price state every search result item keeps while its price is fetched: the price note and
 * price the fetcher sets (-404 until then, shown as "N/A"), a pending note and the bundle's parent
 * code. Search results carry no highlight stripe, saving or extra type of their own.
 */
public abstract class PricedFeatureItem implements ExtendedWidgetItem {

    static final float NO_PRICE = -404;

    private float customPrice = NO_PRICE;
    private String priceNote = "";
    private String pendingText;
    private String parentCode;

    @Override
    public String getPrice() {
        return customPrice == NO_PRICE ? "N/A" : String.valueOf(customPrice);
    }

    @Override
    public String getPriceText() {
        return priceNote;
    }

    @Override
    public void setPriceNote(String message) {
        priceNote = message;
    }

    @Override
    public void setCustomPrice(float customPrice) {
        this.customPrice = customPrice;
    }

    @Override
    public String getPendingText() {
        return pendingText;
    }

    @Override
    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public String getSave() {
        return "";
    }

    @Override
    public String getHighlightText() {
        return null;
    }

    @Override
    public String getHighlightColor() {
        return null;
    }

    @Override
    public int getExtraType() {
        return 0;
    }

    @Override
    public String getOtherPaymentProductId() {
        return getItemCode();
    }

    @Override
    public String getOtherPaymentMethodCode() {
        return "";
    }
}
