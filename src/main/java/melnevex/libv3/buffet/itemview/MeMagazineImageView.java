/*
 * Dims or clears a cover by setting a colour filter on the image; every lock and level setter dims
 * it the same way, and only setOverlayNone removes the filter.
 */
package melnevex.libv3.buffet.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover image that is dimmed while its item needs a package above the user's level (levels 0-3) or a
 * login (locked), and shown plain otherwise.
 */
public class MeMagazineImageView extends ImageView {

    /**
     * Translucent black laid over the image, darkening it without hiding it.
     */
    private static final int DIM_COLOR = Color.argb(140, 0, 0, 0);

    public MeMagazineImageView(Context context) {
        super(context);
    }

    public MeMagazineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMagazineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOverlayNone() {
        setDimmed(false);
    }

    public void setOverlayLocked() {
        setDimmed(true);
    }

    public void setOverlayLevel0() {
        setDimmed(true);
    }

    public void setOverlayLevel1() {
        setDimmed(true);
    }

    public void setOverlayLevel2() {
        setDimmed(true);
    }

    public void setOverlayLevel3() {
        setDimmed(true);
    }

    /**
     * SRC_ATOP paints the colour only over the drawable's opaque pixels, so transparent areas stay
     * clear; clearColorFilter brings back the original look.
     */
    private void setDimmed(boolean dimmed) {
        if (dimmed) {
            setColorFilter(DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
