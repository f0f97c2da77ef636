/*
 * Extends MetaBookInfo with a content kind for buffet search results and turns an entry into a
 * SearchBuffetFeatureItem for display. The TYPE_NAVIGATION strings name the navigation targets,
 * and the kind is set by callers through setKind rather than through a JSON annotation.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.libv3.ui.feature.item.SearchBuffetFeatureItem;
import melnevex.libv3.ui.widget.item.ExtendedWidgetItem;

public class SearchBuffetItemInfo extends MetaBookInfo implements Serializable {

    public static String TYPE_NAVIGATION_BOOK = "book";
    public static String TYPE_NAVIGATION_MAGAZINE = "magazine";
    public static String TYPE_NAVIGATION_MAGAZINEISSUE = "magazineissue";
    /**
     * Shares the magazine value, so newspaper and magazine navigation compare equal.
     */
    public static String TYPE_NAVIGATION_NEWSPAPER = TYPE_NAVIGATION_MAGAZINE;
    public static String TYPE_NAVIGATION_AUDIO = "audio";
    public static String TYPE_NAVIGATION_DISNEY = "disney";
    public static String TYPE_NAVIGATION_SKILLLANE = "skilllane";

    private ContentType kind;

    public ContentType getKind() {
        return kind;
    }

    public void setKind(ContentType kind) {
        this.kind = kind;
    }

    public ExtendedWidgetItem toFeatureItemInfo() {
        return new SearchBuffetFeatureItem(this, kind);
    }

}
