/*
 * A NestedScrollView that keeps the scroll-change listener it registers in a field of its own, and
 * offers clearScrollChangeListener to remove it again.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView
{
    private NestedScrollView.OnScrollChangeListener scrollChangeListener;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
        // The same listener goes to the superclass, which delivers the scroll callbacks. This
        // field is only written, here and in clearScrollChangeListener.
        scrollChangeListener = listener;
        super.setOnScrollChangeListener(scrollChangeListener);
    }

    /**
     * This clears the field in this class and the listener registered with the superclass.
     */
    public void clearScrollChangeListener() {
        scrollChangeListener = null;
        super.setOnScrollChangeListener(scrollChangeListener);
    }

}
