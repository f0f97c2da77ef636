package melnevex.libv3.ui.base.audiodownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import backend.Calls;
import backend.StandIn;
import backend.StandInApplication;
import melnevex.lib.TaskManager;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.SignInDialog;

/**
 * The Library tab of a signed-in reader (JOBS.md E1, E3, E5, E6): the program starts, the reader
 * signs in where the tab asks a guest to, and the tab lists what the reader holds at the backend
 * stand-in (stubs/backend) after its sync; each test then takes one path from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h2000dp")
public class LibraryJobsTest {

    /**
     * E1/E5: the tab lists the reader's books; tapping one asks first on mobile data, then its PDF
     * reader loads it from the stand-in and opens the viewer on it.
     */
    @Test
    public void listsTheReadersItemsAndOpensOne() throws Exception {
        libraryOf(reader("BK1003", "BK1005"), "Small Shop, Big Numbers", "Glass Harbour");
        click("Small Shop, Big Numbers");
        waitForTexts("You are on mobile data. Download anyway?");
        settle(1);
        click("Continue");
        Intent viewer = null;
        for (int i = 0; i < 20 && viewer == null; i++) {
            settle(1);
            viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the book opens", viewer);
        assertEquals(ObViewerMainView.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("json_issue").contains("\"code\":\"BK1003\""));
    }

    /** E3: an item's menu "Remove", confirmed, removes it at the stand-in and the list drops it. */
    @Test
    public void removedItemLeavesTheLibrary() throws Exception {
        String email = reader("BK1003", "BK1005");
        libraryOf(email, "Small Shop, Big Numbers", "Glass Harbour");
        itemMenu("Glass Harbour", "Remove");
        waitForTexts("Remove the selected items?");
        click("Remove");
        for (int i = 0; i < 40 && StandIn.owns(email, "BK1005"); i++) {
            settle(1);
        }
        assertFalse("the stand-in no longer holds the removed book", StandIn.owns(email, "BK1005"));
        assertTrue(StandIn.owns(email, "BK1003"));
        settle(2);
        assertFalse("the list drops it", texts().contains("Glass Harbour"));
        assertTrue(texts().contains("Small Shop, Big Numbers"));
    }

    /** E6: an item's menu "View in store" opens its detail page. */
    @Test
    public void itemMenuOpensTheShopPage() throws Exception {
        libraryOf(reader("BK1003"), "Small Shop, Big Numbers");
        itemMenu("Small Shop, Big Numbers", "View in store");
        waitForTexts("Pim Wattana", "Bookkeeping for people who run a shop.");
    }

    /** Later tests of this process start as a guest, with no reader running. */
    @After
    public void leaveAGuest() {
        TaskManager.getInstance().cancelAll();
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    /** Registers a reader at the stand-in who owns these items; answers the e-mail (password "secret1"). */
    private static String reader(String... codes) throws Exception {
        String email = "libreader" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Lee", "Reader", "ME_102", "machine-9", "F", "1990-01-01", l));
        StandIn.grantItems(email, codes);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return email;
    }

    /**
     * Starts the program (launcher, then the main screen it opens), signs the reader in where the
     * Library tab asks a guest to, opens the tab again and waits for the titles.
     */
    private static void libraryOf(String email, String... titles) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        settle(1);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup();
        settle(2);
        click("Library");
        settle(1);
        SignInDialog signIn = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                signIn = (SignInDialog) dialog;
            }
        }
        assertNotNull("the Library tab asks a guest to sign in", signIn);
        ((TextView) signIn.findViewById(R.id.emailInput)).setText(email);
        ((TextView) signIn.findViewById(R.id.passwordInput)).setText("secret1");
        signIn.findViewById(R.id.signInButton).performClick();
        for (int i = 0; i < 20 && signIn.isShowing(); i++) {
            settle(1);
        }
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        click("Library");
        waitForTexts(titles);
    }

    /** Opens the options of the list entry with this title (its more button) and picks the option. */
    private static void itemMenu(String title, String option) throws Exception {
        View row = find(title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View more = row.findViewById(R.id.aa);
        assertTrue("the entry offers its options", more.isShown());
        more.performClick();
        waitForTexts(option);
        View entry = find(option);
        while (!(entry.getParent() instanceof AdapterView)) {
            entry = (View) entry.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) entry.getParent();
        list.performItemClick(entry, list.getPositionForView(entry), 0);
        settle(1);
    }

    /** Lets the app run for about the given seconds of its clock (answers from the stand-in included). */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            frame();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper's tasks due within the next 100 ms (at most 200), then moves the clock on. */
    private static void frame() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 100;
        for (int n = 0; n < 200; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > end) {
                break;
            }
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** Waits (up to 20 s) until every text is shown on a window of the app; fails with what is shown. */
    private static void waitForTexts(String... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!texts().containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(20);
        }
        if (!texts().containsAll(Arrays.asList(expected))) {
            fail("expected " + Arrays.toString(expected) + " on screen, shown: " + texts());
        }
    }

    /** Taps the visible view showing this text (or its clickable parent), topmost window first. */
    private static void click(String text) {
        View found = find(text);
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    private static View find(String text) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        fail("no \"" + text + "\" on screen: " + texts());
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews of every window of the app. */
    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
