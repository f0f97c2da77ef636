package melnevex.libv3.utilities;

/**
 * Holds one value that is filled in later (e.g. by a callback).
 */
public class ValueHolder<T> {

    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
