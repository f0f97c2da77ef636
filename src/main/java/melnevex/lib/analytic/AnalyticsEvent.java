package melnevex.lib.analytic;

/**
 * A message of the app's internal event channel (AnalyticsTracker): a type and optional data.
 * Observers compare getType() with the constants below.
 */
public class AnalyticsEvent {
    public static final int EVENT_START = 1;
    public static final int EVENT_FINISH = 2;
    public static final int EVENT_REFRESH = 3;
    public static final int EVENT_RELOAD = 4;
    public static final int EVENT_LOGIN = 5;
    public static final int EVENT_LOGOUT = 6;
    public static final int ACCOUNT_CHANGED = 7;
    public static final int AGE_CHANGED = 8;
    public static final int BADGE_UPDATED = 9;
    public static final int CATALOG_LOADED = 10;
    public static final int CATALOG_REFRESH = 11;
    public static final int COUNTRY_UPDATED = 14;
    /**
     * Data: a forwarded activity result.
     */
    public static final int ACTIVITY_RESULT = 16;
    public static final int DISNEY_FLAG = 17;
    public static final int DISNEY_TYPE = 18;
    public static final int LIBRARY_UPDATED = 19;
    public static final int MATURE_CONTENT_DECLINED = 20;
    public static final int MATURE_FILTER_ENABLED = 21;
    /**
     * Data: a PermissionResult, passed on by the activity that got it.
     */
    public static final int PERMISSION_RESULT = 22;

    private final int type;
    private final Object data;

    public AnalyticsEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AnalyticsEvent{" + type + ", " + data + "}";
    }
}
