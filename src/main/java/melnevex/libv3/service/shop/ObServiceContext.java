package melnevex.libv3.service.shop;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the context the store services open things from: FragmentTabs registers itself at start
 * (screens then cast it to FragmentActivity), AutoDownloadService registers itself when no context
 * is held. Kept weakly, so a finished activity is not held on to.
 */
public class ObServiceContext {

    private static final ObServiceContext instance = new ObServiceContext();

    private WeakReference<Context> context = new WeakReference<>(null);

    public static ObServiceContext getInstance() {
        return instance;
    }

    public void createInstance(Context context) {
        this.context = new WeakReference<>(context);
    }

    public Context getContext() {
        return context.get();
    }
}
