package melnevex.lib.storage;

/**
 * The app code and the device token the service clients send; the start-up code sets them.
 */
public class ConfiguationDevice {
    public static String APPCODE = "";
    public static String USER_TOKEN = "";
}
