/*
 * Seeds storage with one audiobook, three chapter records and a saved position, then launches
 * AudioPlayerActivity with the library entry and inspects the service start it issues.
 * MelnevexConfig and StorageManager are initialized first because the user lookup and the chapter
 * saves run against them. Saved track 1 is the second of the three chapters, so the expected file
 * is the one whose code ends in 2.
 */
package melnevex.libv3.utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Listening to a stored audiobook: the player resumes in the chapter the user stopped in, at
 * the position reached, and plays that chapter's own file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    @Test
    public void thePlayerResumesWhereTheListenerStopped() {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        StorageManager.initialize("test", null, null, null, null, null);
        String userId = ObClientMeService.getInstance().getUser().getUserId();
        ObAudioUserData userData = ObAudioUserData.find(userId, 6001, app, true);
        // Chapters get codes 600101 to 600103 and files named after those codes, saved in that
        // order.
        for (int i = 1; i <= 3; i++) {
            new ObAudioChapterData(userData, 600100 + i, "Chapter " + i, "http://127.0.0.1/audio/60010" + i + ".mp3").save(app);
        }
        UserLibraryInfo entry = new UserLibraryInfo();
        entry.setIssueCode("6001");
        entry.setItemType("Audio");
        // Saves track index 1 and position 42000 for the entry; the expected file shows the index
        // is zero-based, so it points at Chapter 2.
        new AudioBook(app, entry).saveProgress(app, 1, 42000);

        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent(app, AudioPlayerActivity.class).putExtra(AudioPlayerActivity.EXTRA_LIBRARY_INFO, entry))
                .setup().get();

        // Robolectric records started services instead of running them; this takes the first
        // service the activity started.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1/audio/600102.mp3", play.getDataString());
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(42000, play.getIntExtra(MusicService.EXTRA_START_POSITION, -1));
        // A fresh AudioBook reads the saved progress back after prepare, so the activity must have
        // left the track and position as saved.
        AudioBook reopened = new AudioBook(app, entry);
        reopened.prepare();
        assertEquals(1, reopened.getCurrentTrack());
        assertEquals(42000, reopened.getStartPosition());
        // Finishing the activity ends the test without leaving the player open.
        player.finish();
    }
}
