package melnevex.libv3;

/**
 * Base of the service results whose payload sits under a key each subclass names; the subclass
 * declares that field and returns it here.
 */
public abstract class BaseRequestResult<T> {

    public abstract T getResult();
}
