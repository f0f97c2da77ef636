/*
 * Callbacks handed to onLoginRequired in BuffetListener, reporting how a buffet action ended.
 */
package melnevex.libv3.buffet.listener;

public interface BuffetActionListener {
    void onPrimaryAction();

    void onSecondaryAction();

    void onDismiss();

    void onComplete();
}
