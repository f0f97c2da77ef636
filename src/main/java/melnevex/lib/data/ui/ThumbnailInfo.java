package melnevex.lib.data.ui;

import java.io.Serializable;

import melnevex.lib.data.PageInfo;

/**
 * The thumbnail of one page: its index, the file it is drawn to, the page and the label shown.
 */
public class ThumbnailInfo implements Serializable {
    private final int index;
    private final String path;
    private final PageInfo page;
    private final String pageName;

    public ThumbnailInfo(int index, String path, PageInfo page, String pageName) {
        this.index = index;
        this.path = path;
        this.page = page;
        this.pageName = pageName;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public PageInfo getPage() {
        return page;
    }

    public String getPageName() {
        return pageName;
    }
}
