package melnevex.libv3.ui.feature.model;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;

/**
 * A shop search result that navigates to an audiobook.
 */
public class AudioWidgetItem extends DefaultWidgetItem {

    public AudioWidgetItem(SearchShopWidgetInfo info) {
        super(info);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }
}
