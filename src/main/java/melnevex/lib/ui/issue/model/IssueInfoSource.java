package melnevex.lib.ui.issue.model;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * An issue that can be opened in a reader: its download state plus its kind and where the open
 * request came from.
 */
public interface IssueInfoSource extends DownloadState {
    ContentType getContentType();

    boolean isFromActionPoint();

    void setIsFromActionPoint(boolean isFromActionPoint);

    boolean isViewFromDetailPage();
}
