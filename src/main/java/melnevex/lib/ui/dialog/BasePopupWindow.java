package melnevex.lib.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of pop-ups shown beside an anchor view: the window, its content and the window manager
 * used to measure the screen. preShow() readies the window before a subclass shows it.
 */
public class BasePopupWindow {
    protected final View anchor;
    protected final PopupWindow window;
    protected final WindowManager windowManager;
    protected View rootView;

    public BasePopupWindow(View anchor) {
        this.anchor = anchor;
        this.window = new PopupWindow(anchor.getContext());
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View root) {
        this.rootView = root;
        window.setContentView(root);
    }

    /**
     * Sizes the window to its content and lets a touch outside close it.
     */
    protected void preShow() {
        if (rootView == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    public void dismiss() {
        window.dismiss();
    }
}
