package melnevex.libv3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Calls;
import backend.StandIn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.Splashscreen;

/**
 * The program as it starts (launcher Splashscreen, then the main screen it opens), for the screens'
 * job tests: the texts shown on all its windows (the main screen and the dialogs over it). The services
 * answer from the backend stand-in (tests run with backend.StandInApplication).
 */
public final class Program {

    private Program() {
    }

    /** Registers a reader at the stand-in through the app's user client; answers the e-mail (password "secret1"). */
    public static String register(String name) throws Exception {
        String email = name + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Pat", "Reader", "ME_102", "machine-8", "F", "1990-01-01", l));
        return email;
    }

    /**
     * Starts the launcher activity and the main screen it opens, closing what it shows over itself (closeNotices, up
     * to a window showing the texts given); returns the main screen.
     */
    public static Activity start(String... until) throws Exception {
        com.app.AppConstants.isBookEnabled = false; // a later start of the process, as open() (the first asks a guest to sign in)
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        settle(1);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", main);
        Activity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        settle(2);
        closeNotices(until);
        return activity;
    }

    /** Starts the program (splash, then the shell, closing what it shows over itself) for the user the session singleton holds; returns the shell. */
    public static FragmentTabs open() {
        com.app.AppConstants.isBookEnabled = false;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Splashscreen.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        closeNotices();
        return tabs;
    }

    /**
     * A new instance of this fragment as the system makes one after the app's process was ended: made by its
     * fragment manager's factory and given the fragment's arguments, written to a parcel and read back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T recreated(T shown) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(shown.getArguments());
        parcel.setDataPosition(0);
        Bundle saved = parcel.readBundle(shown.getClass().getClassLoader());
        parcel.recycle();
        T recreated = (T) shown.getParentFragmentManager().getFragmentFactory()
                .instantiate(shown.getClass().getClassLoader(), shown.getClass().getName());
        recreated.setArguments(saved);
        return recreated;
    }

    /** Lets the app run for about the given seconds of its clock (answers from the stand-in included). */
    public static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            frame();
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper's tasks due within the next 100 ms of the app's clock, at most 200 of
     * them (a view that re-posts itself at the same instant would keep idle() from returning),
     * moves the views' running scrolls on (see scroll) and then the clock.
     */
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
        draw();
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** Moves the running scrolls of every window's views on, as a drawn frame does (a drawer's scrim follows it). */
    private static void draw() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            scroll(root);
        }
    }

    /** Moves each shown view's running scroll a step, as a drawn frame does (this host draws none: a pager stays put). */
    private static void scroll(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Waits (up to 20 s by the wall clock, the stand-in answering meanwhile) until the sign-in in this
     * dialog has ended: the dialog closes after the status check. Then it waits (up to 20 s more) until
     * the stand-in has taken no request for a second of the app's clock, and lets one more second run:
     * the answers the sign-in sets off (the account's plans among them) set the bar up again, its tab
     * selected 0.18 s later, and a tap on the bar inside that is undone; and closes the notices the
     * sign-in brings up (closeNotices).
     */
    public static void signedIn(Dialog signIn) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; signIn.isShowing() && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        if (signIn.isShowing()) {
            fail("the sign-in did not end within 20 s, shown: " + texts());
        }
        closeNotices();
    }

    /**
     * Signs the reader in on this sign-in dialog as a reader does: turns it to its e-mail form, types the e-mail and
     * the password ("secret1"), taps Sign in and waits until the sign-in has ended (signedIn).
     */
    public static void signIn(Dialog signIn, String email) throws InterruptedException {
        tap(signIn.findViewById(melnevex.libv3.R.id.accountSignInText));
        settle(1);
        ((TextView) signIn.findViewById(melnevex.libv3.R.id.emailInput)).setText(email);
        ((TextView) signIn.findViewById(melnevex.libv3.R.id.passwordInput)).setText("secret1");
        tap(signIn.findViewById(melnevex.libv3.R.id.signInButton));
        signedIn(signIn);
    }

    /** The next screen the program starts, once it starts one (up to 20 s), or null. */
    public static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20_000; next == null && System.currentTimeMillis() < end; ) {
            settle(1);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Waits (up to 20 s) until the library has loaded: its "Loading library…" bar, which lies over the bottom bar, has
     * gone; then until the stand-in is quiet, so no other load of the library (the sign-in's) is still going.
     */
    public static void waitForLibrary() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; texts().contains("Loading library…") && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        quiet();
    }

    /** Waits (up to 20 s) until a toast has shown since ShadowToast.reset(); its text, or null. */
    public static String toastShown() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            settle(1);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (up to 20 s) until every text is shown on a window of the app; fails with what is shown. */
    public static List<String> waitForTexts(String... expected) throws InterruptedException {
        List<String> shown = texts();
        long end = System.currentTimeMillis() + 20_000;
        while (!shown.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(20);
            shown = texts();
        }
        if (!shown.containsAll(Arrays.asList(expected))) {
            fail("expected " + Arrays.toString(expected) + " on screen, shown: " + shown);
        }
        return shown;
    }

    /** Taps the visible view showing this text (or its clickable parent), as a reader would, once it shows (20 s). */
    public static void click(String text) throws InterruptedException {
        waitForTexts(text);
        // a control just put on the screen (a bar set up again) takes its size at the next layout, as a reader sees it
        for (long end = System.currentTimeMillis() + 20_000; control(find(text), null).getHeight() == 0 && System.currentTimeMillis() < end; ) {
            frame();
        }
        tap(control(find(text), null));
    }

    /** The view click taps for this one: the view or its nearest clickable parent, up to this list's row. */
    private static View control(View view, View list) {
        while (!view.isClickable() && view.getParent() instanceof View && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the view as a finger does, on the screen as last drawn: a touch (down, then up) at its centre, given to its window, so the
     * view on top there takes it. Fails unless the view is shown and enabled with a width and height above 0,
     * its centre on its window.
     */
    public static void tap(View view) throws InterruptedException {
        draw();
        float[] at = centre(view);
        float x = at[0];
        float y = at[1];
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.getRootView().dispatchTouchEvent(press);
        press.recycle();
        MotionEvent release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(release);
        release.recycle();
        frame();
    }

    /**
     * Drags a finger across the view from its centre by (dx, dy) px in a third of a second (a swipe: pages a
     * pager, scrolls a list), by the rule of tap(View).
     */
    public static void swipe(View view, float dx, float dy) throws InterruptedException {
        float[] from = centre(view);
        drag(view.getRootView(), from[0], from[1], dx, dy);
    }

    /** Swipes from the left edge of the activity's window across it (opens the drawer, as a reader does). */
    public static void swipeFromLeftEdge(Activity activity) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        drag(window, 2, window.getHeight() / 2f, window.getWidth() - 4, 0);
    }

    /** Moves a finger in whole pixels, about 9 px a step, over 0.3 s (views take whole-pixel steps of a drag). */
    private static void drag(View window, float x, float y, float dx, float dy) throws InterruptedException {
        draw();
        long down = SystemClock.uptimeMillis();
        int steps = (int) Math.max(10, Math.max(Math.abs(dx), Math.abs(dy)) / 9);
        for (int step = 0; step <= steps + 1; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int part = Math.min(step, steps);
            MotionEvent event = MotionEvent.obtain(down, down + step * 300L / steps, action,
                    Math.round(x) + Math.round(dx * part / steps), Math.round(y) + Math.round(dy * part / steps), 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(1);
    }

    /**
     * Scrolls the list or page that holds the view (its nearest parent that scrolls up or down, not sideways: a row
     * of covers such as a horizontal TwoWayView answers that it scrolls up or down as well) by swipes, as a reader
     * does, until the view's centre lies inside it; fails after 20 swipes.
     */
    public static void reveal(View view) throws InterruptedException {
        View list = (View) view.getParent();
        while ((!list.canScrollVertically(1) && !list.canScrollVertically(-1) || list.canScrollHorizontally(1)
                || list.canScrollHorizontally(-1)) && list.getParent() instanceof View) {
            list = (View) list.getParent();
        }
        for (int i = 0; i < 20; i++) {
            int[] at = new int[2];
            int[] in = new int[2];
            view.getLocationInWindow(at);
            list.getLocationInWindow(in);
            float offset = at[1] + view.getHeight() / 2f - (in[1] + list.getHeight() / 2f);
            if (Math.abs(offset) < list.getHeight() / 2f - 10) {
                return;
            }
            swipe(list, 0, -Math.max(-list.getHeight() / 3f, Math.min(list.getHeight() / 3f, offset)));
        }
        fail("can't scroll " + describe(view) + " into its list");
    }

    /**
     * For each text in turn: scrolls the topmost window's list (see list) by swipes, as a reader does, down and, at its
     * end, back up, until a view in it shows the text (a list binds its rows as they come on the screen), then reveals
     * what click(text) taps there (see control, reveal(View)); waits (up to 20 s) while the list can't scroll; fails
     * after 20 swipes.
     */
    public static void reveal(String... texts) throws InterruptedException {
        next:
        for (String text : texts) {
            long end = System.currentTimeMillis() + 20_000;
            int down = 1;
            for (int swipes = 0; swipes < 20 && System.currentTimeMillis() < end; ) {
                frame();
                View list = list(top());
                View found = withText(list != null ? list : top(), text);
                if (found != null) {
                    if (list != null) {
                        reveal(control(found, list));
                    }
                    continue next;
                }
                if (list != null && down == 1 && !list.canScrollVertically(1) && list.canScrollVertically(-1)) {
                    down = -1;
                }
                if (list != null && list.canScrollVertically(down)) {
                    swipe(list, 0, -down * list.getHeight() / 3f);
                    swipes++;
                } else {
                    Thread.sleep(20);
                }
            }
            fail("no \"" + text + "\" in the screen's list: " + texts());
        }
    }

    /** The outermost shown list or page on this window that scrolls up or down, its centre on the window, or null. */
    private static View list(View view) {
        if (!view.isShown() || !(view instanceof ViewGroup)) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if ((view.canScrollVertically(1) || view.canScrollVertically(-1)) && x >= 0 && y >= 0
                && x < view.getRootView().getWidth() && y < view.getRootView().getHeight()) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps the first view with this id shown on a window of the app (see tap(View)). */
    public static void tap(int id) throws InterruptedException {
        tap(view(id));
    }

    /** The view's centre on its window; fails unless a finger can touch it there (see tap(View)). */
    private static float[] centre(View view) {
        if (!view.isShown() || !view.isEnabled() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            fail("can't touch " + describe(view) + ": shown " + view.isShown() + ", enabled " + view.isEnabled()
                    + ", " + view.getWidth() + "x" + view.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        if (x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            fail("can't touch " + describe(view) + ": its centre (" + x + ", " + y + ") is off its window");
        }
        List<View> over = over(window);
        if (!over.isEmpty()) {
            List<List<String>> shown = new ArrayList<>();
            for (View each : over) {
                shown.add(new ArrayList<>());
                collect(each, shown.get(shown.size() - 1));
            }
            fail("can't touch " + describe(view) + ": windows of its screen lie over it, showing (topmost last) " + shown);
        }
        return new float[] {x, y};
    }

    /** The windows shown over this one on its screen that take every touch (touch-modal, as a dialog is). */
    private static List<View> over(View window) {
        List<View> windows = windows();
        List<View> over = new ArrayList<>();
        for (int i = windows.indexOf(window) + 1; i < windows.size(); i++) {
            if ((params(windows.get(i)).flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                over.add(windows.get(i));
            }
        }
        return over;
    }

    /**
     * The app's shown windows, bottom first, as the screen stacks them: each activity's own window in the order the
     * activities came (a finishing one gone), its dialogs over it in the order they came.
     */
    private static List<View> windows() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View root : roots) {
            Object owner = root.getContext(); // a dialog's: its activity's (wrapped); an activity's window: the activity
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (!(owner instanceof Activity) && root.getClass().getName().endsWith(".DecorView")) {
                owner = ReflectionHelpers.<android.view.Window>getField(root, "mWindow").getCallback();
                while (owner instanceof androidx.appcompat.view.WindowCallbackWrapper) {
                    owner = ((androidx.appcompat.view.WindowCallbackWrapper) owner).getWrapped();
                }
            }
            if (root.isShown() && root.getWidth() > 0 && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
                shown.add(root);
            }
        }
        shown.sort(Comparator.<View>comparingInt(root -> roots.indexOf(own(roots, root)))
                .thenComparingInt(root -> root == own(roots, root) ? 0 : 1).thenComparingInt(roots::indexOf));
        return shown;
    }

    /** The activity's own window of the activity this window belongs to (itself where none is found). */
    private static View own(List<View> roots, View window) {
        for (View root : roots) {
            if (params(root).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && params(root).token == params(window).token) {
                return root;
            }
        }
        return window;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Steps a test takes while the network is held (see whileNetworkHeld). */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Takes the steps while the network thread (the io scheduler) is held, so no request they make goes out
     * before they end, then lets the requests go.
     */
    public static void whileNetworkHeld(Steps steps) throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        ExecutorService network = Executors.newSingleThreadExecutor();
        network.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(network));
        try {
            steps.run();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
            held.countDown();
            network.shutdown();
        }
    }

    /**
     * Takes the steps while the network is held (see whileNetworkHeld), then waits until the stand-in has answered
     * them; returns what reached the main thread's handler (which would end the app) meanwhile.
     */
    public static List<Throwable> crashesWhileHeldAnswersCome(Steps steps) throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            long taken = StandIn.requestsTaken();
            whileNetworkHeld(steps);
            for (long end = System.currentTimeMillis() + 20_000; !(StandIn.requestsTaken() > taken && StandIn.quietSince(StandIn.requestsTaken()))
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
            }
            settle(1);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** Presses the back key on the topmost window, as a reader does. */
    public static void back() throws InterruptedException {
        View top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Waits until the stand-in has gone quiet, then closes, topmost first, the windows the program shows over its
     * screen by itself (see unasked), as a reader does before touching the screen below: by the back key, or where a
     * window takes none, the how-to guide by its "Maybe later" on its last page, a question by its first answer. It
     * stops at a window the test asked for, or at one that shows all the texts given.
     */
    public static void closeNotices(String... until) {
        try {
            for (int closed = 0; closed < 10; closed++) {
                quiet();
                View top = top();
                List<String> shown = new ArrayList<>();
                collect(top, shown);
                if (!unasked(top) || until.length > 0 && shown.containsAll(Arrays.asList(until))) {
                    return;
                }
                back();
                if (top() != top) {
                    continue;
                }
                if (withText(top, "Maybe later") != null) {
                    guideLater();
                } else if (top.findViewById(android.R.id.button1) != null && top.findViewById(android.R.id.button1).isShown()) {
                    tap(top.findViewById(android.R.id.button1)); // a question that takes no back key: its first answer
                } else {
                    fail("the reader can't close the window the program shows: " + shown);
                }
            }
        } catch (InterruptedException stopped) {
            throw new AssertionError(stopped);
        }
        fail("the program shows notice after notice: " + texts());
    }

    /**
     * Whether the program shows this window over its screen by itself, unasked (see closeNotices): the Play services
     * notice and the packages' Play sign-in error (this host has neither), the first start's guide, language question
     * and free reading offer, the how-to prompt, the signed-in notice, the rating prompt, the packages offer.
     */
    private static boolean unasked(View window) {
        List<String> shown = new ArrayList<>();
        collect(window, shown);
        return params(window).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                && (shown.stream().anyMatch(text -> text.contains("Google Play")) || shown.contains("Maybe later")
                || shown.contains(window.getResources().getString(melnevex.lib.R.string.ft))
                || shown.contains(window.getResources().getString(melnevex.libv3.R.string.freemium_first_open_title))
                || shown.contains(window.getResources().getString(melnevex.libv3.R.string.guideAlertTitle))
                || shown.contains(window.getResources().getString(melnevex.libv3.R.string.sign_in_success_message))
                || shown.contains("Enjoying the app? Please rate it in the store.") || offers(window));
    }

    private static boolean offers(View view) {
        if (view instanceof melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackageBannerView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (offers(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The topmost shown window of the app. */
    private static View top() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /**
     * Leaves the how-to guide on top, which takes no back key, as a reader does: pages it to its last page and taps
     * "Maybe later".
     */
    public static void guideLater() throws InterruptedException {
        View top = top();
        View pager = top.findViewById(melnevex.libv3.R.id.guidePager);
        for (int page = 0; page < 5 && !onWindow(withText(top, "Maybe later")); page++) {
            swipe(pager, -pager.getWidth() * 0.8f, 0);
        }
        click("Maybe later");
    }

    private static boolean onWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + view.getWidth() / 2 >= 0 && at[0] + view.getWidth() / 2 < view.getRootView().getWidth();
    }

    /** Waits (up to 20 s) until the stand-in has taken no request for a second of the app's clock, then lets one more run. */
    public static void quiet() throws InterruptedException {
        long taken = -1;
        for (long end = System.currentTimeMillis() + 20_000; !StandIn.quietSince(taken) && System.currentTimeMillis() < end; ) {
            taken = StandIn.requestsTaken();
            settle(1);
        }
        settle(1);
    }

    private static String describe(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return view.toString();
        }
    }

    /** The visible view showing this text, topmost window first. */
    public static View find(String text) {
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

    /** The first visible view with this id on a window of the app (dialogs included). */
    public static View view(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        fail("no view " + id + " on screen");
        return null;
    }

    /** The texts of the visible TextViews of every window of the app. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            collect(root, texts);
        }
        return texts;
    }

    /** Adds the texts of the visible TextViews under this view. */
    public static void collect(View view, List<String> texts) {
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
