package melnevex.lib.constants;

/**
 * Fixed values sent with analytics hits.
 */
public final class AnalyticsValues {
    /**
     * The app name tagged on every screen view (custom dimension 1).
     */
    public static final String APP_NAME = "Melnevex";

    private AnalyticsValues() {
    }
}
