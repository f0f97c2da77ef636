package melnevex.libv3.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import melnevex.lib.v3.prefs.NetworkUtils;

/**
 * Tells its listener when the connection is lost and when it comes back. Registered by the
 * screen that needs it (register/unregister with the screen's context); only changes are passed
 * on, not the state found at registration.
 */
public class InternetConnectionBroadcast extends BroadcastReceiver {

    public interface OnInternet {
        void onInternetLost();

        void onInternetRestored();
    }

    private final OnInternet listener;
    private boolean registered;
    private Boolean connected;

    public InternetConnectionBroadcast(OnInternet listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        connected = NetworkUtils.isConnected(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // already unregistered by the system
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetworkUtils.isConnected(context);
        if (connected != null && connected == now) {
            return;
        }
        connected = now;
        if (now) {
            listener.onInternetRestored();
        } else {
            listener.onInternetLost();
        }
    }
}
