package melnevex.lib.analytic;

/**
 * A Google Analytics custom dimension sent with an event: its index and value.
 */
public class CustomDimension {
    private final int index;
    private final String value;

    public CustomDimension(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }
}
