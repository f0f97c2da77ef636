/*
 * Runs one runtime-permission request and reports the outcome to a PermissionListener.
 * requestPermission() asks the built PermissionChecker whether access is already granted; if so
 * the listener hears onPermissionChecked(true) and nothing more happens. If not, the instance
 * subscribes to the AnalyticsTracker singleton, tells the listener onPermissionChecked(false) and
 * starts the checker's request. update() later picks out a PermissionResult with the matching
 * request code, calls onGranted or onDenied with its permissions, and unsubscribes.
 */
package melnevex.libv3.service.session;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.runtime.permission.PermissionResult;

/**
 * Asks for runtime permissions and learns the result as an observer of AnalyticsTracker. Call
 * the setters first, then buildChecker(), then requestPermission(); the checker captures context,
 * group and permissions when it is built.
 */
public class PermissionRequest implements Observer {
    /**
     * Results are matched only by this shared code, so every PermissionRequest subscribed when a
     * result is published takes that result as its own.
     */
    private final int requestCode = PermissionChecker.REQUEST_CODE;
    private String permissionGroup;
    private String[] permissions;
    private Context context;
    private PermissionChecker permissionChecker;
    private PermissionListener listener;

    public PermissionRequest() {
    }


    /**
     * buildChecker() must have run first; with no checker the granted check throws a
     * NullPointerException.
     */
    public PermissionRequest requestPermission() {
        if (!hasPermission()) {
            // the result arrives later through update()
            AnalyticsTracker.getInstance().addObserver(this);
            if (listener != null) {
                listener.onPermissionChecked(false);
            }
            // The subscription above is made before the request starts, so a result published
            // right after it is not missed.
            permissionChecker.request();
        } else {
            if (listener != null) {
                listener.onPermissionChecked(true);
            }
        }
        return this;
    }

    private boolean hasPermission() {
        return permissionChecker.isGranted();
    }

    public PermissionRequest buildChecker() {
        // Takes the current context, group and permissions; setters called afterwards do not
        // change this checker until buildChecker() runs again.
        permissionChecker = new PermissionChecker(context, permissionGroup, permissions);
        return this;
    }

    public PermissionRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setGroup(String permissionGroup) {
        this.permissionGroup = permissionGroup;
        return this;
    }

    public PermissionRequest setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Events without a PermissionResult, or with another request code, are ignored and leave this
     * instance subscribed.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AnalyticsEvent) {
            final AnalyticsEvent event = (AnalyticsEvent) arg;
            if (event.getData() instanceof PermissionResult) {
                final PermissionResult result = (PermissionResult) event.getData();
                if (result.getRequestCode() == requestCode) {
                    if (listener != null) {
                        if (result.isGranted()) {
                            listener.onGranted(result.getPermissions());
                        } else {
                            listener.onDenied(result.getPermissions());
                        }
                    }
                    final AnalyticsTracker observable = AnalyticsTracker.getInstance();
                    // Unsubscribes even when there is no listener, so each requestPermission()
                    // that had to ask yields at most one onGranted or onDenied.
                    observable.deleteObserver(this);
                }
            }
        }
    }

    public interface PermissionListener {

        void onGranted(String[] permissions);

        void onPermissionChecked(boolean granted);

        void onDenied(String[] permissions);

    }
}
