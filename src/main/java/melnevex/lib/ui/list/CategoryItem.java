package melnevex.lib.ui.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One way of ordering a list, as offered to the user: its label, its sort name (a SortOption key),
 * the id saved as the user's choice, and the order it puts items in (none keeps them as they are).
 */
public class CategoryItem<E> {
    private final String name;
    private final String sortName;
    private final int sortId;
    private final Comparator<? super E> comparator;

    public CategoryItem(String name, String sortName, int sortId, Comparator<? super E> comparator) {
        this.name = name;
        this.sortName = sortName;
        this.sortId = sortId;
        this.comparator = comparator;
    }

    public String getName() {
        return name;
    }

    public String getSortName() {
        return sortName;
    }

    public int getSortId() {
        return sortId;
    }

    /**
     * A copy of the items in this category's order.
     */
    public List<E> sort(List<E> items) {
        List<E> sorted = new ArrayList<>(items);
        if (comparator != null) {
            Collections.sort(sorted, comparator);
        }
        return sorted;
    }
}
