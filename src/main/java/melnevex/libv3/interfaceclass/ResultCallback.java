package melnevex.libv3.interfaceclass;

/**
 * Receives the result of an operation.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
