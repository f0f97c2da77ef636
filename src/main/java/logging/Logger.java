// The app's logger: tagged messages go to android.util.Log.
package logging;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    /**
     * The tag is the simple name, so same-named classes in different packages share a tag, and a
     * nested class gives only its own name.
     */
    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static String tag(Class<?> type) {
        return getTag(type);
    }

    /**
     * log, debug and d all write at debug level; String.valueOf turns a null message into the text
     * "null".
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * trace writes at verbose level, below debug.
     */
    public static void trace(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
