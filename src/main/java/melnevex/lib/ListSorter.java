package melnevex.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.item.TypedItem;

/**
 * Orders library items for display.
 */
public class ListSorter {

    /**
     * A copy of the items ordered by title, ignoring case (items without a title come first).
     */
    public static List<TypedItem> sortByTitle(List<TypedItem> items) {
        List<TypedItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<TypedItem>() {
            @Override
            public int compare(TypedItem a, TypedItem b) {
                return titleOf(a).compareToIgnoreCase(titleOf(b));
            }
        });
        return sorted;
    }

    private static String titleOf(TypedItem item) {
        Object value = item == null ? null : item.getValue();
        String title = value instanceof DownloadState ? ((DownloadState) value).getTitle() : null;
        return title == null ? "" : title;
    }
}
