/*
 * Caches two pixel sizes, 80 dp and 160 dp, scaled by screen density. init must run before the
 * getters, which return 0 until then.
 */
package melnevex.lib.storage;

import android.content.Context;
import android.content.res.Resources;

public class DimensionUtils {

    private static int smallPx;
    private static int largePx;

    public static void init(Context context) {
        // Stored first because dpToPx reads it.
        appContext = context;

        smallPx = (int) dpToPx(80f);
        largePx = (int) dpToPx(160f);
    }

    public static int getSmallPx() {
        return smallPx;
    }

    public static int getLargePx() {
        return largePx;
    }

    private static Context appContext;

    private static float dpToPx(float dp) {
        Resources r = appContext.getResources();
        return dp * r.getDisplayMetrics().density;
    }

}
