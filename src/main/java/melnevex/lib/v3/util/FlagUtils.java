package melnevex.lib.v3.util;

/**
 * Reads on/off settings kept as text.
 */
public class FlagUtils {
    /**
     * "true", "1", "yes" and "on" (any case) are on; anything else, null included, is off.
     */
    public static boolean isEnabled(String flag) {
        if (flag == null) {
            return false;
        }
        String value = flag.trim();
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on");
    }
}
