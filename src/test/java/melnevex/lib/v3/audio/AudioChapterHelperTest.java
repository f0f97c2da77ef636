/*
 * Tests AudioChapterHelper's static rules on lists of stored ObAudioChapterData. isOutOfDate
 * compares the stored chapters with the service's chapter list, getDownloadedChapters filters them
 * by the downloaded flag, and renewFileUrls rewrites each stored chapter's address from the
 * download list. Each test uses its own user and book id, so records saved by one cannot appear in
 * the other's reads.
 */
package melnevex.lib.v3.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterDownloadInfo;
import melnevex.lib.ookbeeme.service.audioapi.audiobook.AudioChapterInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;

/**
 * The rules the downloaded-audio tab plays by: stored chapters are synced when they are not the
 * service's list, each takes its own chapter's current file address, and only downloaded chapters
 * count as on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioChapterHelperTest {

    /**
     * Only the id is set, which is all the out-of-date cases below vary.
     */
    private static AudioChapterInfo chapter(int id) {
        AudioChapterInfo info = new AudioChapterInfo();
        info.setChapter(id);
        return info;
    }

    private static AudioChapterDownloadInfo download(int id, String url) {
        AudioChapterDownloadInfo info = new AudioChapterDownloadInfo();
        info.setChapter(id);
        info.setFileUrl(url);
        return info;
    }

    @Test
    public void storedChaptersAreOutOfDateUnlessTheyAreTheServicesList() {
        Application app = RuntimeEnvironment.getApplication();
        ObAudioUserData userData = ObAudioUserData.find("u1", 6001, app, true);
        List<ObAudioChapterData> stored = new ArrayList<>(Arrays.asList(
                new ObAudioChapterData(userData, 1, "One", "a"), new ObAudioChapterData(userData, 2, "Two", "b")));
        // The same ids in the same order count as current. The following cases show each
        // difference counts as out of date: an extra chapter, chapter 3 in place of 2, the same
        // ids reversed, and a null service list.
        assertFalse(AudioChapterHelper.isOutOfDate(stored, Arrays.asList(chapter(1), chapter(2))));
        assertTrue(AudioChapterHelper.isOutOfDate(stored, Arrays.asList(chapter(1), chapter(2), chapter(3))));
        assertTrue(AudioChapterHelper.isOutOfDate(stored, Arrays.asList(chapter(1), chapter(3))));
        assertTrue(AudioChapterHelper.isOutOfDate(stored, Arrays.asList(chapter(2), chapter(1))));
        assertTrue(AudioChapterHelper.isOutOfDate(stored, null));

        // Only the second stored chapter is flagged, so the filter must return it alone.
        stored.get(1).setDownloaded(true);
        List<ObAudioChapterData> onDevice = AudioChapterHelper.getDownloadedChapters(stored);
        assertEquals(1, onDevice.size());
        assertEquals(2, onDevice.get(0).getChapter());
    }

    @Test
    public void eachStoredChapterTakesTheCurrentAddressOfItsOwnChapter() {
        Application app = RuntimeEnvironment.getApplication();
        ObAudioUserData userData = ObAudioUserData.find("u2", 6002, app, true);
        ObAudioChapterData one = new ObAudioChapterData(userData, 1, "One", "http://old/1");
        ObAudioChapterData two = new ObAudioChapterData(userData, 2, "Two", "http://old/2");
        // Both are saved first because the result is checked through a fresh read from storage,
        // not through these in-memory objects.
        one.save(app);
        two.save(app);

        // the download list comes in another order than the stored chapters
        AudioChapterHelper.renewFileUrls(app, Arrays.asList(one, two),
                Arrays.asList(download(2, "http://new/2"), download(1, "http://new/1")));

        List<ObAudioChapterData> reread = userData.getChapters(app);
        assertEquals("http://new/1", reread.get(0).getFileUrl());
        assertEquals("http://new/2", reread.get(1).getFileUrl());
    }
}
