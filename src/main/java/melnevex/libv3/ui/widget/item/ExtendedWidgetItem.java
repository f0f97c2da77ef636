package melnevex.libv3.ui.widget.item;

import melnevex.libv3.ui.feature.FeatureItem;

/**
 * A feature item whose price is fetched after the list is shown: the price fetcher asks for the
 * item's product (with its payment method), then sets the price and its note, or, when the item
 * is sold only inside a bundle, the bundle's parent code.
 */
public interface ExtendedWidgetItem extends FeatureItem {

    String getPendingText();

    void setPendingText(String pendingText);

    String getOtherPaymentProductId();

    String getOtherPaymentMethodCode();

    void setPriceNote(String message);

    void setCustomPrice(float customPrice);

    String getParentCode();

    void setParentCode(String parentCode);

    /**
     * The product the price is asked for.
     */
    default String getProductCode() {
        return getOtherPaymentProductId();
    }

    /**
     * The payment method the price is asked for.
     */
    default String getProductVariant() {
        return getOtherPaymentMethodCode();
    }

    default void setPriceText(String priceText) {
        setPriceNote(priceText);
    }

    default void setPrice(float price) {
        setCustomPrice(price);
    }
}
