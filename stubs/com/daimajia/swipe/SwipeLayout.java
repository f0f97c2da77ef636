// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, not served), in its plainest
// form: a FrameLayout whose first child is the bottom (action) view and whose last child is the
// surface; a horizontal drag from the drag edge slides the surface aside to show the bottom view.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only the horizontal edges exist here; the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge {
        Left, Right
    }

    /** Told when the layout has been opened or closed. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private DragEdge dragEdge = DragEdge.Right;
    private boolean swipeEnabled = true;
    private boolean open;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
        setSurfaceOffset(open ? openOffset() : 0);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * The surface jumps straight to the open position with no animation, whereas the library's
     * open() slides it smoothly by default; listeners fire only on the change from closed to open.
     */
    public void open() {
        setSurfaceOffset(openOffset());
        if (!open) {
            open = true;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onOpen(this);
            }
        }
    }

    /**
     * Like open(), this moves the surface at once without animating, and listeners fire only when
     * the layout was open.
     */
    public void close() {
        setSurfaceOffset(0);
        if (open) {
            open = false;
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onClose(this);
            }
        }
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** The surface's translation when open: the bottom view's width, towards the far edge. */
    private float openOffset() {
        View b = bottom();
        int w = b == null ? 0 : b.getWidth();
        return dragEdge == DragEdge.Left ? w : -w;
    }

    private void setSurfaceOffset(float x) {
        View s = surface();
        if (s != null) {
            s.setTranslationX(x);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View b = bottom();
        if (b != null) {
            // the bottom view sits at the drag edge, under the surface
            int w = b.getMeasuredWidth();
            int h = b.getMeasuredHeight();
            int l = dragEdge == DragEdge.Left ? getPaddingLeft() : right - left - getPaddingRight() - w;
            b.layout(l, getPaddingTop(), l + w, getPaddingTop() + h);
        }
        setSurfaceOffset(open ? openOffset() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom() == null) {
            return super.onTouchEvent(ev);
        }
        float max = openOffset();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = startOffset + ev.getX() - downX;
                // keep the surface between closed (0) and open (max)
                x = max >= 0 ? Math.max(0, Math.min(max, x)) : Math.min(0, Math.max(max, x));
                setSurfaceOffset(x);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(surface().getTranslationX()) > Math.abs(max) / 2) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
