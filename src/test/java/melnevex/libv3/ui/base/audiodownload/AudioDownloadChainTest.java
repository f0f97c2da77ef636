/*
 * Drives the downloaded-audio fragment inside Robolectric with no screen taps. Before each test, a
 * newly registered account is signed in and given AU6002 in its library, and a FragmentActivity
 * hosting an AudioDownloadFragment is built. Each test hands openAudio a made-up library row built
 * by play. It then drains the main looper in polling loops, each capped at 20 seconds, until the
 * expected effect appears: a started player intent, an alert dialog, or an end to backend traffic.
 */
package melnevex.libv3.ui.base.audiodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.item.ContentItem;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.api.model.ItemActionResponse;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.redeem.HttpMethod;
import melnevex.lib.ui.item.ItemHolder;
import melnevex.lib.ui.item.TypedItem;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.utilities.AudioPlayerActivity;
import backend.Calls;

/**
 * The downloaded-audio tab's chain: a tapped audiobook of the library has its download list and
 * chapter list loaded from the audio service, its chapters stored for the player, its download
 * queued and the player opened (request 100); an audiobook not bought shows the play error instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AudioDownloadChainTest {

    /**
     * Built in signIn; its shadow records the intent that openAudio starts, which waitForPlayer
     * reads.
     */
    private FragmentActivity activity;
    /**
     * Added with no container view, so the tests reach it only through openAudio and
     * currentHolder.
     */
    private AudioDownloadFragment fragment;
    /**
     * Read once the session is set; it keys the chapter records that ObAudioUserData.find looks
     * up.
     */
    private String userId;

    @Before
    public void signIn() throws Exception {
        // The nanoTime suffix makes each e-mail unique, so registration never meets an account
        // made by an earlier test in the same process.
        final String email = "chain" + System.nanoTime() + "@example.com";
        // Calls.complete returns the listener's response, so register, signIn and
        // updateBookLibrary run strictly one after another.
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Listener", "ME_102", "machine-7", "F", "1990-01-01", (RequestListener<RegisterCore>) l));
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-7", Collections.emptyList(), (RequestListener<LoginResponse>) l))).getData();
        // Must come before userId is read on the next line.
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        userId = ObClientMeService.getInstance().getUserObservable().getUser().getUserId();
        // Only AU6002 is added, so 6001 later serves as the audiobook not bought.
        Calls.<ItemActionResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .updateBookLibrary(session, HttpMethod.PUT, "AU6002", ContentType.AUDIO.getIntValue(), (RequestListener<ItemActionResponse>) l));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // setTheme has to run before setup() creates the activity, so its views inflate with
        // AppTheme.
        controller.get().setTheme(melnevex.libv3.R.style.AppTheme);
        activity = controller.setup().get();
        fragment = new AudioDownloadFragment();
        // commitNow attaches the fragment synchronously, so a test may call openAudio as soon as
        // this method returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "audio").commitNow();
    }

    /** Later tests of this process start as a guest. */
    @After
    public void signOut() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    @Test
    public void aTappedAudiobookIsSyncedQueuedAndPlayedOneNotBoughtShowsTheError() throws Exception {
        ItemHolder<TypedItem> row = play("6002");
        Intent started = waitForPlayer();
        assertNotNull("the player opens", started);
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        // openAudio clears the selection that play set and stores the now_playing image id through
        // the holder's position.
        assertFalse(row.isSelected());
        assertEquals(AppResources.ImageRes.now_playing, row.getPosition());

        // Expects two chapters stored under this user and id 6002: 600201 first, then one whose
        // URL ends in AU6002/600202.mp3.
        List<ObAudioChapterData> stored = ObAudioUserData.find(userId, 6002, activity).getChapters(activity);
        assertEquals(2, stored.size());
        assertEquals(600201, stored.get(0).getChapter());
        assertTrue(stored.get(1).getFileUrl(), stored.get(1).getFileUrl().contains("AU6002/600202.mp3"));
        DownloadQueueManager queue = DownloadQueueManager.getInstance();
        boolean queued = false;
        // How far the download has got decides which list holds it, so all three lists are
        // searched.
        for (List<ContentItem> items : Arrays.asList(queue.getQueueItems(), queue.getDownloadingItems(), queue.getCompletedItems())) {
            for (ContentItem item : items) {
                // The |= keeps the flag set once any item matches.
                queued |= "6002".equals(item.getProgress().getIssue().getIssueCode());
            }
        }
        assertTrue("the chapters' download is queued", queued);

        play("6001");
        long end = System.currentTimeMillis() + 20_000;
        // The refusal arrives later, so each idle() runs whatever callback has been posted, until
        // a dialog shows or 20 seconds pass.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("the play error shows", ShadowAlertDialog.getLatestAlertDialog());
        // The 6002 intent was already taken by waitForPlayer, so any intent left here would have
        // come from the 6001 tap.
        assertNull("no player for a book not bought", shadowOf(activity).getNextStartedActivity());
        // A refused book leaves no chapter record.
        assertNull(ObAudioUserData.find(userId, 6001, activity));
    }

    /**
     * A reader taps an audiobook not bought and leaves the tab before the service's refusal comes: the refusal
     * crashes nothing (no exception reaches the main thread's handler, which would end the app).
     */
    @Test
    public void aRefusalAfterTheTabHasClosedIsDropped() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Anything reaching this thread's uncaught handler is collected rather than ending the
        // run; the old handler comes back in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Taken before the tap, so the loop can tell when the tap's request has been served.
            long taken = StandIn.requestsTaken();
            play("6001");
            // Removing the fragment straight after the tap makes the service's answer arrive after
            // the tab has closed.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            long end = System.currentTimeMillis() + 20_000;
            // Waits until a request beyond the earlier count has been taken and quietSince holds
            // for the latest count.
            while (!(StandIn.requestsTaken() > taken && StandIn.quietSince(StandIn.requestsTaken())) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // A fixed one-second window rather than a condition, because the test asserts that
            // nothing happens.
            for (end = System.currentTimeMillis() + 1_000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle(); // the refusal, read after the stand-in has answered
                Thread.sleep(5);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertTrue("no crash: " + crashes, crashes.isEmpty());
        assertNull("no play error", ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Wraps a UserLibraryInfo (issue code, item type "Audio") as an AUDIO TypedItem. The row is
     * selected and set as currentHolder before openAudio so that the asserts can see what the
     * fragment does to it.
     */
    private ItemHolder<TypedItem> play(String audioId) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(audioId);
        info.setItemType("Audio");
        ItemHolder<TypedItem> row = new ItemHolder<>(new TypedItem<Object>(info, TypedItem.ItemType.AUDIO));
        row.setSelected(true);
        fragment.currentHolder = row;
        fragment.openAudio(row, 0);
        return row;
    }

    /**
     * Returns the first started intent, taking it from the shadow's queue, or null once 20 seconds
     * pass.
     */
    private Intent waitForPlayer() throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(5);
        }
        return null;
    }
}
