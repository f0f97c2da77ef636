package melnevex.libv3.buffet.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The buffet settings file (the chosen catalog country, key "key_country_code").
 */
public class BuffetPreferences {

    public static final String KEY_COUNTRY_CODE = "key_country_code";

    private static final String FILE_NAME = "buffet_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
