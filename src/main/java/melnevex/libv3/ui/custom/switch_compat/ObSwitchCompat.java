/*
 * Maps a SwitchCompat's checked state onto a two-page ViewPager: unchecked is position 0 and
 * checked is position 1. setupWithViewPager copies the pager's first two page titles into the
 * switch's off and on text. It then wires a listener each way, so toggling the switch moves the
 * pager and swiping the pager flips the switch. The size and colour setters only change the
 * switch's own minimum size and text colour.
 */
package melnevex.libv3.ui.custom.switch_compat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import melnevex.libv3.ui.base.TabHostController;

/**
 * The toolbar's two-position store switch (position 0 = a la carte, 1 = buffet). Bound to a
 * ViewPager it shows the pager's two page titles and keeps switch and pager on the same page.
 */
public class ObSwitchCompat extends SwitchCompat implements TabHostController {

    /**
     * Kept so the checked-change listener can move the pager; only setupWithViewPager sets it.
     */
    private ViewPager viewPager;
    private int thumbWidth;
    private int thumbHeight;
    private int trackHeight;
    private int thumbTextColor;
    private int trackTextColor;

    public ObSwitchCompat(Context context) {
        super(context);
    }

    public ObSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectedPosition() {
        return isChecked() ? 1 : 0;
    }

    @Override
    public void setCurrentTab(int position) {
        setChecked(position == 1);
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
        // The switch must fit two thumbs side by side, so a 60 px thumb gives a 120 px minimum
        // width.
        setSwitchMinWidth(width * 2);
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
        // The minimum height is the larger of thumb and track, so the two height setters can be
        // called in either order.
        setMinimumHeight(Math.max(thumbHeight, trackHeight));
    }

    public void setTrackHeight(int height) {
        trackHeight = height;
        setMinimumHeight(Math.max(thumbHeight, trackHeight));
    }

    public void setTitleTextSize(int sizePx) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /** Colour of the selected position's title (drawn on the thumb). */
    public void setThumbTextColor(int color) {
        thumbTextColor = color;
        updateTextColor();
    }

    /** Colour of the other position's title (drawn on the track). */
    public void setTrackTextColor(int color) {
        trackTextColor = color;
        updateTextColor();
    }

    private void updateTextColor() {
        // One colour applies to all of the switch's text, picked by the current state. It is
        // picked again on each check change once setupWithViewPager has added its listener.
        setTextColor(isChecked() ? thumbTextColor : trackTextColor);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Titles are set only when the adapter has at least two pages; otherwise the switch keeps
        // whatever text it had.
        if (adapter != null && adapter.getCount() > 1) {
            setTextOff(adapter.getPageTitle(0));
            setTextOn(adapter.getPageTitle(1));
            setShowText(true);
        }
        // Syncs the state before the listener is attached, so this first change does not call back
        // into the pager.
        setChecked(pager.getCurrentItem() == 1);
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTextColor();
                // The guard stops a loop. The pager's own page-change listener sets the switch,
                // which fires this listener again, so only a page that differs is applied.
                if (viewPager != null && viewPager.getCurrentItem() != getSelectedPosition()) {
                    viewPager.setCurrentItem(getSelectedPosition());
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The same guard from the pager side; any position other than 1 unchecks the
                // switch.
                if (getSelectedPosition() != position) {
                    setChecked(position == 1);
                }
            }
        });
    }
}
