package melnevex.lib.urls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request run off the main thread: execute() runs onExecute() on the shared executor, and the
 * subclass hands its answer to deliverResult(), which calls the callback on the main thread. A
 * cancelled request delivers nothing.
 */
public abstract class PaymentRequest<T> {

    protected static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile PaymentCallback<T> callback;
    private volatile boolean cancelled;
    private volatile PaymentResponse<T> lastResponse;
    private volatile CountDownLatch done;

    public void setCallback(PaymentCallback<T> callback) {
        this.callback = callback;
    }

    public PaymentCallback<T> getCallback() {
        return callback;
    }

    public void execute() {
        cancelled = false;
        final PaymentCallback<T> cb = callback;
        if (cb != null) {
            mainHandler.post(cb::onStart);
        }
        executor.execute(this::onExecute);
    }

    public void execute(Context context) {
        execute();
    }

    public void start() {
        execute();
    }

    /** Runs the request now, on the owner's behalf (the owner only anchors the call). */
    public void bindTo(Object owner) {
        execute();
    }

    public void cancel() {
        cancelled = true;
        onCancel();
        final PaymentCallback<T> cb = callback;
        if (cb != null) {
            mainHandler.post(() -> {
                cb.onCancel();
                cb.onFinish();
            });
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The last answer delivered; null before the first. */
    public PaymentResponse<T> getLastResponse() {
        return lastResponse;
    }

    protected abstract void onExecute();

    protected void onCancel() {
    }

    protected void deliverResult(final PaymentResponse<T> response) {
        lastResponse = response;
        CountDownLatch d = done;
        if (d != null) {
            d.countDown();
        }
        mainHandler.post(() -> {
            PaymentCallback<T> cb = callback;
            try {
                if (!cancelled && cb != null) {
                    cb.onResult(response);
                    cb.onFinish();
                }
            } finally {
                if (response instanceof LatchedResponse) {
                    ((LatchedResponse<T>) response).release();
                }
            }
        });
    }

    /** Runs onExecute on the calling thread and waits until it has delivered its answer. */
    PaymentResponse<T> runAndWait() {
        done = new CountDownLatch(1);
        onExecute();
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return lastResponse;
    }
}
