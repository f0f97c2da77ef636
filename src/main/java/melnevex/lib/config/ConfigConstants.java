package melnevex.lib.config;

/**
 * Build-time secrets of the app. The two password parts are joined to make the key of
 * EncryptedPreferences; a build supplies its own values (changing them makes stored values
 * unreadable).
 */
public final class ConfigConstants {
    public static final String passwordPrefix = "YOUR_PASSWORD_PREFIX";
    public static final String passwordSuffix = "YOUR_PASSWORD_SUFFIX";

    private ConfigConstants() {
    }
}
