/*
 * Resolves the app's UI language from two stores: the integer setting kept through
 * AppPreferences.LanguageSettings and a label string in the private "pref_language" file.
 * getLanguage reads the first store, falling back to applyDefaultLanguage to pick, persist and
 * apply a default; loadLanguage reads the second store with getLanguage as its fallback, and
 * getLocale turns that result into a Locale. saveLanguage writes only the second store. Each path
 * that reaches getLanguage or saveLanguage also updates the language held by MelnevexConfig.
 */
package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;

public class LanguageManager {
    /**
     * Key and file name of the label store, kept apart from the AppPreferences setting.
     */
    private static final String LANGUAGE_KEY = "key_language";
    private static final String LANGUAGE_PREF_NAME = "pref_language";

    /**
     * Any stored value other than Thai reads as English. When nothing is stored, the default is
     * chosen and saved. The result is always pushed to MelnevexConfig.
     */
    public String getLanguage(Context context) {
        String mCurrentLanguage = "";
        // Looks up the key by the enum constant's string form; a missing entry takes the default
        // path rather than the ENGLISH_LANGUAGE fallback passed below.
        if (AppPreferences.getPrefs(context, AppPreferences.PrefFile.LANGUAGE_SETTING).contains(String.valueOf(AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE))) {
            final int language = AppPreferences.LanguageSettings.getLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            if (language == AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getValue()) {
                mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel();
            } else {
                mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel();
            }
        } else {
            mCurrentLanguage = applyDefaultLanguage(context);
        }
        MelnevexConfig.getInstance().setLanguage(mCurrentLanguage);
        return mCurrentLanguage;
    }
    /**
     * Picks Thai or English from the MelnevexConfig default, persists it, and applies that locale to
     * the context's resources.
     */
    private String applyDefaultLanguage(final Context context){
        String mCurrentLanguage = "";
        // Only locale is set on this fresh Configuration before it is pushed to the context's
        // resources.
        final Configuration configuration = new Configuration();

        if (MelnevexConfig.getInstance().isEnglishDefault()) {
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel();
        } else {
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel();
        }

        // Re-tests the label just chosen: Thai uses a Locale built from the Thai label, anything
        // else uses Locale.US, and the matching setting is saved.
        if (mCurrentLanguage.equals(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel())) {
            configuration.locale = new Locale(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel());
            AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel();
        } else {
            configuration.locale = Locale.US;
            AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel();
        }
        // A null DisplayMetrics leaves the current metrics as they are.
        context.getResources().updateConfiguration(configuration, null);
        return mCurrentLanguage;
    }
    /**
     * MelnevexConfig is updated at once while apply() writes the file in the background; the
     * AppPreferences setting read by getLanguage is not touched.
     */
    public void saveLanguage(Context context, String language) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(LANGUAGE_KEY, language);
        editor.apply();
        MelnevexConfig.getInstance().setLanguage(language);
    }

    /**
     * Stores only the language code, so new Locale("th", "TH") saves "th" and country and variant
     * are dropped.
     */
    public void saveLocale(Context context, Locale locale) {
        String language = locale.getLanguage();
        saveLanguage(context, language);
    }

    /**
     * A version code of 0 is treated as first run: it is set to 1 and the default language is
     * saved to both stores. The getLanguage fallback runs on every call, even when a saved value
     * exists, so MelnevexConfig is updated each time.
     */
    public String loadLanguage(Context context) {
        if(AppPreferences.getAppVersionCode(context)==0){
            AppPreferences.setAppVersionCode(context, 1);
            if(MelnevexConfig.getInstance().isEnglishDefault()){
                // Writes the default to both stores so the string read below and the setting read
                // by getLanguage agree.
                AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
                saveLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getLabel());
            }else {
                AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
                saveLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getLabel());
            }
            return getPrefs(context).getString(LANGUAGE_KEY, getLanguage(context));
        }else {
            return getPrefs(context).getString(LANGUAGE_KEY, getLanguage(context));
        }
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(LANGUAGE_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Goes through loadLanguage, so it may perform the same first-run writes and MelnevexConfig
     * update.
     */
    public Locale getLocale(Context context) {
        String language = loadLanguage(context);
        return toLocale(language);
    }

    public Locale toLocale(String code){
        // Lower-cases the code with the default locale's rules and sets no country, so "EN" gives
        // Locale("en").
        return new Locale(code.toLowerCase(Locale.getDefault()));
    }
}
