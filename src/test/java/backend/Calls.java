/*
 * Makes a client's listener-based call blocking for tests: run hands the call a listener that
 * records whichever callback arrives, then idles the main looper until one has. complete builds on
 * run and fails unless a result came.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;

/** Runs one call of the app's clients and waits (idling the main looper) for what its listener gets. */
public final class Calls {

    public static final class Outcome<T> {
        T result;
        ErrorInfo error;
        String tokenExpired;
        /**
         * Volatile, so the polling thread sees the flag set by a callback made on another thread.
         */
        volatile boolean done;
    }

    public static <T> Outcome<T> run(Consumer<RequestListener<T>> call) throws InterruptedException {
        Outcome<T> o = new Outcome<>();
        call.accept(new RequestListener<T>() {
            @Override
            public void onComplete(T result) {
                o.result = result;
                o.done = true;
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                o.error = errorInfo;
                o.done = true;
            }

            @Override
            public void onTokenExpired(String message) {
                o.tokenExpired = message;
                o.done = true;
            }
        });
        idleUntil(() -> o.done);
        return o;
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Each turn runs tasks posted to the main looper, where callbacks may be delivered, then
        // sleeps 5 ms to let background work go on.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checked once more after the deadline, so a callback that landed in the last turn still
        // counts.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer within 20 s");
        }
    }

    /** The result of a call that must complete. */
    public static <T> T complete(Consumer<RequestListener<T>> call) throws InterruptedException {
        Outcome<T> o = run(call);
        // A null result counts as failure; the message gives the error's text, or else the
        // token-expired message.
        if (o.result == null) {
            throw new AssertionError("call failed: " + (o.error != null ? o.error.getMessage() : "token expired: " + o.tokenExpired));
        }
        return o.result;
    }

    private Calls() {
    }
}
