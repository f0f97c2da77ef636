/*
 * Stores and reads the app's persistent settings and small records in Android SharedPreferences,
 * keeping one named preference file per setting group as chosen through PrefFile, plus files named
 * by callers for purchases and collection sync. Most methods follow one pattern: replace a null
 * Context with the one held by MelnevexConfig, open the file, then either read with a fixed
 * default or write and apply. Structured records such as per-issue download status, audio flags
 * and purchase lists are kept as JSON strings, converted by jsonToMap and mapToJson through Gson,
 * and updated by reading, merging and rewriting the whole string. The download queue keeps one
 * Gson-serialised object per key, and the profile token goes through EncryptedPreferences instead
 * of plain preferences.
 */
package melnevex.lib.v3.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.utils.EncryptedPreferences;
import melnevex.lib.v3.config.MelnevexConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {
    /**
     * Key names used inside the single-setting preference files; each is paired with one PrefFile
     * below, and because reads and writes use the same literal, renaming a string leaves earlier
     * saved values unreachable.
     */
    public static final String TOOLTIP_KEY = "ob_tooltip";
    public static final String TIMER_TOOLTIP_KEY = "ob_timer_tooltip";
    public static final String SHOW_TIME_BAR_KEY = "ob_show_time_bar";

    public static final String PRESS_FREE_BADGE_KEY = "ob_press_free_badge";
    public static final String CHECK_FREE_BADGE_KEY = "ob_check_free_badge";

    /**
     * The price key holds a long carrying the raw bits of a double (see setCheapPriceMonth), while
     * the currency key holds a plain string.
     */
    public static final String CHEAP_PRICE_ONE_MONTH_KEY = "cheap_price_one_month";
    public static final String CHEAP_CUR_ONE_MONTH_KEY = "cheap_cur_one_month";
    public static final String EFFECTIVE_APP_CODE_KEY = "effective_app_code";

    public static final String APP_VERSION_KEY = "app_version";
    public static final String APP_VERSION_CODE_KEY = "app_version_code";

    public static final String EPUB_FONT_SIZE_KEY = "epub_font_size";

    public static final String DISNEY_BUFFET_KEY = "is_has_disney_buffet";
    public static final String CORP_CONTENT_KEY = "can_access_corp_content";

    /**
     * The expiry keys hold milliseconds although their setters take seconds; the timestamp keys
     * hold longs exactly as given.
     */
    public static final String SECOND_BEFORE_EXPIRED_KEY = "second_before_expired";
    public static final String ACCESS_TIME_STAMP_KEY = "access_time_stamp";

    public static final String SECOND_BEFORE_EXPIRED_AUDIO_KEY = "second_before_expired_audio";
    public static final String ACCESS_TIME_STAMP_AUDIO_KEY = "access_time_stamp_audio";
    public static final String CORP_CONTENT_AUDIO_KEY = "can_access_corp_content_audio";

    /**
     * Key of the profile token inside the encrypted store; being private, it is reached only
     * through saveOBToken, clearOBToken and getOBProfile.
     */
    private static final String OB_TOKEN_KEY = "ob_token_key";

    public static final String HASHMAP_ETAG_KEY = "hashmap_etag";
    public static final String CATALOG_ETAG_KEY = "catalog_etag";
    public static final String CATALOG_OBJECT_CORE_KEY = "catalog_object_core";
    public static final String CATALOG_LIST_ETAG_KEY = "catalog_list_etag";
    public static final String LIST_CATALOG_OBJECT_KEY = "list_catalog_object";
    public static final String PROFILE_PICTURE_ETAG_KEY = "profile_detail_picture_etag";

    public static final String SHOW_FREEMIUM_BADGE_KEY = "show_Freemium_badge";
    public static final String SHOW_FREEMIUM_KEY = "show_Freemium";
    public static final String SHOW_FREE_KEY = "show_Free";

    /**
     * HASH_AUDIO_KEY holds the whole audio-flag map as one JSON string in the DELETE_AUDIO file,
     * and SYNC_COLLECTION_KEY is written into a separate file named after each collection id.
     */
    public static final String SHOW_BADGE_ARTICLE_KEY = "showBadgeArticle";
    public static final String HASH_AUDIO_KEY = "hashAudio";
    public static final String SYNC_COLLECTION_KEY = "sync_collection";

    /**
     * PURCHASE_SUCCESS_KEY is the key under which addPurchase writes and getPurchaseJson reads the
     * purchase JSON in every caller-named file.
     */
    public static final String PURCHASE_SUCCESS_KEY = "purchaseSuccess";
    public static final String PURCHASE_GOOGLE_PLAY_SUCCESS_KEY = "purchaseGooglePlaySuccess";
    public static final String PURCHASE_GOOGLE_PLAY_ALACART_SUCCESS_KEY = "purchaseGooglePlayAlacartSuccess";
    public static final String PURCHASE_2C2P_SUCCESS_KEY = "purchase2c2pSuccess";

    /**
     * Preferences file which is accessed using Shared Preferences (normal file with key-value pair).
     */
    public static enum PrefFile {
        /**
         * Each constant's first argument is the SharedPreferences file name returned by toString
         * and used by getPrefs, so it must stay unchanged for stored data to be found; the second
         * argument is an int exposed through getValue and plays no part in locating the file.
         */
        DOWNLOAD_COMPLETE("DOWNLOAD_COMPLETE", 1),
        DOWNLOAD_QUEUE_CACHE("DOWNLOAD_QUEUE_CACHE", 2),
        READING_PREFERENCES("Reading Preferences", 3),
        RTL("Book_RTL", 4),
        DELETE_AUDIO("audioFlagPreference", 5),
        LANGUAGE_SETTING("Language Setting", 6),
        OB_TOKEN("ob token",7),
        BADGE_ARTICLE("badge article",8),
        SHOW_FREEMIUM("show freemium", 9),
        SHOW_FREEMIUM_BADGE("show freemium badge", 10),
        SHOW_FREE_BADGE("show free badge", 11),
        SHOW_TOOLTIP("show tooltip", 12),
        PRESS_FREE_BADGE("press free badge", 13),
        CHECK_FREE_BADGE("check free badge", 14),
        SHOW_TIMER_TOOLTIP("show timer tooltip", 15),
        SHOW_TIME_BAR("show time bar", 16),
        CHEAP_PRICE_MONTH("cheap price month", 17),
        CHEAP_CUR_MONTH("cheap cur month", 18),

        EFFECTIVE_APP_CODE("effective_app_code", 19),

        APP_VERSION("app_version", 20),
        APP_VERSION_CODE("app_version_code", 21),

        EPUB_FONT_SIZE("epub_font_size", 22),

        IS_HAS_DISNEY_BUFFET("is_has_disney_buffet", 23),
        IS_CAN_ACCESS_CORP_CONTENT("can_access_corp_content", 24),

        SECOND_BEFORE_EXPIRED("second_before_expired", 25),
        ACCESS_TIME_STAMP("access_time_stamp", 26),

        SECOND_BEFORE_EXPIRED_AUDIO("second_before_expired_audio", 27),
        ACCESS_TIME_STAMP_AUDIO("access_time_stamp_audio", 28),
        IS_CAN_ACCESS_CORP_CONTENT_AUDIO("can_access_corp_content_audio", 24);

        private String prefName;
        private int code;
        PrefFile(String prefName, int code){
            this.prefName = prefName;
            this.code = code;
        }

        /**
         * toString is overridden so getPrefs can pass the constant straight to
         * getSharedPreferences; the default name() would open a different file, for example
         * READING_PREFERENCES maps to "Reading Preferences", not to its constant name.
         */
        @Override
        public String toString() {
            return prefName;
        }

        public int getValue(){
            return code;
        }
    }

    /**
     * Opens one of the fixed files in private mode; the Context must be non-null here, because the
     * fallback to MelnevexConfig happens only in the callers.
     */
    public static SharedPreferences getPrefs(Context context, PrefFile prefName){
        return context.getSharedPreferences(prefName.toString(), Context.MODE_PRIVATE);
    }

    /**
     * A settings file with a fixed name of its own, separate from every PrefFile file.
     */
    public static SharedPreferences getAppPrefs(Context context){
        return context.getSharedPreferences("APPLICATION_SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }


    /**
     * Whether the activity is the one on screen.
     */
    public static boolean isActive(Activity activity) {
        // True only when the activity exists, is not finishing and is the very instance
        // MelnevexConfig reports as current; the comparison is by reference, so another instance
        // of the same screen gives false.
        return activity != null && !activity.isFinishing() && activity == MelnevexConfig.getInstance().getCurrentActivity();
    }

    /**
     * Unlike getPrefs, the file name comes from the caller, so purchase data and collection sync
     * flags each get one file per name passed in.
     */
    public static SharedPreferences getPrefsByName(Context context, String prefFile) {
        return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getETagPrefs(Context context){
        return context.getSharedPreferences("eTagPreference", Context.MODE_PRIVATE);
    }

    /* **************************************
     * Convert Map to JSON, JSON to Map
     *****************************************/

    /**
     *
     * @param jsonString
     * @return empty map if the string is null or cannot be parsed
     */
    public static HashMap<String, Object> jsonToMap(String jsonString){
        // A null string returns a fresh map without touching Gson.
        if(jsonString == null)
            return new HashMap<>();

        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson builds a
        // HashMap; values come back as Gson's defaults for Object, so JSON numbers become Double,
        // booleans Boolean, arrays List and objects maps, meaning a stored 3 reads back as 3.0.
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
        HashMap<String, Object> map = null;
        // Any parse failure is printed and swallowed; Gson also returns null for empty input, and
        // both cases reach the empty-map default below, so callers never receive null.
        try {
            map = gson.fromJson(jsonString, type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(map == null){
            map = new HashMap<>(); //return default
        }

        return map;
    }

    /**
     * Serialises with a default Gson, which omits null values, so a key mapped to null disappears
     * on the next round trip through jsonToMap.
     */
    public static String mapToJson(HashMap<String, Object> inputMap){
        Gson gson = new Gson();
        return gson.toJson(inputMap);
    }

    /******************************************
    * Set/Get Preferences for Download Complete.
     * map-> <Format string, Boolean(Download status)>
    ******************************************/

    /**
     * Check if issueCode and format downloaded or not
     * @param context
     * @param issueId
     * @param format
     * @return
     */
    public static boolean isDownloaded(Context context, String issueId, ActiveFormat format){
        // Starting at false means a missing issue, a missing format entry and a null value all
        // report not downloaded.
        boolean isDownloaded = false;
        // A null context is replaced by the one held by MelnevexConfig, and the methods below repeat
        // this step. MelnevexConfig must already hold a context before any of them is called with
        // null.
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        // The DOWNLOAD_COMPLETE file holds one JSON string per issue id, each a map from the
        // format's string form to its download flag.
        SharedPreferences pref = getPrefs(context, PrefFile.DOWNLOAD_COMPLETE);
        String jsonDownloadStatus = pref.getString(issueId, null);

        if(jsonDownloadStatus != null){
            HashMap<String, Object> downloadMap = jsonToMap(jsonDownloadStatus);
            // format must be non-null here; unlike setDownloaded there is no guard, so a null
            // format fails on toString.
            Object value = downloadMap.get(format.toString());

            if(value != null) {
                // The cast expects a Boolean, which holds for values written by setDownloaded; any
                // other JSON type under the same key would throw ClassCastException.
                isDownloaded = (boolean) value;
            }
        }

        return isDownloaded;
    }

    public static void setDownloaded(Context context, String issueId, ActiveFormat format, boolean isDownloaded){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        // Null ids, null formats and NONE are ignored, so NONE never gets an entry and
        // isDownloaded keeps returning false for it.
        if(issueId == null || format == null || format == ActiveFormat.NONE){
            return;
        }

        SharedPreferences pref = getPrefs(context, PrefFile.DOWNLOAD_COMPLETE);
        String jsonDownloadStatus = pref.getString(issueId, null);
        // Starting with an empty map lets the first write for an issue create its record.
        HashMap<String, Object> downloadMap = new HashMap<>();

        if(jsonDownloadStatus != null){
            // Merging into the stored map keeps flags for the issue's other formats: with
            // {"A":true} stored and format B set to false, the saved string becomes
            // {"A":true,"B":false}.
            downloadMap = jsonToMap(jsonDownloadStatus);
        }

        // Add (key=Format.toString(), value=isDownload)
        downloadMap.put(format.toString(), isDownloaded);

        // convert map to string to save to SharedPreferences
        String newJSonDownloadStatus = mapToJson(downloadMap);
        // apply updates the in-memory preferences at once, so an immediate isDownloaded sees the
        // new flag, while the disk write finishes later.
        getPrefs(context, PrefFile.DOWNLOAD_COMPLETE).edit().putString(issueId, newJSonDownloadStatus).apply();
    }

    /**
     * Preferences for language settings.
     */
    public static class LanguageSettings {
        /**
         * The int code is what gets stored; ERROR's -404 differs from the real language codes, so
         * passing ERROR as the default to getLanguage makes an unset value recognisable.
         */
        public enum Language {
            ERROR(-404, "error"),
            ENGLISH_LANGUAGE(1, "en"),
            THAI_LANGUAGE(0, "th");

            private int code;
            private String label;

            Language(int code, String label) {
                this.code = code;
                this.label = label;
            }

            public int getValue() {
                return code;
            }

            public String getLabel() {
                return label;
            }
        }

        /**
         * toString supplies the key string used inside the Language Setting file.
         */
        public enum LanguageKey {
            KEY_LANGUAGE("KEY_LANGUAGE", 1);

            private String keyName;
            private int keyId;

            LanguageKey(String keyName, int keyId) {
                this.keyName = keyName;
                this.keyId = keyId;
            }

            @Override
            public String toString() {
                return keyName;
            }
        }

        /**
         * Only the int code is stored; the label is not saved and must be looked up from the enum
         * again.
         */
        public static void setLanguage(Context context, Language languageValue, LanguageKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.LANGUAGE_SETTING);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(keyId.toString(), languageValue.getValue());
            editor.apply();
        }

        /**
         * Returns the raw int code rather than a Language; with nothing stored it returns the
         * default's code, so ENGLISH_LANGUAGE as default gives 1.
         */
        public static int getLanguage(Context context, Language defaultLanguageValue, LanguageKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.LANGUAGE_SETTING);
            return pref.getInt(keyId.toString(), defaultLanguageValue.getValue());
        }
    }

    /**
     * Preferences for orientation, TOC, theme and lock screen.
     */
    public static class ReadingPreferences {
        /**
         * These codes are stored as ints by setReadingInt; page layouts SINGLE_PAGE and
         * DOUBLE_PAGE share the enum with the colour themes, so any of them may be stored under
         * whichever key the caller passes.
         */
        public enum ReadingTheme {
            ERROR(-404),
            THEME_NORMAL(1),
            THEME_SEPIA(2),
            THEME_NIGHT(3),
            SINGLE_PAGE(4),
            DOUBLE_PAGE(5);

            private int code;

            ReadingTheme(int code) {
                this.code = code;
            }

            public int getValue() {
                return code;
            }
        }

        /**
         * toString supplies the key string inside the Reading Preferences file; getValue returns
         * the id, which is not part of the stored key.
         */
        public enum ReadingKey {
            KEY_THEME("KEY_THEME", 1),
            KEY_LANDSCAPE("KEY_LANDSCAPE", 2),
            KEY_ENABLE_TOC("KEY_ENABLE_TOC", 3),
            KEY_LOCK_SCREEN("KEY_LOCK_SCREEN", 4);

            private String keyName;
            private int keyId;

            ReadingKey(String keyName, int keyId) {
                this.keyName = keyName;
                this.keyId = keyId;
            }

            @Override
            public String toString() {
                return keyName;
            }

            public int getValue() {
                return keyId;
            }
        }

        /**
         * Booleans and ints share one file, so each key must be used with one type only; reading a
         * key holding an int through getReadingBoolean throws ClassCastException.
         */
        public static void setReadingBoolean(Context context, boolean value, ReadingKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.READING_PREFERENCES);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(keyId.toString(), value);
            editor.apply();
        }

        //Set default value as false
        public static boolean getReadingBoolean(Context context, ReadingKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.READING_PREFERENCES);
            return pref.getBoolean(keyId.toString(), false);
        }

        public static void setReadingInt(Context context, ReadingTheme themeValue, ReadingKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.READING_PREFERENCES);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(keyId.toString(), themeValue.getValue());
            editor.apply();

        }

        /**
         * Returns the raw int code; with nothing stored it returns the default's code, so
         * THEME_SEPIA as default gives 2.
         */
        public static int getReadingInt(Context context, ReadingTheme defaultTheme, ReadingKey keyId) {
            SharedPreferences pref = AppPreferences.getPrefs(context, PrefFile.READING_PREFERENCES);
            return pref.getInt(keyId.toString(), defaultTheme.getValue());
        }
    }

    /* **************************************
     * Set/Get Preferences for Book's RTL.
     *****************************************/
    public static void setRtlFlag(Context context, String issueId, boolean isRTL){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        // The Book_RTL file keeps one boolean per issue id.
        SharedPreferences pref = getPrefs(context, PrefFile.RTL);
        // commit blocks until the write reaches disk and returns a success flag, which is ignored
        // here, whereas apply would only queue the disk write.
        pref.edit().putBoolean(issueId, isRTL).commit(); // use sync mode
    }

    public static boolean getRtlFlag(Context context, String issueId){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.RTL);
        return pref.getBoolean(issueId, false); // return false if no flag exist
    }

    /**
     * Check if flag for this book exists.
     * @param context
     * @param issueId
     * @return
     */
    public static boolean hasRtlFlag(Context context, String issueId){
        boolean hasFlag = false;

        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.RTL);

        // contains tells an issue saved as false apart from one never saved, which getRtlFlag
        // cannot do because both read back as false.
        if(pref.contains(issueId)){
            hasFlag = true;
        }
        return hasFlag;
    }

    /**
     * Each show/hide flag below lives in its own file under a single key and defaults to true, so
     * a badge or tooltip counts as shown until its setter stores false.
     */
    public static boolean isBadgeArticleShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.BADGE_ARTICLE);
        return pref.getBoolean(SHOW_BADGE_ARTICLE_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setBadgeArticleShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.BADGE_ARTICLE);
        pref.edit().putBoolean(SHOW_BADGE_ARTICLE_KEY, isShown).apply();
    }

    public static boolean isFreemiumShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREEMIUM);
        return pref.getBoolean(SHOW_FREEMIUM_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setFreemiumShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREEMIUM);
        pref.edit().putBoolean(SHOW_FREEMIUM_KEY, isShown).apply();
    }

    public static boolean isFreemiumBadgeShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREEMIUM_BADGE);
        return pref.getBoolean(SHOW_FREEMIUM_BADGE_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setFreemiumBadgeShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREEMIUM_BADGE);
        pref.edit().putBoolean(SHOW_FREEMIUM_BADGE_KEY, isShown).apply();
    }

    public static boolean isFreeBadgeShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREE_BADGE);
        return pref.getBoolean(SHOW_FREE_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setFreeBadgeShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_FREE_BADGE);
        pref.edit().putBoolean(SHOW_FREE_KEY, isShown).apply();
    }

    public static boolean isTooltipShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TOOLTIP);
        return pref.getBoolean(TOOLTIP_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setTooltipShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TOOLTIP);
        pref.edit().putBoolean(TOOLTIP_KEY, isShown).apply();
    }

    public static boolean isTimeBarShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TIME_BAR);
        return pref.getBoolean(SHOW_TIME_BAR_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setTimeBarShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TIME_BAR);
        pref.edit().putBoolean(SHOW_TIME_BAR_KEY, isShown).apply();
    }

    /**
     * With nothing stored this returns a fixed marker string, so an empty store is distinguishable
     * from any real version string.
     */
    public static String getAppVersion(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.APP_VERSION);
        return pref.getString(APP_VERSION_KEY, "just install");
    }

    public static void setAppVersion(Context context, String version) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.APP_VERSION);
        pref.edit().putString(APP_VERSION_KEY, version).apply();
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public static int getAppVersionCode(Context context){
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.APP_VERSION_CODE);
        return pref.getInt(APP_VERSION_CODE_KEY, 0);
    }

    public static void setAppVersionCode(Context context, int version) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.APP_VERSION_CODE);
        pref.edit().putInt(APP_VERSION_CODE_KEY, version).apply();
    }

    /**
     * A missing entry reads as long 0, whose bits decode to 0.0, so an unset price reads as zero.
     */
    public static double getCheapPriceMonth(Context context) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        // the price is stored as the raw bits of the double
        double value = Double.longBitsToDouble(getPrefs(context, PrefFile.CHEAP_PRICE_MONTH)
                .getLong(CHEAP_PRICE_ONE_MONTH_KEY, 0));
        return value;
    }

    public static void setCheapPriceMonth(Context context, double price) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.CHEAP_PRICE_MONTH);
        // doubleToRawLongBits keeps the exact bit pattern and longBitsToDouble in the getter
        // reverses it, so the price round-trips with no rounding, unlike a conversion through a
        // decimal string or float.
        pref.edit().putLong(CHEAP_PRICE_ONE_MONTH_KEY, Double.doubleToRawLongBits(price)).apply();
    }

    /**
     * Returns 100 when the reader has never stored a font size.
     */
    public static int getEpubFontSize(Context context) {
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        int defaultFontSize = 100;
        return getPrefs(context, PrefFile.EPUB_FONT_SIZE).getInt(EPUB_FONT_SIZE_KEY, defaultFontSize);
    }

    public static void setEpubFontSize(Context context, int value) {
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.EPUB_FONT_SIZE).edit().putInt(EPUB_FONT_SIZE_KEY, value).apply();
    }

    /**
     * The buffet and corporate-content flags default to false, so access counts as absent until a
     * setter stores true.
     */
    public static boolean hasDisneyBuffet(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        boolean defaultFlagValue = false; // false is default

        return getPrefs(context, PrefFile.IS_HAS_DISNEY_BUFFET).getBoolean(
                DISNEY_BUFFET_KEY,defaultFlagValue);
    }

    public static void setDisneyBuffet(Context context,boolean hasDisneyBuffet){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.IS_HAS_DISNEY_BUFFET).edit().putBoolean(
                DISNEY_BUFFET_KEY,hasDisneyBuffet).apply();
    }

    public static boolean canAccessCorpContent(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        boolean defaultFlagValue = false; // false is default

        return getPrefs(context, PrefFile.IS_CAN_ACCESS_CORP_CONTENT).getBoolean(
                CORP_CONTENT_KEY,defaultFlagValue);
    }

    public static void setCanAccessCorpContent(Context context, boolean canAccess){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.IS_CAN_ACCESS_CORP_CONTENT).edit().putBoolean(
                CORP_CONTENT_KEY,canAccess).apply();
    }

    /**
     * Returns whatever setSecondBeforeExpired stored, which is in milliseconds despite the name,
     * or 0 when unset.
     */
    public static int getSecondBeforeExpired(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        int defaultFlagValue = 0;

        return getPrefs(context, PrefFile.SECOND_BEFORE_EXPIRED).getInt(
                SECOND_BEFORE_EXPIRED_KEY,defaultFlagValue);
    }

    /**
     * The multiplication is done in int: 60 seconds stores 60000, and inputs above 2147483 seconds
     * exceed the int range and wrap around.
     */
    public static void setSecondBeforeExpired(Context context, int secondBeforeExpired){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        // stored in milliseconds
        getPrefs(context, PrefFile.SECOND_BEFORE_EXPIRED).edit().putInt(
                SECOND_BEFORE_EXPIRED_KEY,secondBeforeExpired * 1000).apply();
    }

    /**
     * Stored exactly as given; 0 when nothing has been saved.
     */
    public static long getAccessTimeStamp(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        long defaultValue = 0;

        return getPrefs(context, PrefFile.ACCESS_TIME_STAMP).getLong(
                ACCESS_TIME_STAMP_KEY,defaultValue);
    }

    public static void setAccessTimeStamp(Context context, long date){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.ACCESS_TIME_STAMP).edit().putLong(
                ACCESS_TIME_STAMP_KEY,date).apply();
    }

    /**
     * Audio counterpart of getSecondBeforeExpired in its own file; the result is likewise in
     * milliseconds, or 0 when unset.
     */
    public static int getSecondBeforeExpiredAudio(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        int defaultFlagValue = 0;

        return getPrefs(context, PrefFile.SECOND_BEFORE_EXPIRED_AUDIO).getInt(
                SECOND_BEFORE_EXPIRED_AUDIO_KEY,defaultFlagValue);
    }

    /**
     * Same int multiplication and the same 2147483-second range limit as setSecondBeforeExpired.
     */
    public static void setSecondBeforeExpiredAudio(Context context, int secondBeforeExpired){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        // stored in milliseconds
        getPrefs(context, PrefFile.SECOND_BEFORE_EXPIRED_AUDIO).edit().putInt(
                SECOND_BEFORE_EXPIRED_AUDIO_KEY,secondBeforeExpired * 1000).apply();
    }

    public static long getAccessTimeStampAudio(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        long defaultValue = 0;

        return getPrefs(context, PrefFile.ACCESS_TIME_STAMP_AUDIO).getLong(
                ACCESS_TIME_STAMP_AUDIO_KEY,defaultValue);
    }

    public static void setAccessTimeStampAudio(Context context, long date){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.ACCESS_TIME_STAMP_AUDIO).edit().putLong(
                ACCESS_TIME_STAMP_AUDIO_KEY,date).apply();
    }

    /**
     * The audio flag is kept in a file and key of its own, separate from canAccessCorpContent, so
     * the two access flags change independently.
     */
    public static boolean canAccessCorpContentAudio(Context context){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        boolean defaultFlagValue = false; // false is default

        return getPrefs(context, PrefFile.IS_CAN_ACCESS_CORP_CONTENT_AUDIO).getBoolean(
                CORP_CONTENT_AUDIO_KEY,defaultFlagValue);
    }

    public static void setCanAccessCorpContentAudio(Context context, boolean canAccess){
        if(context == null){
            context = MelnevexConfig.getInstance().getContext();
        }

        getPrefs(context, PrefFile.IS_CAN_ACCESS_CORP_CONTENT_AUDIO).edit().putBoolean(
                CORP_CONTENT_AUDIO_KEY,canAccess).apply();
    }

    /**
     * Returns an empty string when no currency has been stored.
     */
    public static String getCheapCurMonth(Context context) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        String value = getPrefs(context, PrefFile.CHEAP_CUR_MONTH)
                .getString(CHEAP_CUR_ONE_MONTH_KEY, "");
        return value;
    }

    public static void setCheapCurMonth(Context context, String currency) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.CHEAP_CUR_MONTH);
        pref.edit().putString(CHEAP_CUR_ONE_MONTH_KEY, currency).apply();
    }

    public static boolean isTimerTooltipShown(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TIMER_TOOLTIP);
        return pref.getBoolean(TIMER_TOOLTIP_KEY, true); // If flag does not exist, return "true" (True is default)
    }

    public static void setTimerTooltipShown(Context context, boolean isShown){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.SHOW_TIMER_TOOLTIP);
        pref.edit().putBoolean(TIMER_TOOLTIP_KEY, isShown).apply();
    }

    /**
     * Returns a fixed default code when none has been stored.
     */
    public static String getEffectiveAppCode(Context context) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        String value = getPrefs(context, PrefFile.EFFECTIVE_APP_CODE)
                .getString(EFFECTIVE_APP_CODE_KEY, "ME_102");
        return value;
    }

    public static void setEffectiveAppCode(Context context, String code) {
        if (context == null) { // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        SharedPreferences pref = getPrefs(context, PrefFile.EFFECTIVE_APP_CODE);
        pref.edit().putString(EFFECTIVE_APP_CODE_KEY, code).apply();
    }

    /**
     * The default is the current time at the moment of the call, so with nothing stored an
     * elapsed-time check against the result comes out near zero.
     */
    public static long getPressFreeBadgeTime(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        Date currentTime = new Date(System.currentTimeMillis());
        return getPrefs(context, PrefFile.PRESS_FREE_BADGE).getLong(PRESS_FREE_BADGE_KEY, currentTime.getTime()); // If flag does not exist, return current time
    }

    public static void setPressFreeBadgeTime(Context context, long time){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        getPrefs(context, PrefFile.PRESS_FREE_BADGE).edit().putLong(PRESS_FREE_BADGE_KEY, time).apply();
    }

    /**
     * Same default-to-now rule as getPressFreeBadgeTime, kept in its own file.
     */
    public static long getCheckFreeBadgeTime(Context context){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        Date currentTime = new Date(System.currentTimeMillis());
        return getPrefs(context, PrefFile.CHECK_FREE_BADGE).getLong(CHECK_FREE_BADGE_KEY, currentTime.getTime()); // If flag does not exist, return current time
    }

    public static void setCheckFreeBadgeTime(Context context, long time){
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        getPrefs(context, PrefFile.CHECK_FREE_BADGE).edit().putLong(CHECK_FREE_BADGE_KEY, time).apply();
    }

    /**
     * All audio flags share one JSON map stored under HASH_AUDIO_KEY and keyed by the caller's
     * key; a null key is ignored, and the other keys keep their values.
     */
    public static void setAudioFlag(Context context, String key, boolean isUpdateTime) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }
        if(key == null) {
            return;
        }

        SharedPreferences pref = getPrefs(context, PrefFile.DELETE_AUDIO);
        String jsonAudioStatus = pref.getString(HASH_AUDIO_KEY, null);
        HashMap<String, Object> savedMap = new HashMap<>();

        if (jsonAudioStatus != null) {
            savedMap = jsonToMap(jsonAudioStatus);
        }

        // put replaces any earlier flag for the same key, then the whole map is serialised and
        // rewritten as one string.
        savedMap.put(key, isUpdateTime);
        jsonAudioStatus = mapToJson(savedMap);
        getPrefs(context, PrefFile.DELETE_AUDIO).edit().putString(HASH_AUDIO_KEY, jsonAudioStatus).apply();
    }

    /**
     * Returns false when no map exists or the key is absent; the cast expects a Boolean as written
     * by setAudioFlag.
     */
    public static boolean getAudioFlag(Context context, String key) {
        boolean isOpen = false;
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        SharedPreferences pref = getPrefs(context, PrefFile.DELETE_AUDIO);
        String jsonAudioStatus = pref.getString(HASH_AUDIO_KEY, null);
        if (jsonAudioStatus != null) {
            HashMap<String, Object> savedMap = jsonToMap(jsonAudioStatus);
            Object audio = savedMap.get(key);
            if (audio != null)
                isOpen = (boolean)audio;
        }
        return isOpen;
    }

    /**
     * Appends one purchase object to the list stored under type in the JSON held by the file named
     * prefFile.
     */
    public static void addPurchase(Context context, final String prefFile, final String type, final Object object) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        // The file handle and the current JSON are captured before the task is built, so the task
        // merges into the value stored at call time.
        final SharedPreferences pref = getPrefsByName(context, prefFile);
        final String jsonPurchaseData = getPurchaseJson(context, prefFile);

        com.async.task.TaskRunner<HashMap<String, Object>> task =
                new com.async.task.TaskRunner<>();

        task.setTask(new com.async.task.TaskRunner.Task<HashMap<String, Object>>() {

            @Override
            public HashMap<String, Object> call() {
                Gson gson = new Gson();
                HashMap<String, Object> purchaseData = jsonToMap(jsonPurchaseData);;
                List<Object> collectRaw;
                // Gson turns a JSON array into a List, so the cast holds for lists written
                // earlier, and the first purchase of a type starts a new list: with {"t":[a]}
                // stored, adding b under "t" gives {"t":[a,b]}.
                collectRaw = (List<Object>) purchaseData.get(type);
                if (collectRaw == null) {
                    collectRaw = new ArrayList<>();
                }
                collectRaw.add(object);
                purchaseData.put(type, collectRaw);
                // The object is serialised by Gson reflection, so reading it back through
                // jsonToMap yields maps and numbers, not the object's class.
                String jsonPurchaseData = gson.toJson(purchaseData);
                // Always written under PURCHASE_SUCCESS_KEY in the prefFile file, the key
                // getPurchaseJson reads.
                pref.edit().putString(PURCHASE_SUCCESS_KEY, jsonPurchaseData).apply();
                // The task's result is not used; the method's only effect is the preference write.
                return null;
            }
        });
        task.execute();
    }

    /**
     * A null prefFile returns an empty string without opening any file; an unset key also returns
     * an empty string, and jsonToMap turns either into an empty map.
     */
    public static String getPurchaseJson(Context context, String prefFile) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        if (prefFile == null)
            return "";

        SharedPreferences pref = getPrefsByName(context, prefFile);
        String jsonPurchaseData = pref.getString(PURCHASE_SUCCESS_KEY, "");

        return jsonPurchaseData;
    }

    /**
     * Collects the purchase maps of every subdirectory under the app's root path into one JSON
     * object keyed by directory name.
     */
    public static String getDownloadStateJson(Context context, String path) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        // The directory is resolved as the MelnevexConfig root path plus "/App/" plus path; if it
        // does not exist the result is an empty string.
        File f = new File(MelnevexConfig.getInstance().getRootPath() + "/App/" + path);
        if (f.exists()) {
            // Only subdirectories are kept; plain files in the folder are skipped.
            File[] files = f.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            Map<String, Object> downloadState = new HashMap<>();
            if (files != null) {
                // Each subdirectory name is also used as a preference file name: with
                // subdirectories x and y where only x has purchases, the result is
                // {"x":{...},"y":{}}.
                for (File file : files) {
                    HashMap<String, Object> savedMap = jsonToMap(getPurchaseJson(context, file.getName()));
                    downloadState.put(file.getName(), savedMap);
                }
                Gson gson = new Gson();
                String json = gson.toJson(downloadState);
                return json;

            } else {
                // listFiles returns null when the path is not a directory or cannot be read, which
                // yields an empty string.
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Both context and cacheInfoList must be non-null, since there is no fallback or null check;
     * each entry is stored as Gson JSON under its own key, replacing any entry with the same key.
     */
    public static void saveDownloadQueue(Context context, List<DownloadQueueCacheInfo> cacheInfoList) {
        if (cacheInfoList.isEmpty()) {
            return;
        }

        SharedPreferences pref = getPrefs(context, PrefFile.DOWNLOAD_QUEUE_CACHE);

        for (DownloadQueueCacheInfo info : cacheInfoList) {
            final String key = info.getSharePreferencesKey();
            Gson gson = new Gson();
            final String jsonString = gson.toJson(info);
            // Each entry gets its own edit and apply.
            pref.edit().putString(key, jsonString).apply();
        }
    }

    /**
     * context must be non-null here, because this method does not fall back to MelnevexConfig.
     */
    public static androidx.collection.ArrayMap<String, DownloadQueueCacheInfo> loadDownloadQueue(Context context) {
        SharedPreferences pref = getPrefs(context, PrefFile.DOWNLOAD_QUEUE_CACHE);

        androidx.collection.ArrayMap<String, DownloadQueueCacheInfo> map = new androidx.collection.ArrayMap<>();


        // Walks every key in the file; getString needs all values to be strings, which holds for
        // entries written by saveDownloadQueue.
        Set<String> allKeys = pref.getAll().keySet();

        for (String key : allKeys) {
           final String jsonString = pref.getString(key, "");
           if (TextUtils.isEmpty(jsonString)) {
               continue;
           }
           Gson gson = new Gson();
           DownloadQueueCacheInfo info = gson.fromJson(jsonString, DownloadQueueCacheInfo.class);
           // Entries whose status is None are skipped but stay in the file.
           if (info.getDownloadQueueStatus() == DownloadQueueStatus.None) {
               continue;
           }
           // The result is keyed by issue code rather than by the preference key, so two stored
           // entries with the same issue code collapse into one, and which survives depends on key
           // iteration order.
           map.put(info.getIssueCode(), info);
        }

        return map;
    }

    /**
     * Each collection gets its own preference file named after its id; null or empty ids are
     * ignored.
     */
    public static void setSyncCollection(Context context, String collectionId, boolean isNeedToSync) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        if (TextUtils.isEmpty(collectionId))
            return;

        SharedPreferences pref = getPrefsByName(context, collectionId);
        pref.edit().putBoolean(SYNC_COLLECTION_KEY, isNeedToSync).apply();
    }

    public static boolean isSyncCollection(Context context, String collectionId) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        if (TextUtils.isEmpty(collectionId))
            return false;

        SharedPreferences pref = getPrefsByName(context, collectionId);
        // Defaults to true, so a collection with no stored flag counts as needing sync; an empty
        // id returns false.
        return pref.getBoolean(SYNC_COLLECTION_KEY, true);
    }

    /**
     * The token goes into EncryptedPreferences under the file name of PrefFile.OB_TOKEN, not into
     * plain SharedPreferences.
     */
    public static void saveOBToken(Context context, String token) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        EncryptedPreferences preferences = EncryptedPreferences.getInstance(context, PrefFile.OB_TOKEN.toString());
        preferences.putString(OB_TOKEN_KEY, token);
        preferences.apply();
    }

    public static void clearOBToken(Context context) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        EncryptedPreferences preferences = EncryptedPreferences.getInstance(context, PrefFile.OB_TOKEN.toString());
        preferences.remove(OB_TOKEN_KEY);
        preferences.apply();
    }

    public static UserInfo getOBProfile(Context context) {
        if(context == null){ // use context from configuration file.
            context = MelnevexConfig.getInstance().getContext();
        }

        EncryptedPreferences preferences = EncryptedPreferences.getInstance(context, PrefFile.OB_TOKEN.toString());
        // The stored token is parsed as a JSON profile; a missing token reads as an empty string,
        // which JSONObject rejects, leading to the guest profile.
        String token = preferences.getString(OB_TOKEN_KEY, "");

        JSONObject profile = null;
        try {
            profile = new JSONObject(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any parse failure leaves profile null, so a guest UserInfo is returned instead of
        // throwing.
        if (profile == null)
            return new UserInfo("Guest");

        return new UserInfo(profile);
    }

    /**
     * Context must be non-null; clearing the whole file means loadDownloadQueue returns an empty
     * map afterwards.
     */
    public static void clearDownloadQueue(Context context) {
        SharedPreferences pref = getPrefs(context, PrefFile.DOWNLOAD_QUEUE_CACHE);
        pref.edit().clear().apply();
    }
}
