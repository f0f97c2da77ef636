package melnevex.lib.ui.listener;

/**
 * Told how putting an item into the library ended: bought (success), failed, restored from the
 * removed items, or already there. Override the outcomes you handle.
 */
public abstract class PurchaseCompleteListener {
    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onAlreadyInLibrary() {
    }

    public void onRestored() {
    }
}
