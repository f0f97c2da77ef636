/*
 * Presents one top chart widget record as a priced feature item. Title, images, rating, highlight
 * and maturity are read straight from the record. The item code, content type and other-payment
 * product and method are derived from the record's product, link, navigation hint and first
 * other-payment entry. Free records show Free instead of the price kept by the parent class.
 */
package melnevex.libv3.ui.widget.item;

import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;
import melnevex.libv3.ui.feature.item.PricedFeatureItem;

/**
 * One cover of a top chart. The type comes from the widget's navigation hint (audio, Disney ...),
 * otherwise it is the chart's own type.
 */
public class TopchartWidgetItem extends PricedFeatureItem {

    private final TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo info;
    /**
     * The chart's own type, returned when the navigation hint names none of the three known kinds.
     */
    private final ContentType contentType;

    public TopchartWidgetItem(TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo info, ContentType contentType) {
        this.info = info;
        this.contentType = contentType;
    }

    @Override
    public String getLinkUrl() {
        return info.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    /**
     * The cover and the list image both use the record's single image URL.
     */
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

    @Override
    public double getRate() {
        return info.getRating();
    }

    @Override
    public String getHighlightText() {
        // Highlight text and color are given only for highlighted records, and null otherwise.
        return info.isHighlighted() ? info.getHighlightedText() : null;
    }

    @Override
    public String getHighlightColor() {
        return info.isHighlighted() ? info.getHighlightedColor() : null;
    }

    /**
     * The product id, or else the last path segment of the link without its query.
     */
    @Override
    public String getItemCode() {
        if (info.getProduct() != null) {
            return info.getProduct().getId();
        }
        String link = info.getLinkUrl();
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        // Worked example: the link a/b/c123?x=1 gives c123?x=1 after the last slash, then c123
        // once the query is cut. A link without a slash is taken whole, because lastIndexOf
        // returns -1 and the substring starts at 0.
        String code = link.substring(link.lastIndexOf('/') + 1);
        int query = code.indexOf('?');
        return query >= 0 ? code.substring(0, query) : code;
    }

    @Override
    public String getMagazineCode() {
        // Without a product, an empty string is returned rather than null.
        return info.getProduct() != null ? info.getProduct().getMagazineCode() : "";
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    @Override
    public String getPriceText() {
        // The Free label wins over any price the parent class has stored.
        return info.isFree() ? "Free" : super.getPriceText();
    }

    @Override
    public ContentType getContentType() {
        String hint = info.getNavigationHint();
        // The hints are checked in the order audio, Disney, Skilllane. A null hint matches none of
        // them, because equals is called on the constant.
        if (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo.TYPE_NAVIGATION_AUDIO.equals(hint)) {
            return ContentType.AUDIO;
        }
        if (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo.TYPE_NAVIGATION_DISNEY.equals(hint)) {
            return ContentType.DISNEYBOOK;
        }
        if (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo.TYPE_NAVIGATION_SKILLLANE.equals(hint)) {
            return ContentType.SKILLLANE;
        }
        return contentType;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public boolean isDisneyBook() {
        // Follows the derived type, so a Disney navigation hint marks the item as a Disney book
        // even when the chart's type is different.
        return getContentType() == ContentType.DISNEYBOOK;
    }

    @Override
    public String getOtherPaymentProductId() {
        // Only the first other-payment entry counts; a null or empty list gives an empty string.
        if (info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().isEmpty()) {
            return "";
        }
        return ((OtherPaymentMethodInfo) info.getOtherPaymentMethods().get(0)).getProductId();
    }

    @Override
    public String getOtherPaymentMethodCode() {
        if (info.getOtherPaymentMethods() == null || info.getOtherPaymentMethods().isEmpty()) {
            return "";
        }
        // Reads the same first entry as the product id, so the id and the method code come from
        // one payment method.
        return ((OtherPaymentMethodInfo) info.getOtherPaymentMethods().get(0)).getMethodCode();
    }
}
