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

    /**
     * A check that runs before opening ended: the item must be brought up to date first.
     */
    public void onPurchaseComplete() {
    }

    /**
     * A check that runs before opening ended: the item opens as it is.
     */
    public void onPurchaseCancelled() {
    }
}
