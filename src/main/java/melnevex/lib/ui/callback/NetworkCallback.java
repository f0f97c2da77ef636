package melnevex.lib.ui.callback;

/**
 * Told how a network check before a download or stream ended (LibraryUtils.runWithNetworkCheck):
 * go ahead, or the user backed out. A cancel counts as backing out unless overridden.
 */
public abstract class NetworkCallback {
    public abstract void onProceed();

    public abstract void onDismissed();

    public void onCancelled() {
        onDismissed();
    }
}
