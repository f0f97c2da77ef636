/*
 * Exercises the shared download queue with fake downloads that start, stop and finish on command,
 * the saving of queue state into the library database and into preferences, and one real audio
 * download fetched from a local HTTP server. setUp resets process-wide state, as the queue and
 * database manager outlive a single test. The fake's start and stop report back at once, so each
 * queue reaction can be asserted right after the call that caused it.
 */
package melnevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.ui.issue.model.IssueInfoSource;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.audio.AudioDownloadItem;
import melnevex.lib.v3.audio.AudioDownloadListener;
import melnevex.lib.v3.audio.CompactItem;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.prefs.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * The download queue: it runs one item at a time in order, and what is queued or paused is saved and
 * restored (library table columns and the preferences copy) in queue order.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private Application app;

    /**
     * A download that finishes or stops when the test says so.
     */
    static class FakeDownload extends DownloadItem {
        /**
         * The library row this download stands for; its content size is what the save test reads
         * back as queue progress, e.g. 40 for Q1.
         */
        final UserLibraryInfo issue;
        /**
         * Counts start() calls, so a test can tell which download the queue has begun.
         */
        int starts;

        FakeDownload(String code, int percent) {
            issue = new UserLibraryInfo();
            issue.setIssueCode(code);
            issue.setItemType("Book");
            issue.setCurrentContentSize(percent);
        }

        @Override
        public IssueInfoSource getIssue() {
            return issue;
        }

        @Override
        public void start() {
            // Reports the start at once, inside the queue's own start call.
            starts++;
            notifyStarted();
        }

        @Override
        public void stop() {
            notifyStopped();
        }

        /**
         * Marks completion before reporting the stop, so the queue treats this stop as a finish
         * rather than a pause, unlike a bare stop().
         */
        void complete() {
            markCompleted();
            notifyStopped();
        }

        @Override
        public ActiveFormat getBookInfo() {
            return ActiveFormat.PDF;
        }

        @Override
        public DownloadItem copy() {
            return new FakeDownload(issue.getIssueCode(), 0);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as at a process start on a device: its ANDROID_ID (a guest's key) and no user library database chosen yet,
        // whatever an earlier test (or its requests still answering) left
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "unit0device01");
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "DATABASE_NAME", "d");
        ReflectionHelpers.setStaticField(OrmUserLibraryDatabaseManager.class, "instance", null);
        // Config and storage are set up after the database manager is reset and before any test
        // touches a database or the queue.
        MelnevexConfig.getInstance().init(app);
        StorageManager.initialize("test", null, null, null, null, null);
        // The queue is one shared instance, so items left by an earlier test are cleared.
        DownloadQueueManager.getInstance().clear();
    }

    /**
     * Wraps a fake as a PDF book keyed by its issue code; two wraps of one fake carry the same
     * code, so the queue sees the same item twice below.
     */
    private static ContentItem item(FakeDownload download) {
        return new ContentItem(download.issue.getIssueCode(), ContentType.BOOK, download, ActiveFormat.PDF);
    }

    @Test
    public void queueRunsItemsOneAtATimeInOrder() {
        DownloadQueueManager queue = DownloadQueueManager.getInstance();
        final int[] changes = {0};
        queue.setOnQueueChangedListener(new DownloadQueueManager.OnQueueChangedListener() {
            @Override
            public void onQueueChanged() {
                changes[0]++;
            }
        });
        FakeDownload first = new FakeDownload("I1", 0);
        FakeDownload second = new FakeDownload("I2", 0);
        // With false nothing starts; in the audio test true lets the download run without start().
        queue.addToQueue(item(first), false);
        queue.addToQueue(item(second), false);
        // Re-adding I1 must not make a second entry: the queue holds 2, not 3.
        queue.addToQueue(item(first), false);
        assertEquals("an item is queued once", 2, queue.getQueueItems().size());
        assertEquals("nothing runs before start()", 0, first.starts);

        // Only the head of the queue starts: first runs, second waits.
        queue.start();
        assertEquals(1, first.starts);
        assertEquals(0, second.starts);
        assertEquals(1, queue.getDownloadingItems().size());

        // Completing first hands the turn to second within this call, and first moves to the
        // completed list.
        first.complete();
        assertEquals("the next item starts when one finishes", 1, second.starts);
        assertEquals("I1", queue.getCompletedItems().get(0).getName());

        // A stop without completion leaves second paused and nothing downloading.
        second.stop();
        assertEquals("a stopped item is kept as paused", "I2", queue.getPausedItems().get(0).getName());
        assertTrue(queue.getDownloadingItems().isEmpty());
        assertTrue(changes[0] > 0);
    }

    @Test
    public void queueStateIsSavedAndRestoredInOrder() {
        // Library table columns (OrmUserLibraryDatabaseManager).
        OrmUserLibraryDatabaseManager db = OrmUserLibraryDatabaseManager.getInstance(app, "queue-" + System.nanoTime());
        FakeDownload first = new FakeDownload("Q1", 40);
        FakeDownload second = new FakeDownload("Q2", 10);
        db.saveUserLibraryInfoInDb(first.issue);
        db.saveUserLibraryInfoInDb(second.issue);
        // A third row that is never queued, so the restore must leave it out: 3 rows saved, 2
        // restored.
        db.saveUserLibraryInfoInDb(new FakeDownload("IDLE", 0).issue);
        // Saves both downloads with status Queue in list order, which the restore must keep.
        db.saveListCacheDownloadQueue(Arrays.<DownloadItem>asList(first, second), DownloadQueueStatus.Queue);

        List<UserLibraryInfo> restored = db.getCacheDownloadQueue();
        assertEquals(2, restored.size());
        assertEquals("queue order is kept", "Q1", restored.get(0).getIssueCode());
        assertEquals("Q2", restored.get(1).getIssueCode());
        assertEquals(40, restored.get(0).getDownloadQueueProgress());
        assertEquals(DownloadQueueStatus.Queue, restored.get(0).getDownloadQueueStatus());

        db.clearAllDownloadQueue();
        assertTrue(db.getCacheDownloadQueue().isEmpty());

        // Preferences copy (AppPreferences).
        List<DownloadQueueCacheInfo> saved = new ArrayList<>();
        saved.add(cacheInfo("P1", ActiveFormat.PDF, DownloadQueueStatus.Pause, 70));
        saved.add(cacheInfo("P2", ActiveFormat.Epub, DownloadQueueStatus.Queue, 5));
        // Status None: the load drops it, leaving 2 of 3 entries.
        saved.add(cacheInfo("P3", ActiveFormat.PDF, DownloadQueueStatus.None, 0));
        AppPreferences.saveDownloadQueue(app, saved);

        // The load is keyed by issue code, so each entry is looked up by its code.
        ArrayMap<String, DownloadQueueCacheInfo> loaded = AppPreferences.loadDownloadQueue(app);
        assertEquals("entries with status None are left out", 2, loaded.size());
        assertEquals(DownloadQueueStatus.Pause, loaded.get("P1").getDownloadQueueStatus());
        assertEquals(70, loaded.get("P1").getDownloadQueueProgress());
        // Format comes back as saved; content type is BOOK because cacheInfo sets it for every
        // entry.
        assertEquals(ActiveFormat.Epub, loaded.get("P2").getFormat());
        assertEquals(ContentType.BOOK, loaded.get("P2").getContentType());

        AppPreferences.clearDownloadQueue(app);
        assertFalse(AppPreferences.loadDownloadQueue(app).containsKey("P1"));
    }

    private static DownloadQueueCacheInfo cacheInfo(String code, ActiveFormat format, DownloadQueueStatus status, int progress) {
        DownloadQueueCacheInfo info = new DownloadQueueCacheInfo();
        info.setIssueCode(code);
        info.setFormat(format);
        info.setContentType(ContentType.BOOK);
        info.setDownloadQueueStatus(status);
        info.setDownloadQueueProgress(progress);
        return info;
    }

    @Test
    public void audioChaptersAreFetchedIntoTheAudioFolder() throws Exception {
        // Loopback server on port 0, so the system picks a free port, read back for base below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio/", exchange -> {
            // Each response names its own request path, so a stored file shows which chapter URL
            // it came from: chapter 2 at base + "2" stores "sound of /audio/2".
            byte[] body = ("sound of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/";
        try {
            UserLibraryInfo book = new UserLibraryInfo();
            book.setIssueCode("7001");
            book.setItemType("Audio");
            ObAudioUserData userData = ObAudioUserData.find("reader", 7001, app, true);
            // Two chapters for book 7001, with URLs base + "1" and base + "2".
            new ObAudioChapterData(userData, 1, "One", base + "1").save(app);
            new ObAudioChapterData(userData, 2, "Two", base + "2").save(app);

            final List<String> outcome = new ArrayList<>();
            // The listener records one word per outcome, so the final list shows exactly how the
            // download ended.
            AudioDownloadItem item = new AudioDownloadItem(app, book, new AudioDownloadListener() {
                @Override public boolean isCancelled() { return false; }
                @Override public void onStopped(CompactItem i) { outcome.add("stopped"); }
                @Override public void onProgress(int percent) { }
                @Override public void onCompleted(CompactItem i) { outcome.add("completed " + i.getIssueCode()); }
                @Override public void onFailed(CompactItem i) { outcome.add("failed"); }
            });
            DownloadQueueManager queue = DownloadQueueManager.getInstance();
            queue.addToQueue(new ContentItem("7001", ContentType.AUDIO, item, ActiveFormat.Audio), true);
            // Polls for up to 20 s: real sleep lets the download thread work, and idling the main
            // looper 50 ms runs the callbacks it posted and delayed tasks that fall due.
            for (long end = System.currentTimeMillis() + 20_000; outcome.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            // Exactly one outcome: completed for 7001, with no stop or failure before it.
            assertEquals(Arrays.asList("completed 7001"), outcome);
            assertEquals(1, queue.getCompletedItems().size());
            assertTrue(AppPreferences.isDownloaded(app, "7001", ActiveFormat.Audio));
            List<ObAudioChapterData> chapters = ObAudioChapterData.findDownloadedAll(7001, app);
            assertEquals(2, chapters.size());
            File stored = new File(chapters.get(1).getFilePath());
            assertTrue("stored under the app's content folder", stored.getPath().startsWith(StorageManager.getPrimaryDir().getPath()));
            // The second chapter's file must hold the body the server sent for /audio/2.
            assertEquals("sound of /audio/2", new String(IoUtils.readFile(stored, false), StandardCharsets.UTF_8));
        } finally {
            // Stops at once in every case, so a failing assertion does not leave the server bound.
            server.stop(0);
        }
    }
}
