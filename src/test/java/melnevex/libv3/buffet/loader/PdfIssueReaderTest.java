/*
 * Runs a PDF issue download from start to end against the app's backend. Before each test, signIn
 * registers a new account, signs in and sets the session as the current user's. run builds a
 * PdfIssueReader for an issue code and pumps the main looper until the item callback reports it
 * stopped or failed. Both callback sets write into the shared heard list, so its contents and
 * their order are what the assertions compare. await turns an asynchronous user-API call into a
 * blocking one by polling a flag that its listener sets.
 */
package melnevex.libv3.buffet.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.util.AppUtils;
import melnevex.lib.ui.callback.ReaderCallback;
import melnevex.lib.ui.download.DownloadableItem;
import melnevex.lib.ui.download.model.DownloadState;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * Downloading a PDF issue (the download queue's item): a book the reader may open has its page list
 * and every page file fetched into the issue folder and is marked downloaded; a book the reader has
 * not bought fails without anything downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PdfIssueReaderTest {

    /**
     * Set in signIn; used to build each reader and to look up the downloaded flag in preferences.
     */
    private Application app;
    /**
     * Ordered log of events from both the ReaderCallback and the DownloadableItem.Callback; it is
     * cleared between the two runs so the second assertion sees only the refused book's events.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // nanoTime makes the address new on every run, so registration never meets an account made
        // by an earlier run.
        final String email = "pdf" + System.nanoTime() + "@example.com";
        // The registration value is never read, but await throws when no value arrives, so a
        // failed registration stops setup here.
        await(new Object[1], l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Pat", "Reader", "ME_102", "machine-3", "F", "1990-01-01", (RequestListener<RegisterCore>) l));
        Object[] login = new Object[1];
        await(login, l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-3", Collections.emptyList(), (RequestListener<LoginResponse>) l));
        // The sign-in answer's session becomes the current user's before any test starts a reader.
        AuthSession session = ((LoginResponse) login[0]).getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
    }

    @Test
    public void anOpenableIssueIsDownloadedPageByPageAndABookNotBoughtFails() throws Exception {
        // BK1004 is an issue this account may open; run returns only after a stop or failure, or
        // fails after 60 s.
        PdfIssueReader reader = run("BK1004");
        // heard is the assertion message, so a failure shows which callbacks fired.
        assertTrue(heard.toString(), reader.isCompleted());
        assertTrue(heard.contains("complete BK1004 PDF"));
        File dir = AppUtils.getPdfDirOpt("BK1004", false);
        assertTrue(new File(dir, PdfIssueController.PLIST_FILE).exists());
        // The page list holds 96 entries, and the loop checks page_0.pdf through page_95.pdf, each
        // one non-empty.
        assertEquals(96, reader.getPages().size());
        for (int i = 0; i < 96; i++) {
            assertTrue("page " + i, new File(dir, "page_" + i + ".pdf").length() > 0);
        }
        // The downloaded flag is kept per issue code and format, here PDF.
        assertTrue(AppPreferences.isDownloaded(app, "BK1004", ActiveFormat.PDF));

        heard.clear();
        PdfIssueReader refused = run("BK1005");
        assertFalse(refused.isCompleted());
        // The exact string checks order and absence at once: onError comes first, then onFailed,
        // and no "complete" entry appears.
        assertEquals("[error, failed]", heard.toString());
        // A refused download leaves no first page file in that issue's folder.
        assertFalse(new File(AppUtils.getPdfDirOpt("BK1005", false), "page_0.pdf").exists());
    }

    /**
     * Returns the reader after it ends. The info carries only the issue code and item type "Book".
     * done is a one-element array so the anonymous callbacks can set it.
     */
    private PdfIssueReader run(String code) throws InterruptedException {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(code);
        info.setItemType("Book");
        final boolean[] done = new boolean[1];
        PdfIssueReader reader = new PdfIssueReader(app, info, new ReaderCallback() {
            @Override
            public void onDownloadComplete(DownloadState state, ActiveFormat format) {
                heard.add("complete " + state.getIssueCode() + " " + format);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onError() {
                heard.add("error");
            }

            // The login check result is not used by this test.
            @Override
            public void onLoginChecked(boolean isLogin) {
            }
        }, false);
        // onStopped marks a normal end, and onFailed logs "failed" and ends the wait as well.
        // Neither one decides the outcome; callers check isCompleted and heard.
        reader.setCallback(new DownloadableItem.Callback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onStopped() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
                heard.add("failed");
                done[0] = true;
            }
        });
        // Robolectric runs main-looper work only when idle is called, so the loop runs queued
        // tasks and sleeps 5 ms between calls to let background threads progress, for at most 60
        // s.
        reader.start();
        long end = System.currentTimeMillis() + 60_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails with the events heard so far when neither onStopped nor onFailed arrived in time.
        assertTrue("no end within 60 s: " + heard, done[0]);
        return reader;
    }

    /**
     * Lets a lambda receive an untyped listener; the callers cast it to the RequestListener type
     * each API method wants.
     */
    private interface Call {
        void start(RequestListener<?> listener);
    }

    /**
     * Blocks until the listener answers or 20 s pass. onComplete stores the value in result[0].
     * onError and onTokenExpired store a message and end the wait. Any case that leaves result[0]
     * null counts as a failure, including a completion with a null value.
     */
    private static void await(final Object[] result, Call call) throws InterruptedException {
        final boolean[] done = new boolean[1];
        final String[] error = new String[1];
        call.start(new RequestListener<Object>() {
            @Override
            public void onComplete(Object value) {
                result[0] = value;
                done[0] = true;
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                error[0] = errorInfo.getMessage();
                done[0] = true;
            }

            @Override
            public void onTokenExpired(String message) {
                error[0] = message;
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // After a timeout, error[0] is also null, so the message reads "call failed: null".
        if (result[0] == null) {
            throw new AssertionError("call failed: " + error[0]);
        }
    }
}
