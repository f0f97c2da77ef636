package melnevex.libv3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

public class CustomButtonNavigationBar extends BottomNavigationBar {

    /** The number of items added (the library keeps its item list to itself). */
    private int itemCount;

    /** The number of tabs laid out (initialise builds one per item; clearAll drops them): the positions a tab can be selected at. */
    private int tabCount;

    /** True while selectTab runs. */
    private boolean selectingByCode;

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


    @Override
    public BottomNavigationBar addItem(BottomNavigationItem item) {
        itemCount++;
        return super.addItem(item);
    }

    @Override
    public BottomNavigationBar removeItem(BottomNavigationItem item) {
        itemCount = Math.max(0, itemCount - 1);
        return super.removeItem(item);
    }

    @Override
    public void clearAll() {
        itemCount = 0;
        tabCount = 0;
        super.clearAll();
    }

    @Override
    public void initialise() {
        super.initialise();
        tabCount = itemCount;
    }

    /**
     * Any position outside the tabs laid out (0 to tabCount-1), including -1, deselects instead of
     * selecting: also one that comes after clearAll before the items are laid out again.
     */
    @Override
    public void selectTab(int position) {
        if (position >= 0 && position < tabCount) {
            selectTab(position, true);
        }
        else {
            deselectItem(getCurrentSelectedPosition());
        }
    }

    /** The code's selection (the library's tab click does not come through here): reported as not the user's. */
    @Override
    public void selectTab(int position, boolean callListener) {
        selectingByCode = true;
        try {
            super.selectTab(position, callListener);
        } finally {
            selectingByCode = false;
        }
    }

    /** Whether the selection now reported to the listener is the code's, not the user's tap. */
    public boolean isSelectingByCode() {
        return selectingByCode;
    }

    /** Pager-style selection of a page (tab), for the callers that treat the bar as the shell's pager. */
    public void setCurrentItem(int position, boolean animate) {
        selectTab(position);
    }

    /**
     * Leaves no tab selected: the bar is laid out again with no first selection, which also makes
     * the current position -1, whatever the index passed.
     */
    public void deselectItem(int currentPosition) {
        setFirstSelectedPosition(-1);
        initialise();
    }



}
