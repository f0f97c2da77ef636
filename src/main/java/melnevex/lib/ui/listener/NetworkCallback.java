package melnevex.lib.ui.listener;

/**
 * Told how a network check before opening an item ended: go ahead, the user cancelled, or there
 * is no network.
 */
public interface NetworkCallback {
    void onProceed();

    void onCancel();

    void onNoNetwork();
}
