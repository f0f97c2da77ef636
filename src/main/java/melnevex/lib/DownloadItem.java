/*
 * Base for a downloadable item that keeps its download state, stop, cancel, completion and active
 * flags, and forwards lifecycle notices to an optional callback. Subclasses call setState as the
 * download advances and notifyStarted, notifyStopped or notifyFailed at the matching points; each
 * notify method does nothing while no callback is set. The flags are separate from the
 * DownloadState value and nothing here keeps them in step.
 */
package melnevex.lib;

import logging.Logger;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.DownloadableItem;

public abstract class DownloadItem implements DownloadableItem {

    private DownloadState state = DownloadState.Idle;
    protected ProgressListener listener;
    protected boolean active;
    private boolean stopped;
    private boolean cancelled;
    private boolean completed;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Items match on equal issue codes; a null item gives false, but the other item's issue and
     * issue code, and this item's issue, must be non-null or the call throws.
     */
    public boolean isSameIssue(DownloadableItem item) {
        if (item == null)
            return false;
        if (item.getIssue().getIssueCode().equals(getIssue().getIssueCode()))
            return true;
        else
            return false;
    }

    private DownloadableItem.Callback callback;

    public void setCallback(DownloadableItem.Callback callback) {
        this.callback = callback;
    }

    protected void notifyStarted() {
        if (callback != null)
            callback.onStarted();
    }

    protected void notifyStopped() {
        if (callback != null)
            callback.onStopped();
    }

    protected void notifyFailed() {
        if (callback != null)
            callback.onFailed();
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * The issue being downloaded, with its progress.
     */
    public melnevex.lib.ui.download.model.DownloadState getDownloadState() {
        // Returns the very object getIssue gives.
        return getIssue();
    }

    public void setState(DownloadState state) {
        // Logs the constant name, such as LoadPage, not its label, because toString is overridden
        // to return the label.
        this.state = state;
        Logger.log("", state.name());
    }

    @Override
    public void markCompleted() {
        this.completed = true;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Codes are not unique: CheckStore and Failed both carry 9, so getCode cannot tell them apart,
     * and declaration order differs from code order.
     */
    public enum DownloadState {
        Idle("", 0),
        Prepare("Preparing..", 1),
        CheckStore("CheckedStorage..", 9),
        LoadCover("Loading Cover..", 2),
        LoadPlist("Loading Plist..", 3),
        LoadPage("Loading Content..", 4),
        Extract_EPUB("Extracting..", 5),
        LoadInteractive("Loading Interactive..", 6),
        Finished("Finished.", 7),
        Stopped("Stopped.", 8),
        Failed("Download Failed", 9),
        ;

        private String label;
        private int code;

        DownloadState(String label, int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String toString() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    public abstract ActiveFormat getBookInfo();

    public abstract DownloadItem copy();
}
