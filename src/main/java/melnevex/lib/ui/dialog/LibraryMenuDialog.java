package melnevex.lib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialogFragment;

/**
 * The library's menu of downloads (the download queue screen), which tells its listener whether
 * any download is left after each change of the queue, when it is closed, and the app events seen while open.
 */
public class LibraryMenuDialog extends DownloadQueueDialogFragment implements Observer {

    public interface Listener {
        void onDownloadStateChanged(boolean hasDownload);

        void onDismissed();

        void onUpdate(Observable observable, Object o);
    }

    private Listener listener;

    public LibraryMenuDialog() {
    }

    public LibraryMenuDialog(Context context, boolean tablet, boolean audioEnabled) {
        super(audioEnabled, !tablet);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBackgroundColor(int color) {
        setPrimaryColor(color);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        AnalyticsTracker.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
        final boolean hasDownload = hasDownloads();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStateChanged(hasDownload);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        if (listener != null) {
            listener.onUpdate(observable, o);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
