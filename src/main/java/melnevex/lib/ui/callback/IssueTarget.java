package melnevex.lib.ui.callback;

import melnevex.lib.item.ActiveFormat;

/**
 * The screen an issue is being opened from (LibraryUtils.openIssue): asked whether it may open the
 * issue now and whether it only queues the download, and told how opening goes.
 */
public interface IssueTarget {
    boolean canOpen();

    boolean isDownloadMode();

    void onDownloadQueueChanged();

    void onDownloadStart();

    void onFormatChosen(ActiveFormat format);

    void onFormatDialogCancelled();

    void onOpenFailed();
}
