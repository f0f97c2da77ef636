/*
 * Signs in a fresh account, makes it the current user and adds audiobook AU6002 to its library
 * before each test; afterwards the current user is set back to a guest. The test then loads two
 * audiobooks through AudioBookLoader. Its listener appends one word per event to heard, and load
 * polls the main looper until an "open" or a new error entry shows up. The owned book must yield
 * two tracks that are also stored under the user's id, while the other must end in error 403 with
 * nothing stored.
 */
package melnevex.lib.v3.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import backend.Calls;

/**
 * Listening to an audiobook of the library: its chapters load from the audio service in
 * their order, each with its own file, and are stored for the player; an audiobook the reader has
 * not bought is refused with the service's answer and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AudioBookLoaderTest {

    private Activity activity;
    private String userId;
    /**
     * Events in the order the loader reported them; the assertions compare its whole text.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by onAudioBookOpen; the track checks read from it.
     */
    private AudioBook opened;

    @Before
    public void signIn() throws Exception {
        // A set-up activity is the context for both the loader and the stored-chapter lookups.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String email = "audio" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Listener", "ME_102", "machine-6", "F", "1990-01-01", (RequestListener<RegisterCore>) l));
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-6", Collections.emptyList(), (RequestListener<LoginResponse>) l))).getData();
        // userId on the next line comes from this current user, and the stored chapters are looked
        // up under it.
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        userId = ObClientMeService.getInstance().getUserObservable().getUser().getUserId();
        // Only AU6002 is added; 6001 is never added, and its load is expected to end in error 403.
        ItemActionResponse added = Calls.<ItemActionResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .updateBookLibrary(session, HttpMethod.PUT, "AU6002", ContentType.AUDIO.getIntValue(), (RequestListener<ItemActionResponse>) l));
        assertTrue(added.getData().isSuccess());
    }

    /** Later tests of this process start as a guest. */
    @After
    public void signOut() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    @Test
    public void chaptersOfAnOwnedAudiobookLoadAndAreStoredABookNotBoughtIsRefused() throws Exception {
        load("6002");
        // Exactly "loaded" then "open": no "saved" event is expected, in line with
        // isAvailableOffline being false.
        assertEquals("[loaded, open]", heard.toString());
        List<AudioTrack> tracks = opened.getTracks();
        assertEquals(2, tracks.size());
        assertEquals(600201, tracks.get(0).getId());
        assertEquals("Morning", tracks.get(0).getTitle());
        assertEquals(600202, tracks.get(1).getId());
        // The URL itself is the failure message, so a wrong path shows in the report.
        assertTrue(tracks.get(1).getFileUrl(), tracks.get(1).getFileUrl().contains("AU6002/600202.mp3"));
        assertFalse(opened.isAvailableOffline());
        // find looks up by user id and numeric audio id and returns what the loader stored for
        // that book.
        List<ObAudioChapterData> stored = ObAudioUserData.find(userId, 6002, activity).getChapters(activity);
        assertEquals(2, stored.size());
        assertEquals(tracks.get(1).getFileUrl(), stored.get(1).getFileUrl());

        // Clearing matters because the wait loop looks for "open" anywhere in heard; a leftover
        // entry from the first load would end the second wait at once.
        heard.clear();
        load("6001");
        assertEquals("[error 403]", heard.toString());
        // null from find shows nothing was stored for the refused book.
        assertEquals(null, ObAudioUserData.find(userId, 6001, activity));
    }

    private void load(String audioId) throws InterruptedException {
        UserLibraryInfo info = new UserLibraryInfo();
        // The issue code is the bare number, while the library entry and the file URL use the
        // AU-prefixed form.
        info.setIssueCode(audioId);
        info.setItemType("Audio");
        // Entries before this index belong to earlier loads, so only a newer last entry can end
        // the wait as an error.
        final int before = heard.size();
        new AudioBookLoader(activity, info, new AudioBookLoadListener() {
            @Override
            public void onAudioBookLoaded(AudioBook audioBook) {
                heard.add("loaded");
            }

            @Override
            public void onAudioBookSaved(AudioBook audioBook) {
                heard.add("saved");
            }

            @Override
            public void onAudioBookOpen(AudioBook audioBook) {
                opened = audioBook;
                heard.add("open");
            }

            @Override
            public void onError(int code) {
                heard.add("error " + code);
            }

            // Returning false means the load is never cut short as cancelled.
            @Override
            public boolean isCancelled() {
                return false;
            }
        }).load("alacarte", "A-La-Carte");
        long end = System.currentTimeMillis() + 20_000;
        // Waits until "open" appears, the newest entry added by this load starts with "error", or
        // 20 seconds pass; a timeout does not fail here, so it shows up later as failed assertions
        // on heard.
        while (System.currentTimeMillis() < end && !(heard.contains("open") || heard.size() > before && heard.get(heard.size() - 1).startsWith("error"))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
