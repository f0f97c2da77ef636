package melnevex.lib.urls;

/**
 * Whether a purchase is still waiting for its result (set while a payment runs, cleared once the
 * purchase has succeeded).
 */
public class PaymentState {

    private volatile boolean pending;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
