package melnevex.lib.data;

import java.io.Serializable;

/**
 * What an issue's property list tells about one page: a page with its index and name.
 */
public class PageFullInfo extends PageInfo implements Serializable {
    private int[] inset = new int[]{0, 0, 0, 0};

    public PageFullInfo(int pageIndex, String pageName) {
        setSourcePageIndex(pageIndex);
        setPageName(pageName);
    }

    public int getPageIndex() {
        return getSourcePageIndex();
    }

    /**
     * The page's margins to leave out when it is drawn, in PDF units: left, top, right, bottom.
     * The plist names none, so they are 0 unless set.
     */
    public int[] getInset() {
        return inset;
    }

    public void setInset(int[] inset) {
        this.inset = inset;
    }
}
