/*
 * Converts density-independent pixels to whole pixels, and formats counts and plain numbers as
 * display strings.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatUtils {
    /**
     * Rounds the scaled value up, so 1.5 dp at a density of 1.5 gives 2.25 and returns 3 pixels.
     */
    public static int dpToPx(Context context, float dp) {
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) Math.ceil(fpixels);
    }

    /**
     * Scales by thousands or millions and keeps at most one decimal: 999 stays "999", 1500 becomes
     * "1.5K" and 2,000,000 becomes "2M".
     */
    public static String formatCount(float number) {
        DecimalFormat df = new DecimalFormat("#,###,###,###,###.#");
        if (number < 1000) {
            return df.format(number);
        }

        if (number < 1000000) {
            return df.format(number / 1000) + "K";
        } else {
            return df.format(number / 1000000) + "M";
        }
    }

    public static String formatNumber(float number) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        return nf.format(number);
    }
}
