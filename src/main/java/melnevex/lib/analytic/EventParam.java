/*
 * Immutable key/value pair; Tracker.launchApp appends each one to the App Launch label as ",
 * key=value".
 */
package melnevex.lib.analytic;

/**
 * One extra key/value sent with an event.
 */
public class EventParam {
    private final String key;
    private final String value;

    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
