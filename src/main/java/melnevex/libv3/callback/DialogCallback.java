package melnevex.libv3.callback;

/**
 * Told when a dialog has been dismissed.
 */
public interface DialogCallback {

    void onDismiss();
}
