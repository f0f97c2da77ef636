/*
 * Declares two callbacks, onShow and onHide, each receiving the ObBaseWidget concerned.
 */
package melnevex.lib.ui.interactive.listeners;

import melnevex.lib.ui.interactive.ObBaseWidget;

public interface WidgetListener {
    void onShow(ObBaseWidget widget);

    void onHide(ObBaseWidget widget);
}
