package melnevex.libv3.buffet.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInApplication;
import melnevex.lib.DownloadQueueManager;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.loader.PdfIssueReader;

/**
 * The sample of a title not bought (the detail page's "sample" button, SampleReader): the sample
 * entry is queued, its sample pages come into the issue folder, the PDF viewer opens on them as a
 * sample (request 68) and the loading dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SampleReaderTest {

    @Before
    public void setUp() throws Exception {
        // a new process: no download left running by an earlier test holds the queue
        java.lang.reflect.Field instance = DownloadQueueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theSampleOfABookNotBoughtOpensInTheViewer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserLibraryInfo item = new UserLibraryInfo();
        item.setIssueCode("BK1002");
        item.setItemType("Book");
        item.setSample(true);

        new SampleReader().open(activity, item);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = null;
        Dialog loading = null;
        long end = System.currentTimeMillis() + 60_000;
        while ((started == null || loading == null || loading.isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (started == null) {
                started = shadow.getNextStartedActivityForResult();
            }
            if (loading == null) {
                loading = ShadowDialog.getLatestDialog();
            }
            Thread.sleep(5);
        }
        assertNotNull("the viewer did not open within 60 s", started);
        assertNotNull("no loading dialog", loading);
        assertFalse("the loading dialog stays", loading.isShowing());
        Intent intent = started.intent;
        assertEquals(ObViewerMainView.class.getName(), intent.getComponent().getClassName());
        assertEquals(PdfIssueReader.REQUEST_SAMPLE, started.requestCode);
        File dir = new File(intent.getStringExtra(PdfIssueReader.GEN_FILE_PATH));
        // the stand-in's sample is the first three pages
        for (int i = 0; i < 3; i++) {
            assertTrue("sample page " + i, new File(dir, "page_" + i + ".pdf").length() > 0);
        }
    }
}
