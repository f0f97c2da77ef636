package melnevex.libv3.ui.feature;

import java.util.Comparator;

import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Puts the widgets of a feature page in their display order: shop v4 widgets by the order the shop
 * gives them, older widgets by their type (banners before lists). The sort is stable, so widgets
 * that compare equal keep the order they came in.
 */
public class WidgetInfoComparator implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        return Integer.compare(orderOf(first), orderOf(second));
    }

    static int orderOf(Object widget) {
        if (widget instanceof WidgetInfoServiceV4) {
            return ((WidgetInfoServiceV4) widget).getOrderWidget();
        }
        if (widget instanceof WidgetInfo) {
            return ((WidgetInfo) widget).getType();
        }
        return 0;
    }
}
