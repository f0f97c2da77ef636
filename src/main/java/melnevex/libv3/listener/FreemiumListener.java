package melnevex.libv3.listener;

/**
 * Told when the freemium state of the item shown (readable, timer, extension) may have changed.
 */
public interface FreemiumListener {

    void onFreemiumStateChanged();
}
