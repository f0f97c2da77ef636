package melnevex.libv3.callback;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Follow/unfollow of a widget in a list, and the list's loading state.
 */
public interface AudioListCallback {

    void follow(int contentType, int position, WidgetInfo widget, int pos);

    void unfollow(int contentType, int position, WidgetInfo widget, int pos);

    void onLoadStart();

    void onLoadEnd();
}
