/*
 * Wraps one list item with the view state a list needs: selection, position, an optional state
 * icon and counters. When the value is a DownloadState, either directly or inside a TypedItem, the
 * holder also exposes download progress. hashCode is derived from the issue code of a
 * DownloadState held in a TypedItem. equals treats two holders as equal when the DownloadStates
 * inside their TypedItem values share an issue code.
 */
package melnevex.lib.ui.item;

import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.ui.listener.model.ContentEntry;

/**
 * Object used for containing an item content and extra values required.
 */

public class ItemHolder<T> implements ContentEntry {

    //item content
    private T value;
    private int limit = 100;
    private int count = 0;
    private int index = 0;
    //flag that identify current selected view.
    private boolean selected = false;
    /**
     * Stays -1 until a position is assigned.
     */
    private int position = -1;
    private boolean flagged = false;

    /**
     * The state icon the list shows for the item (a drawable id), -1 for none.
     */
    private int state = -1;

    public ItemHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Null is never equal, and an object that is not a holder is compared by identity.
        if (o != null) {
            if (o instanceof ItemHolder) {
                DownloadState other = (DownloadState) ((TypedItem) ((ItemHolder) o).getValue()).getValue();
                DownloadState ours = (DownloadState) ((TypedItem) getValue()).getValue();
                return other.getIssueCode().equals(ours.getIssueCode());
            }
            return super.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the issue code, so holders that are equal by issue code share a hash; a null code
        // hashes to 0, and any other content uses the identity hash.
        if (value instanceof TypedItem && ((TypedItem) value).getValue() instanceof DownloadState) {
            Object issueCode = ((DownloadState) ((TypedItem) value).getValue()).getIssueCode();
            return issueCode == null ? 0 : issueCode.hashCode();
        }
        return super.hashCode();
    }

    public void setValue(T value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIcon() {
        return state;
    }

    public boolean hasIcon() {
        return state != -1;
    }

    /**
     * The download progress of the wrapped issue (a DownloadState, directly or in a TypedItem);
     * null for other content.
     */
    private DownloadState downloadState() {
        Object content = value instanceof TypedItem ? ((TypedItem) value).getValue() : value;
        return content instanceof DownloadState ? (DownloadState) content : null;
    }

    /**
     * Whether the issue's content is being downloaded (started, not finished).
     */
    public boolean isDownloading() {
        DownloadState downloadState = downloadState();
        // Content at 0% with the cover at 30% counts as downloading, while a finished content
        // download never does, whatever its percentages.
        return downloadState != null && !downloadState.isDownloadedContent()
                && (downloadState.getCurrentContentPercent() > 0 || downloadState.getCurrentCoverPercent() > 0);
    }

    /**
     * Content download percent.
     */
    public int getProgress() {
        DownloadState downloadState = downloadState();
        return downloadState == null ? 0 : downloadState.getCurrentContentPercent();
    }

    /**
     * Cover download percent.
     */
    public int getSecondaryProgress() {
        DownloadState downloadState = downloadState();
        return downloadState == null ? 0 : downloadState.getCurrentCoverPercent();
    }

    /**
     * The progress values are percentages, so the bar's maximum is fixed at 100.
     */
    public int getMax() {
        return 100;
    }
}
