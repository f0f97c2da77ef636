package melnevex.libv3.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the list and grid item views: a view that inflates its own layout into itself and binds one
 * item with setInfo. Each item view looks up its children in one of the hooks below and calls that
 * hook itself, right after inflating (the hooks carry the names the item views use).
 */
public abstract class ObBaseItemView<T> extends LinearLayout {

    public ObBaseItemView(Context context) {
        super(context);
    }

    public ObBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given item in this view. */
    public abstract void setInfo(T info);

    /** Looks up the child views of the inflated layout (overridden by the item views that use it). */
    protected void initView() {
    }

    protected void initViews() {
    }

    protected void init() {
    }

    protected void bindViews() {
    }
}
