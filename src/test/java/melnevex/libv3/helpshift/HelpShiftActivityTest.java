/*
 * Drives the support contact screen through its own views. Tapping send with every field empty
 * must show the fill-required toast and add no HelpShiftFragment. After the e-mail, subject and
 * message fields are filled, the same tap adds that fragment under its class name as tag. Tapping
 * the report layout in the fragment then adds a ContactFragment as a child once the service
 * answers, and its message view must show the answer text.
 */
package melnevex.libv3.helpshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StandInApplication;
import melnevex.libv3.AppResources;
import melnevex.libv3.R;
import melnevex.libv3.ui.Program;

/**
 * Contact support: a report without subject, e-mail and message is not sent; a full one is
 * shown, posted to the support service, and the service's answer is shown in the contact page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HelpShiftActivityTest {

    @Test
    public void aFullReportReachesSupportAndItsAnswerIsShown() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        HelpShiftActivity activity = Robolectric.buildActivity(HelpShiftActivity.class).setup().get();

        Program.tap(activity.findViewById(R.id.help_shift_send));
        // Runs the work the tap posted, such as the toast and fragment transactions, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.help_shift_fill_required), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(HelpShiftFragment.class.getName()));

        ((EditText) activity.findViewById(R.id.help_shift_contact_email)).setText("reader@example.com");
        ((EditText) activity.findViewById(R.id.help_shift_subject)).setText("Cannot open MG4001");
        ((EditText) activity.findViewById(R.id.help_shift_message)).setText("The reader closes at page 3.");
        Program.tap(activity.findViewById(R.id.help_shift_send));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment report = activity.getSupportFragmentManager().findFragmentByTag(HelpShiftFragment.class.getName());

        // The report layout's id comes from AppResources.ViewIds, not from R.
        Program.tap(report.getView().findViewById(AppResources.ViewIds.layout_report));
        Fragment contact = null;
        long end = System.currentTimeMillis() + 20_000;
        // The answer comes back asynchronously, so the child fragment manager is polled for up to
        // 20 s. If it never appears, contact stays null and the test fails when it reads the view.
        while (contact == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            contact = report.getChildFragmentManager().findFragmentByTag(ContactFragment.class.getName());
        }
        // One more idle runs the work posted after the fragment was added, so the answer text is
        // set before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView answer = contact.getView().findViewById(R.id.contact_message);
        assertEquals("Thank you, we received your report", answer.getText().toString());
    }
}
