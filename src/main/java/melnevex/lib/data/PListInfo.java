package melnevex.lib.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An issue's property list: the pages it describes, by page index.
 */
public class PListInfo implements Serializable {
    private final Map<Integer, PageFullInfo> pages = new LinkedHashMap<>();

    public void addPage(PageFullInfo page) {
        pages.put(page.getPageIndex(), page);
    }

    /**
     * The page with that index, or null when the list does not describe it.
     */
    public PageFullInfo getPage(int pageIndex) {
        return pages.get(pageIndex);
    }

    public int getPageCount() {
        return pages.size();
    }
}
