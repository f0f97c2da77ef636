package melnevex.libv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the program under Robolectric: the manifest's launcher activity, then each activity it opens,
 * printing the activity shown and the texts on screen (README: "Start the program").
 * Pass -Dlink=melnevex://... to start it from a deep link. The services answer from the backend stand-in
 * (stubs/backend): the one started at -Dbackend.port=PORT, else one started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The launcher intent from the package manager. A -Dlink value turns it into a VIEW intent
        // with that URI, and its component is kept so the same activity receives the link.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(link));
        }
        Intent next = launch;
        // At most five steps, so activities that keep opening one another cannot loop forever.
        for (int step = 0; next != null && step < 5; step++) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + name + " is not in the build yet: the start stops here");
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Two seconds of main-looper time let posted work settle before the screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity activity = controller.get();
            System.out.println("START: shown " + name);
            print(activity.getWindow().getDecorView(), "  ");
            // Takes the next start the application recorded, so each step follows what the shown
            // activity opened.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no component, such as an implicit link, cannot be built as an
            // activity here, so it is printed and ends the walk.
            if (next != null && next.getComponent() == null) {
                System.out.println("START: opens " + next);
                next = null;
            }
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped along with all its
     * children, and only TextViews with text are printed, all at the same indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START:" + indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
