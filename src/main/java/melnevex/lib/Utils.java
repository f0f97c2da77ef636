package melnevex.lib;

/**
 * Identity values the service clients send.
 */
public class Utils {
    /**
     * The device id sent as the DeviceId header.
     */
    public static String getMelnevexDeviceId() {
        return DeviceUtils.getDeviceId();
    }
}
