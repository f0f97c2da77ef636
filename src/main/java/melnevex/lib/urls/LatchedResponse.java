package melnevex.lib.urls;

import java.util.concurrent.CountDownLatch;

/**
 * An answer whose sender waits on the latch until the callback has handled it.
 */
public class LatchedResponse<T> extends PaymentResponse<T> {
    private final CountDownLatch latch;

    public LatchedResponse(T data, String message, boolean success, CountDownLatch latch) {
        super(data, message, success);
        this.latch = latch;
    }

    void release() {
        latch.countDown();
    }
}
