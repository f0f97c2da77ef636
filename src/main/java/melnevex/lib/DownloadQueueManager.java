package melnevex.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.item.ContentItem;
import melnevex.lib.ui.download.DownloadableItem;

/**
 * The download queue: items wait in the queue, run one at a time, and end up completed, paused
 * (stopped before the end) or back in the queue after a failure is given up (failed items are
 * dropped). Listeners hear of every change; the queue runs only after start().
 */
public class DownloadQueueManager {
    private static DownloadQueueManager instance;

    private final List<ContentItem> queueItems = new ArrayList<>();
    private final List<ContentItem> pausedItems = new ArrayList<>();
    private final List<ContentItem> downloadingItems = new ArrayList<>();
    private final List<ContentItem> completedItems = new ArrayList<>();
    private final List<OnQueueChangedListener> listeners = new ArrayList<>();
    private boolean started;

    public interface OnQueueChangedListener {
        void onQueueChanged();
    }

    public static synchronized DownloadQueueManager getInstance() {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }
        return instance;
    }

    /**
     * Replaces the listeners with this one (null clears them).
     */
    public synchronized void setOnQueueChangedListener(OnQueueChangedListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Adds a listener beside the ones set (screens showing the queue while they are open).
     */
    public synchronized void addOnQueueChangedListener(OnQueueChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnQueueChangedListener(OnQueueChangedListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<ContentItem> getQueueItems() {
        return new ArrayList<>(queueItems);
    }

    public synchronized List<ContentItem> getPausedItems() {
        return new ArrayList<>(pausedItems);
    }

    public synchronized List<ContentItem> getDownloadingItems() {
        return new ArrayList<>(downloadingItems);
    }

    public synchronized List<ContentItem> getCompletedItems() {
        return new ArrayList<>(completedItems);
    }

    private static boolean sameItem(ContentItem a, ContentItem b) {
        return a.getName() != null && a.getName().equals(b.getName()) && a.getDetail() == b.getDetail();
    }

    private static boolean containsItem(List<ContentItem> list, ContentItem item) {
        for (ContentItem each : list) {
            if (sameItem(each, item)) {
                return true;
            }
        }
        return false;
    }

    private static void removeItem(List<ContentItem> list, ContentItem item) {
        Iterator<ContentItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (sameItem(iterator.next(), item)) {
                iterator.remove();
            }
        }
    }

    /**
     * Same issue code and format is the same item, wherever it waits or runs.
     */
    public synchronized boolean contains(ContentItem item) {
        return containsItem(queueItems, item) || containsItem(pausedItems, item) || containsItem(downloadingItems, item);
    }

    /**
     * Queues the item (once); with autoStart the queue runs right away.
     */
    public void addToQueue(ContentItem item, boolean autoStart) {
        synchronized (this) {
            if (item == null || containsItem(queueItems, item) || containsItem(downloadingItems, item)) {
                return;
            }
            removeItem(pausedItems, item);
            removeItem(completedItems, item);
            queueItems.add(item);
        }
        notifyChanged();
        if (autoStart) {
            start();
        }
    }

    /**
     * Keeps the item paused until resume(); with notify the listeners are told.
     */
    public void addToPaused(ContentItem item, boolean notify) {
        synchronized (this) {
            if (item == null || containsItem(pausedItems, item)) {
                return;
            }
            removeItem(queueItems, item);
            pausedItems.add(item);
        }
        if (notify) {
            notifyChanged();
        }
    }

    /**
     * Moves a paused item back to the queue and runs the queue.
     */
    public void resume(ContentItem item) {
        synchronized (this) {
            if (!containsItem(pausedItems, item)) {
                return;
            }
            removeItem(pausedItems, item);
            queueItems.add(item);
        }
        notifyChanged();
        start();
    }

    /**
     * Stops the running item (it goes to the paused list) or pauses a waiting one.
     */
    public void pause(ContentItem item) {
        ContentItem running = null;
        synchronized (this) {
            for (ContentItem each : downloadingItems) {
                if (sameItem(each, item)) {
                    running = each;
                }
            }
            if (running == null && containsItem(queueItems, item)) {
                removeItem(queueItems, item);
                pausedItems.add(item);
            }
        }
        if (running != null && running.getProgress() != null) {
            running.getProgress().setStopped(true);
            running.getProgress().stop();
        } else {
            notifyChanged();
        }
    }

    /**
     * Takes the item out of every list; a running item is stopped first.
     */
    public void remove(ContentItem item) {
        ContentItem running = null;
        synchronized (this) {
            for (ContentItem each : downloadingItems) {
                if (sameItem(each, item)) {
                    running = each;
                }
            }
            removeItem(queueItems, item);
            removeItem(pausedItems, item);
            removeItem(downloadingItems, item);
            removeItem(completedItems, item);
        }
        if (running != null && running.getProgress() != null) {
            running.getProgress().setCancelled(true);
            running.getProgress().stop();
        }
        notifyChanged();
        runNext();
    }

    /**
     * Tells the listeners the current state (after a batch of silent additions).
     */
    public void flush() {
        notifyChanged();
    }

    /**
     * Lets the queue run: the first waiting item starts when none is running.
     */
    public void start() {
        synchronized (this) {
            started = true;
        }
        runNext();
    }

    /**
     * Forgets every item; running ones are stopped.
     */
    public void clear() {
        List<ContentItem> running;
        synchronized (this) {
            running = new ArrayList<>(downloadingItems);
            queueItems.clear();
            pausedItems.clear();
            downloadingItems.clear();
            completedItems.clear();
            started = false;
        }
        for (ContentItem item : running) {
            if (item.getProgress() != null) {
                item.getProgress().setCancelled(true);
                item.getProgress().stop();
            }
        }
        notifyChanged();
    }

    private void runNext() {
        final ContentItem next;
        synchronized (this) {
            if (!started || !downloadingItems.isEmpty() || queueItems.isEmpty()) {
                return;
            }
            next = queueItems.remove(0);
            downloadingItems.add(next);
        }
        notifyChanged();
        final DownloadItem progress = next.getProgress();
        if (progress == null) {
            finish(next, false, false);
            return;
        }
        progress.setStopped(false);
        progress.setCancelled(false);
        progress.setCallback(new DownloadableItem.Callback() {
            @Override
            public void onStarted() {
                notifyChanged();
            }

            @Override
            public void onStopped() {
                finish(next, progress.isCompleted(), !progress.isCompleted() && !progress.isCancelled());
            }

            @Override
            public void onFailed() {
                finish(next, false, false);
            }
        });
        progress.start();
    }

    /**
     * A run ended: completed items are kept as completed, stopped ones as paused, failed or
     * cancelled ones are dropped; then the next item runs.
     */
    private void finish(ContentItem item, boolean completed, boolean paused) {
        synchronized (this) {
            if (!downloadingItems.remove(item)) {
                return;
            }
            if (completed) {
                completedItems.add(item);
            } else if (paused) {
                pausedItems.add(item);
            }
        }
        notifyChanged();
        runNext();
    }

    private void notifyChanged() {
        List<OnQueueChangedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnQueueChangedListener listener : copy) {
            listener.onQueueChanged();
        }
    }
}
