/*
 * Drives AutoDownloadService by calling onStartCommand directly on one created instance. It does
 * this first for a guest, then for a newly registered, signed-in reader. Each time it checks the
 * return value and the notifications held by Robolectric's NotificationManager shadow. The
 * checker's notice is read back by its id, and the saved Intent behind its content intent shows
 * what a tap would start. A final fixed wait lets the library request finish before the notice is
 * read again.
 */
package melnevex.libv3.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;

/**
 * The background auto-download: a guest's start does nothing and is not restarted; for a
 * signed-in reader the checker posts its notice at once, whose tap starts the download run, and an
 * empty library on the server gives no "issues to update" notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AutoDownloadServiceTest {

    /**
     * Every start carries one boolean extra set to true under the given key, the same form the
     * notice's tap intent is checked for below.
     */
    private static Intent start(String key) {
        return new Intent(RuntimeEnvironment.getApplication(), AutoDownloadService.class).putExtra(key, true);
    }

    @Test
    public void onlyASignedInReaderGetsTheCheckAndItsNoticeStartsTheDownloads() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String check = AutoDownloadService.ExtraKey.DO_AUTODOWNLOAD_CHECKER.getValue();
        // Created once and reused, so both starts reach the same instance; start ids 1 and 2
        // follow the order of the calls.
        AutoDownloadService service = Robolectric.buildService(AutoDownloadService.class).create().get();

        // A guest (an earlier sign-in in this process is gone).
        ObClientMeService.getInstance().updateUser(new UserInfo("Guest"), new AuthSession(), false, false);
        // With the guest user the service asks not to be restarted and posts nothing.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start(check), 0, 1));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // nanoTime keeps the e-mail unused, so registration succeeds even when other tests in the
        // process have registered readers.
        String email = "auto" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Auto", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        ObClientMeService.getInstance().updateUser(new UserInfo(email, false), login.getData(), false, false);

        // Now the service asks to be restarted, and the notice already exists when onStartCommand
        // returns, before any looper task has run.
        assertEquals(Service.START_STICKY, service.onStartCommand(start(check), 0, 2));
        Notification notice = shadowOf(manager).getNotification(AutoDownloadService.AUTO_DOWNLOAD_NOTICE_ID);
        assertEquals("request Started", shadowOf(notice).getContentText().toString());
        // The PendingIntent's saved Intent is what a tap would send: the same service, with the
        // OPERATE_AUTO_DOWNLOAD extra set to true.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(AutoDownloadService.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(AutoDownloadService.ExtraKey.OPERATE_AUTO_DOWNLOAD.getValue(), false));

        // The library refresh answers (an empty library): nothing to update, the notice stays.
        long end = System.currentTimeMillis() + 5_000;
        // Waits a fixed five seconds rather than on a condition, because the expected outcome is
        // that nothing changes. Looper tasks run every 20 ms, so the library answer is handled
        // within that window.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        notice = shadowOf(manager).getNotification(AutoDownloadService.AUTO_DOWNLOAD_NOTICE_ID);
        // The text is unchanged, so no "issues to update" notice has replaced the checker's
        // notice.
        assertEquals("request Started", shadowOf(notice).getContentText().toString());
    }
}
