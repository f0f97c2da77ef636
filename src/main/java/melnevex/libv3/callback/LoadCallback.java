package melnevex.libv3.callback;

/**
 * Told when a load has finished, and whether it succeeded.
 */
public interface LoadCallback {

    void onLoaded(boolean isLoaded);
}
