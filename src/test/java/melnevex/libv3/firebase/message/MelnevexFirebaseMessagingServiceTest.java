/*
 * Builds the messaging service through Robolectric and passes two data messages straight to
 * onMessageReceived. It reads what was posted from the shadow of the system NotificationManager.
 * The message whose source is "Insider" must leave the list empty. The message built from the
 * service's title, body and link keys must post exactly one notification, and tapping it opens
 * FragmentTabs with the link under EXTRA_SCHEME_LINK.
 */
package melnevex.libv3.firebase.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.libv3.ui.base.FragmentTabs;

/**
 * A push message becomes a notification whose tap opens FragmentTabs with the message's link under
 * the name FragmentTabs reads (EXTRA_SCHEME_LINK); a message sent by Insider is left to that SDK
 * and posts nothing of ours.
 */
@RunWith(RobolectricTestRunner.class)
public class MelnevexFirebaseMessagingServiceTest {

    @Test
    public void aPushOpensItsLinkInFragmentTabsAndInsiderMessagesPostNothing() {
        // create() runs the service's onCreate, so the service is set up as the system would start
        // it.
        MelnevexFirebaseMessagingService service =
                Robolectric.buildService(MelnevexFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // This message is sent first, while the list is still empty, so the later count of 1 also
        // shows that it posted nothing.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("source", "Insider").addData("title", "Ignored").build());
        assertTrue("Insider's messages are not ours to post", shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData(MelnevexFirebaseMessagingService.EXTRA_TITLE, "New issue")
                .addData(MelnevexFirebaseMessagingService.EXTRA_BODY, "MG4001 is out")
                .addData(MelnevexFirebaseMessagingService.EXTRA_SCHEME_LINK, "melnevex://shop/magazine/issue?id=MG4001")
                .build());

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New issue", shadowOf(posted).getContentTitle().toString());
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(FragmentTabs.class.getName(), tap.getComponent().getClassName());
        assertEquals("melnevex://shop/magazine/issue?id=MG4001",
                tap.getStringExtra(MelnevexFirebaseMessagingService.EXTRA_SCHEME_LINK));
    }
}
