/*
 * Adapts a shop search widget result to the widget item interface. Unlike the other items, it
 * takes its highlight stripe, free label and other-payment method from the result. It keeps the
 * base's fetched price and note. When the result carries no product, the item code is cut out of
 * the link URL. Rating is always 0, and the item is never a Disney book.
 */
package melnevex.libv3.ui.feature.model;

import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.ui.feature.item.PricedFeatureItem;

/**
 * A shop search result read as a book; its code is the product's, or the link's last segment.
 */
public class DefaultWidgetItem extends PricedFeatureItem {

    private final SearchShopWidgetInfo info;

    public DefaultWidgetItem(SearchShopWidgetInfo info) {
        this.info = info;
    }

    @Override
    public String getLinkUrl() {
        return info.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getDescription() {
        return info.getDescription();
    }

    @Override
    public boolean isGetSample() {
        return info.isGetSample();
    }

    /**
     * Shop widget results carry no rating, so 0 is returned for all of them.
     */
    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getHighlightText() {
        return info.getHighlightedText();
    }

    @Override
    public String getHighlightColor() {
        return info.getHighlightedColor();
    }

    @Override
    public String getItemCode() {
        // A product, when present, always wins over the link.
        if (info.getProduct() != null) {
            return info.getProduct().getId();
        }
        String link = info.getLinkUrl();
        // A null or empty link yields an empty code rather than a failure.
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        // The code is the text after the last slash. With no slash, lastIndexOf gives -1, so the
        // whole link is kept.
        String code = link.substring(link.lastIndexOf('/') + 1);
        int query = code.indexOf('?');
        // For example, "a/b/ABC?x=1" becomes "ABC?x=1" after the slash cut and "ABC" after the
        // query cut; "ABC" alone stays "ABC".
        return query >= 0 ? code.substring(0, query) : code;
    }

    @Override
    public String getMagazineCode() {
        // Without a product there is no magazine, so an empty string is returned.
        return info.getProduct() != null ? info.getProduct().getMagazineCode() : "";
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    @Override
    public String getPriceText() {
        // A free result always shows "Free" and hides any price note the fetcher set.
        return info.isFree() ? "Free" : super.getPriceText();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.BOOK;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public boolean isDisneyBook() {
        return false;
    }

    @Override
    public String getOtherPaymentProductId() {
        // Only the first payment method counts; a null or empty list gives an empty id.
        if (info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().isEmpty()) {
            return "";
        }
        return ((OtherPaymentMethodInfo) info.getOtherPaymentMethods().get(0)).getProductId();
    }

    @Override
    public String getOtherPaymentMethodCode() {
        // Must pick the same first entry as getOtherPaymentProductId, so that the id and the
        // method code stay paired.
        if (info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().isEmpty()) {
            return "";
        }
        return ((OtherPaymentMethodInfo) info.getOtherPaymentMethods().get(0)).getMethodCode();
    }
}
