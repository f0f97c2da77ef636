/*
 * Checks how AudioBook turns service data into ordered tracks, and how it stores chapters and
 * resume progress and reads them back. fromService gives the download list and the chapter list in
 * different orders, so the tracks can only pass if they are sorted by each chapter's order and
 * matched to downloads by chapter id. The storage test first saves a downloaded chapter the
 * service no longer lists. It then saves the service's book and reloads it from a library entry,
 * twice, to see the progress survive.
 */
package melnevex.lib.v3.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The audiobook the listen job plays: chapters in the service's order, each with its own file;
 * the stored chapters follow the service's list; playback resumes where the user stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {
    /**
     * The Robolectric application, fetched again in each setUp; the storage test uses it for its
     * files and stored records.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Config and storage are set up before every test, since the tests below save and load
        // book data through them.
        MelnevexConfig.getInstance().init(app);
        StorageManager.initialize("test", null, null, null, null, null);
    }

    /**
     * A chapter with an id and a play order; its title is derived from the id, e.g. 600102 gives
     * "Chapter 600102".
     */
    private static AudioChapterInfo chapter(int id, int order) {
        AudioChapterInfo info = new AudioChapterInfo();
        info.setChapter(id);
        info.setOrder(order);
        info.setTitle("Chapter " + id);
        return info;
    }

    /**
     * Maps a chapter id to an address ending in that id, e.g. 600103 gives .../audio/600103.mp3,
     * so each track's source can be checked against its own id.
     */
    private static AudioChapterDownloadInfo download(int id) {
        AudioChapterDownloadInfo info = new AudioChapterDownloadInfo();
        info.setChapter(id);
        info.setFileUrl("http://127.0.0.1/audio/" + id + ".mp3");
        return info;
    }

    /**
     * Neither list is in play order (downloads 600103, 600101, 600102; orders 2, 3, 1), so a build
     * that paired entries by list position would fail the assertions below.
     */
    private static AudioBook fromService() {
        AudioBookInfo info = new AudioBookInfo();
        info.setId(6001);
        info.setLinkUrl("/app/test/audio/6001");
        info.setTitle("The River at Dawn");
        // the download list comes in another order than the chapters, which carry their order
        return new AudioBook(info, Arrays.asList(download(600103), download(600101), download(600102)),
                Arrays.asList(chapter(600102, 2), chapter(600103, 3), chapter(600101, 1)));
    }

    @Test
    public void tracksFollowChapterOrderEachWithItsOwnFile() {
        List<AudioTrack> tracks = fromService().getTracks();
        assertEquals(3, tracks.size());
        // Track i must be chapter 600101+i, since orders 1, 2, 3 belong to 600101, 600102, 600103.
        // Its source must be that chapter's own download, not the download at index i (index 0
        // holds 600103).
        for (int i = 0; i < 3; i++) {
            int id = 600101 + i;
            assertEquals(id, tracks.get(i).getId());
            assertEquals("http://127.0.0.1/audio/" + id + ".mp3", tracks.get(i).getSource());
        }

        // the downloaded-audio tab builds the book from its library entry
        UserLibraryInfo entry = new UserLibraryInfo();
        // The issue code is the text form of the book id; getAudioId below must read it back as
        // the number 6001.
        entry.setIssueCode("6001");
        entry.setItemType("Audio");
        AudioBook fromEntry = new AudioBook(entry.toAudioRetrieveLibraryInfo(), Arrays.asList(download(600101)),
                Arrays.asList(chapter(600101, 1)));
        assertEquals(6001, fromEntry.getAudioId());
        assertEquals(1, fromEntry.getTracks().size());
    }

    @Test
    public void storedChaptersFollowTheServiceAndPlaybackResumes() throws Exception {
        // Stored chapters belong to a user and a book, so the current session user's id keys the
        // record the loaded book later finds.
        String userId = ObClientMeService.getInstance().getUserObservable().getUser().getUserId();
        ObAudioUserData userData = ObAudioUserData.find(userId, 6001, app, true);
        File old = new File(app.getFilesDir(), "old-chapter.mp3");
        assertTrue(old.createNewFile());
        // Chapter 600199 is not among 600101 to 600103. It is marked downloaded with a real file,
        // so the test can see that saving the service's book removes that file.
        ObAudioChapterData dropped = new ObAudioChapterData(userData, 600199, "Dropped", "http://127.0.0.1/x");
        dropped.setFilePath(old.getPath());
        dropped.setDownloaded(true);
        dropped.save(app);

        AudioBook loaded = fromService();
        loaded.attach(app);
        // After save the old chapter's file is gone, and the book is not available offline because
        // none of the three new chapters was downloaded here.
        assertTrue(loaded.save());
        assertFalse(old.exists());
        assertFalse(loaded.isAvailableOffline());

        UserLibraryInfo entry = new UserLibraryInfo();
        entry.setIssueCode("6001");
        entry.setItemType("Audio");
        // This constructor reads the stored book from the library entry instead of the service, so
        // three tracks show that save wrote the service's chapters.
        AudioBook stored = new AudioBook(app, entry);
        assertEquals(3, stored.getTracks().size());
        // With no saved progress, prepare starts at track 0, position 0.
        stored.prepare();
        assertEquals(0, stored.getCurrentTrack());
        assertEquals(0, stored.getStartPosition());

        // Saves track index 1 at position 42000. A new instance then resumes there, and index 1 is
        // chapter 600102 because the tracks follow chapter order.
        assertTrue(stored.saveProgress(app, 1, 42000));
        AudioBook again = new AudioBook(app, entry);
        again.prepare();
        assertEquals(1, again.getCurrentTrack());
        assertEquals(600102, again.getTracks().get(again.getCurrentTrack()).getId());
        assertEquals(42000, again.getStartPosition());
    }
}
