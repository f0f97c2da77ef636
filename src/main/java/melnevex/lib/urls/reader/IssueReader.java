package melnevex.lib.urls.reader;

import java.util.List;
import java.util.Map;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ui.download.CoverProgressListener;

/**
 * An issue being read page by page: its page list (plist), the pages loaded so far and where the
 * reader stands. It hears the cover's download progress.
 */
public interface IssueReader extends CoverProgressListener {
    boolean isRenderComplete();

    boolean hasMorePages();

    int getCurrentPage();

    Map<Integer, PageInfo> getPages();

    PListInfo getPlist();

    List<ThumbnailInfo> getThumbnails();

    List<PageInfo> getSortedPages();

    void resume();

    int getTotalPages();

    int getCurrentIndex();

    boolean isForceOpen();
}
