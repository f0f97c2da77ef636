/*
 * Carries an event's action and label, which Tracker.trackEventWithInfo sends, plus an
 * insertion-ordered map of extra values filled by chained put calls.
 */
package melnevex.lib.analytic.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The action, label and extra values of a tracked event.
 */
public class EventInfo {
    private final String action;
    private final String label;
    private final Map<String, String> values = new LinkedHashMap<>();

    public EventInfo(String action, String label) {
        this.action = action;
        this.label = label;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public EventInfo put(String key, String value) {
        // Returns this so calls chain; a repeated key replaces its value but keeps its first
        // position in the map.
        values.put(key, value);
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
