/*
 * Wraps a WidgetInfo as a CardItem: it uses the widget's title, picks an image URL, and exposes
 * the id that WidgetInfo extracts from its link URL.
 */
package melnevex.libv3.service.display;

import android.text.TextUtils;

import melnevex.libv3.service.shop.WidgetInfo;

public class WidgetCardItem implements CardItem {

    private WidgetInfo widgetInfo;

    public WidgetCardItem(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    @Override
    public String getTitle() {
        return widgetInfo.getTitle();
    }

    @Override
    public String getImageUrl() {
        // prefer the head image, fall back to the regular image
        if (!TextUtils.isEmpty(widgetInfo.getHeadImageUrl())) {
            return widgetInfo.getHeadImageUrl();
        } else if (!TextUtils.isEmpty(widgetInfo.getImageUrl())) {
            return widgetInfo.getImageUrl();
        } else
            return widgetInfo.getImageUrl();
    }

    public String getLinkId() {
        return widgetInfo.getIdFromLinkURL();
    }
}
