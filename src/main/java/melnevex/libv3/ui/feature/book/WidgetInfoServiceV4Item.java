/*
 * Adapts a V4 shop widget to ExtendedWidgetItem for feature lists. Price, price note, pending text
 * and parent code are not read from the widget. Callers set them through setters, and they are
 * kept in plain fields. The item code comes from the widget's product when there is one, else from
 * the last path segment of its link. The content type given to the constructor drives the title,
 * getContentType and the Disney check.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.OtherPaymentMethodInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class WidgetInfoServiceV4Item implements ExtendedWidgetItem {
    private final WidgetInfoServiceV4 widgetInfo;
    private double rate;
    private int contentType;
    // -404 marks a price that has not been set yet
    private float customPrice = -404;
    private String pendingText;
    private String priceNote = "";
    private String parentCode;

    public WidgetInfoServiceV4Item(WidgetInfoServiceV4 widgetInfo, int contentType) {
        this.widgetInfo = widgetInfo;
        this.contentType = contentType;
    }

    @Override
    public String getLinkUrl() {
        return widgetInfo.getLinkUrl();
    }

    @Override
    public String getImageUrl() {
        return widgetInfo.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return widgetInfo.getCoverUrl();
    }

    @Override
    public String getTitle() {
        String temp = widgetInfo.getTitle();
        if (contentType == ContentType.BOOK.getIntValue()) {
            temp = widgetInfo.getTitle();
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            temp = widgetInfo.getDescription();
        }
        return temp;
    }

    @Override
    public String getDescription() {
        return widgetInfo.getDescription();
    }

    @Override
    public boolean isGetSample() {
        // Samples are reported as available for every V4 item.
        return true;
    }

    @Override
    public String getPrice() {
        // Until setCustomPrice is called this gives "N/A"; after setCustomPrice(29f) it gives
        // "29.0", the float form from String.valueOf.
        if (customPrice == -404) {
            return "N/A";
        } else {
            return String.valueOf(customPrice);
        }
    }

    @Override
    public String getSave() {
        // Always empty here; getPriceText reads priceNote instead of save text.
        return "";
    }

    @Override
    public double getRate() {
        return rate;
    }

    @Override
    public String getHighlightText() {
        return widgetInfo.getHighlightedText();

    }

    @Override
    public String getHighlightColor() {
        return widgetInfo.getHighlightedColor();

    }

    @Override
    public String getItemCode() {
        // The product id wins; the link is used only when there is no product, and a null widget
        // or link gives "".
        if (widgetInfo != null) {
            if (widgetInfo.getProduct() != null) {
                return widgetInfo.getProduct().getId();
            } else if (widgetInfo.getLinkUrl() != null) {
                // take the last path segment of the link, without its query
                String code;
                // A '?' after the last '/' means there is a query to cut: "shop/book/123?ref=a"
                // gives "123", "shop/book/123" gives "123", and a link ending in '/' gives "".
                if (TextUtils.lastIndexOf(widgetInfo.getLinkUrl(), '?') > TextUtils.lastIndexOf(widgetInfo.getLinkUrl(), '/')) {
                    code = TextUtils.substring(widgetInfo.getLinkUrl(), TextUtils.lastIndexOf(widgetInfo.getLinkUrl(), '/') + 1, TextUtils.lastIndexOf(widgetInfo.getLinkUrl(), '?'));
                } else {
                    code = TextUtils.substring(widgetInfo.getLinkUrl(), TextUtils.lastIndexOf(widgetInfo.getLinkUrl(), '/') + 1, widgetInfo.getLinkUrl().length());
                }
                return code;
            }
        }
        return "";
    }

    @Override
    public String getMagazineCode() {
        if (widgetInfo == null || widgetInfo.getProduct() == null)
            return "";
        return widgetInfo.getProduct().getMagazineCode();
    }

    @Override
    public boolean isMatureContent() {
        return widgetInfo.isMatureContent();
    }

    @Override
    public String getPriceText() {
        // Free wins over any note. Otherwise the note from setPriceNote is returned, and a null or
        // empty note gives "".
        if (widgetInfo.isFree()) {
            return "Free";
        } else if (TextUtils.isEmpty(priceNote)) {
            return "";
        } else {
            return priceNote;
        }
    }

    @Override
    public ContentType getContentType() {
        // Unlike the older wrapper, the type comes from the constructor argument, not from the
        // widget.
        return ContentType.parseType(contentType);
    }

    @Override
    public Object getData() {
        return widgetInfo;
    }

    @Override
    public boolean isDisneyBook() {
        return ContentType.parseType(contentType).equals(ContentType.DISNEYBOOK);
    }

    @Override
    public int getExtraType() {
        return 0;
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
    public String getOtherPaymentProductId() {
        // Only the first other payment method is used; a null or empty list gives "".
        if (CollectionUtils.isEmpty(widgetInfo.getOtherPaymentMethods()) || widgetInfo.getOtherPaymentMethods() == null || widgetInfo.getOtherPaymentMethods().size() == 0) {
            return "";
        }
        return ((OtherPaymentMethodInfo) widgetInfo.getOtherPaymentMethods().get(0)).getProductId();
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
    public String getOtherPaymentMethodCode() {
        // The same first-entry rule as getOtherPaymentProductId, but this check also allows a null
        // widget.
        if (widgetInfo == null || widgetInfo.getOtherPaymentMethods() == null || widgetInfo.getOtherPaymentMethods().size() == 0) {
            return "";
        }
        return ((OtherPaymentMethodInfo) widgetInfo.getOtherPaymentMethods().get(0)).getMethodCode();
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    @Override
    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
