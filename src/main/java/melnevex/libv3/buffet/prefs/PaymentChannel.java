/*
 * Gives access to the private SharedPreferences file "buffet_payment_channel".
 */
package melnevex.libv3.buffet.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The buffet payment preferences file (trial menu flag, last-read dates).
 */
public class PaymentChannel {

    private static final String FILE_NAME = "buffet_payment_channel";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Alias of getPreferences(); both return the same file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }
}
