package melnevex.lib.ui.interactive;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the interactive widgets a reader page shows over its image (WidgetListener is told when
 * one is shown or hidden).
 */
public abstract class ObBaseWidget extends FrameLayout {
    public ObBaseWidget(Context context) {
        super(context);
    }
}
