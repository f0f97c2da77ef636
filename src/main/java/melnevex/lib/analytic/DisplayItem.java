package melnevex.lib.analytic;

/**
 * Anything tracked by the text it shows (a category, a group).
 */
public interface DisplayItem {
    String getDisplayText();
}
