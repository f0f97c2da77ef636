package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static melnevex.libv3.ui.Program.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.libv3.R;
import melnevex.libv3.buffet.activity.WebViewPageActivity;
import melnevex.libv3.helpshift.FaqWebViewActivity;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.lib.storage.StorageManager;
import melnevex.libv3.buffet.fragment.HomeFragment;
import melnevex.libv3.buffet.fragment.MyBuffetPackageFragment;
import melnevex.libv3.ui.Program;
import melnevex.libv3.ui.base.dialog.BuffetGuideDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.dialog.SpecialCodeDialog;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.ui.base.setting.AboutFragment;
import melnevex.libv3.ui.base.setting.SettingsActivity;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import backend.Calls;

/**
 * The drawer's jobs (SettingsMenuFragment in FragmentTabs' drawer) through the program as it starts:
 * Splashscreen opens FragmentTabs, as a guest or a reader signed in at the backend stand-in, and one
 * drawer item (or header button) is tapped. Items routed to hidden page names reach no page (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = backend.StandInApplication.class)
public class DrawerJobsTest {

    /**
     * A guest's header says to sign in; items that need an account (special code 99030, header
     * notifications 915) ask a guest to sign in.
     */
    @Test
    public void accountItemsAskGuestToSignIn() throws Exception {
        FragmentTabs tabs = start();
        ListView drawer = tabs.findViewById(R.id.drawer_list);
        List<String> header = texts(drawer.getAdapter().getView(0, null, drawer));
        assertTrue(header.toString(), header.contains("Sign in or register"));
        tap(tabs, 99030);
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());
        signInShown().onBackPressed();
        ShadowToast.reset();
        openDrawer(tabs);
        Program.tap(R.id.logo_layout_one);
        idle(1);
        assertEquals("Please login first.", ShadowToast.getTextOfLatestToast());
        assertNotNull(signInShown());
    }

    /** The sign-in dialog the drawer opens for a guest: "account sign in" turns to the e-mail form. */
    @Test
    public void signInDialogTurnsToEmailForm() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99030);
        SignInDialog signIn = signInShown();
        Program.tap(signIn.findViewById(R.id.accountSignInText));
        idle(1);
        ViewSwitcher pages = signIn.findViewById(R.id.viewSwitcher);
        assertEquals(signIn.findViewById(R.id.formLayout), pages.getCurrentView());
    }

    /** 99030: a reader gets the special code dialog. */
    @Test
    public void specialCodeItemOpensCodeDialogForReader() throws Exception {
        FragmentTabs tabs = startSignedIn();
        tap(tabs, 99030);
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SpecialCodeDialog && dialog.isShowing()) {
                shown = dialog;
            }
        }
        assertNotNull("the special code dialog is shown", shown);
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Submit"));
        assertEquals("Enter your special code", ((TextView) shown.findViewById(R.id.nameInput)).getHint().toString());
        assertEquals("Serial number", ((TextView) shown.findViewById(R.id.codeInput)).getHint().toString());
    }

    /**
     * Header notifications button (915): once the signed-in start has loaded the message counts
     * and notifications, a reader gets the notification list with each one's text.
     */
    @Test
    public void notificationsButtonListsReadersNotifications() throws Exception {
        FragmentTabs tabs = startSignedIn();
        String email = ObClientMeService.getInstance().getUser().getUserName();
        openDrawer(tabs);
        idleUntil(() -> tabs.findViewById(R.id.top_counter_text) != null && tabs.findViewById(R.id.top_counter_text).isShown()); // the notifications came
        Program.tap(R.id.logo_layout_one);
        idleUntil(() -> dialogTexts().contains("• Welcome: Your account " + email + " is ready."));
    }

    /**
     * Header messages button (914): the app's messages (title and text); a tap opens the message's
     * link. A reader's next start shows the unread ones by itself (the pop-up reads the box's list).
     */
    @Test
    public void messagesButtonListsMessages() throws Exception {
        FragmentTabs tabs = start();
        openDrawer(tabs);
        Program.tap(R.id.logo_layout_two);
        idleUntil(() -> dialogTexts().contains("• Free this month: Thirty Minute Curries is free."));
        Program.tap(row("• Free this month: Thirty Minute Curries is free."));
        Program.waitForTexts("Thirty Minute Curries", "Anong Dee");
        // the box kept the app's messages: a reader's next start pops the unread ones up by itself
        FragmentTabs reader = startSignedIn();
        idleUntil(() -> reader.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialog
                && texts(((MessageDialog) f).getDialog().getWindow().getDecorView()).contains("• Free this month: Thirty Minute Curries is free.")));
    }

    /**
     * Header messages button (914) for a reader: the reader's own messages follow the app's, and the
     * box keeps them; the reader's next start pops the unread ones up by itself.
     */
    @Test
    public void messagesButtonListsReadersOwnMessages() throws Exception {
        FragmentTabs tabs = startSignedIn();
        String welcome = "• Welcome: Your account " + ObClientMeService.getInstance().getUser().getUserName() + " is ready.";
        openDrawer(tabs);
        Program.tap(R.id.logo_layout_two);
        idleUntil(() -> dialogTexts().contains(welcome));
        FragmentTabs next = open();
        idleUntil(() -> next.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialog
                && texts(((MessageDialog) f).getDialog().getWindow().getDecorView()).contains(welcome)));
    }

    /** 99042: the how-to guide. */
    @Test
    public void howToItemOpensGuide() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99042);
        Fragment guide = tabs.getSupportFragmentManager().findFragmentByTag("HowToMelnevexDialog");
        assertTrue(guide instanceof BuffetGuideDialog);
        assertTrue(dialogTexts().contains("Welcome"));
    }

    /** 99051: the language screen offers English and Thai. */
    @Test
    public void languageItemOpensLanguageScreen() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99051);
        Activity language = openNext(tabs, LanguageSetting.class);
        List<String> shown = texts(language.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("English") && shown.contains("ไทย"));
    }

    /** 99037: the settings screen with its about page. */
    @Test
    public void settingsItemOpensSettingsScreen() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99037);
        SettingsActivity settings = (SettingsActivity) openNext(tabs, SettingsActivity.class);
        Fragment about = settings.getSupportFragmentManager().findFragmentByTag("about");
        assertTrue(about instanceof AboutFragment && about.isVisible());
        assertTrue(texts(about.getView()).contains("1.0 (1)"));
        assertTrue("the app's name heads the about page", texts(about.getView()).contains("Melnevex"));
    }

    /** 99034: the web page screen loads the page the drawer names. */
    @Test
    public void webPageItemOpensPageScreen() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99034);
        Activity page = openNext(tabs, WebViewPageActivity.class);
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.url_99034), shadowOf(view).getLastLoadedUrl());
    }

    /** 99059 and the header's upgrade button open the membership: a guest the package list, a reader the buffet home. */
    @Test
    public void membershipItemsOpenPackages() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99059);
        Fragment packages = tabs.getSupportFragmentManager().findFragmentByTag("MyBuffetPackageFragment");
        assertTrue(packages instanceof MyBuffetPackageFragment && ((DialogFragment) packages).getDialog().isShowing());
        // its prices come from the Play Store's billing service, which the test device lacks

        tabs = startSignedIn();
        openDrawer(tabs);
        Program.tap(R.id.upgrade_text);
        idle(1);
        Fragment home = tabs.getSupportFragmentManager().findFragmentByTag("BuffetCorpTabFragment");
        assertTrue(home instanceof HomeFragment && ((DialogFragment) home).getDialog().isShowing());
        assertTrue(texts(home.getView()).contains("Packages"));
    }

    /** The drawer's rows whose show flag is off (Internal Test for one not a tester) are hidden. */
    @Test
    public void rowsNotForThisReaderAreHidden() throws Exception {
        FragmentTabs tabs = start();
        ListView drawer = openDrawer(tabs);
        for (int swipes = 0; swipes < 10 && drawer.getLastVisiblePosition() < drawer.getCount() - 1; swipes++) {
            Program.swipe(drawer, 0, -drawer.getHeight() / 2f);
        }
        List<String> shown = texts(drawer);
        assertTrue(shown.toString(), shown.contains(tabs.getString(R.string.label_99051)));
        assertFalse(shown.toString(), shown.contains("Internal Test"));
    }

    /** 99061: the courses page opens and lists the courses. */
    @Test
    public void coursesItemOpensCoursesPage() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99061);
        Fragment courses = tabs.getSupportFragmentManager().findFragmentByTag("courses_online");
        assertTrue(courses != null && courses.isVisible());
        idleUntil(() -> texts(courses.getView()).contains("Python from Zero"));
    }

    /** 99035/99036 for a reader whose configuration offers help: the in-app FAQ, and the contact screen whose report reaches the stand-in. */
    @Test
    public void helpItemsOpenFaqAndContact() throws Exception {
        FragmentTabs tabs = startSignedIn();
        idleUntil(() -> StorageManager.inAppSupport);
        tap(tabs, 99035);
        openNext(tabs, FaqWebViewActivity.class);
        Program.back(); // back to the shell
        tap(tabs, 99036);
        Activity contact = openNext(tabs, HelpShiftActivity.class);
        ((TextView) contact.findViewById(R.id.help_shift_contact_email)).setText("reader@example.com");
        ((TextView) contact.findViewById(R.id.help_shift_subject)).setText("Cannot open MG4001");
        ((TextView) contact.findViewById(R.id.help_shift_message)).setText("The reader closes at page 3.");
        Program.tap(contact.findViewById(R.id.help_shift_send));
        idle(1);
        Program.tap(R.id.layout_report);
        idleUntil(() -> Program.texts().contains("Thank you, we received your report"));
    }

    /** Controls that had no word: the guide's "later" closes the guide; a guest's upgrade text in the drawer header opens the packages. */
    @Test
    public void guideLaterAndGuestsUpgradeHaveWords() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99042);
        Fragment guide = tabs.getSupportFragmentManager().findFragmentByTag("HowToMelnevexDialog");
        Program.guideLater();
        idle(1);
        assertFalse(guide.isAdded());
        openDrawer(tabs);
        assertEquals(tabs.findViewById(R.id.upgrade_text), Program.find("Upgrade"));
        Program.click("Upgrade");
        idle(1);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("MyBuffetPackageFragment") instanceof MyBuffetPackageFragment);
    }

    /** 99051: the language chosen on the language screen is the one the FAQ page reads. */
    @Test
    public void chosenLanguageReachesFaqPage() throws Exception {
        FragmentTabs tabs = startSignedIn();
        idleUntil(() -> StorageManager.inAppSupport);
        tap(tabs, 99051);
        Activity language = openNext(tabs, LanguageSetting.class);
        Program.tap(row("ไทย"));
        idle(1);
        assertTrue(language.isFinishing());
        tap(tabs, 99035);
        Activity faq = openNext(tabs, FaqWebViewActivity.class);
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.faq_web_view)).getLastLoadedUrl().endsWith("/th"));
        melnevex.lib.v3.config.MelnevexConfig.getInstance().setLanguage(null); // later tests of this process start unchosen
    }

    /** 99053: sharing offers the app's store link. */
    @Test
    public void shareItemOffersStoreLink() throws Exception {
        FragmentTabs tabs = start();
        tap(tabs, 99053);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tabs.getString(R.string.store_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @After
    public void leaveAGuest() {
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
    }

    /**
     * Opens the drawer by the edge swipe, swipes its list up until the row of the item with this id
     * shows, taps that row and lets its delayed handler run.
     */
    private static void tap(FragmentTabs tabs, int id) throws InterruptedException {
        ListView drawer = openDrawer(tabs);
        for (int swipes = 0; swipes < 10; swipes++) {
            for (int i = 0; i < drawer.getChildCount(); i++) {
                View row = drawer.getChildAt(i);
                Object item = drawer.getItemAtPosition(drawer.getFirstVisiblePosition() + i);
                if (item instanceof MenuEntry && ((MenuEntry) item).getId() == id
                        && ((row.getTop() + row.getBottom()) / 2 < drawer.getHeight() || !drawer.canScrollList(1))) {
                    Program.tap(row);
                    idle(1);
                    return;
                }
            }
            Program.swipe(drawer, 0, -drawer.getHeight() / 2f);
        }
        throw new AssertionError("the drawer shows no row " + id);
    }

    /**
     * Opens the shell's drawer as a reader does (the swipe from the left edge), unless it is open, and
     * swipes its list down to its top (the header).
     */
    private static ListView openDrawer(FragmentTabs tabs) throws InterruptedException {
        ListView drawer = tabs.findViewById(R.id.drawer_list);
        Program.settle(1); // a drawer closing (after a tap on it) ends as the reader looks again
        if (!((DrawerLayout) drawer.getParent()).isDrawerOpen(drawer)) {
            Program.swipeFromLeftEdge(tabs);
        }
        for (int swipes = 0; swipes < 10 && drawer.canScrollList(-1); swipes++) {
            Program.swipe(drawer, 0, drawer.getHeight() / 2f);
        }
        return drawer;
    }

    /** The list row that shows this text. */
    private static View row(String text) {
        View row = Program.find(text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Builds the activity the shell started last, which must be of this class. */
    private static Activity openNext(FragmentTabs tabs, Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the drawer starts " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle(1);
        return activity;
    }

    private static FragmentTabs start() {
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
        return open();
    }

    /** A reader registered and signed in at the stand-in starts the program. */
    private static FragmentTabs startSignedIn() throws Exception {
        String email = Program.register("drawer");
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-8", Collections.emptyList(), l))).getData();
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        return open();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("no answer within 20 s", condition.getAsBoolean());
    }

    private static SignInDialog signInShown() {
        SignInDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SignInDialog && dialog.isShowing()) {
                shown = (SignInDialog) dialog;
            }
        }
        assertNotNull("the sign-in dialog is shown", shown);
        return shown;
    }

    /** The texts of all dialogs showing. */
    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return out;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The header's messages counter (in the messages button): a reader with unread messages of both
     * kinds (the app's two, the reader's own welcome) gets their sum once both counts have come,
     * whichever comes last (the stand-in answers them in either order).
     */
    @Test
    public void messagesCounterSumsBothCounts() throws Exception {
        FragmentTabs tabs = startSignedIn();
        Program.swipeFromLeftEdge(tabs);
        idleUntil(() -> {
            TextView counter = tabs.findViewById(R.id.bottom_counter_text);
            return counter != null && counter.isShown() && "3".contentEquals(counter.getText());
        });
    }
}
