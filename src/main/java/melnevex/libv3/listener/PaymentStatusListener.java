package melnevex.libv3.listener;

/**
 * The SMART airtime dialog's choice of payment kind, with the request code it was opened for.
 */
public interface PaymentStatusListener {

    void onRegularSelected(int requestCode);

    void onOneTimeClickSelected(int requestCode);
}
