/*
 * Wires a pull-to-refresh layout to a listener and sets its spinner; a null layout turns every
 * method into a no-op, and a null listener just ignores pulls.
 */
package melnevex.lib.ui.custom;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Joins a SwipeRefreshLayout to a PullRefreshListener and drives its spinner.
 */
public class PullRefreshHelper {
    private final Context context;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final PullRefreshListener listener;

    public PullRefreshHelper(Context context, SwipeRefreshLayout swipeRefreshLayout, final PullRefreshListener listener) {
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listener = listener;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no listener a pull still shows the spinner, which stays until
                    // stopRefreshing is called.
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Shows or hides the spinner (posted, so it also works before the layout is drawn).
     */
    public void setRefreshing(final boolean refreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        // Posted to the layout's queue, so the change runs on the UI thread after pending work,
        // even when called from another thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * The refresh finished: the spinner goes.
     */
    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void setRefreshEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            // Disabling stops the pull gesture from starting a refresh.
            swipeRefreshLayout.setEnabled(enabled);
        }
    }
}
