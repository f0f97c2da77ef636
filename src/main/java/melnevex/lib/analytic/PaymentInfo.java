/*
 * Immutable record of a payment: order id, channel, currency code and amount, all fixed by the
 * constructor without checks, so null strings pass through unchanged. Tracker.trackPurchase takes
 * one next to the PurchaseItem that was paid for.
 */
package melnevex.lib.analytic;

/**
 * How a purchase was paid, as purchase tracking reports it.
 */
public class PaymentInfo {
    private final String orderId;
    private final String channel;
    private final String currencyCode;
    private final double amount;

    public PaymentInfo(String orderId, String channel, String currencyCode, double amount) {
        this.orderId = orderId;
        this.channel = channel;
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getAmount() {
        return amount;
    }
}
