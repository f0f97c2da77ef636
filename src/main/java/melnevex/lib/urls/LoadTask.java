package melnevex.lib.urls;

/**
 * The work a loader starts after its local result (rendering pages, fetching an epub's info);
 * subclasses declare how it starts and stops.
 */
public abstract class LoadTask<T> {
}
