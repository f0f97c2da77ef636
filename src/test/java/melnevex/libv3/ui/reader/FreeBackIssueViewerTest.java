/*
 * Starts FreeBackIssueViewerMainView under Robolectric while the default network is active. It
 * then removes the active network and broadcasts a connectivity change to check that the running
 * viewer finishes. Finally it starts a second viewer while still offline.
 */
package melnevex.libv3.ui.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInApplication;

/**
 * The free back-issue (freemium) viewer can only be read online: it closes at once when it
 * starts without a connection, and it closes when the connection drops while reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FreeBackIssueViewerTest {

    /**
     * The shadow of this service controls what both activities see as the active network.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void viewerClosesOfflineAndWhenTheConnectionDrops() {
        FreeBackIssueViewerMainView online = Robolectric.buildActivity(FreeBackIssueViewerMainView.class).setup().get();
        assertFalse(online.isFinishing());

        // A null active network means no connection; it stays null for the second launch below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Changing the shadow alone notifies nobody; the broadcast delivers the change to any
        // registered receiver, and idling the main looper runs it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(online.isFinishing());

        FreeBackIssueViewerMainView offline = Robolectric.buildActivity(FreeBackIssueViewerMainView.class).setup().get();
        assertTrue(offline.isFinishing());
    }
}
