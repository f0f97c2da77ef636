/*
 * A sticky-header list that passes its vertical touch scrolling to a nested-scrolling parent.
 * StickyListHeadersListView wraps an inner list, and the NestedScrollingChildHelper is bound to
 * that inner list, so the search for a parent starts from it. Touch events that reach this view go
 * to a GestureDetectorCompat whose callbacks are this class: onDown starts a vertical nested
 * scroll, onScroll offers each vertical step to the parent, and ACTION_UP in onTouchEvent stops
 * it. As in the plain list variant, each NestedScrollingChild override forwards to the helper and
 * treats a missing one as disabled.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CoordinatorStickyList extends StickyListHeadersListView implements GestureDetector.OnGestureListener, NestedScrollingChild {

    // =============================================================================================
    // Members
    // =============================================================================================

    private NestedScrollingChildHelper nestedHelper;
    /**
     * Built with this class as its listener, so its gesture callbacks arrive in onDown, onScroll
     * and the other overrides below.
     */
    private androidx.core.view.GestureDetectorCompat gestureDetector;

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public CoordinatorStickyList(Context context) {
        // Each constructor calls the superclass directly instead of chaining to another
        // constructor in this class, so initNestedScroll runs exactly once per construction.
        super(context, null);
        initNestedScroll(context);
    }

    public CoordinatorStickyList(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initNestedScroll(context);
    }

    public CoordinatorStickyList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScroll(context);
    }

    // =============================================================================================
    // Initialization
    // =============================================================================================

    private void initNestedScroll(Context context) {
        // onTouchEvent uses the detector without a null check, so it has to exist before any touch
        // arrives.
        gestureDetector = new androidx.core.view.GestureDetectorCompat(context, this);
        // The helper is built on getWrappedList(), not on this wrapper. The LOLLIPOP branch below targets the
        // same getWrappedList() object.
        nestedHelper = new NestedScrollingChildHelper(getWrappedList());

        // Older versions have only the helper's flag. There is no View-level nested scrolling to
        // enable on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWrappedList().setNestedScrollingEnabled(true);
            nestedHelper.setNestedScrollingEnabled(true);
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
        // Only the helper's flag changes here. The inner list's own View-level setting from
        // initNestedScroll is left as it is.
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
        // Walks up from the inner list looking for a parent that accepts the axes. Returns false
        // if no parent does, or if nested scrolling is off.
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
        return nestedHelper != null && nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // onScroll passes null for both arrays, so nothing the parent consumes is reported back to
        // this list.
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

        if (nestedHelper != null) {
            // Lets the helper end a nested scroll still running when the list leaves the window.
            nestedHelper.onDetachedFromWindow();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper != null && nestedHelper.hasNestedScrollingParent();
    }

    // =============================================================================================
    // Touch Methods
    // =============================================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // use gesture detector
        final boolean handled = gestureDetector.onTouchEvent(event);

        // end scrolling on touch up
        if (event.getAction() == MotionEvent.ACTION_UP) {
            stopNestedScroll();
        }

        // Every event is reported as handled, so this view keeps receiving the rest of the
        // gesture. stopNestedScroll runs on every ACTION_UP, whatever the detector result.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // start scroll on touch down (vertical axis)
        startNestedScroll(2);
        // Returning true from onDown lets the detector go on to report scroll events for this
        // gesture. The 2 passed above is the value of ViewCompat.SCROLL_AXIS_VERTICAL.
        return true;
    }

    @Override public void onShowPress(MotionEvent e) {}

    /**
     * The tap is not consumed here, but onTouchEvent still returns true for the event.
     */
    @Override public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override public void onLongPress(MotionEvent e) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // scroll parents using vertical distance (y axis)
        dispatchNestedPreScroll(0, (int) distanceY, null, null);
        // distanceY is the previous y minus the current y, so a finger moving up by 7.8 pixels
        // gives 7.8, which the int cast above truncates to 7; the fraction is lost on each step.
        // This follow-up call then reports zero consumed and zero unconsumed distance.
        dispatchNestedScroll(0, 0, 0, 0, null);

        return true;
    }

    /**
     * Flings are reported as handled but never passed on, because neither dispatchNestedPreFling
     * nor dispatchNestedFling is called from here.
     */
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return true; }
}
