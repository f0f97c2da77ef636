package melnevex.libv3.listener;

/**
 * Told that a payment's page has been opened; the payment's result comes later to the activity.
 */
public interface PaymentCompleteListener {

    void onPaymentStarted();
}
