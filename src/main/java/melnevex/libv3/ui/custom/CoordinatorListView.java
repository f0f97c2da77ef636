/*
 * A ListView that takes part in nested scrolling on all API levels by routing every
 * NestedScrollingChild call through a NestedScrollingChildHelper. initNestedScroll builds and
 * enables the helper during construction. Each override forwards to the helper and treats a
 * missing one as disabled, returning false or doing nothing. On API 21 and later the framework
 * list calls these same View methods from its own scrolling, so its scrolls reach the helper.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class CoordinatorListView extends ListView implements NestedScrollingChild {

    // =============================================================================================
    // Members
    // =============================================================================================

    private NestedScrollingChildHelper nestedHelper;

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public CoordinatorListView(Context context) {
        this(context, null);
        initNestedScroll(context);
    }

    public CoordinatorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initNestedScroll(context);
    }

    public CoordinatorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScroll(context);
    }

    // =============================================================================================
    // Initialization
    // =============================================================================================

    private void initNestedScroll(Context context) {
        // Before the view is attached it has no parent, so getRootView() returns this list itself
        // and the helper is bound to it.
        nestedHelper = new NestedScrollingChildHelper(getRootView());

        // From LOLLIPOP, setNestedScrollingEnabled is a View method, and the call lands in the
        // override below, which forwards to the helper. Both branches therefore end up enabling
        // the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(true);
        }

        else {
            nestedHelper.setNestedScrollingEnabled(true);
        }
    }

    // =============================================================================================
    // NestedScrollingChild Methods
    // =============================================================================================

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The null checks here and below cover calls made while the superclass constructor runs,
        // before initNestedScroll has built the helper.
        if (nestedHelper != null) {
            nestedHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper != null && nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // axes is a ViewCompat SCROLL_AXIS bit mask. The helper returns true only once a
        // nested-scrolling parent accepts it, and later dispatch calls go to that parent.
        return nestedHelper != null && nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (nestedHelper != null) {
            nestedHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Returns false when no nested scroll has been started, since the helper then has no
        // parent to report to.
        return nestedHelper != null && nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // When given, consumed receives how much of dx and dy the parent took, and offsetInWindow
        // receives how far this view moved in its window.
        return nestedHelper != null && nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper != null && nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper != null && nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    // =============================================================================================
    // View Methods
    // =============================================================================================

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Lets the helper end any nested scroll still running, so the parent is not left
        // mid-scroll by a detached list.
        if (nestedHelper != null) {
            nestedHelper.onDetachedFromWindow();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper != null && nestedHelper.hasNestedScrollingParent();
    }
}
