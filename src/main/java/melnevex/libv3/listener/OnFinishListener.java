package melnevex.libv3.listener;

/**
 * Told when an operation has finished, and whether it succeeded.
 */
public interface OnFinishListener {

    void onFinish(boolean isSuccess);
}
