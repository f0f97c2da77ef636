package melnevex.libv3.buffet.util;

import android.content.Context;

/**
 * Gives a context the application's theme, so views inflated with it look like the rest of the app.
 */
public class ThemeHelper {

    public static void apply(Context context) {
        int theme = context.getApplicationInfo().theme;
        if (theme != 0) {
            context.setTheme(theme);
        }
    }
}
