package melnevex.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the readers that open issues (each a DownloadItem that fetches what it shows) and can stop
 * them all.
 */
public class TaskManager {
    private static TaskManager instance;

    private final List<DownloadItem> running = new ArrayList<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void start(DownloadItem item) {
        start(item, false);
    }

    /**
     * Starts the item; with exclusive, the readers already running are stopped first.
     */
    public void start(DownloadItem item, boolean exclusive) {
        if (item == null) {
            return;
        }
        if (exclusive) {
            cancelAll();
        }
        synchronized (this) {
            running.add(item);
        }
        item.start();
    }

    /**
     * Stops every reader started here.
     */
    public void cancelAll() {
        List<DownloadItem> items;
        synchronized (this) {
            items = new ArrayList<>(running);
            running.clear();
        }
        for (DownloadItem item : items) {
            item.setCancelled(true);
            item.stop();
        }
    }

    public synchronized List<DownloadItem> getRunning() {
        return new ArrayList<>(running);
    }
}
