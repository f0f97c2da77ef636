package melnevex.lib.urls;

/** How a loaded list changed. */
public final class ListChange {
    private ListChange() {
    }

    public enum Type {
        Add, Update, Remove
    }
}
