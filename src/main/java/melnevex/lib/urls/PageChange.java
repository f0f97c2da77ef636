package melnevex.lib.urls;

/** How a reader's page list changed. */
public final class PageChange {
    private PageChange() {
    }

    public enum Type {
        Add, Update, Remove
    }
}
