package melnevex.lib.urls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs requests one after another on a worker thread and tells the listener when all have
 * answered. Each request still calls its own callback.
 */
public class RequestBatch {
    private final List<? extends PaymentRequest<?>> requests;
    private BatchListener listener;
    private volatile boolean stopped;
    private final List<PaymentRequest<?>> failed = new ArrayList<>();

    public RequestBatch(List<? extends PaymentRequest<?>> requests) {
        this.requests = requests;
    }

    public void setListener(BatchListener listener) {
        this.listener = listener;
    }

    public void start(ExecutorService executor) {
        stopped = false;
        executor.execute(() -> {
            for (PaymentRequest<?> request : requests) {
                if (stopped) {
                    break;
                }
                PaymentResponse<?> response = request.runAndWait();
                if (response == null || !response.isSuccess()) {
                    synchronized (failed) {
                        failed.add(request);
                    }
                }
            }
            if (!stopped && listener != null) {
                listener.onAllFinished();
            }
        });
    }

    /** Every request answered successfully (and the batch was not stopped). */
    public boolean isAllSuccessful() {
        synchronized (failed) {
            return !stopped && failed.isEmpty();
        }
    }

    /** Stops before the next request; the running one ends normally. */
    public void cancel() {
        stopped = true;
    }

    /** Stops the batch and cancels every request. */
    public void stop() {
        stopped = true;
        for (PaymentRequest<?> request : requests) {
            request.cancel();
        }
    }
}
