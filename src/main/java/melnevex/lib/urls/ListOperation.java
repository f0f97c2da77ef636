package melnevex.lib.urls;

/** What a loader does to its page list. */
public final class ListOperation {
    private ListOperation() {
    }

    public enum Action {
        Add, Update, Remove
    }
}
