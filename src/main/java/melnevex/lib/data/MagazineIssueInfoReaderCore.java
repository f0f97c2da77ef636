/*
 * Holds an issue's download progress in memory: cover and content counts, done flags and the cover
 * listeners. Every field is transient, so Java serialization drops them all and a deserialized
 * copy starts at zero with no listeners. The cover setters pass each new value to every registered
 * listener; the content setters notify no one. The percent getters turn the counts into values
 * from 0 to 100.
 */
package melnevex.lib.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.download.CoverProgressListener;

/**
 * Download progress shared by the issue models: cover and content sizes, the downloaded flags and
 * the listeners told about the cover. Nothing here is stored in the database or in JSON.
 */
public class MagazineIssueInfoReaderCore implements Serializable {
    private transient int maxCoverSize;
    private transient int currentCoverSize;
    private transient int maxContentSize;
    private transient int currentContentSize;
    private transient boolean downloadedCover;
    private transient boolean downloadedContent;
    /**
     * Null until the first listener is registered, and again after deserialization.
     */
    private transient List<CoverProgressListener> coverListeners;

    /**
     * 0 until a maximum is known.
     */
    public int getCurrentCoverPercent() {
        if (maxCoverSize <= 0) {
            return 0;
        }
        // The product is computed in long so large counts don't overflow int: 30,000,000 of
        // 40,000,000 gives 3,000,000,000 / 40,000,000 = 75. A current count above the maximum is
        // capped at 100.
        return Math.min(100, (int) ((long) currentCoverSize * 100 / maxCoverSize));
    }

    /**
     * Without a known maximum the content size is already a percent (the readers report it so).
     */
    public int getCurrentContentPercent() {
        if (maxContentSize <= 0) {
            // Clamped to 0–100, so a reported 120 reads as 100 and -5 reads as 0.
            return Math.max(0, Math.min(100, currentContentSize));
        }
        return Math.min(100, (int) ((long) currentContentSize * 100 / maxContentSize));
    }

    public int getMaxCoverSize() {
        return maxCoverSize;
    }

    public int getCurrentCoverSize() {
        return currentCoverSize;
    }

    public void setMaxCoverSize(int maxCoverSize) {
        this.maxCoverSize = maxCoverSize;
        for (CoverProgressListener listener : listeners()) {
            listener.onMaxCoverSize(maxCoverSize);
        }
    }

    public void setCurrentCoverSize(int currentCoverSize) {
        this.currentCoverSize = currentCoverSize;
        for (CoverProgressListener listener : listeners()) {
            listener.onCoverSize(currentCoverSize);
        }
    }

    public void setMaxContentSize(int maxSize) {
        this.maxContentSize = maxSize;
    }

    public void setCurrentContentSize(int currentContentSize) {
        this.currentContentSize = currentContentSize;
    }

    public void setIsDownloadedCover(boolean isDownloadedCover) {
        this.downloadedCover = isDownloadedCover;
    }

    public boolean isDownloadedCover() {
        return downloadedCover;
    }

    public void setIsDownloadedContent(boolean isDownloadedContent) {
        this.downloadedContent = isDownloadedContent;
    }

    public boolean isDownloadedContent() {
        return downloadedContent;
    }

    public void clearProgressDownloadListener() {
        // Clears the list but keeps it for later registrations; it is still null when no listener
        // was ever added.
        if (coverListeners != null) {
            coverListeners.clear();
        }
    }

    public void setProgressDownloadCoverListener(CoverProgressListener listener) {
        if (listener == null) {
            return;
        }
        if (coverListeners == null) {
            coverListeners = new ArrayList<>();
        }
        // A listener already present is not added again, so it hears each change once; a null
        // listener is ignored above.
        if (!coverListeners.contains(listener)) {
            coverListeners.add(listener);
        }
    }

    public void removeProgressDownloadCoverListener(CoverProgressListener listener) {
        if (coverListeners != null) {
            coverListeners.remove(listener);
        }
    }

    private List<CoverProgressListener> listeners() {
        // Returns a fresh copy, empty when nothing is registered, so the notify loops go on even
        // if a listener adds or removes itself during its callback.
        return coverListeners == null ? new ArrayList<CoverProgressListener>() : new ArrayList<>(coverListeners);
    }
}
