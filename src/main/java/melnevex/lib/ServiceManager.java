package melnevex.lib;

import android.os.Handler;

/**
 * Keeps the handler the app's background service registered (AutoDownloadService), with the
 * service key it registered under.
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    private String serviceKey;
    private Handler handler;

    public static ServiceManager getInstance() {
        return instance;
    }

    public synchronized void register(String serviceKey, Handler handler) {
        this.serviceKey = serviceKey;
        this.handler = handler;
    }

    public synchronized Handler getHandler() {
        return handler;
    }
}
