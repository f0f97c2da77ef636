package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public class CustomButtonNavigationBar extends BottomNavigationBar {

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public CustomButtonNavigationBar(Context context) {
        super(context);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomButtonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Any position outside 0 to p.size()-1, including -1, deselects instead of selecting.
     */
    @Override
    public void h(int position) {
        if (position >= 0 && position < p.size()) {
            a(position, true);
        }
        else {
            deselectItem(r);
        }
    }

    /**
     * The item is touched only when the index is in range. r becomes -1 in every case, even when
     * the index was out of range.
     */
    public void deselectItem(int currentPosition) {
        if (currentPosition >= 0 && currentPosition < p.size()) {
            p.get(currentPosition).b(false, 250);
        }
        r = -1;
    }



}
