package melnevex.lib.analytic.info;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom dimensions sent with a screen view (index to value).
 */
public class ScreenInfo {
    private final Map<Integer, String> dimensions = new LinkedHashMap<>();

    public ScreenInfo put(int index, String value) {
        dimensions.put(index, value);
        return this;
    }

    public Map<Integer, String> getDimensions() {
        return dimensions;
    }
}
