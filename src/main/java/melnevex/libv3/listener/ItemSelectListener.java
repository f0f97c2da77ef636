/*
 * Callbacks for selections in category and browse lists. Every method is a default no-op, so an
 * implementer overrides only the events its list raises. Widget callbacks carry the selection's
 * content type and position.
 */
package melnevex.libv3.listener;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Selections in category and browse lists; implementers handle the ones their list offers.
 */
public interface ItemSelectListener {

    default void onSelectionChanged(int pos, int contentType) {
    }

    default void onSelectionReset(int pos, int contentType) {
    }

    default void onWidgetSelected(WidgetInfo widget, int contentType, int pos, int offset) {
    }

    default void onSubCategorySelected(WidgetInfo item) {
    }

    default void onItemSelected(WidgetInfo item) {
    }

    default void onFollow(int type, WidgetInfo info, int index) {
    }

    default void onUnfollow(int type, WidgetInfo info, int index) {
    }
}
