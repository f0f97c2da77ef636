package melnevex.libv3.utilities;

import android.graphics.Color;

/**
 * Colours derived from a theme colour for buttons: readable text on it and its pressed shade.
 */
public final class ColorUtils {

    private static final float PRESSED_FACTOR = 0.8f;

    private ColorUtils() {
    }

    /**
     * Black text on light colours, white on dark ones (by perceived luminance, ITU-R BT.601).
     */
    public static int getContrastTextColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255d;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The colour 20% darker, alpha kept: the pressed state of a button of that colour.
     */
    public static int darken(int color) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * PRESSED_FACTOR),
                Math.round(Color.green(color) * PRESSED_FACTOR),
                Math.round(Color.blue(color) * PRESSED_FACTOR));
    }
}
