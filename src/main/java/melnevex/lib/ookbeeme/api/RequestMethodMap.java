/*
 * Three int arrays, each sized to the number of HttpMethod values and indexed by ordinal, are
 * filled once when the class loads; PUT maps to 1 in all three and every other method keeps the
 * default 0.
 */
package melnevex.lib.ookbeeme.api;

import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;

// Ordinal lookup tables used to switch over HttpMethod values.
public final class RequestMethodMap {
    public static final int[] FIRST_METHOD_MAP = new int[HttpMethod.values().length];
    public static final int[] SECOND_METHOD_MAP;
    public static final int[] THIRD_METHOD_MAP;

    static {
        FIRST_METHOD_MAP[HttpMethod.PUT.ordinal()] = 1;
        SECOND_METHOD_MAP = new int[HttpMethod.values().length];
        SECOND_METHOD_MAP[HttpMethod.PUT.ordinal()] = 1;
        THIRD_METHOD_MAP = new int[HttpMethod.values().length];
        THIRD_METHOD_MAP[HttpMethod.PUT.ordinal()] = 1;
    }
}
