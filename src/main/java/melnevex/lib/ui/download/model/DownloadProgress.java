package melnevex.lib.ui.download.model;

import melnevex.lib.DownloadItem;

/**
 * A snapshot of one download: its issue code, the stage it reached and its content percent.
 */
public class DownloadProgress {
    private final String issueCode;
    private final DownloadItem.DownloadState state;
    private final int percent;

    public DownloadProgress(String issueCode, DownloadItem.DownloadState state, int percent) {
        this.issueCode = issueCode;
        this.state = state;
        this.percent = percent;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public DownloadItem.DownloadState getState() {
        return state;
    }

    public int getPercent() {
        return percent;
    }
}
