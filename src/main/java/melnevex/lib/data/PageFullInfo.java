package melnevex.lib.data;

import java.io.Serializable;

/**
 * What an issue's property list tells about one page: a page with its index and name.
 */
public class PageFullInfo extends PageInfo implements Serializable {

    public PageFullInfo(int pageIndex, String pageName) {
        setSourcePageIndex(pageIndex);
        setPageName(pageName);
    }

    public int getPageIndex() {
        return getSourcePageIndex();
    }
}
