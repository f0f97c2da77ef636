package melnevex.lib.settings;

/**
 * App-wide switches of this build.
 */
public final class AppSettings {
    /**
     * Whether the help screens (FAQ and support chat) are offered.
     */
    public static boolean helpEnabled = true;

    private AppSettings() {
    }
}
