package melnevex.lib.urls;

/** What a loader is asked to load (null: everything of its issue). */
public interface LoadRequest {
}
