package melnevex.lib.ui.download;

import melnevex.lib.ui.issue.model.IssueInfoSource;

/**
 * Something the download queue can run: it names its issue, starts and stops, and remembers
 * whether it finished.
 */
public interface DownloadableItem {
    IssueInfoSource getIssue();

    void start();

    void stop();

    void markCompleted();

    boolean isCompleted();

    interface Callback {
        void onStarted();

        void onStopped();

        void onFailed();
    }
}
