package melnevex.lib.ui.list;

/**
 * The ways a library list can be sorted; the key is the sort name a CategoryItem carries.
 */
public enum SortOption {
    SORT_TITLE("title"),
    SORT_ADDED("added"),
    SORT_DATE("date");

    private final String key;

    SortOption(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
