package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import melnevex.lib.v3.config.AppConfig;
import melnevex.lib.v3.prefs.AppPreferences;

public class LanguageManager {
    private static final String LANGUAGE_KEY = "key_language";
    private static final String LANGUAGE_PREF_NAME = "pref_language";

    /**
     * Any stored value other than Thai reads as English. When nothing is stored, the default is
     * chosen and saved. The result is always pushed to AppConfig.
     */
    public String getLanguage(Context context) {
        String mCurrentLanguage = "";
        if (AppPreferences.getPrefs(context, AppPreferences.PrefFile.LANGUAGE_SETTING).contains(String.valueOf(AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE))) {
            final int language = AppPreferences.LanguageSettings.getLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            if (language == AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getValue()) {
                mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode();
            } else {
                mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getCode();
            }
        } else {
            mCurrentLanguage = applyDefaultLanguage(context);
        }
        AppConfig.getInstance().setLanguage(mCurrentLanguage);
        return mCurrentLanguage;
    }
    /**
     * Picks Thai or English from the AppConfig default, persists it, and applies that locale to
     * the context's resources.
     */
    private String applyDefaultLanguage(final Context context){
        String mCurrentLanguage = "";
        final Configuration configuration = new Configuration();

        if (AppConfig.getInstance().isEnglishDefault()) {
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getCode();
        } else {
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode();
        }

        if (mCurrentLanguage.equals(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode())) {
            configuration.locale = new Locale(AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode());
            AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode();
        } else {
            configuration.locale = Locale.US;
            AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
            mCurrentLanguage = AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getCode();
        }
        context.getResources().updateConfiguration(configuration, null);
        return mCurrentLanguage;
    }
    /**
     * This writes to its own preference file, separate from AppPreferences, and apply() saves
     * asynchronously.
     */
    public void saveLanguage(Context context, String language) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(LANGUAGE_KEY, language);
        editor.apply();
        AppConfig.getInstance().setLanguage(language);
    }

    public void saveLocale(Context context, Locale locale) {
        String language = locale.getLanguage();
        saveLanguage(context, language);
    }

    /**
     * A version code of 0 is treated as first run: it is set to 1 and the default language is
     * saved to both stores. The getLanguage fallback runs on every call, even when a saved value
     * exists, so AppConfig is updated each time.
     */
    public String loadLanguage(Context context) {
        if(AppPreferences.getAppVersionCode(context)==0){
            AppPreferences.setAppVersionCode(context, 1);
            if(AppConfig.getInstance().isEnglishDefault()){
                AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
                saveLanguage(context, AppPreferences.LanguageSettings.Language.ENGLISH_LANGUAGE.getCode());
            }else {
                AppPreferences.LanguageSettings.setLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE, AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
                saveLanguage(context, AppPreferences.LanguageSettings.Language.THAI_LANGUAGE.getCode());
            }
            return getPrefs(context).getString(LANGUAGE_KEY, getLanguage(context));
        }else {
            return getPrefs(context).getString(LANGUAGE_KEY, getLanguage(context));
        }
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(LANGUAGE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public Locale getLocale(Context context) {
        String language = loadLanguage(context);
        return toLocale(language);
    }

    /**
     * Lowercases the code and builds a language-only Locale. A null code throws
     * NullPointerException.
     */
    public Locale toLocale(String s){
        Locale locale = new Locale(s.toLowerCase(Locale.getDefault()));
        return locale;
    }
}
